/*
 * Binds each followed-user JSON object of a given array to a layout_fans_item row: name, formatted
 * date, and an avatar that Glide loads from an address built from follow_ad and follow_ui. Row
 * taps go through OnBZClickListener to the listener set by OnItemClickListener, with the row
 * position. The adapter keeps the array passed in rather than a copy, so the owner edits that
 * array and then calls notifyDataSetChanged.
 */
package com.obbevan.green.myInfo.attence.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.event.OnRecyclerViewItemClickListener;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.utils.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 我的关注列表项：follow_name, ct, follow_ad, follow_ui
 */
public class AttenceAdapter extends RecyclerView.Adapter<AttenceAdapter.AttenceHolder> {
    private LayoutInflater mInflater;
    private JSONArray jsonArray;
    private OnRecyclerViewItemClickListener itemClickListener;
    private RequestOptions options;
    private Activity context;

    public AttenceAdapter(Activity context, JSONArray jsonArray) {
        this.mInflater = LayoutInflater.from(context);
        this.jsonArray = jsonArray;
        this.context = context;
        // Shared by every row: the image is fitted to center, and default_icon shows while loading
        // and on failure.
        options = new RequestOptions();
        options.fitCenter();
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);
    }

    @Override
    public AttenceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttenceHolder(mInflater.inflate(R.layout.layout_fans_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AttenceHolder holder, final int position) {
        JSONObject jsonObject = jsonArray.getJSONObject(position);
        holder.userName.setText(jsonObject.getString("follow_name"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonObject.getString("ct")));
        holder.parentLay.setOnClickListener(new OnBZClickListener(500) {
            @Override
            public void OnBZClickListener(View view) {
                // itemClickListener must be set through OnItemClickListener before any tap, since
                // it is called here without a null check.
                itemClickListener.onItemClick(view, position);
            }
        });
        // The avatar address comes from RequestUrls using this row's follow_ad and follow_ui
        // values.
        String HttpUrl = RequestUrls.getOtherHeadImageUrl(jsonObject.getString("follow_ad"), jsonObject.getString("follow_ui"));
        Glide.with(context)
                .load(HttpUrl)
                .apply(options)
                .thumbnail(1f)
                .into(holder.userIcon);
    }

    /**
     * Looks up the four views of a row once per inflated layout so each bind skips the lookups.
     */
    public class AttenceHolder extends RecyclerView.ViewHolder {
        RoundedImageView userIcon;
        TextView dateTxt;
        TextView userName;
        RelativeLayout parentLay;
        public AttenceHolder(View view) {
            super(view);
            parentLay = view.findViewById(R.id.parentLay);
            userIcon = view.findViewById(R.id.userIcon);
            dateTxt = view.findViewById(R.id.dateTxt);
            userName = view.findViewById(R.id.userName);
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    /**
     * Stores the listener that every row's click handler calls; calling it again replaces the
     * previous one.
     */
    public void OnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
