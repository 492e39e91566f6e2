/*
 * Shows a list of blocked users from a fastjson JSONArray in a RecyclerView, one layout_fans_item
 * row per array entry. Each bind reads shield_name, the ct date passed through
 * DateUtil.formatDate, and an avatar loaded by Glide from a URL built from shield_ad and
 * shield_ui. Row taps are sent, with the bound position, to the listener set through
 * OnItemClickListener. The adapter keeps the caller's array rather than a copy, so the owner
 * changes the data and then calls notifyDataSetChanged.
 */
package com.obbevan.green.myInfo.shield.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.event.OnRecyclerViewItemClickListener;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.utils.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * @ClassName ShieldAdapter
 * @Description  my shield adapter
 * @PackAge com.obbevan.green.myInfo.shield.adapter
 */
public class ShieldAdapter extends RecyclerView.Adapter<ShieldAdapter.ShieldHolder> {

    /**
     * The array the owner passed in, not a copy; getItemCount and onBindViewHolder both read it
     * directly, so an entry removed without a notify call can make a bind read past the end.
     */
    private JSONArray jsonArray;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener itemClick;
    private Activity context;
    /**
     * A single options object reused by every bind; each bind applies the same fitCenter,
     * placeholder and error settings to it again before loading.
     */
    private RequestOptions  options;
    public ShieldAdapter(Activity activity,JSONArray array){
        super();
        this.mInflater = LayoutInflater.from(activity);
        this.jsonArray = array;
        this.context = activity;
        options = new RequestOptions();
    }

    @Override
    public ShieldHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShieldHolder(mInflater.inflate(R.layout.layout_fans_item, parent,false));
    }

    @Override
    public void onBindViewHolder(final ShieldHolder mHolder, final int position) {

        // The adapter position is used straight as the array index, so row 0 shows jsonArray[0].
        JSONObject object = jsonArray.getJSONObject(position);
        mHolder.userName.setText(object.getString("shield_name"));
        mHolder.dateTxt.setText(DateUtil.formatDate(object.getString("ct")));
        // The position captured at bind time is handed to itemClick, so a listener must have been
        // set through OnItemClickListener before the first tap.
        mHolder.parentLay.setOnClickListener(new OnBZClickListener(500) {
            @Override
            public void OnBZClickListener(View v) {
                itemClick.onItemClick(v, position);
            }
        });

        //user icon manage
        String url = RequestUrls.getOtherHeadImageUrl(object.getString("shield_ad"), object.getString("shield_ui"));

        options.fitCenter();
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);
        // default_icon shows while the avatar loads and stays if loading fails.
        Glide.with(context).load(url).apply(options).thumbnail(1.0f).into(mHolder.userIcon);

    }

    @Override
    public int getItemCount() {
        // An empty array gives zero rows.
        return jsonArray.size();
    }
    /**
     * @Describe: listener
     * **/
    public void OnItemClickListener(OnRecyclerViewItemClickListener listener){
        // Stores the single listener used by every row's click handler; a later call replaces it.
        itemClick = listener;
    }

    /**
     * Caches the row's views once, when the holder is created, so binds only set values on them.
     */
    public class ShieldHolder extends RecyclerView.ViewHolder{
        RoundedImageView userIcon;
        TextView dateTxt;
        TextView userName;
        RelativeLayout parentLay;
        public ShieldHolder(View itemView) {
            super(itemView);
            parentLay = itemView.findViewById(R.id.parentLay);
            userIcon = itemView.findViewById(R.id.userIcon);
            dateTxt = itemView.findViewById(R.id.dateTxt);
            userName = itemView.findViewById(R.id.userName);
        }
    }


}
