/*
 * A RecyclerView adapter that shows a list of Adtags as tag chips. It lets the user check up to
 * three of them, and it runs a delete mode through the hosting TagsActivity's isDel flag. Each
 * bind paints a chip as normal and then repaints it as checked if its name matches an entry in
 * selected. A long-press turns delete mode on. In delete mode, tapping a tag with isSelf 1 takes
 * it out of both list and selected and queues it in the static TagsActivity.delTags.
 * setSelectedTags must run before the first bind, because selected starts null and every bind
 * iterates it.
 */
package com.obbevan.green.other.lib.bztag;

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

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {

    private LayoutInflater mInflater;

    // 标签数据
    private List<Adtags> list = null;

    // 选择的标签数据
    private ArrayList<Adtags> selected;

    private TagsActivity context;

    public ArrayList<Adtags> getSelectedTags() {
        return selected;
    }

    /**
     * Always leaves selected as a new list, so it is never null after this call. A null or empty
     * argument gives an empty selection, and otherwise the given tag references are added one by
     * one.
     */
    public void setSelectedTags(ArrayList<Adtags> tags) {
        selected = new ArrayList<>();

        if (tags == null || tags.size() == 0) {
            return;
        }

        for (Adtags tag: tags){
            selected.add(tag);
        }
    }

    public TagAdapter(TagsActivity context, List<Adtags> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TagHolder(mInflater.inflate(
                R.layout.layout_tags_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(TagHolder viewHolder,  int position) {
        viewHolder.tagName.setText(list.get(position).getTagName());

        // The view tag 0 means unchecked and 1 means checked, and the click handler reads it.
        // Holders are recycled, so the state and colours are reset on every bind before being
        // reapplied.
        viewHolder.tagName.setTag(0);
        viewHolder.tagName.setTextColor(Color.parseColor("#11cd6e"));
        viewHolder.tagName.setBackground(context.getResources().getDrawable(R.drawable.tag_normal_bg));

        // The delete icon shows only while delete mode is on, and then only for tags whose isSelf
        // is 1.
        if (context.isDel && 1 == list.get(position).getIsSelf()) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }

        // A chip counts as checked when its name equals a selected tag's name, not when it is the
        // same object. A selection built from another list instance still lights up the matching
        // chips.
        for (Adtags o : selected) {
            if (list.get(position).getTagName().equals(o.getTagName())) {
                viewHolder.tagName.setTag(1);
                viewHolder.tagName.setTextColor(Color.parseColor("#ff9933"));
                Drawable dra = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                viewHolder.tagName.setBackground(dra);
            }
        }

        viewHolder.tagName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position comes from this bind. After list.remove, notifyDataSetChanged
                // rebinds every row, so the listeners pick up shifted positions. For example,
                // removing index 2 of 5 rebinds the old rows 3 and 4 at positions 2 and 3.
                if (context.isDel && 1 == list.get(position).getIsSelf()) {
                    // Removes every selected entry with this name, not just the first one.
                    Iterator<Adtags> iterator = selected.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getTagName().equals(list.get(position).getTagName())) {
                            iterator.remove();
                        }
                    }

                    TagsActivity.delTags.add(list.get(position));

                    list.remove(position);

                    notifyDataSetChanged();
                } else {
                    // Tapping a tag that cannot be deleted while in delete mode only leaves delete
                    // mode. The selection stays as it was.
                    if (context.isDel) {
                        context.isDel = false;
                        notifyDataSetChanged();
                    } else {
                        if(  (int)( v.getTag())  != 0){

                            v.setTag(0);

                            // Unchecking removes only the first selected entry with a matching
                            // name.
                            for (int j = 0; j < selected.size(); j++) {
                                if (selected.get(j).getTagName()
                                        .equals(list.get(position).getTagName())) {
                                    selected.remove(j);
                                    break;
                                }
                            }

                            viewHolder.tagName.setTextColor(Color.parseColor("#11cd6e"));
                            Drawable dra2 = context.getResources().getDrawable(R.drawable.tag_normal_bg);
                            viewHolder.tagName.setBackground(dra2);
                        } else {

                            // Enforces the limit of three. With three tags already checked, a tap
                            // on an unchecked chip does nothing.
                            if (selected.size() == 3) {
                                return;
                            }

                            v.setTag(1);

                            selected.add(list.get(position));

                            viewHolder.tagName.setTextColor(Color.parseColor("#ff9933"));
                            Drawable dra = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                            viewHolder.tagName.setBackground(dra);
                        }
                    }
                }
            }
        });

        viewHolder.tagName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-pressing any chip turns on delete mode for the whole list. The full refresh
                // makes the icons appear on removable tags.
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
     * The id is the position itself, so an item's id changes when an earlier item is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class TagHolder extends RecyclerView.ViewHolder {

        TextView tagName;
        ImageView imageView;

        public TagHolder(View view) {
            super(view);
            tagName = view.findViewById(R.id.tagItem);
            imageView = view.findViewById(R.id.deleteLay);
        }
    }

}
