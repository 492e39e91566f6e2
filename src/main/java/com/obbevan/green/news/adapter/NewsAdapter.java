/*
 * Binds a JSONArray of news records to RecyclerView rows, each showing a title, a formatted date,
 * an image strip built from "brief" and tag chips built from "tag". For each row, onBindViewHolder
 * builds one base URL from a remote address looked up through DbManage.db with "putin_ad" and
 * "publish_dbnum", plus a directory made from the date, "publish_ui" and "nid". The image strip,
 * the detail-page intent and the share dialog all use that URL. The adapter keeps the array by
 * reference, and getItemCount reads its size on every call.
 */
package com.obbevan.green.news.adapter;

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
import com.obbevan.green.R;
import com.obbevan.green.adv.model.BZShareDialog;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.news.info.NewsInfoActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.wxapi.WxShareParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsHolder> {

    private Activity context;

    private JSONArray jsonArray;

    private LayoutInflater inflater;

    /**
     * Typeface taken from BZApplication once per adapter and applied to the more button and to the
     * play label on image overlays.
     */
    Typeface typeface=null;

    private RequestOptions options;

    WindowManager manager;

    DisplayMetrics outMetrics = new DisplayMetrics();

    /**
     * Display width minus four times TagFlowLayout.dip2px(context,5); addImageView makes each
     * image a third of this. For example, if that call returns 15 on a 1080 px screen, this is
     * 1020 and each image is 340 px wide.
     */
    int screenWidth;

    public NewsAdapter(Activity context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
        // The metrics are read once here, so screenWidth keeps the width from construction time.
        manager = this.context.getWindowManager();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth=outMetrics.widthPixels-4* TagFlowLayout.dip2px(context,5);
        inflater = LayoutInflater.from(this.context);
        typeface=BZApplication.getApplication().getTypeFace();
        options=new RequestOptions();
        options.fitCenter();
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewsHolder holder = new NewsHolder(inflater.inflate(R.layout.layout_news_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final NewsHolder holder, final int position) {
        holder.titleTxt.setText(jsonArray.getJSONObject(position).getString("title"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonArray.getJSONObject(position).getString("ct")));
        holder.moreFontLay.setTypeface(typeface);

        // Host part of every URL for this row, looked up from the record's "putin_ad" and
        // "publish_dbnum".
        String remoteAddress = DbManage.db.getLocalNewsmapRemoteAddress(jsonArray.getJSONObject(position).getString("putin_ad"), jsonArray.getJSONObject(position).getIntValue("publish_dbnum"));
        String dateStr = StringUtils.getDateStr(jsonArray.getJSONObject(position).getString("ct"));
        // dateStr must have at least six characters or substring throws. For example, dateStr
        // "abcdefgh", publish_ui "u" and nid "7" give "abcdef/abcdefgh_u_7_".
        String dir = dateStr.substring(0, 6) + "/" + dateStr + "_" +
                jsonArray.getJSONObject(position).getString("publish_ui") + "_" +
                jsonArray.getJSONObject(position).getString("nid") + "_";
        // The URL ends in "_", so image names from "brief" and "0.html" are appended to it
        // directly; it is final because both click listeners capture it.
        final String httpUrl = "http://"
                + remoteAddress + "/news/"
                + dir;
        addImageView(jsonArray.getJSONObject(position).getString("brief"), httpUrl, holder.imgLay);
        addTag(jsonArray.getJSONObject(position).getString("tag"),holder.tagContent);
        // The listener reads the record at the bound position from jsonArray when the click
        // happens, not when the row is bound.
        holder.contentLay.setOnClickListener(new OnBZClickListener(500) {
            @Override
            public void OnBZClickListener(View view) {
                Intent intent = new Intent(context, NewsInfoActivity.class);
                intent.putExtra("title", jsonArray.getJSONObject(position).getString("title"));
                intent.putExtra("nid", jsonArray.getJSONObject(position).getString("nid"));
                intent.putExtra("brief", jsonArray.getJSONObject(position).getString("brief"));
                intent.putExtra("publish_ui", jsonArray.getJSONObject(position).getString("publish_ui"));
                intent.putExtra("publish_dbnum", jsonArray.getJSONObject(position).getIntValue("publish_dbnum"));
                intent.putExtra("publish_ad", jsonArray.getJSONObject(position).getString("publish_ad"));
                intent.putExtra("ct", jsonArray.getJSONObject(position).getString("ct"));
                // The record's "putin_ad" value is passed under the extra key "gps".
                intent.putExtra("gps", jsonArray.getJSONObject(position).getString("putin_ad"));
                intent.putExtra("httpUrl", httpUrl);
                context.startActivity(intent);
            }
        });

        holder.moreFontLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                WxShareParams params=new WxShareParams();
                params.setTitle(jsonArray.getJSONObject(position).getString("title"));
                // The share image is the second comma field of "brief", the first file name after
                // its type code. "0,a" gives httpUrl+"a"; a null brief or one with a single field
                // gives null.
                params.setImgUrl(jsonArray.getJSONObject(position).getString("brief")!=null
                        &&jsonArray.getJSONObject(position).getString("brief").split(",").length>1?httpUrl+jsonArray.getJSONObject(position).getString("brief").split(",")[1]:null);
                // The shared web page is the base URL with "0.html" appended.
                params.setWebUrl(httpUrl+"0.html");
                new BZShareDialog(context,2,0,
                        jsonArray.getJSONObject(position).getString("nid"),
                        jsonArray.getJSONObject(position).getIntValue("publish_dbnum"),
                        jsonArray.getJSONObject(position).getString("putin_ad")).show(params);
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's child views so each bind skips findViewById.
     */
    public class NewsHolder extends RecyclerView.ViewHolder {
        TextView dateTxt;
        TextView moreFontLay;
        TextView titleTxt;
        LinearLayout contentLay;
        LinearLayout imgLay;
        LinearLayout tagContent;

        public NewsHolder(View itemView) {
            super(itemView);
            dateTxt = itemView.findViewById(R.id.dateTxt);
            moreFontLay = itemView.findViewById(R.id.moreFontLay);
            titleTxt = itemView.findViewById(R.id.titleTxt);
            contentLay = itemView.findViewById(R.id.contentLay);
            imgLay = itemView.findViewById(R.id.imgLay);
            tagContent=itemView.findViewById(R.id.tagContent);
        }
    }

    /**
     * Splits a comma-separated tag string into one chip per part. The old chips are removed first
     * because holders are rebound, and a null or empty string leaves the row with no tags.
     * String.split drops trailing empty parts but keeps inner ones, so "a,,b" gives an empty
     * middle chip.
     */
    private void addTag(String tag, LinearLayout tagContent){
        tagContent.removeAllViews();
        if(tag==null||tag.length()==0){
            return;
        }
        String[] tagStr=tag.split(",");
        if(tagStr.length>0){
            for (String str:tagStr) {
                tagContent.addView(getTagView(str));
            }
        }
    }

    private TextView getTagView(String text){
        TextView textView=new TextView(this.context);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // This margin is 5 raw pixels, while image spacing in addImageView goes through dip2px.
        params.leftMargin=5;
        textView.setLayoutParams(params);
        textView.setBackground(this.context.getResources().getDrawable(R.drawable.tag_normal_list_item_bg));
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(this.context.getResources().getColor(R.color.nav_color));
        // setTextSize(float) takes sp units, so chips are 10sp.
        textView.setTextSize(10);
        return textView;
    }

    /**
     * Reads "brief" as a flat comma list of pairs: a type code, then a file name under httpUrl.
     * Code "0" adds a plain image, code "1" adds an image with a centered play label over it, and
     * any other code skips the pair. Each code must be followed by a name, or posi[i + 1] throws.
     * For example, "0,a,1,b" gives image a, then overlay b with a left gap.
     */
    private void addImageView(String brief, String httpUrl, LinearLayout view) {
        view.removeAllViews();
        if (brief == null || brief.length() == 0) {
            return;
        }
        String[] posi = brief.split(",");
        for (int i = 0; i < posi.length; i += 2) {
            if (posi[i].equals("0")) {
                ImageView imageView = new ImageView(this.context);
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(screenWidth/3, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only images after the first get a left gap, so the strip starts flush with the
                // row.
                if(i>0){
                    lp.leftMargin= TagFlowLayout.dip2px(this.context,5);
                }
                imageView.setLayoutParams(lp);
                RequestOptions options=new RequestOptions();
                options.fitCenter();
                // Glide loads the image into the view asynchronously, so the view is added to the
                // layout before the bitmap arrives.
                Glide.with(this.context).load(Uri.parse(httpUrl + posi[i + 1])).apply(options).into(imageView);
                view.addView(imageView);
            }else if(posi[i].equals("1")){
                RelativeLayout relativeLayout=new RelativeLayout(this.context);
                // The container takes the one-third width, and the image inside matches it.
                RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(screenWidth/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(i>0){
                    lp.leftMargin= TagFlowLayout.dip2px(this.context,5);
                }
                relativeLayout.setLayoutParams(lp);
                relativeLayout.setGravity(Gravity.CENTER);
                ImageView imageView = new ImageView(this.context);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                //播放按钮
                TextView play=new TextView(this.context);
                // lp1 centers the label within the container, over the image.
                lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
                play.setLayoutParams(lp1);
                play.setTextSize(30);
                play.setText(this.context.getResources().getString(R.string.adv_play));
                play.setTypeface(typeface);
                play.setTextColor(Color.parseColor("#33ff33"));
                // A half-transparent green label, drawn with the shared typeface, so the thumbnail
                // stays visible under it.
                play.setAlpha(0.5f);
                RequestOptions options=new RequestOptions();
                options.fitCenter();
                Glide.with(this.context).load(Uri.parse(httpUrl + posi[i + 1])).apply(options).into(imageView);
                relativeLayout.addView(imageView);
                relativeLayout.addView(play);
                view.addView(relativeLayout);
            }
        }
    }

}
