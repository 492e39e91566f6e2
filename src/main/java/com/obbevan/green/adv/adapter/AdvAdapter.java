/*
 * Shows a list of ads held as JSON objects in a RecyclerView, one card per ad, and handles taps on
 * each card. onBindViewHolder fills the card from the object at its position and builds the ad's
 * base URL, which the image loader, the share dialog and the detail screen all reuse. The like and
 * collect toggles change counters inside the same JSON object, so rebinding shows the new state,
 * and then report the action to the server through BZHttpHandle. Opening an ad passes it to the
 * next screen through static fields rather than Intent extras.
 */
package com.obbevan.green.adv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.info.AdvInfoActivity;
import com.obbevan.green.adv.main.views.AdvFragment;
import com.obbevan.green.adv.model.BZShareDialog;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.params.AdvOperateParams;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.wxapi.WxShareParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each card's images are a third of screenWidth wide, and each card's click handlers capture that
 * row's JSON object and URL.
 */
public class AdvAdapter extends RecyclerView.Adapter<AdvAdapter.AdvHolder> {
    private Activity context;
    private int atype;
    /**
     * Ids of the ads bound so far, in position order. The caller passes this list in and shares
     * it, and onBindViewHolder appends to it.
     */
    ArrayList advids;
    /**
     * Backing data, one JSONObject per row. Binding and the click handlers write flags and
     * counters back into these objects, so they also hold the per-row UI state.
     */
    public JSONArray jsonArray;
    private LayoutInflater inflater;
    WindowManager manager;
    DisplayMetrics outMetrics = new DisplayMetrics();
    Typeface typeface;
    /**
     * Screen width in pixels minus four times what TagFlowLayout.dip2px returns for 5. For
     * example, on a 1080-pixel screen where that call returns 15, this is 1080 - 60 = 1020, and
     * each thumbnail gets 1020/3 = 340 pixels.
     */
    int screenWidth;
    //记录当前点击的广告位置
    public static int currentIndex;

    public AdvAdapter(Activity context, int atype, ArrayList advids, JSONArray jsonArray) {
        this.context = context;
        this.atype = atype;
        this.advids = advids;
        manager =context.getWindowManager();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels - 4 * TagFlowLayout.dip2px(context, 5);
        typeface = BZApplication.getApplication().getTypeFace();
        this.jsonArray = jsonArray;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Every view type inflates the same card layout. The viewType number only keeps holders apart
     * by position (see getItemViewType).
     */
    @Override
    public AdvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdvHolder(inflater.inflate(R.layout.layout_ad_item, parent,false));
    }

