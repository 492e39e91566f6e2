/*
 * Binds a fastjson array of welfare posts into RecyclerView rows, one JSON object per position.
 * onBindViewHolder takes each object's title and ct for the text. It builds a per-post base URL
 * from a remote address looked up by publish_dbnum, uses the brief field to fill up to three image
 * slots, and uses the tag field to add small tag labels. LostHolder caches a row's views once per
 * inflated row, and addTag with getTagView builds the labels. Tapping a row opens
 * WelfareInfoActivity with the post's fields and the base URL plus "0.html".
 */
package com.obbevan.green.publicwelfare.lost.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.obbevan.green.R;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.publicwelfare.info.WelfareInfoActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class LostAdapter extends RecyclerView.Adapter<LostAdapter.LostHolder>{

    /**
     * Kept as passed in; getItemCount and every bind read it directly, so the caller must notify
     * this adapter after changing it.
     */
    private JSONArray jsonArray;
    /**
     * Icon font from the application, applied to moreFontLay and to the three image overlay
     * labels.
     */
    Typeface typeface=null;
    private Activity context;
    private LayoutInflater inflater;
    /**
     * One Glide option set (fitCenter), built once and reused for every image load.
     */
    private RequestOptions options;
    public LostAdapter(Activity context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
        inflater = LayoutInflater.from(context);
        typeface= BZApplication.getApplication().getTypeFace();
        options = new RequestOptions();
        options.fitCenter();
    }
    @Override
    public LostHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.layout_welfare_list_item, viewGroup, false);
        LostHolder myHolder=new LostHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(LostHolder holder, final int position) {
        holder.titleTxt.setText(jsonArray.getJSONObject(position).getString("title"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonArray.getJSONObject(position).getString("ct")));
        holder.moreFontLay.setTypeface(typeface);

        String remoteAd= DbManage.db.getPublicBenefitRemoteAddress(jsonArray.getJSONObject(position).getIntValue("publish_dbnum"));
        String timeStr= StringUtils.getDateStr(jsonArray.getJSONObject(position).getString("ct"));
        timeStr= timeStr.substring(0,6)+"/"+timeStr+"_"+jsonArray.getJSONObject(position).getString("publish_ui")+"_"+jsonArray.getJSONObject(position).getString("pbid")+"_";
        final String finalUrl="http://"+remoteAd+"/pb/"+timeStr;
        String brief=jsonArray.getJSONObject(position).getString("brief");
        // A missing or empty brief hides the whole image row.
        if(brief!=null&&!"".equals(brief)) {
            holder.imgLay.setVisibility(View.VISIBLE);
            if (holder.imgLay.getTag().toString().equals("0")) {
                // brief holds pairs of "<type>,<image name>"; type "1" shows the overlay font
                String[] briefs = brief.split(",");
                // A brief made only of commas splits to an empty array, and the image row is
                // hidden.
                if (briefs.length == 0) {
                    holder.imgLay.setVisibility(View.GONE);
                }
                // Only indexes 0, 2 and 4 act, each reading its image name at the next index, so
                // at most the first three pairs show. Example: brief "1,a.jpg,0,b.jpg" shows slot
                // 1 with its overlay label and a.jpg, shows slot 2 without the label and b.jpg,
                // and leaves slot 3 hidden.
                for (int l = 0; l < briefs.length; l++) {
                    if (briefs[l].equals("0")) {
                        // Filling an earlier slot hides the later ones first, so a recycled row
                        // that now has fewer pairs drops the images left from its previous post.
                        if (l == 0) {
                            holder.imgRel.setVisibility(View.VISIBLE);
                            holder.imgRel2.setVisibility(View.GONE);
                            holder.imgRel3.setVisibility(View.GONE);
                            holder.imgFont.setVisibility(View.GONE);

                            Glide.with(context).load(Uri.parse(finalUrl + briefs[l + 1])).apply(options).into(holder.imgView);
                        }
                        if (l == 2) {
                            holder.imgRel2.setVisibility(View.VISIBLE);
                            holder.imgRel3.setVisibility(View.GONE);

                            holder.imgFont2.setVisibility(View.GONE);
                            Glide.with(context).load(Uri.parse(finalUrl + briefs[l + 1])).apply(options).into(holder.imgView2);
                        }
                        if (l == 4) {
                            holder.imgRel3.setVisibility(View.VISIBLE);

                            holder.imgFont3.setVisibility(View.GONE);
                            Glide.with(context).load(Uri.parse(finalUrl + briefs[l + 1])).apply(options).into(holder.imgView3);
                        }
                    } else if (briefs[l].equals("1")) {
                        if (l == 0) {
                            holder.imgRel.setVisibility(View.VISIBLE);
                            holder.imgRel2.setVisibility(View.GONE);
                            holder.imgRel3.setVisibility(View.GONE);

                            holder.imgFont.setVisibility(View.VISIBLE);
                            Glide.with(context).load(Uri.parse(finalUrl + briefs[l + 1])).apply(options).into(holder.imgView);
                        }
                        if (l == 2) {
                            holder.imgRel2.setVisibility(View.VISIBLE);
                            holder.imgRel3.setVisibility(View.GONE);

                            holder.imgFont2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(Uri.parse(finalUrl + briefs[l + 1])).apply(options).into(holder.imgView2);
                        }
                        if (l == 4) {
                            holder.imgRel3.setVisibility(View.VISIBLE);

                            holder.imgFont3.setVisibility(View.VISIBLE);
                            Glide.with(context).load(Uri.parse(finalUrl + briefs[l + 1])).apply(options).into(holder.imgView3);
                        }
                    }
                }
            }
        }else {
            holder.imgLay.setVisibility(View.GONE);
        }


        // Tag views added by an earlier bind are removed first, so a recycled holder shows only
        // this row's tags.
        holder.tagContent.removeViews(holder.tagBase, holder.tagContent.getChildCount() - holder.tagBase);
        holder.tagContent.setTag("0");
        if( jsonArray.getJSONObject(position).getString("tag")!=null&& !"".equals(jsonArray.getJSONObject(position).getString("tag"))){
            // The holder's tag is set to "1" after the tags are added.
            if(holder.tagContent.getTag().toString().equals("0")){
                holder.tagContent.setVisibility(View.VISIBLE);
                addTag(jsonArray.getJSONObject(position).getString("tag"),holder.tagContent);
                holder.tagContent.setTag("1");
            }
        }else {
            holder.tagContent.setVisibility(View.GONE);
        }
        // The listener captures this bind's position and reads the array again at click time, so
        // it sends whatever object sits at that index when the row is tapped.
        holder.contentLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,WelfareInfoActivity.class);
                intent.putExtra("pbid",jsonArray.getJSONObject(position).getString("pbid"));
                intent.putExtra("publish_ui",jsonArray.getJSONObject(position).getString("publish_ui"));
                intent.putExtra("publish_dbnum",jsonArray.getJSONObject(position).getIntValue("publish_dbnum"));
                intent.putExtra("publish_ad",jsonArray.getJSONObject(position).getString("publish_ad"));
                intent.putExtra("title",jsonArray.getJSONObject(position).getString("title"));
                intent.putExtra("brief",jsonArray.getJSONObject(position).getString("brief"));
                intent.putExtra("tag",jsonArray.getJSONObject(position).getString("tag"));
                intent.putExtra("ct",jsonArray.getJSONObject(position).getString("ct"));
                intent.putExtra("gps",jsonArray.getJSONObject(position).getString("putin_ad") );
                intent.putExtra("t",jsonArray.getJSONObject(position).getIntValue("t"));


                // The detail page gets the same base URL as the images, ending in "0.html".
                intent.putExtra("httpUrl",finalUrl+"0.html");
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    /**
     * Looks up each row view once when the row is inflated, so binds only set values.
     */
    public class LostHolder extends  RecyclerView.ViewHolder{
        TextView dateTxt,titleTxt;

        TextView moreFontLay;


        LinearLayout imgLay,tagContent;
        /**
         * Number of children tagContent has straight from the layout. Binds remove only views at
         * or after this index, which keeps the layout's own children.
         */
        int tagBase;

        RelativeLayout imgRel;
        ImageView imgView;
        TextView imgFont;

        RelativeLayout imgRel2;
        ImageView imgView2;
        TextView imgFont2;

        RelativeLayout imgRel3;
        ImageView imgView3;
        TextView imgFont3;
        LinearLayout contentLay;
        public LostHolder(View itemView) {
            super(itemView);

            dateTxt=itemView.findViewById(R.id.dateTxt);
            moreFontLay=itemView.findViewById(R.id.moreFontLay);
            titleTxt=itemView.findViewById(R.id.titleTxt);
            contentLay=itemView.findViewById(R.id.contentLay);

            imgLay=itemView.findViewById(R.id.imgLay);

            tagContent=itemView.findViewById(R.id.tagContent);
            tagBase=tagContent.getChildCount();

            imgRel=itemView.findViewById(R.id.imgRel);
            imgView=itemView.findViewById(R.id.imgView);
            imgFont=itemView.findViewById(R.id.imgFont);
            // The overlay labels get the icon font once here, not on each bind.
            imgFont.setTypeface(typeface);
            imgRel2=itemView.findViewById(R.id.imgRel2);
            imgView2=itemView.findViewById(R.id.imgView2);
            imgFont2=itemView.findViewById(R.id.imgFont2);
            imgFont2.setTypeface(typeface);

            imgRel3=itemView.findViewById(R.id.imgRel3);
            imgView3=itemView.findViewById(R.id.imgView3);
            imgFont3=itemView.findViewById(R.id.imgFont3);
            imgFont3.setTypeface(typeface);
        }
    }
    /**
     * Splits info on commas and appends one label per piece to the end of linearLayout. An empty
     * piece between two commas becomes an empty label; trailing empty pieces are dropped by split,
     * so a string of only commas adds nothing.
     */
    void addTag(String info,LinearLayout linearLayout){
        String[] strings=info.split(",");

        if(strings.length>0){
            for (String s:strings){
                linearLayout.addView(getTagView(s));
            }
        }
    }
    /**
     * Builds a wrap-content label with a 5-pixel left margin as the gap between neighbouring tags,
     * centred text, the list tag background, and nav_color text at size 10 in scaled pixels, which
     * is the unit setTextSize(float) uses.
     */
    TextView getTagView(String text){
        TextView tag=new TextView(context);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=5;
        tag.setLayoutParams(layoutParams);
        tag.setBackground(context.getResources().getDrawable(R.drawable.tag_normal_list_item_bg));
        tag.setGravity(Gravity.CENTER);
        tag.setText(text);
        tag.setTextColor(context.getResources().getColor(R.color.nav_color));
        tag.setTextSize(10);
        return tag;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
