/*
 * Shows rows of people who acted on an item, using layout_good_info_comment_item: handle_name, the
 * formatted ct date, optional ctext, an optional star rating from cstar and an avatar built from
 * handle_ad and handle_ui. Tapping a row copies handle_ui, handle_dbnum and handle_ad into an
 * AdvStatisticsLookAdr and opens StatisticsHomeActivity with it under "userInfo". The JSONArray is
 * the caller's own reference, read by position on every bind.
 */
package com.obbevan.green.myInfo.statistics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.myInfo.statistics.po.AdvStatisticsLookAdr;
import com.obbevan.green.myInfo.statistics.views.StatisticsHomeActivity;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.utils.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * @PackAge com.obbevan.green.myInfo.statistics.adapter
 *
 * @Class :StatisticsOperatorAdapter
 */
public class StatisticsOperatorAdapter extends RecyclerView.Adapter<StatisticsOperatorAdapter.StatisticsHolder> {
    /**
     * The caller's array, not copied; getItemCount and onBindViewHolder index it directly.
     */
    private JSONArray jsonArray;
    private LayoutInflater mInflater;
    /**
     * One options object for every bind, set to the same values each time an avatar loads.
     */
    private RequestOptions options;
    private Activity context;
    public StatisticsOperatorAdapter(Activity context, JSONArray jsonArray){
        super();
        mInflater = LayoutInflater.from(context);
        this.jsonArray = jsonArray;
        this.context = context;
        options = new RequestOptions();
    }

    @Override
    public StatisticsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatisticsHolder(mInflater.inflate(R.layout.layout_good_info_comment_item, parent,false));
    }

    @Override
    public void onBindViewHolder(StatisticsHolder holder, final int position) {

        final JSONObject jsonObject = jsonArray.getJSONObject(position);
        holder.userName.setText(jsonObject.getString("handle_name"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonObject.getString("ct")));

        // A null or empty ctext hides the text line. Visibility is set in both branches so a
        // recycled holder does not keep the previous row's state.
        if(jsonObject.getString("ctext") != null  && jsonObject.getString("ctext").length() != 0){
            holder.titleTxt.setVisibility(View.VISIBLE);
            holder.titleTxt.setText(jsonObject.getString("ctext"));
        }else{
            holder.titleTxt.setVisibility(View.GONE);
        }


        // A missing or zero cstar reads as 0 from getIntValue and hides the bar. Any other value
        // shows it; cstar 4 sets a rating of 4.0.
        holder.ratingBar.setVisibility(jsonObject.getIntValue("cstar") == 0 ? View.GONE : View.VISIBLE);
        if(jsonObject.getIntValue("cstar") != 0)
            holder.ratingBar.setRating(jsonObject.getIntValue("cstar"));

        String url = RequestUrls.getOtherHeadImageUrl(jsonObject.getString("handle_ad"), jsonObject.getString("handle_ui"));

        options.fitCenter();
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);
        // Shows default_icon while loading and when the load fails.
        Glide.with(context).load(url).apply(options).thumbnail(1.0f).into(holder.userIcon);

        holder.contentLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // Unlike StatisticsAdapter, this handler sets no adrs, so that field stays at its
                // default on the passed object.
                AdvStatisticsLookAdr look = new AdvStatisticsLookAdr();
                look.setUserId(jsonObject.getString("handle_ui"));
                look.setUser_dbnum(jsonObject.getIntValue("handle_dbnum"));
                look.setUser_ad(jsonObject.getString("handle_ad"));
                Intent statistics = new Intent(context, StatisticsHomeActivity.class);
                statistics.putExtra("userInfo", look);
                context.startActivity(statistics);
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }


    public class StatisticsHolder extends RecyclerView.ViewHolder{
        RoundedImageView userIcon;
        TextView dateTxt;
        TextView userName;
        TextView titleTxt;
        RatingBar ratingBar;
        LinearLayout contentLay;
        public StatisticsHolder(View itemView) {
            super(itemView);
            // The row's tap target is the layout's mainLay; the rating bar comes from the view
            // with id starTxt.
            contentLay = itemView.findViewById(R.id.mainLay);
            userIcon = itemView.findViewById(R.id.userIcon);
            userName = itemView.findViewById(R.id.userName);
            dateTxt = itemView.findViewById(R.id.dateTxt);
            ratingBar = itemView.findViewById(R.id.starTxt);
            titleTxt = itemView.findViewById(R.id.titleTxt);
        }
    }
}
