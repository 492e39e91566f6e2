/*
 * Lists entries from a JSON array, each with a title, a date and a strip of image or video
 * thumbnails. For each row a base URL is built from a remote address, which DbManage looks up by
 * putin_ad and the ct seconds, plus a path made from the date string, publish_ui and advid. Each
 * media name listed in the brief field is appended to that base URL and loaded with Glide. Tapping
 * a row opens MyGoodInfoActivity with the row's fields and the base URL. Thumbnail width is
 * computed once in the constructor.
 */
package com.obbevan.green.myInfo.good.adapter;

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
import com.obbevan.green.myInfo.good.views.MyGoodInfoActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MyGoodAdapter extends RecyclerView.Adapter<MyGoodAdapter.MyGoodHolder> {
    private LayoutInflater inflater;
    /**
     * Filled once in the constructor and used only to derive screenWidth.
     */
    DisplayMetrics outMetrics = new DisplayMetrics();
    WindowManager manager;
    Typeface typeface=null;
    private Activity context;
    private JSONArray jsonArray;
    int screenWidth;

    public MyGoodAdapter(Activity context, JSONArray jsonArray) {
        manager = context.getWindowManager();
        this.context=context;
        manager = context.getWindowManager();
        manager.getDefaultDisplay().getMetrics(outMetrics);  //为DisplayMetrics赋值
        // Screen width minus four 5dp gaps. For example, a 1080 px screen where dip2px(5) gives 15
        // leaves 1020 px, so each thumbnail is 340 px wide.
        screenWidth= outMetrics.widthPixels-4*TagFlowLayout.dip2px(context,5);
        // Icon typeface used to draw the play glyph on video thumbnails.
        typeface= BZApplication.getApplication().getTypeFace();   //字体图标
        this.jsonArray = jsonArray;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyGoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyGoodHolder(inflater.inflate(R.layout.layout_collect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyGoodHolder holder, int position) {
        JSONObject jsonObject = jsonArray.getJSONObject(position);
        holder.titleTxt.setText(jsonObject.getString("title"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonObject.getString("cct")));
        // The remote host is looked up by putin_ad and the ct value in seconds.
        String remoteAddress=DbManage.db.getAdvertResourcemapRemoteAddress(jsonObject.getString("putin_ad"), StringUtils.getDateSecond(jsonObject.getString("ct")));

        // The first six characters of the date string form the directory, so the string must be at
        // least six long or substring throws.
        String tempUrl = StringUtils.getDateStr(jsonObject.getString("ct"));
        // The path ends with an underscore, and each media name from brief is appended right after
        // it.
        String path = tempUrl.substring(0, 6) + "/" + tempUrl + "_" + jsonObject.getString("publish_ui")
                + "_" + jsonObject.getString("advid") + "_";
        // Declared final so the click listener can capture it.
        final String finalUrl = "http://" + remoteAddress + "/adv/" + path;
        //给布局添加ImageView
        addImageView(jsonArray.getJSONObject(position).getString("brief"),finalUrl,holder.imgLay);
        // The listener is rebuilt on every bind, so it always carries the current row's fields.
        holder.contentLay.setOnClickListener(new OnBZClickListener(500) {
            @Override
            public void OnBZClickListener(View view) {
              Intent  intent = new Intent(context,MyGoodInfoActivity.class);
                intent.putExtra("advid",jsonObject.getString("advid"));
                intent.putExtra("publish_ui",jsonObject.getString("publish_ui"));
                intent.putExtra("publish_dbnum",jsonObject.getIntValue("publish_dbnum"));
                intent.putExtra("publish_ad",jsonObject.getString("publish_ad"));
                intent.putExtra("title",jsonObject.getString("title"));
                intent.putExtra("brief",jsonObject.getString("brief"));
                intent.putExtra("tag",jsonObject.getString("tag"));
                intent.putExtra("ct",jsonObject.getString("ct"));
                intent.putExtra("gps",jsonObject.getString("putin_ad"));
                intent.putExtra("httpUrl",finalUrl);
                context.startActivity(intent);
            }
        });

    }

    public class MyGoodHolder extends RecyclerView.ViewHolder {
        LinearLayout imgLay;
        LinearLayout contentLay;
        TextView dateTxt;
        TextView titleTxt;
        public MyGoodHolder(View view) {
            super(view);
            imgLay=view.findViewById(R.id.imgLay);
            contentLay=view.findViewById(R.id.contentLay);
            dateTxt = view.findViewById(R.id.dateTxt);
            titleTxt = view.findViewById(R.id.titleTxt);
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    /**
     * Row ids equal positions, so ids are not stable when rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so a holder is only recycled for the same position;
     * onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    //动态添加ImgeView
    private void addImageView(String brief, String imgUrl, LinearLayout bodyLay){
        // Clears thumbnails from an earlier bind so they do not pile up on a reused holder.
        bodyLay.removeAllViews();
        if(brief==null||brief.length()==0){
            return;
        }
        // brief holds flag/name pairs. For example, "0,x,1,y" gives an image from imgUrl+"x", then
        // a video cover from imgUrl+"y" with a play overlay.
        String[]  strs = brief.split(",");
        for(int i=0;i<strs.length;i+=2){
            // Flag "0" is an image and "1" is a video; any other flag adds nothing for that pair.
            if(strs[i].equals("0")){  //图片
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth/3,LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 5dp left margin applies to every pair after the first, even if the earlier
                // pairs added no view.
                if(i>0) {
                    mParams.leftMargin=TagFlowLayout.dip2px(context, 5);
                }
                imageView.setLayoutParams(mParams);
                RequestOptions options = new RequestOptions();
                options.fitCenter();
                Glide.with(context)
                        .load(Uri.parse(imgUrl +strs[i+1]))
                        .apply(options)
                        .into(imageView);
                bodyLay.addView(imageView);
            }else if(strs[i].equals("1")){ //视频
                //布局
                RelativeLayout layoutView = new RelativeLayout(context);
                RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(screenWidth/3,LinearLayout.LayoutParams.WRAP_CONTENT);
                if(i>0) {
                    llParams.leftMargin=TagFlowLayout.dip2px(context, 5);
                }
                layoutView.setLayoutParams(llParams);
                layoutView.setGravity(Gravity.CENTER);
                //视频封面图
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams((int) (screenWidth/3),LinearLayout.LayoutParams.WRAP_CONTENT));
                //播放按钮
                TextView playTxt=new TextView(context);
                RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // The play glyph is centered over the cover and drawn half transparent in the icon
                // typeface.
                playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                playTxt.setLayoutParams(playParams);
                playTxt.setTextSize(30);
                playTxt.setText(context.getResources().getString(R.string.adv_play));
                playTxt.setTypeface(typeface);
                playTxt.setTextColor(Color.parseColor("#33ff33"));
                playTxt.setAlpha(0.5f);

                RequestOptions options = new RequestOptions();
                options.fitCenter();
                Glide.with(context)
                        .load(Uri.parse(imgUrl+strs[i+1]))
                        .apply(options)
                        .into(imageView);
                layoutView.addView(imageView);
                layoutView.addView(playTxt);
                bodyLay.addView(layoutView);
            }
        }
    }

}
