/*
 * Binds a list of Adtags into tag chips for RidiculsTagsActivity and tracks which of them the user
 * has selected. Each bind first paints the chip as unselected, then repaints it as selected when
 * its name matches an entry in the selected list; the chip's view tag (0 or 1) mirrors that state
 * so a click can toggle it. The activity's shared isDel flag switches clicks between toggling
 * selection, capped at three tags, and deleting tags whose isSelf is 1, which are moved into the
 * activity's static delTags list and removed from the shared list. setSelectedTags must run before
 * the first bind, because selected starts out null.
 */
package com.obbevan.green.ridiculs.publish.tags.adapter;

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
import com.obbevan.green.ridiculs.publish.tags.views.RidiculsTagsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RidiculsTagsAdapter extends RecyclerView.Adapter<RidiculsTagsAdapter.TagHolder> {
    private ArrayList<Adtags> selected;

    public ArrayList<Adtags> getSelectedTags() {
        return selected;
    }

    /**
     * Fills a fresh list, so selecting or deselecting here leaves the caller's list as it was;
     * null or empty input gives an empty list, not null.
     */
    public void setSelectedTags(ArrayList<Adtags> selected) {
        this.selected = new ArrayList<>();
        if (selected == null || selected.size() == 0) {
            return;
        }
        for (Adtags s : selected)
            this.selected.add(s);
    }

    private LayoutInflater mInflater;
    private List<Adtags> list;
    private RidiculsTagsActivity context;

    public RidiculsTagsAdapter(RidiculsTagsActivity context, List<Adtags> list) {
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference rather than copied, so removals made on delete also change
        // the activity's tags list.
        this.list = list;
        this.context = context;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(mInflater.inflate(R.layout.layout_tags_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TagHolder hold, final int position) {
        final Adtags adtags = list.get(position);
        hold.tagName.setText(adtags.getTagName());
        // Resetting to the unselected look comes first because a recycled holder may still carry
        // the checked colours of a previous tag.
        hold.tagName.setTag(0);
        hold.tagName.setTextColor(Color.parseColor("#11cd6e"));
        hold.tagName.setBackground(context.getResources().getDrawable(R.drawable.tag_normal_bg));

        // The delete marker shows only in delete mode, and only for tags whose isSelf is 1.
        if (context.isDel && 1 == list.get(position).getIsSelf())
            hold.imageView.setVisibility(View.VISIBLE);
        else hold.imageView.setVisibility(View.GONE);

        // Selection is matched by tag name, not by object identity, so a selected entry from
        // another source still lights up the chip with the same name.
        for (Adtags sle : selected)
            if (list.get(position).getTagName().equals(sle.getTagName())) {
                hold.tagName.setTag(1);
                hold.tagName.setTextColor(Color.parseColor("#ff9933"));
                Drawable drawable = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                hold.tagName.setBackground(drawable);
            }


        hold.tagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting drops every same-named entry from selected, records the tag in delTags,
                // removes it from list and rebinds every row, so later positions shift down by
                // one.
                if (context.isDel && 1 == list.get(position).getIsSelf()) {
                    Iterator<Adtags> it = selected.iterator();
                    while (it.hasNext()) {
                        Adtags adtags = it.next();
                        if (adtags.getTagName().equals(list.get(position).getTagName())) it.remove();
                    }
                    context.delTags.add(list.get(position));
                    list.remove(position);
                    notifyDataSetChanged();
                } else if (context.isDel) {
                    context.isDel = false;
                    notifyDataSetChanged();
                } else {
                    Drawable drawable;
                    // A view tag of 1 means the chip is selected; deselecting removes only the
                    // first entry in selected with the same name.
                    if ((int) v.getTag() != 0) {
                        v.setTag(0);
                        for (int i = 0; i < selected.size(); i++) {
                            if (selected.get(i).getTagName().equals(list.get(position).getTagName())) {
                                selected.remove(i);
                                break;
                            }
                        }
                        hold.tagName.setTextColor(Color.parseColor("#11cd6e"));
                        drawable = context.getResources().getDrawable(R.drawable.tag_normal_bg);
                    } else {
                        // With three tags already selected, a tap on an unselected chip is ignored
                        // without any feedback.
                        if (selected.size() == 3) return;
                        v.setTag(1);
                        selected.add(list.get(position));
                        hold.tagName.setTextColor(Color.parseColor("#ff9933"));
                        drawable = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                    }
                    hold.tagName.setBackground(drawable);
                }
            }
        });

        // A long press on any chip puts the whole list into delete mode; returning true consumes
        // the event.
        hold.tagName.setOnLongClickListener(new View.OnLongClickListener() {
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
     * The id is the position itself, so it follows the row slot rather than the tag in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class TagHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tagName;

        public TagHolder(View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.tagItem);
            imageView = itemView.findViewById(R.id.deleteLay);
        }
    }
}
