/*
 * Shows tags in a RecyclerView and lets the user pick up to three of them, tracking the picks in a
 * separate list matched by tag name. Each bound TextView carries a view tag of 0 or 1 that records
 * whether it is picked, and its colour and background are set to match. Delete mode lives in the
 * activity's isDel field. A long press turns it on; in delete mode, clicking a tag whose isSelf is
 * 1 removes it and records it in the activity's static delTags list. Clicking any other tag in
 * delete mode only turns delete mode off. setSelectedTags must run before the first bind, because
 * binding loops over the selection.
 */
package com.obbevan.green.news.publish.tags.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.news.publish.tags.views.NewsTagsActivity;
import com.obbevan.green.other.db.entity.Adtags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewsTagsAdapter extends RecyclerView.Adapter<NewsTagsAdapter.TagHolder> {
    private LayoutInflater mInflater;
    private List<Adtags> list;
    private NewsTagsActivity context;
    /**
     * Selected tags, filled by setSelectedTags and compared with list entries by name rather than
     * identity.
     */
    private ArrayList<Adtags> selected;

    public ArrayList<Adtags> getSelectedTags() {
        return selected;
    }

    public void setSelectedTags(ArrayList<Adtags> tags) {
        // Builds a fresh list from the elements, so adding or removing here never changes the
        // caller's list. Null or empty input leaves an empty selection.
        this.selected = new ArrayList<>();
        if (tags != null && tags.size() != 0) {
            for (Adtags adTag : tags) {
                selected.add(adTag);
            }
        }
    }

    public NewsTagsAdapter(NewsTagsActivity context, List<Adtags> list) {
        mInflater = LayoutInflater.from(context);
        // Keeps the caller's list itself rather than a copy, so removing a tag here also removes
        // it from the activity's list.
        this.list = list;
        this.context = context;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = mInflater.inflate(R.layout.layout_tags_item, parent, false);
        return new TagHolder(v);
    }

    @Override
    public void onBindViewHolder(final TagHolder holder, final int position) {
        holder.tagName.setText(list.get(position).getTagName());
        // Holders are reused, so the unpicked state (tag 0, green, normal background) is reset
        // before the selection check may override it.
        holder.tagName.setTag(0);
        holder.tagName.setTextColor(Color.parseColor("#11cd6e"));
        holder.tagName.setBackground(context.getResources().getDrawable(
                R.drawable.tag_normal_bg));
        // The delete icon appears only while in delete mode, and only on tags whose isSelf is 1.
        if (context.isDel && 1 == list.get(position).getIsSelf()) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        for (Adtags adTag : selected) {
            if (list.get(position).getTagName().equals(adTag.getTagName())) {
                holder.tagName.setTag(1);
                holder.tagName.setTextColor(Color.parseColor("#ff9933"));
                Drawable codeDrawable = context.getResources().getDrawable(
                        R.drawable.tag_checked_bg);
                holder.tagName.setBackground(codeDrawable);
            }
        }

        //点击 添加/移除
        holder.tagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除
                if (context.isDel && 1 == list.get(position).getIsSelf()) {
                    //删除 该标签已选状态
                    for (Iterator<Adtags> itt = selected.iterator(); itt.hasNext(); ) {
                        Adtags adTag = itt.next();
                        // Removes every selected entry with this name, not just the first.
                        if (adTag.getTagName().equals(list.get(position).getTagName())) {
                            itt.remove();
                        }
                    }

                    //删除数据
                    NewsTagsActivity.delTags.add(list.get(position));
                    list.remove(position);
                    // Rebinding everything gives every remaining holder a listener with its new
                    // position, since all later positions shift down by one.
                    notifyDataSetChanged();
                    return;
                }
                if (context.isDel) {
                    context.isDel = false;
                    notifyDataSetChanged();
                } else {
                    Drawable codeDrawable;
                    // Tag 1 means picked, so this click unpicks it; only the first selected entry
                    // with the same name is removed.
                    if (((int) view.getTag()) != 0) {
                        view.setTag(0);
                        for (int i = 0; i < selected.size(); i++) {
                            if (selected.get(i).getTagName().equals(list.get(position).getTagName())) {
                                selected.remove(i);
                                break;
                            }
                        }
                        holder.tagName.setTextColor(Color.parseColor("#11cd6e"));
                        codeDrawable = context.getResources().getDrawable(
                                R.drawable.tag_normal_bg);
                    } else {
                        // 限制数量
                        if (selected.size() == 3) {
                            return;
                        }
                        view.setTag(1);
                        selected.add(list.get(position));
                        holder.tagName.setTextColor(Color.parseColor("#ff9933"));
                        codeDrawable = context.getResources().getDrawable(
                                R.drawable.tag_checked_bg);
                    }
                    holder.tagName.setBackground(codeDrawable);
                }
            }
        });
        //长按删除
        holder.tagName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click handler does not also run
                // for it.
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

    //ListView可以复用convertView，RecyclerView是通过ViewHolder来复用的。
    public class TagHolder extends RecyclerView.ViewHolder {
        TextView tagName;
        ImageView imageView;

        public TagHolder(View view) {
            super(view);
            tagName = view.findViewById(R.id.tagItem);
            imageView = view.findViewById(R.id.deleteLay);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a removal the items that follow take on new ids.
        return position;
    }

}