    /**
     * Holders are only reused for the same position, but they are still rebound, so every view
     * whose state varies is reset or set here.
     */
    @Override
    public void onBindViewHolder(AdvHolder holder, int position) {
        JSONObject jsonObject = jsonArray.getJSONObject(position);
        // If any one of the five local flags is missing, all five are reset to 0, including ones
        // already present. An object that has ifsee = 1 but no bIfOkMap therefore loses its seen
        // mark.
        if(null==jsonObject.getInteger("ifsee") || null==jsonObject.getInteger("bIfOkMap") || null==jsonObject.getInteger("ifKillTime") ||
                null==jsonObject.getInteger("bIfShareMap") || null==jsonObject.getInteger("bIfClickCollectionMap")){
            jsonObject.put("ifsee",0);
            jsonObject.put("bIfOkMap",0);
            jsonObject.put("ifKillTime",0);
            jsonObject.put("bIfShareMap",0);
            jsonObject.put("bIfClickCollectionMap",0);
        }
        // Passing flag = false only draws the stored like and collect state. It neither toggles it
        // nor sends a request.
        okHandle(jsonObject,holder,false);
        clickCollectionHandle(jsonObject,holder,false);
        holder.moreFontLay.setTypeface(typeface);
        holder.ticketTxt.setTypeface(typeface);
        holder.moneysFont.setTypeface(typeface);
        holder.titleTxt.setText(jsonObject.getString("title"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonObject.getString("ct")));
        holder.seeTimeTxt.setText(jsonObject.getIntValue("see_kill_time")+"分钟");
        holder.moneysTxt.setText(jsonObject.getString("value"));
        // The state icon is cleared first. ifKillTime is checked after ifsee, so when both are 1
        // the timeout icon wins.
        holder.stateImg.setImageResource(0);
        if(1==jsonObject.getIntValue("ifsee")){
            holder.stateImg.setImageResource(R.mipmap.yiguankan);
        }
        if(1==jsonObject.getIntValue("ifKillTime")){
            holder.stateImg.setImageResource(R.mipmap.chaoshi);
        }
        // The host comes from the local database, keyed by the ad's putin_ad and its creation time
        // in seconds.
        String address = DbManage.db.getAdvertResourcemapRemoteAddress(jsonObject.getString("putin_ad") , StringUtils.getDateSecond(jsonObject.getString("ct")));
        String date = StringUtils.getDateStr(jsonObject.getString("ct"));
        // For a date string D, publisher P and ad A this gives "<first six chars of D>/D_P_A_". A
        // file name or "0.html" is appended later to reach a resource of this ad.
        String httpUrl = date.substring(0,6)+"/"+date+"_"+jsonObject.getString("publish_ui")+"_"+jsonObject.getString("advid")+"_";
        httpUrl = "http://"+address+"/adv/"+httpUrl;
        // brief is a flat "kind,file,kind,file" list. An empty or missing brief hides the image
        // row.
        if(null == jsonObject.getString("brief") || 0==jsonObject.getString("brief").length()){
            holder.imgLay.setVisibility(View.GONE);
        }else{
            addImageView(jsonObject.getString("brief"), httpUrl, holder.imgLay);
        }
        if(null == jsonObject.getString("tag") || 0==jsonObject.getString("tag").length()){
            holder.tagContent.setVisibility(View.GONE);
        }else {
            addTag(jsonObject.getString("tag"),holder.tagContent);
        }
        holder.ticketTxt.setVisibility((null==jsonObject.getString("discount_coupon") || 0==jsonObject.getString("discount_coupon").length())?View.GONE:View.VISIBLE);
        if(null==jsonObject.getString("sm_pbb") || 0==jsonObject.getString("sm_pbb").length()){
            holder.probTxt.setVisibility(View.GONE);
        }else{
            holder.probTxt.setVisibility(View.VISIBLE);
            holder.probTxt.setText(Html.fromHtml("<font color='#999999'>击率：</font><font color='#11cd6e'>"+ StringUtils.getProb(jsonObject.getString("sm_pbb"))+"</font>"));
        }
        // An id is added only when the position equals the list size. Binding positions in order
        // therefore records each id once, and rebinding an earlier row adds no duplicate.
        if(position==advids.size()){
            advids.add(jsonObject.getString("advid"));
        }
        initClicks(httpUrl,holder,position,jsonObject);
    }

    /**
     * With flag false this only renders. With flag true it flips bIfOkMap and moves ok_nums by
     * one. For example, ok = 0 and ok_nums = 12 become 1 and 13, and a type-0 request is sent.
     * Going from 1 back to 0 lowers the count to 12 and sends no request.
     */
    private void okHandle(JSONObject jsonObject, AdvHolder holder,boolean flag){
        int ok = jsonObject.getIntValue("bIfOkMap");
        int oks = jsonObject.getIntValue("ok_nums");
        if(flag){
            ok = (0==ok)?1:0;
            oks += (1==ok?1:-1);
            jsonObject.put("ok_nums",oks);
            jsonObject.put("bIfOkMap",ok);
        }
        holder.goodsTxt.setText(StringUtils.getAdvOkNums(oks));
        holder.goodsFont.setImageDrawable(1==ok?context.getResources().getDrawable(R.drawable.ic_adv_list_good_on):context.getResources().getDrawable(R.drawable.ic_adv_list_good));
        if(1==ok && flag){
            operatorHandle(0,0,jsonObject);
        }
    }

