/*
 * Shows Adtags as tappable chips. The chosen tags are kept in a separate selected list and matched
 * by tag name, with at most three selected. A long press switches the activity's isDel flag into
 * delete mode. In delete mode, tags with isSelf == 1 show a delete icon, and tapping one removes
 * it from the list and from selected and records it in WelfareTagsActivity.delTags. Each chip's
 * view tag mirrors its state: 1 for selected, 0 for not.
 */
package com.obbevan.green.publicwelfare.publish.tags.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.publicwelfare.publish.tags.views.WelfareTagsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WelfareTagsAdapter extends RecyclerView.Adapter<WelfareTagsAdapter.TagHolder> {
    private LayoutInflater mInflater;
    private List<Adtags> list;
    private WelfareTagsActivity context;
    /**
     * Stays null until setSelectedTags runs. Binding iterates it, so setSelectedTags must be
     * called before rows are bound.
     */
    private ArrayList<Adtags> selected;

    public ArrayList<Adtags> getSelectedTags() {
        return selected;
    }

    /**
     * Copies the entries into a fresh list, so toggling chips never changes the caller's list. A
     * null or empty argument gives an empty selection.
     */
    public void setSelectedTags(ArrayList<Adtags> selected) {
        this.selected = new ArrayList<>();
        if (selected != null && selected.size() != 0) {
            for (Adtags adtags : selected) {
                this.selected.add(adtags);
            }
        }
    }

    public WelfareTagsAdapter(WelfareTagsActivity context, List<Adtags> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(mInflater.inflate(R.layout.layout_tags_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TagHolder holder, final int position) {
        holder.tagName.setText(list.get(position).getTagName());
        // Holders are recycled, so each row is first reset to the unselected look and tag 0, then
        // marked selected if the name matches.
        holder.tagName.setTag(0);
        holder.tagName.setTextColor(Color.parseColor("#11cd6e"));
        holder.tagName.setBackground(context.getResources().getDrawable(R.drawable.tag_normal_bg));
        // The delete icon appears only while delete mode is on and the tag is the user's own
        // (isSelf == 1).
        if (context.isDel && 1 == (list.get(position).getIsSelf())) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        for (Adtags adtags : selected) {
            if (list.get(position).getTagName().equals(adtags.getTagName())) {
                holder.tagName.setTag(1);
                holder.tagName.setTextColor(Color.parseColor("#ff9933"));
                Drawable drawable = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                holder.tagName.setBackground(drawable);
            }
        }
        holder.tagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting an own tag also drops every selected entry with the same name.
                // notifyDataSetChanged rebinds all rows, so the positions captured by later click
                // listeners are refreshed after list.remove.
                if (context.isDel && 1 == (list.get(position).getIsSelf())) {
                    for (Iterator<Adtags> iterator = selected.iterator(); iterator.hasNext(); ) {
                        if (iterator.next().getTagName().equals(list.get(position).getTagName())) {
                            iterator.remove();
                        }
                    }
                    WelfareTagsActivity.delTags.add(list.get(position));
                    list.remove(position);
                    notifyDataSetChanged();
                } else if (context.isDel) {
                    context.isDel = false;
                    notifyDataSetChanged();
                } else {
                    // The view tag tells whether this chip is currently selected. Deselecting
                    // removes only the first selected entry whose name matches.
                    if (0 != (int) v.getTag()) {
                        v.setTag(0);
                        for (int i = 0; i < selected.size(); i++) {
                            if (selected.get(i).getTagName().equals(list.get(position).getTagName())) {
                                selected.remove(i);
                                break;
                            }
                        }
                        holder.tagName.setTextColor(Color.parseColor("#11cd6e"));
                        Drawable drawable = context.getResources().getDrawable(R.drawable.tag_normal_bg);
                        holder.tagName.setBackground(drawable);
                    } else {
                        // Selection is capped at three. For example, with three tags selected,
                        // tapping a fourth does nothing until one of them is deselected.
                        if (selected.size() == 3) {
                            return;
                        }
                        v.setTag(1);
                        selected.add(list.get(position));
                        holder.tagName.setTextColor(Color.parseColor("#ff9933"));
                        Drawable drawable = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                        holder.tagName.setBackground(drawable);
                    }
                }
            }
        });
        // A long press on any chip turns on delete mode. Returning true consumes the event so no
        // click follows.
        holder.tagName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                context.isDel = true;
                notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The item id is just the row position, so ids shift when a tag is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    public class TagHolder extends RecyclerView.ViewHolder {
        TextView tagName;
        ImageView imageView;

        public TagHolder(View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.tagItem);
            imageView = itemView.findViewById(R.id.deleteLay);
        }
    }
}
