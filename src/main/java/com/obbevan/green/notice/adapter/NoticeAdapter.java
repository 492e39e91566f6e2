/*
 * Binds a JSONArray of notice rows to RecyclerView items. Each row shows its title and date, its
 * "brief" becomes a strip of thumbnails and its "tag" becomes small label views. onBindViewHolder
 * builds one base URL per row from the host DbManage returns for putin_ad and publish_dbnum, plus
 * the ct, publish_ui and ntid fields. The thumbnails, the detail screen and the share dialog all
 * use that URL. Tapping the body starts NoticeInfoActivity with the row's fields, and tapping the
 * more label opens a BZShareDialog.
 */
package com.obbevan.green.notice.adapter;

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
import com.obbevan.green.notice.info.NoticeInfoActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.wxapi.WxShareParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.VegetableHolder> {
    private LayoutInflater inflater;
    Typeface typeface=null;
    DisplayMetrics outMetrics=new DisplayMetrics();
    private Activity context;
    private JSONArray jsonArray;
    private RequestOptions options;
    /**
     * Width left for the thumbnail strip, computed once in the constructor and read by
     * addImageView.
     */
    int screenWidth;
    WindowManager manager;
    public  NoticeAdapter(Activity context,JSONArray jsonArray){
        this.context=context;
        this.jsonArray=jsonArray;
        manager=context.getWindowManager();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Subtracts four 5-dip gaps from the display width, and each thumbnail gets a third of the
        // rest. For example, if dip2px returns 15 on a 1080-px screen, this gives 1020, so
        // thumbnails are 340 px wide.
        screenWidth=outMetrics.widthPixels-4* TagFlowLayout.dip2px(context,5);
        this.inflater=LayoutInflater.from(context);
        // One shared typeface, applied to the more label here and to the play label drawn over
        // video thumbnails.
        typeface=BZApplication.getApplication().getTypeFace();
        options = new RequestOptions();
        options.fitCenter();
    }
    @Override
    public VegetableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VegetableHolder(inflater.inflate(R.layout.layout_notice_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VegetableHolder holder, final int position) {
            // Every field is read again from jsonArray by position rather than kept in the holder.
            holder.titleTxt.setText(jsonArray.getJSONObject(position).getString("title"));
            holder.dateTxt.setText(DateUtil.formatDate(jsonArray.getJSONObject(position).getString("pct")));
            holder.moreFontLay.setTypeface(typeface);
            // Host part of the row's URL, looked up by the row's putin_ad and publish_dbnum.
            String addressStr=DbManage.db.getLocalNotificationsmapRemoteAddress(jsonArray.getJSONObject(position).
                    getString("putin_ad"),jsonArray.getJSONObject(position).
                    getIntValue("publish_dbnum"));
            // httpDir must be at least six characters long or substring throws. Its first six
            // characters form a directory above it.
            String httpDir=StringUtils.getDateStr(jsonArray.getJSONObject(position).getString("ct"));
            // For example, httpDir "abcdefgh" with publish_ui U and ntid N gives
            // "abcdef/abcdefgh_U_N_".
            String httpUrl=httpDir.substring(0,6)+"/"+httpDir
                    +"_"+jsonArray.getJSONObject(position).getString("publish_ui")
                    +"_"+jsonArray.getJSONObject(position).getString("ntid")
                    +"_";
            // Ends in "_" so that each user appends its own suffix: a brief name for images,
            // "0.html" for the share page.
            final String finalUrl="http://"+addressStr+"/nt/"+httpUrl;
            addImageView(jsonArray.getJSONObject(position).getString("brief"),finalUrl,holder.imgLay);
            addTag(jsonArray.getJSONObject(position).getString("tag"),holder.tagContent);
            // position is captured at bind time, so a later tap reads whatever element then sits
            // at that index of jsonArray.
            holder.contentLay.setOnClickListener(new OnBZClickListener(500) {
                @Override
                public void OnBZClickListener(View view) {
                    Intent intent=new Intent(context, NoticeInfoActivity.class);
                    intent.putExtra("title",jsonArray.getJSONObject(position).getString("title"));
                    intent.putExtra("brief",jsonArray.getJSONObject(position).getString("brief"));
                    intent.putExtra("ntid",jsonArray.getJSONObject(position).getString("ntid"));
                    intent.putExtra("publish_ui",jsonArray.getJSONObject(position).getString("publish_ui"));
                    intent.putExtra("publish_dbnum",jsonArray.getJSONObject(position).getIntValue("publish_dbnum"));
                    intent.putExtra("publish_ad",jsonArray.getJSONObject(position).getString("publish_ad"));
                    intent.putExtra("ct",jsonArray.getJSONObject(position).getString("ct"));
                    // The putin_ad value travels under the extra key "gps".
                    intent.putExtra("gps",jsonArray.getJSONObject(position).getString("putin_ad"));
                    intent.putExtra("t",jsonArray.getJSONObject(position).getIntValue("t"));
                    intent.putExtra("httpUrl",finalUrl);
                    context.startActivity(intent);
                }
            });
            holder.moreFontLay.setOnClickListener(new OnBZClickListener() {
                @Override
                public void OnBZClickListener(View view) {
                    WxShareParams wxShareParams=new WxShareParams();
                    wxShareParams.setTitle(jsonArray.getJSONObject(position).getString("title"));
                    // Index 1 of "brief" is the name of its first type,name pair. Null, or a
                    // brief without it, gives no share image.
                    String imgUrl=(null!=jsonArray.getJSONObject(position).
                            getString("brief")&&1<jsonArray.getJSONObject(position).
                            getString("brief").split(",").length)?finalUrl+jsonArray.getJSONObject(position).
                            getString("brief").split(",")[1]:null;
                    wxShareParams.setImgUrl(imgUrl);
                    // The shareable page is the base URL with "0.html" appended.
                    wxShareParams.setWebUrl(finalUrl+"0"+".html");
                    new BZShareDialog(context,3,
                            jsonArray.getJSONObject(position).getIntValue("t"),
                            jsonArray.getJSONObject(position).getString("ntid"),
                            jsonArray.getJSONObject(position).getIntValue("publish_dbnum"),
                            jsonArray.getJSONObject(position).getString("putin_ad")).show(wxShareParams);
                }
            });
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    /**
     * Looks up the item's child views once, so each bind only sets their content.
     */
    public class VegetableHolder extends RecyclerView.ViewHolder {
        TextView dateTxt,moreFontLay,titleTxt;
        LinearLayout contentLay,imgLay,tagContent;
        public VegetableHolder(View itemView) {
            super(itemView);
            dateTxt=itemView.findViewById(R.id.dateTxt);
            moreFontLay=itemView.findViewById(R.id.moreFontLay);
            titleTxt=itemView.findViewById(R.id.titleTxt);
            contentLay=itemView.findViewById(R.id.contentLay);
            imgLay=itemView.findViewById(R.id.imgLay);
            tagContent=itemView.findViewById(R.id.tagContent);
        }
    }

    /**
     * Clears the layout first so that rebinding a holder does not stack old labels on new ones. A
     * null or empty tag leaves no labels. For example, "a,b" gives two labels, and "a," gives one
     * because split drops trailing empty strings.
     */
    private void  addTag(String tag,LinearLayout tagLayout){
        tagLayout.removeAllViews();
        if(tag!=null&&0<tag.length()){
            String str[]=tag.split(",");
            if(0<str.length){
                for(int i=0;i<str.length;i++){
                    tagLayout.addView(getTagView(str[i]));
                }
            }
        }
    }

    private TextView getTagView(String str){
        TextView textView=new TextView(context);
        LinearLayout.LayoutParams textParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                ,LinearLayout.LayoutParams.WRAP_CONTENT);
        // This margin is a raw pixel count, unlike the dip2px margins between thumbnails.
        textParams.leftMargin=5;
        textView.setLayoutParams(textParams);
        textView.setBackground(context.getResources().getDrawable(R.drawable.tag_normal_list_item_bg));
        textView.setGravity(Gravity.CENTER);
        textView.setText(str);
        textView.setTextColor(context.getResources().getColor(R.color.nav_color));
        textView.setTextSize(10);
        return textView;
    }


    /**
     * Reads type as a flat comma list of type,name pairs, stepping by two. Type 0 adds a plain
     * image, type 1 adds an image under a centred, half-transparent play label, and other types
     * are skipped. A pair of type 0 or 1 must include its name, since str[i+1] is read. For
     * example, "0,a.jpg,1,b.jpg" loads httpUrl+"a.jpg" and httpUrl+"b.jpg".
     */
    private void addImageView(String type,String httpUrl,LinearLayout imgLayout){
        imgLayout.removeAllViews();
        if(type!=null&&0<type.length()){
            String str[]=type.split(",");
            for(int i=0;i<str.length;i=i+2){
                if(str[i].equals("0")){
                    ImageView imageView=new ImageView(context);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth/3,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only thumbnails after the first get a left gap, so the strip starts flush
                    // with the row.
                    if(0<i)
                        params.leftMargin=TagFlowLayout.dip2px(context,5);
                    imageView.setLayoutParams(params);
                    RequestOptions options = new RequestOptions();
                    options.fitCenter();
                    // Glide fetches the image asynchronously and scales it with fitCenter into the
                    // third-width view.
                    Glide.with(context).load(Uri.parse(httpUrl + str[i + 1])).apply(options).
                            into(imageView);
                    imgLayout.addView(imageView);
                }else{
                    if(str[i].equals("1")){
                        RelativeLayout relativeLayout=new RelativeLayout(context);
                        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth/3,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        if(0<i)
                            params.leftMargin=TagFlowLayout.dip2px(context,5);
                        relativeLayout.setLayoutParams(params);
                        relativeLayout.setGravity(Gravity.CENTER);
                        ImageView imageView=new ImageView(context);
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth/3,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        TextView  textView=new TextView (context);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Centres the play label on top of the thumbnail, which is added before it
                        // so the label draws above it.
                        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                        textView.setLayoutParams(params1);
                        textView.setTextSize(30);
                        textView.setText(context.getResources().getString(R.string.adv_play));
                        textView.setTypeface(typeface);
                        textView.setTextColor(Color.parseColor("#33ff33"));
                        textView.setAlpha((float) 0.5);
                        RequestOptions options = new RequestOptions();
                        options.fitCenter();
                        Glide.with(context).load(Uri.parse(httpUrl + str[i + 1])).apply(options).
                                into(imageView);
                        relativeLayout.addView(imageView);
                        relativeLayout.addView(textView);
                        imgLayout.addView(relativeLayout);
                    }
                }

            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The adapter position serves as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type, so RecyclerView reuses a holder only for that same
        // position and never across rows.
        return position;
    }
}
