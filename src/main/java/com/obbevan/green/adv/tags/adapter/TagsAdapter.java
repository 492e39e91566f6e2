/*
 * Shows tags as toggle chips, tracks a selection of at most three tags matched by name, and
 * supports a delete mode stored in TagsActivity.isDel. A tap toggles a chip, switching its colour
 * and background and a 0/1 marker kept in the view's tag. A long press turns on delete mode. In
 * that mode, tapping a user-made tag (isSelf 1) removes it from the list and the selection and
 * queues it in TagsActivity.delTags; tapping any other tag only leaves the mode. The list passed
 * in is the activity's own list, so removals change it too.
 */
package com.obbevan.green.adv.tags.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.adv.tags.views.TagsActivity;
import com.obbevan.green.other.db.entity.Adtags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagHolder> {

    private List<Adtags> list;
    private LayoutInflater mInflater;
    /**
     * Starts null, so setSelectedTags must run before the first bind; membership is compared by
     * tag name, not by identity.
     */
    private ArrayList<Adtags> selected;
    private TagsActivity context;

    public ArrayList<Adtags> getSelectedTags() {
        return selected;
    }

    public void setSelectedTags(ArrayList<Adtags> selectedTags) {
        // The items are copied into a fresh list, so toggles do not change the caller's list; null
        // or empty input gives an empty selection.
        this.selected = new ArrayList<>();
        if (selectedTags == null || selectedTags.size() == 0)
            return;
        for (Adtags selectedTag : selectedTags) {
            this.selected.add(selectedTag);
        }
    }

    public TagsAdapter(TagsActivity context, List<Adtags> datas) {
        mInflater = LayoutInflater.from(context);
        this.list = datas;
        this.context = context;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(mInflater.inflate(R.layout.layout_tags_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TagHolder viewHolder, final int position) {
        viewHolder.tagName.setText(list.get(position).getTagName());
        // Recycled holders are first reset to the unselected look and marker 0, which the click
        // listener reads back.
        viewHolder.tagName.setTag(0);
        viewHolder.tagName.setTextColor(Color.parseColor("#11cd6e"));
        viewHolder.tagName.setBackground(context.getResources().getDrawable(R.drawable.tag_normal_bg));
        // The delete icon shows only on user-made tags while delete mode is on.
        if (context.isDel && 1 == list.get(position).getIsSelf()) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        // A chip is highlighted when any selected tag has the same name, for example a built-in
        // tag chosen on the publish screen.
        for (Adtags selectedTag : selected) {
            if (list.get(position).getTagName().equals(selectedTag.getTagName())) {
                viewHolder.tagName.setTag(1);
                viewHolder.tagName.setTextColor(Color.parseColor("#ff9933"));
                Drawable drawable = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                viewHolder.tagName.setBackground(drawable);
            }
        }

        viewHolder.tagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes every selected entry with this name, records the tag in the static
                // delTags, drops it from the list and redraws everything because later positions
                // shift.
                if (context.isDel && 1 == list.get(position).getIsSelf()) {
                    Iterator<Adtags> adtagsIterator=selected.iterator();
                    while (adtagsIterator.hasNext()){
                        if(adtagsIterator.next().getTagName().equals(list.get(position).getTagName())){
                            adtagsIterator.remove();
                        }
                    }

                    TagsActivity.delTags.add(list.get(position));
                    list.remove(position);
                    notifyDataSetChanged();
                    return;
                }

                // In delete mode, a tap on a tag that is not user-made only ends the mode and does
                // not toggle it.
                if (context.isDel) {
                    context.isDel = false;
                    notifyDataSetChanged();
                    return;
                }
                Drawable drawable;

                // Marker 1 means selected: only the first selected entry with the same name is
                // removed.
                if ((Integer) view.getTag() != 0) {
                    view.setTag(0);
                    for (int i = 0; i < selected.size(); i++) {
                        if (selected.get(i).getTagName().equals(list.get(position).getTagName())) {
                            selected.remove(i);
                            break;
                        }
                    }
                    viewHolder.tagName.setTextColor(Color.parseColor("#11cd6e"));
                    drawable = context.getResources().getDrawable(R.drawable.tag_normal_bg);
                } else {
                    // With three tags already selected, a tap on an unselected chip does nothing.
                    if (selected.size() == 3) {
                        return;
                    }
                    view.setTag(1);
                    selected.add(list.get(position));
                    viewHolder.tagName.setTextColor(Color.parseColor("#ff9933"));
                    drawable = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                }
                viewHolder.tagName.setBackground(drawable);
            }
        });

        viewHolder.tagName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the press, so the tap handler does not also run.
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

    public class TagHolder extends RecyclerView.ViewHolder {
        TextView tagName;
        ImageView imageView;

        public TagHolder(View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.tagItem);
            imageView = itemView.findViewById(R.id.deleteLay);
        }
    }

    /**
     * Ids equal positions, so after a removal each later tag takes over the id of the tag before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
