/*
 * Shows visitor statistics rows: look_name, the formatted ct date, an optional leave_msg line and
 * an avatar built from look_ad and look_ui. When ifc is non-zero a call button appears; tapping it
 * opens the dialer for look_ui, but only if CALL_PHONE is already granted. Tapping the row packs
 * the visitor's fields into an AdvStatisticsLookAdr and opens StatisticsHomeActivity with it. The
 * adapter reads the caller's JSONArray directly, so data changes appear after the owner calls
 * notifyDataSetChanged.
 */
package com.obbevan.green.myInfo.statistics.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.myInfo.statistics.po.AdvStatisticsLookAdr;
import com.obbevan.green.myInfo.statistics.views.StatisticsHomeActivity;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.event.OnRecyclerViewItemClickListener;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.utils.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * @PackAge com.obbevan.green.myInfo.statistics.adapter
 *
 * @Class :StatisticsAdapter
 *
 * @Description :用户数据统计 adapter
 */
public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.StatisticsHolder> {
    /**
     * The caller's array, held by reference and indexed directly by adapter position.
     */
    private JSONArray jsonArray;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener itemClickListener;
    private Activity context;
    /**
     * Shared by every bind and set up again to the same values each time.
     */
    private RequestOptions options;
    public StatisticsAdapter(Activity active, JSONArray array){
        super();
        mInflater = LayoutInflater.from(active);
        this.jsonArray = array;
        this.context = active;
        options = new RequestOptions();
    }

    @Override
    public StatisticsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatisticsHolder(mInflater.inflate(R.layout.layout_statistics_item, parent,false));
    }

    @Override
    public void onBindViewHolder(StatisticsHolder mHolder, final int position) {
        final JSONObject jsonObject = jsonArray.getJSONObject(position);
        mHolder.userName.setText(jsonObject.getString("look_name"));
        mHolder.dateTxt.setText(DateUtil.formatDate(jsonObject.getString("ct")));
        // Null and empty messages both hide the line with GONE, so the row collapses. Both
        // branches set visibility because holders are recycled and may still carry the previous
        // row's state.
        if(jsonObject.getString("leave_msg") != null  && jsonObject.getString("leave_msg").length() != 0){
            mHolder.titleTxt.setVisibility(View.VISIBLE);
            mHolder.titleTxt.setText(jsonObject.getString("leave_msg"));
        }else{
            mHolder.titleTxt.setVisibility(View.GONE);
        }

        // The button is hidden only for ifc 0; the click handler and icon font below are applied
        // only when ifc is exactly 1.
        mHolder.callImg.setVisibility(jsonObject.getIntValue("ifc") == 0 ? View.GONE : View.VISIBLE);
        if(1 == jsonObject.getIntValue("ifc")){
            mHolder.callImg.setTypeface(BZApplication.getApplication().getTypeFace());
            mHolder.callImg.setOnClickListener(new OnBZClickListener() {
                @Override
                public void OnBZClickListener(View v) {
                    // Without CALL_PHONE the tap does nothing; no permission request is made here.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                       return;
                    }
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Builds the number from look_ui; for example, look_ui "12345" gives
                    // "tel:12345".
                    Uri data = Uri.parse("tel:"+jsonObject.getString("look_ui"));
                    intent.setData(data);
                    context.startActivity(intent);
                }
            });
        }


        mHolder.contentRel.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // Copies look_ui, look_dbnum, look_ad and adrs into the object that
                // StatisticsHomeActivity receives under the "userInfo" extra. Passing it through
                // putExtra requires AdvStatisticsLookAdr to be Serializable or Parcelable.
                AdvStatisticsLookAdr look = new AdvStatisticsLookAdr();
                look.setUserId(jsonObject.getString("look_ui"));
                look.setUser_dbnum(jsonObject.getIntValue("look_dbnum"));
                look.setUser_ad(jsonObject.getString("look_ad"));
                look.setAdrs(jsonObject.getString("adrs"));
                Intent statistics = new Intent(context, StatisticsHomeActivity.class);
                statistics.putExtra("userInfo", look);
                context.startActivity(statistics);
            }
        });

        //user icon manage
        String url = RequestUrls.getOtherHeadImageUrl(jsonObject.getString("look_ad"), jsonObject.getString("look_ui"));

        options.fitCenter();
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);
        Glide.with(context).load(url).apply(options).thumbnail(1.0f).into(mHolder.userIcon);

    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }


    /**
     * @Describe: listener
     * **/
    public void OnItemClickListener(OnRecyclerViewItemClickListener listener){
        // Stores a listener; the click handlers in onBindViewHolder above do not call it.
        itemClickListener = listener;
    }

    public class StatisticsHolder extends RecyclerView.ViewHolder{
        RoundedImageView userIcon;
        TextView dateTxt;
        TextView userName;
        TextView titleTxt;
        TextView callImg;
        RelativeLayout contentRel;
        public StatisticsHolder(View itemView) {
            super(itemView);
            // contentRel is the layout's topLay view, and it is the row's tap target.
            contentRel = itemView.findViewById(R.id.topLay);
            userIcon = itemView.findViewById(R.id.userIcon);
            dateTxt = itemView.findViewById(R.id.dateTxt);
            titleTxt = itemView.findViewById(R.id.titleTxt);
            userName = itemView.findViewById(R.id.userName);
            callImg = itemView.findViewById(R.id.callImg);
        }
    }
}
