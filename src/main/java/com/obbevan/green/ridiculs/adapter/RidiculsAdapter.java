/*
 * Binds a JSON array of posts to RecyclerView rows: each row shows a title, a formatted date,
 * tags, and a strip of image or video thumbnails loaded with Glide. onBindViewHolder builds a
 * per-post URL prefix from a remote address looked up by putin_ad and publish_dbnum, a date-based
 * folder, publish_ui and rdid. The same prefix serves the thumbnails, the detail screen and the
 * share dialog. The brief field is a comma-separated list of type and file-name pairs, parsed by
 * addImageView and again by the share handler.
 */
package com.obbevan.green.ridiculs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.ridiculs.info.RidiculsInfoActivity;
import com.obbevan.green.wxapi.WxShareParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class RidiculsAdapter extends RecyclerView.Adapter<RidiculsAdapter.RidiculsHolder> {

    private LayoutInflater inflater;
    private Activity context;
    private JSONArray jsonArray;
    /**
     * Usable row width in pixels; each thumbnail takes a third of it.
     */
    int screenWidth;
    DisplayMetrics outMetrics = new DisplayMetrics();
    Typeface typeface = null;
    private RequestOptions options;

    public RidiculsAdapter(Activity context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
        WindowManager wm = context.getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(outMetrics);
        //减去线性布局两边的margin值
        screenWidth = outMetrics.widthPixels - (4 * TagFlowLayout.dip2px(context, 5));
        inflater = LayoutInflater.from(context);
        typeface = BZApplication.getApplication().getTypeFace();

        options = new RequestOptions();
        options.fitCenter(); //通过fitCenter来适配，使其完整的居中图片
    }

    @Override
    public RidiculsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RidiculsHolder(inflater.inflate(R.layout.layout_ridiculs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RidiculsHolder holder, final int position) {
        if(holder == null){
            return;
        }

        holder.titleTxt.setText(jsonArray.getJSONObject(position).getString("title"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonArray.getJSONObject(position).getString("ct")));
        holder.moreFontLay.setTypeface(typeface);

        // Host serving this post's files, chosen by its putin_ad and publish_dbnum.
        String remote_address = DbManage.db.getLocalRidiculesmapRemoteAddress(
                jsonArray.getJSONObject(position).getString("putin_ad"),
                jsonArray.getJSONObject(position).getIntValue("publish_dbnum"));

        // The getDateStr result must have at least six characters, since its first six name the
        // parent folder.
        String driectory = StringUtils.getDateStr(jsonArray.getJSONObject(position).getString("ct"));
        // With date string ABCDEFGH, publish_ui u1 and rdid r9 this gives ABCDEF/ABCDEFGH_u1_r9_;
        // the trailing underscore lets each file name from brief be appended directly.
        String filename = driectory.substring(0, 6) + "/"
                + driectory + "_"
                + jsonArray.getJSONObject(position).getString("publish_ui") + "_"
                + jsonArray.getJSONObject(position).getString("rdid") + "_";

        // Final so the click listeners can capture it; files are httpUrl plus a name, and the
        // shared web page is httpUrl plus 0.html.
        final String httpUrl = "" + "http://" + remote_address + "/ridiculs/" + filename;

        addImageView(jsonArray.getJSONObject(position).getString("brief"), httpUrl, holder.imgLay);
        addTag(jsonArray.getJSONObject(position).getString("tag"), holder.tagContent);

        // Both listeners read jsonArray at click time with the bound position, so they see the
        // array as it is at that moment.
        holder.contentLay.setOnClickListener(new OnBZClickListener(500) {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(context,RidiculsInfoActivity.class);
                intent.putExtra("title",jsonArray.getJSONObject(position).getString("title"));
                intent.putExtra("rdid",jsonArray.getJSONObject(position).getString("rdid"));
                intent.putExtra("brief",jsonArray.getJSONObject(position).getString("brief"));
                intent.putExtra("publish_ui",jsonArray.getJSONObject(position).getString("publish_ui"));
                intent.putExtra("publish_dbnum",jsonArray.getJSONObject(position).getIntValue("publish_dbnum"));
                intent.putExtra("publish_ad",jsonArray.getJSONObject(position).getString("publish_ad"));
                intent.putExtra("ct",jsonArray.getJSONObject(position).getString("ct"));
                // The detail screen receives putin_ad under the key gps.
                intent.putExtra("gps",jsonArray.getJSONObject(position).getString("putin_ad"));
                intent.putExtra("httpUrl",httpUrl);
                context.startActivity(intent);
            }
        });

        holder.moreFontLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                WxShareParams wxShareParams = new WxShareParams();
                wxShareParams.setTitle(jsonArray.getJSONObject(position).getString("title"));

                String fileBrief = jsonArray.getJSONObject(position).getString("brief");
                // With no brief, the share carries no image; otherwise it uses the first pair's
                // file name, so brief "0,a.jpg,1,b.jpg" gives httpUrl + a.jpg. A non-empty brief
                // needs at least two entries.
                if (fileBrief == null || fileBrief.length() == 0) {
                    wxShareParams.setImgUrl(null);
                } else {
                    String[] strArr = fileBrief.split(",");
                    wxShareParams.setImgUrl(httpUrl + strArr[1]);
                }

                wxShareParams.setWebUrl(httpUrl + "0.html");
                new BZShareDialog(context, 4, 0, jsonArray.getJSONObject(position).getString("rdid"), jsonArray.getJSONObject(position).getIntValue("publish_dbnum"), jsonArray.getJSONObject(position).getString("putin_ad")).show(wxShareParams);
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder at the same
        // position.
        return position;
    }

    @Override
    public void onViewRecycled(RidiculsHolder holder) {
        super.onViewRecycled(holder);
        if(holder != null){
            // Clears Glide's whole memory cache whenever any row is recycled, not just that row's
            // images.
            Glide.get(context).clearMemory();
        }
    }

    private void addTag(String s,LinearLayout contentLay) {

        // Old tags are removed first because a holder may be bound again.
        contentLay.removeAllViews();

        if (s == null || s.length() == 0) {
            return;
        }

        // Each comma-separated word becomes one tag view, so "a,b" adds two.
        String[] strs = s.split(",");
        for (String str : strs) {
            contentLay.addView(getTagView(str));
        }
    }

    private TextView getTagView(String word) {

        TextView textView = new TextView(context);
        // -2 is WRAP_CONTENT for both sides; this leftMargin of 5 is raw pixels, unlike the
        // dp-converted margins of the thumbnails.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = 5;
        textView.setLayoutParams(layoutParams);
        textView.setBackground(context.getResources().getDrawable(R.drawable.tag_normal_list_item_bg));
        textView.setGravity(Gravity.CENTER);
        textView.setText(word);
        textView.setTextColor(context.getResources().getColor(R.color.nav_color));
        textView.setTextSize(10);

        return textView;
    }

    /**
     * Rebuilds the thumbnail strip from brief's pairs. Type 0 adds a plain image, type 1 adds an
     * image with a play glyph centred over it, and any other code adds nothing. Each thumbnail is
     * a third of screenWidth wide, and all but the first pair get a 5dp left margin.
     */
    private void addImageView(String fileBrief,String httpUrl, LinearLayout imgLay) {
        imgLay.removeAllViews();

        if (fileBrief == null || fileBrief.length() == 0) {
            return;
        }

        String[] strArr = fileBrief.split(",");

        ImageView imageView = null;
        RelativeLayout relativeLayout = null;
        TextView iconTxtView = null;

        // Steps two at a time and reads strArr[i + 1] for each type, so brief needs an even number
        // of entries.
        for (int i = 0; i < strArr.length; i += 2) {
            //插入图片文件
            if (strArr[i].equals("0")) {
                imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 3, -2);
                if (i > 0) {
                    layoutParams.leftMargin = TagFlowLayout.dip2px(context, 5);
                }
                imageView.setLayoutParams(layoutParams);

                Glide.with(context).load(Uri.parse(httpUrl + strArr[i + 1])).apply(options).thumbnail(1f).into(imageView); //直接进行图片加载到控件利用setThumbnail来设置缩小比例
                imgLay.addView(imageView);
            } else if (strArr[i].equals("1")) {

                relativeLayout = new RelativeLayout(context);
                // The wrapper has the same width as a plain image, so both kinds line up in the
                // strip.
                RelativeLayout.LayoutParams relayLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 3, -2);
                if (i > 0) {
                    relayLayoutParams.leftMargin = TagFlowLayout.dip2px(context, 5);
                }
                relativeLayout.setLayoutParams(relayLayoutParams);
                relativeLayout.setGravity(Gravity.CENTER);

                imageView = new ImageView(context);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 3, -2));

                iconTxtView = new TextView(context);
                RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
                // The play glyph sits centred in the wrapper, drawn in the shared typeface, green
                // at half opacity.
                iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                iconTxtView.setLayoutParams(iconLayoutParams);
                iconTxtView.setTextSize(30);
                iconTxtView.setText(context.getResources().getString(R.string.adv_play));
                iconTxtView.setTypeface(typeface);
                iconTxtView.setTextColor(Color.parseColor("#33ff33"));
                iconTxtView.setAlpha(0.5f);

                Glide.with(context).load(Uri.parse(httpUrl + strArr[i + 1])).apply(options).thumbnail(1f).into(imageView); //直接进行图片加载到控件利用setThumbnail来设置缩小比例
                // The image is added before the glyph, so the glyph draws on top of it.
                relativeLayout.addView(imageView);
                relativeLayout.addView(iconTxtView);
                imgLay.addView(relativeLayout);
            }
        }

    }

    /**
     * Holds the row's views, looked up once when the row is inflated so binds do not search the
     * layout again.
     */
    public class RidiculsHolder extends RecyclerView.ViewHolder{

        TextView dateTxt;
        TextView moreFontLay;
        TextView titleTxt;
        LinearLayout contentLay;
        LinearLayout imgLay;
        LinearLayout tagContent;

        public RidiculsHolder(View itemView) {
            super(itemView);

            dateTxt = itemView.findViewById(R.id.dateTxt);
            moreFontLay = itemView.findViewById(R.id.moreFontLay);
            titleTxt = itemView.findViewById(R.id.titleTxt);
            contentLay = itemView.findViewById(R.id.contentLay);
            imgLay = itemView.findViewById(R.id.imgLay);
            tagContent = itemView.findViewById(R.id.tagContent);
        }
    }

}
