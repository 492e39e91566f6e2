/*
 * Shows the fans list as RecyclerView rows, one per element of a JSON array. Each row gets the
 * fan's name, a formatted date and a head image loaded with Glide. The array is kept by reference,
 * so the owner can change its contents and call notifyDataSetChanged to refresh the rows. Row taps
 * pass the bound position to the listener registered through OnItemClickListener, which has to be
 * set before any row can be tapped.
 */
package com.obbevan.green.myInfo.fans.adapter;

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

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.FansHolder> {
    private LayoutInflater mInflater;
    /**
     * Same array object the caller passed in, so rows added to it elsewhere show up after a
     * notify.
     */
    private JSONArray jsonArray;
    private OnRecyclerViewItemClickListener itemClickListener;
    /**
     * One RequestOptions instance serves every bind; onBindViewHolder sets the same fitCenter,
     * placeholder and error values on it each time.
     */
    private RequestOptions options;
    private Activity context;

    public FansAdapter(Activity context, JSONArray jsonArray) {
        this.mInflater = LayoutInflater.from(context);
        this.jsonArray = jsonArray;
        this.context=context;
        options=new RequestOptions();
    }

    @Override
    public FansHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansHolder(mInflater.inflate(R.layout.layout_fans_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FansHolder holder, final int position) {
        // Each element is expected to carry fans_name, ct, fans_ad and fans_ui.
        final JSONObject jsonObject = jsonArray.getJSONObject(position);
        holder.userName.setText(jsonObject.getString("fans_name"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonObject.getString("ct")));
        // The listener is replaced on every bind, so a recycled holder reports the position it was
        // last bound to.
        holder.parentLay.setOnClickListener(new OnBZClickListener(500) {
            @Override
            public void OnBZClickListener(View view) {
                itemClickListener.onItemClick(view,position);
            }
        });
        // The head image URL comes from the fan's fans_ad and fans_ui values.
        String HttpUrl= RequestUrls.getOtherHeadImageUrl(jsonObject.getString("fans_ad"), jsonObject.getString("fans_ui"));

        options.fitCenter();
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);
        Glide.with(context)
                .load(HttpUrl)
                .apply(options)
                .thumbnail(1f)
                .into(holder.userIcon);
    }

    public class FansHolder extends RecyclerView.ViewHolder {
        RoundedImageView userIcon;
        TextView dateTxt;
        TextView userName;
        RelativeLayout parentLay;
        public FansHolder(View view) {
            super(view);
            parentLay=view.findViewById(R.id.parentLay);
            userIcon = view.findViewById(R.id.userIcon);
            dateTxt = view.findViewById(R.id.dateTxt);
            userName = view.findViewById(R.id.userName);
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared array's size.
        return jsonArray.size();
    }
    /**
     * MyFansActivity calls this in initViews, before any data is loaded.
     */
    public void OnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener=itemClickListener;
    }
}
