/*
 * Shows the notice tags as chips and tracks which are checked, with at most three checked at once.
 * The rendered list is the activity's own tag list, so a removal here also changes what the
 * activity saves later. Each bind restyles a chip from the shared selection and wires its
 * listeners. A tap toggles selection, and a long press turns on the activity's delete mode. In
 * delete mode, tapping a chip whose isSelf is 1 removes it. setSelectedTags must run before the
 * first bind, because binding iterates the selection.
 */
package com.obbevan.green.notice.publish.tags.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.notice.publish.tags.views.NoticeTagsActivity;
import com.obbevan.green.other.db.entity.Adtags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoticeTagsAdapter extends RecyclerView.Adapter<NoticeTagsAdapter.TagHolder> {
    /**
     * Checked tags, matched to rows by tag name rather than by object identity.
     */
    private ArrayList<Adtags> selected;

    public ArrayList<Adtags> getSelectedTags() {
        return selected;
    }

    /**
     * Builds a new list, so later toggles leave the caller's list untouched until getSelectedTags
     * is read back; null or empty input gives an empty, non-null selection.
     */
    public void setSelectedTags(ArrayList<Adtags> tags) {
        selected = new ArrayList<>();
        if (tags == null || tags.size() == 0) return;
        for (Adtags tag : tags) {
            selected.add(tag);
        }
    }

    private LayoutInflater mInflater;
    private List<Adtags> list;
    private NoticeTagsActivity context;

    /**
     * Stores the list reference rather than a copy, so deletions here shrink the activity's tags
     * too.
     */
    public NoticeTagsAdapter(NoticeTagsActivity context, List<Adtags> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }


    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(mInflater.inflate(R.layout.layout_tags_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        holder.tagName.setText(list.get(position).getTagName());
        // Resets to the unchecked look first, because a recycled holder may still carry an earlier
        // row's checked state; view tag 0 means unchecked and 1 means checked.
        holder.tagName.setTag(0);
        holder.tagName.setTextColor(Color.parseColor("#11cd6e"));
        holder.tagName.setBackground(context.getResources().getDrawable(R.drawable.tag_normal_bg));
        if (context.isDel && 1 == list.get(position).getIsSelf()) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        for (Adtags tags : selected) {
            if (list.get(position).getTagName().equals(tags.getTagName())) {
                holder.tagName.setTag(1);
                holder.tagName.setTextColor(Color.parseColor("#ff9933"));
                Drawable drawable = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                holder.tagName.setBackground(drawable);
            }
        }
        //添加事件
        holder.tagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a deletable chip in delete mode removes every selection with that name,
                // records the tag in delTags and drops the row, skipping the toggle logic below.
                if (context.isDel && 1 == list.get(position).getIsSelf()) {
                    Iterator<Adtags> iterator = selected.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getTagName().equals(list.get(position).getTagName())) {
                            iterator.remove();
                        }
                    }
                    NoticeTagsActivity.delTags.add(list.get(position));
                    list.remove(position);
                    NoticeTagsAdapter.this.notifyDataSetChanged();
                    return;
                }
                // A tap on any other chip in delete mode only leaves delete mode.
                if (context.isDel) {
                    context.isDel = false;
                    NoticeTagsAdapter.this.notifyDataSetChanged();
                    return;
                }
                // Unchecking removes the first selected entry with a matching name and restyles
                // this holder directly, without rebinding.
                if ((int) v.getTag() != 0) {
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
                    // With A, B and C already checked, tapping D does nothing until one of them is
                    // unchecked.
                    if (selected.size() == 3) return;
                    v.setTag(1);
                    selected.add(list.get(position));
                    holder.tagName.setTextColor(Color.parseColor("#ff9933"));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                    holder.tagName.setBackground(drawable);
                }
            }
        });
        holder.tagName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The full rebind shows the delete badges on the chips whose isSelf is 1.
                context.isDel = true;
                NoticeTagsAdapter.this.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id for the stable ids that the activity enables.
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
