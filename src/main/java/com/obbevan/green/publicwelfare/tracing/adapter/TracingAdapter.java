/*
 * Binds a fastjson JSONArray of welfare posts into RecyclerView rows, each with a title, a
 * formatted date, a strip of thumbnails and a strip of tags. For each post, onBindViewHolder
 * builds a base URL from the post's fields and a remote host looked up through DbManage. That URL
 * then feeds addImageView for thumbnails, the detail screen on a row click and the share dialog on
 * the more-button click. The adapter keeps the array reference it was given and reads from it at
 * bind and click time, so its owner changes that array and then calls a notify method to redraw.
 */
package com.obbevan.green.publicwelfare.tracing.adapter;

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
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.publicwelfare.info.WelfareInfoActivity;
import com.obbevan.green.wxapi.WxShareParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class TracingAdapter extends RecyclerView.Adapter<TracingAdapter.TracingHolder> {
    private Activity context;
    private LayoutInflater inflater;
    private JSONArray jsonArray;
    Typeface typeface = null;
    WindowManager manager;
    DisplayMetrics outMetrics = new DisplayMetrics();
    /**
     * Display width less four 5 dp gaps; addImageView gives each thumbnail a third of it so three
     * fit side by side with their margins.
     */
    int screenWidth;
    private RequestOptions options;

    public TracingAdapter(Activity context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.manager = context.getWindowManager();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // With a 1080 px display and dip2px(context, 5) returning 15, screenWidth is 1080 - 60 =
        // 1020 and each thumbnail is 340 px wide.
        screenWidth = outMetrics.widthPixels - TagFlowLayout.dip2px(context, 5) * 4;
        this.inflater = LayoutInflater.from(context);
        typeface = BZApplication.getApplication().getTypeFace();
        options = new RequestOptions();
        options.fitCenter();
    }

    @Override
    public TracingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TracingHolder(inflater.inflate(R.layout.layout_welfare_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TracingHolder holder, final int position) {
        holder.titleTxt.setText(jsonArray.getJSONObject(position).getString("title"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonArray.getJSONObject(position).getString("ct")));
        holder.moreFontLay.setTypeface(typeface);
        // The post's publish_dbnum selects the remote host whose address becomes the URL authority
        // below.
        String his = DbManage.db.getPublicBenefitRemoteAddress(jsonArray.getJSONObject(position).getIntValue("publish_dbnum"));
        String dateforfold = StringUtils.getDateStr(jsonArray.getJSONObject(position).getString("ct"));
        // Path is the first six characters of the date string, a slash, the whole date string,
        // then publish_ui and pbid each followed by an underscore; date string abcdefgh,
        // publish_ui u and pbid p give abcdef/abcdefgh_u_p_. The date string needs at least six
        // characters for substring to succeed.
        String phiten2 = dateforfold.substring(0, 6) + "/" + dateforfold + "_"
                + jsonArray.getJSONObject(position).getString("publish_ui") + "_" + jsonArray.getJSONObject(position).getString("pbid") + "_";
        // This prefix ends in an underscore because file names from brief and the share page name
        // 0.html are appended to it.
        final String urls = "http://" + his + "/pb/" + phiten2;
        addImageView(jsonArray.getJSONObject(position).getString("brief"), urls, holder.imgLay);
        addTag(jsonArray.getJSONObject(position).getString("tag"), holder.tagContent);
        // position is captured at bind time but the array is read again on click, so the click
        // uses whatever object then sits at that index.
        holder.contentLay.setOnClickListener(new OnBZClickListener(500) {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(context, WelfareInfoActivity.class);
                intent.putExtra("title", jsonArray.getJSONObject(position).getString("title"));
                intent.putExtra("pbid", jsonArray.getJSONObject(position).getString("pbid"));
                intent.putExtra("publish_ui", jsonArray.getJSONObject(position).getString("publish_ui"));
                intent.putExtra("publish_dbnum", jsonArray.getJSONObject(position).getIntValue("publish_dbnum"));
                intent.putExtra("publish_ad", jsonArray.getJSONObject(position).getString("publish_ad"));
                intent.putExtra("ct", jsonArray.getJSONObject(position).getString("ct"));
                intent.putExtra("gps", jsonArray.getJSONObject(position).getString("putin_ad"));
                intent.putExtra("t", jsonArray.getJSONObject(position).getIntValue("t"));
                intent.putExtra("brief", jsonArray.getJSONObject(position).getString("brief"));
                // The detail screen gets the same base URL that produced this row's thumbnails.
                intent.putExtra("httpUrl", urls);
                context.startActivity(intent);
            }
        });
        holder.moreFontLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                WxShareParams wxParams = new WxShareParams();
                wxParams.setTitle(jsonArray.getJSONObject(position).getString("title"));
                // A null brief, or one without a second element, shares no image. Otherwise element
                // 1 of brief is taken, which is the file name of the first pair.
                wxParams.setImgUrl(jsonArray.getJSONObject(position).getString("brief") == null ? null :
                        jsonArray.getJSONObject(position).getString("brief").split(",").length < 2 ? null :
                                urls + jsonArray.getJSONObject(position).getString("brief").split(",")[1]);
                // The shared web page is the post's prefix plus 0.html.
                wxParams.setWebUrl(urls + "0.html");
                new BZShareDialog(context, 1, jsonArray.getJSONObject(position).getIntValue("t"),
                        jsonArray.getJSONObject(position).getString("pbid"),
                        jsonArray.getJSONObject(position).getIntValue("publish_dbnum"),
                        jsonArray.getJSONObject(position).getString("putin_ad")
                ).show(wxParams);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so with stable ids enabled by the owner an item's id shifts
        // whenever rows are inserted before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position, and every distinct position inflates a new row.
        return position;
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    /**
     * Views are looked up once at inflation; moreFontLay is a TextView that takes the application
     * typeface and acts as the share button.
     */
    public class TracingHolder extends RecyclerView.ViewHolder {
        TextView dateTxt, moreFontLay, titleTxt;
        LinearLayout contentLay, imgLay, tagContent;

        public TracingHolder(View itemView) {
            super(itemView);
            this.dateTxt = itemView.findViewById(R.id.dateTxt);
            this.moreFontLay = itemView.findViewById(R.id.moreFontLay);
            this.titleTxt = itemView.findViewById(R.id.titleTxt);
            this.contentLay = itemView.findViewById(R.id.contentLay);
            this.imgLay = itemView.findViewById(R.id.imgLay);
            this.tagContent = itemView.findViewById(R.id.tagContent);
        }
    }

    /**
     * Rebuilds the tag strip from a comma-separated string, clearing old tags first because
     * holders are rebound; null or empty hides the strip. A string of only commas splits to an
     * empty array, leaving the strip visible but empty.
     */
    private void addTag(String tagNames, LinearLayout tagContent) {
        tagContent.removeAllViews();
        tagContent.setVisibility(View.VISIBLE);
        if (tagNames == null) {
            tagContent.setVisibility(View.GONE);
            return;
        }
        if (tagNames.length() == 0) {
            tagContent.setVisibility(View.GONE);
            return;
        }
        String[] tagNamesArray = tagNames.split(",");
        if (tagNamesArray.length > 0) {
            for (String temp : tagNamesArray) {
                tagContent.addView(getTagView(temp));
            }
        }
    }

    TextView getTagView(String tag) {
        TextView contentTxt = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This 5 is raw pixels, unlike the dp-converted thumbnail margins; text size 10 below is
        // in sp.
        lp.leftMargin = 5;
        contentTxt.setLayoutParams(lp);
        contentTxt.setBackground(this.context.getResources().getDrawable(R.drawable.tag_normal_list_item_bg));
        contentTxt.setGravity(Gravity.CENTER);
        contentTxt.setText(tag);
        contentTxt.setTextColor(context.getResources().getColor(R.color.nav_color));
        contentTxt.setTextSize(10);
        return contentTxt;
    }

    /**
     * brief is read as flat pairs of type and file name: 0,a.jpg,1,b.jpg gives a plain thumbnail
     * for a.jpg and one with a play overlay for b.jpg, both loaded from baseurl plus the name.
     * Types other than 0 and 1 are skipped, and every type of 0 or 1 must be followed by a name.
     */
    private void addImageView(String barid, String baseurl, LinearLayout imgLay) {
        imgLay.removeAllViews();
        if (barid == null) {
            return;
        }
        if (barid.length() == 0) {
            return;
        }
        String[] barids = barid.split(",");
        for (int i = 0; i < barids.length; i += 2) {
            if (barids[i].equals("0")) {
                ImageView temp = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margin depends on the pair index, not on how many views were added, so a
                // skipped leading pair still leaves a gap before the first thumbnail.
                if (i > 0) {
                    layoutParams.leftMargin = TagFlowLayout.dip2px(context, 5);
                }
                temp.setLayoutParams(layoutParams);
                RequestOptions options = new RequestOptions();
                options.fitCenter();
                Glide.with(context)
                        .load(Uri.parse(baseurl + barids[i + 1]))
                        .apply(options)
                        .into(temp);
                imgLay.addView(temp);
            } else if (barids[i].equals("1")) {
                // Type 1 wraps the thumbnail in a RelativeLayout so the play glyph, a string
                // resource drawn in the application typeface, can sit centred over it at half
                // opacity.
                RelativeLayout relativeLayout = new RelativeLayout(context);
                RelativeLayout.LayoutParams rpl = new RelativeLayout.LayoutParams(screenWidth / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rpl.leftMargin = TagFlowLayout.dip2px(context, 5);
                }
                relativeLayout.setLayoutParams(rpl);
                relativeLayout.setGravity(Gravity.CENTER);
                ImageView temp = new ImageView(context);
                temp.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 3, RelativeLayout.LayoutParams.WRAP_CONTENT));
                TextView playView = new TextView(context);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                playView.setLayoutParams(lp);
                playView.setTextSize(30);
                playView.setText(context.getResources().getString(R.string.adv_play));
                playView.setTypeface(typeface);
                playView.setTextColor(Color.parseColor("#33ff33"));
                playView.setAlpha(0.5f);
                RequestOptions options = new RequestOptions();
                options.fitCenter();
                Glide.with(context)
                        .load(Uri.parse(baseurl + barids[i + 1]))
                        .apply(options)
                        .into(temp);
                relativeLayout.addView(temp);
                relativeLayout.addView(playView);
                imgLay.addView(relativeLayout);
            }
        }
    }
}