    /**
     * Toggles the collect flag and collection_nums the same way as okHandle. Unlike okHandle, a
     * request of type 2 is sent on both collect and uncollect, and its response then triggers
     * collectHandle.
     */
    private void clickCollectionHandle(JSONObject jsonObject, AdvHolder holder,boolean flag){
        int ok = jsonObject.getIntValue("bIfClickCollectionMap");
        int oks = jsonObject.getIntValue("collection_nums");
        if(flag){
            ok = (0==ok && flag)?1:0;
            oks += (1==ok?1:-1);
            jsonObject.put("collection_nums",oks);
            jsonObject.put("bIfClickCollectionMap",ok);
        }
        holder.attenceTxt.setText(StringUtils.getAdvCollectionNums(oks));
        holder.attenceFont.setImageDrawable(1==ok?context.getResources().getDrawable(R.drawable.ic_adv_list_collect_on):context.getResources().getDrawable(R.drawable.ic_adv_list_collect));
        if(flag){
            operatorHandle(2,0,jsonObject);
        }
    }

    /**
     * Wires the four tap targets of a card. The handlers capture this position, URL and JSON
     * object at bind time.
     */
    private void initClicks(String httpUrl, AdvHolder viewHolder, int position, JSONObject jsonObject){
        viewHolder.contentLay.setOnClickListener(new OnBZClickListener(500) {
            @Override
            public void OnBZClickListener(View v) {
                // Reads the row from jsonArray again at tap time. atype and httpUrl are stored in
                // the object because the Intent below carries no extras, and the ad reaches the
                // next screen only through AdvFragment.advInfo and currentIndex.
                JSONObject advObj = jsonArray.getJSONObject(position);
                advObj.put("atype",atype);
                advObj.put("httpUrl",httpUrl);
                currentIndex = position;
                AdvFragment.advInfo = advObj;
                Intent intent = new Intent(context, AdvInfoActivity.class);
                context.startActivity(intent);
            }
        });

        // The like and collect taps mutate the captured jsonObject, so the new state survives a
        // rebind of this row.
        viewHolder.goodsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okHandle(jsonObject,viewHolder,true);
            }
        });
        viewHolder.attenceLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCollectionHandle(jsonObject,viewHolder,true);
            }
        });
        viewHolder.moreFontLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxShareParams data = new WxShareParams();
                data.setTitle(jsonObject.getString("title"));
                // brief holds "kind,file" pairs, so index 1 is the first file name. It is used as
                // the share image whatever its kind. A brief without a second entry shares no image.
                data.setImgUrl((null == jsonObject.getString("brief") || 2>jsonObject.getString("brief").split(",").length)?null:(httpUrl+jsonObject.getString("brief").split(",")[1]));
                // The shared web page is the ad's base URL plus "0.html".
                data.setWebUrl(httpUrl+"0.html");
                new BZShareDialog(context,0,0,jsonObject.getString("advid"),
                        jsonObject.getIntValue("publish_dbnum"),
                        jsonObject.getString("putin_ad")).show(data);
            }
        });
    }

    /**
     * Rebuilds the thumbnail row from brief pairs. Kind "0" is a plain image and kind "1" is an
     * image with a play label over it. Any other kind adds nothing.
     */
    private void addImageView(String brief, String httpUrl, LinearLayout imgLay){
        imgLay.removeAllViews();
        String base[] = brief.split(",");
        // Steps two at a time, so base[i] is the kind and base[i+1] is the file name appended to
        // httpUrl.
        for (int i = 0; i < base.length; i+=2) {
            if(base[i].equals("0")){
                ImageView view = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only pairs after the first get a left gap, even if the first pair added no view.
                if(i>0){
                    params.leftMargin = TagFlowLayout.dip2px(context,5);
                }
                view.setLayoutParams(params);
                RequestOptions options = new RequestOptions();
                // Plain images skip the disk cache. The video cover below keeps Glide's default
                // caching.
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
                options.fitCenter();
                Glide.with(context).load(Uri.parse(httpUrl+base[i+1])).apply(options).thumbnail(1).into(view);
                imgLay.addView(view);
            }else if(base[i].equals("1")){
                // The cover image and the semi-transparent play text share a RelativeLayout, so
                // the text is centred over the image.
                RelativeLayout layout = new RelativeLayout(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT);
                if(i>0){
                    params.leftMargin = TagFlowLayout.dip2px(context,5);
                }
                layout.setLayoutParams(params);
                layout.setGravity(Gravity.CENTER);
                ImageView view = new ImageView(context);
                view.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView playTxt = new TextView(context);
                RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsText.addRule(RelativeLayout.CENTER_IN_PARENT);
                playTxt.setLayoutParams(paramsText);
                playTxt.setTextSize(30);
                playTxt.setText(context.getResources().getString(R.string.adv_play));
                playTxt.setTypeface(typeface);
                playTxt.setTextColor(Color.parseColor("#33ff33"));
                playTxt.setAlpha(0.5f);
                RequestOptions options = new RequestOptions();
                options.fitCenter();
                Glide.with(context).load(Uri.parse(httpUrl+base[i+1])).apply(options).thumbnail(1).into(view);
                layout.addView(view);
                layout.addView(playTxt);
                imgLay.addView(layout);
            }
        }
    }

    /**
     * Each comma-separated piece of tagText becomes one small label. Old labels are cleared only
     * when the split yields at least one piece.
     */
    void addTag(String tagText, LinearLayout tagContent) {
        String[] tag = tagText.split(",");
        if (tag.length>0) {
            tagContent.removeAllViews();
            for (String txt : tag) {
                tagContent.addView(getTagView(txt));
            }
        }
    }

    TextView getTagView(String text) {
        TextView item = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This margin is in raw pixels, not converted through dip2px like the image gaps.
        params.leftMargin = 5;
        item.setLayoutParams(params);
        item.setBackground(context.getResources().getDrawable(R.drawable.tag_normal_list_item_bg));
        item.setGravity(Gravity.CENTER);
        item.setText(text);
        item.setTextColor(context.getResources().getColor(R.color.nav_color));
        item.setTextSize(10);
        return item;
    }

    /**
     * One row per JSON object, so replacing or changing jsonArray changes the count.
     */
    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    /**
     * Looks up every card view once per holder. probTxt is bound to the view with id thunProba.
     */
    public class AdvHolder extends RecyclerView.ViewHolder{
        LinearLayout tagContent;
        LinearLayout imgLay;
        LinearLayout contentLay,goodsLay,attenceLay;
        TextView dateTxt,moreFontLay,ticketTxt,moneysFont;
        ImageView seeTimeFont,goodsFont,attenceFont;
        TextView titleTxt,seeTimeTxt,moneysTxt,goodsTxt,attenceTxt;
        TextView probTxt;
        ImageView stateImg;
        public AdvHolder(View itemView) {
            super(itemView);
            tagContent = itemView.findViewById(R.id.tagContent);
            imgLay = itemView.findViewById(R.id.imgLay);
            contentLay = itemView.findViewById(R.id.contentLay);
            goodsLay = itemView.findViewById(R.id.goodsLay);
            attenceLay = itemView.findViewById(R.id.attenceLay);
            dateTxt = itemView.findViewById(R.id.dateTxt);
            moreFontLay = itemView.findViewById(R.id.moreFontLay);
            ticketTxt = itemView.findViewById(R.id.ticketTxt);
            seeTimeFont = itemView.findViewById(R.id.seeTimeFont);
            moneysFont = itemView.findViewById(R.id.moneysFont);
            goodsFont = itemView.findViewById(R.id.goodsFont);
            attenceFont = itemView.findViewById(R.id.attenceFont);
            titleTxt = itemView.findViewById(R.id.titleTxt);
            seeTimeTxt = itemView.findViewById(R.id.seeTimeTxt);
            moneysTxt = itemView.findViewById(R.id.moneysTxt);
            goodsTxt = itemView.findViewById(R.id.goodsTxt);
            attenceTxt = itemView.findViewById(R.id.attenceTxt);
            probTxt = itemView.findViewById(R.id.thunProba);
            stateImg = itemView.findViewById(R.id.stateImg);
        }
    }

    /**
     * The id is the position, so it changes if rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView only hands a recycled holder back to the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Reports a like (type 0) or collect toggle (type 2) for this ad, with the acting user's id,
     * location and database number taken from the local registration record. The name comes from
     * BZhyInfo.
     */
    private void operatorHandle(int type,int ap, JSONObject jsonObject){
        RegistInfo info = DbManage.db.getLocalUserRegInfo(null);
        if(null==info){
            DbManage.db.exitApp();
        }
        AdvOperateParams params = new AdvOperateParams();
        params.setAt(90001);
        params.setAid(jsonObject.getString("advid"));
        params.setType(type);
        params.setAp(ap);
        params.setHandle_ui(info.getUserid());
        params.setHandle_ad(info.getGps());
        params.setHandle_dbnum(info.getDbnum());
        params.setHandle_name(BZhyInfo.hyInfo.getUserInfo().getUser_name());
        params.setPublish_dbnum(jsonObject.getIntValue("publish_dbnum"));
        // The request goes to the ad's putin_ad. Only a type-2 response leads on to a second call.
        new BZHttpHandle().sendData(JSON.toJSONString(params), 90001,
                jsonObject.getString("putin_ad"),
                -1, new ResponseRusult() {
            @Override
            public void results(JSONObject msg) {
                // The collect result chains into the 10011 request. Like responses are ignored.
                if(2==type){
                    collectHandle(jsonObject);
                }
            }

            @Override
            public void uploadResults(int progress) {

            }
        });
    }

    /**
     * Builds the JSON body for the 10011 call: the ad's publish, content and time fields, plus the
     * collecting user's id, database number and location.
     */
    private String getParams(JSONObject jsonObject){
        RegistInfo info = DbManage.db.getLocalUserRegInfo(null);
        if(null==info){
            DbManage.db.exitApp();
        }
        Map<String,Object> map = new HashMap<>();
        map.put("at",10011);
        map.put("advid",jsonObject.getString("advid"));
        map.put("publish_ui",jsonObject.getString("publish_ui"));
        map.put("publish_dbnum",jsonObject.getIntValue("publish_dbnum"));
        map.put("publish_ad",jsonObject.getString("publish_ad"));
        map.put("putin_ad",jsonObject.getString("putin_ad"));
        map.put("title",jsonObject.getString("title"));
        map.put("brief",jsonObject.getString("brief"));
        map.put("tag",jsonObject.getString("tag"));
        map.put("ct",jsonObject.getString("ct"));
        map.put("collection_ui",info.getUserid());
        map.put("collection_dbnum",info.getDbnum());
        map.put("collection_ad",info.getGps());
        return JSON.toJSONString(map);
    }

    /**
     * Sends the collect record built by getParams with no target address. Both response callbacks
     * are empty.
     */
    private void collectHandle(JSONObject jsonObject){
        new BZHttpHandle().sendData(getParams(jsonObject),10011,null,-1,new ResponseRusult() {
            @Override
            public void results(JSONObject o) {

            }

            @Override
            public void uploadResults(int p) {

            }
        });
    }
}
