/*
 * Binds each collected item from a JSON array to a row showing its title, formatted date and a
 * strip of image or video-preview thumbnails, and opens a detail screen when the row is tapped.
 * The screen width is measured once in the constructor, and every thumbnail is sized from it. In
 * onBindViewHolder, a remote host looked up through DbManage is joined with fields of the row to
 * form a base URL. That URL feeds both the Glide thumbnail loads in addImageView and the "httpUrl"
 * extra handed to MyCollectActivity's detail screen.
 */
package com.obbevan.green.myInfo.collect.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.myInfo.collect.views.MyCollectInfoActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.CollectHolder> {

    private Activity context;
    private JSONArray jsonArray;
    private LayoutInflater inflater;
    /**
     * Filled by the constructor from the default display; only widthPixels is read afterwards.
     */
    DisplayMetrics outMetrics = new DisplayMetrics();
    WindowManager manager;
    /**
     * Screen width minus four 5dp gaps; each thumbnail is a third of this. If 5dp were 15px on a
     * 1080px screen, this is 1080 - 60 = 1020, so each tile is 340px wide.
     */
    int screenWidth;
    /**
     * Shared application typeface, applied to the play label drawn over video thumbnails.
     */
    Typeface typeface;

    public CollectAdapter(Activity context, JSONArray jsonArray){
        this.manager = context.getWindowManager();
        this.context = context;
        manager = context.getWindowManager();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Computed once, so a later rotation or resize is not reflected in thumbnail widths.
        screenWidth = outMetrics.widthPixels - (TagFlowLayout.dip2px(context, 5)*4);
        typeface = BZApplication.getApplication().getTypeFace();
        this.jsonArray = jsonArray;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CollectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new CollectHolder(inflater.inflate(R.layout.layout_collect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final CollectHolder holder, final int position) {

        final JSONObject jsonObject = jsonArray.getJSONObject(position);

        holder.titleTxt.setText(jsonObject.getString("title"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonObject.getString("cct")));

        // The remote host is picked by the item's "putin_ad" value and its "ct" time in seconds;
        // it becomes the host part of finalUrl.
        String advertResourcemapRemoteAddress = DbManage.db.getAdvertResourcemapRemoteAddress(
                jsonObject.getString("putin_ad"), StringUtils.getDateSecond(
                        jsonObject.getString("ct")));

        String dateStr = StringUtils.getDateStr(jsonObject.getString("ct"));
        // The first six characters of the date string become a directory prefix: a value
        // "ABCDEFGH" turns into "ABCDEF/ABCDEFGH". A date string shorter than six characters makes
        // substring throw.
        dateStr = dateStr.substring(0, 6) + "/" + dateStr;


        dateStr = dateStr +
                "_" + jsonObject.getString("publish_ui") +
                "_" + jsonObject.getString("advid") + "_";

        final  String finalUrl = "http://" + advertResourcemapRemoteAddress + "/adv/" + dateStr;

        addImageView(jsonArray.getJSONObject(position).getString("brief"), finalUrl, holder.imgLay);

        // The listener captures this position's jsonObject and finalUrl, so a tap always opens the
        // item the row was last bound to.
        holder.contentLay.setOnClickListener(new OnBZClickListener(500) {
            @Override
            public void OnBZClickListener(View view) {

                Intent intent = new Intent(context, MyCollectInfoActivity.class);
                intent.putExtra("advid", jsonObject.getString("advid"));
                intent.putExtra("publish_ui", jsonObject.getString("publish_ui"));
                intent.putExtra("publish_dbnum", jsonObject.getIntValue("publish_dbnum"));
                intent.putExtra("publish_ad", jsonObject.getString("publish_ad"));
                intent.putExtra("title", jsonObject.getString("title"));
                intent.putExtra("brief", jsonObject.getString("brief"));
                intent.putExtra("tag", jsonObject.getString("tag"));
                intent.putExtra("ct", jsonObject.getString("ct"));
                // The detail screen receives the item's "putin_ad" value under the key "gps".
                intent.putExtra("gps", jsonObject.getString("putin_ad"));
                intent.putExtra("httpUrl", finalUrl);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Pairs with setHasStableIds(true) in MyCollectActivity: the id is just the position, so
        // it stays stable only while rows are not inserted or removed ahead of it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    public class CollectHolder extends RecyclerView.ViewHolder{

        LinearLayout imgLay;
        LinearLayout contentLay;
        TextView dateTxt;
        TextView titleTxt;

        public CollectHolder(View itemView) {
            super(itemView);
            imgLay = itemView.findViewById(R.id.imgLay);

            contentLay = itemView.findViewById(R.id.contentLay);
            dateTxt = itemView.findViewById(R.id.dateTxt);
            titleTxt = itemView.findViewById(R.id.titleTxt);
        }
    }



    // brief holds comma-separated pairs of (type, file name): "0" is an image, "1" a video preview
    private void addImageView(String brief, String baseUrl, LinearLayout layout){

        // Clears thumbnails from any earlier bind of this holder; without it, rebinding would
        // append a second strip.
        layout.removeAllViews();

        if (brief == null || brief.length() == 0){
            return;
        }
        String [] strs = brief.split(",");

        layout.setTag("1");
        // Steps two entries at a time: strs[i] is the type, strs[i+1] the file name. Any type
        // other than "0" or "1" adds nothing.
        for (int i=0; i<strs.length; i=i+2){

            if (strs[i].equals("0")){

                ImageView imageView = new ImageView(context);

                LinearLayout.LayoutParams mParams =  new LinearLayout.LayoutParams(
                        screenWidth/3, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every tile after the first pair gets a 5dp left gap; with three tiles that uses
                // two of the four gaps subtracted in screenWidth.
                if (i > 0){
                    mParams.leftMargin = TagFlowLayout.dip2px(context, 5);
                }

                imageView.setLayoutParams(mParams);

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.fitCenter();

                Glide.with(context)
                        .load(Uri.parse(baseUrl + strs[i+1]))
                        .apply(requestOptions)
                        .into(imageView);

                layout.addView(imageView);

            }else if(strs[i].equals("1")){

                // A video preview is a RelativeLayout that stacks the thumbnail and a centered,
                // half-transparent play label on top of it.
                RelativeLayout relativeLayout = new RelativeLayout(context);

                RelativeLayout.LayoutParams mParams =  new RelativeLayout.LayoutParams(
                        screenWidth/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (i > 0){
                    mParams.leftMargin = TagFlowLayout.dip2px(context, 5);
                }

                relativeLayout.setLayoutParams(mParams);
                relativeLayout.setGravity(Gravity.CENTER);

                ImageView imageView = new ImageView(context);
                // The image gets the same one-third width as its container, so the label is
                // centered over the picture rather than over a narrower box.
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        screenWidth/3, RelativeLayout.LayoutParams.WRAP_CONTENT));

                TextView textView = new TextView(context);

                RelativeLayout.LayoutParams mImgParams =  new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                mImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                textView.setLayoutParams(mImgParams);
                textView.setTextSize(30f);
                textView.setText(context.getResources().getString(R.string.adv_play));

                textView.setTypeface(typeface);
                textView.setTextColor(Color.parseColor("#33ff33"));
                textView.setAlpha(0.5f);

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.fitCenter();

                Glide.with(context)
                        .load(Uri.parse(baseUrl + strs[i+1]))
                        .apply(requestOptions)
                        .into(imageView);

                relativeLayout.addView(imageView);
                relativeLayout.addView(textView);
                layout.addView(relativeLayout);
            }

        }
    }

}
