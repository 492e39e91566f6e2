/*
 * Binds each JSONObject of a JSONArray to a message row: the sender name, the message text, the
 * formatted time and a head image that Glide loads from a URL built from the sender's leave_ad and
 * leave_ui. The array is held by reference, so the owner changes it and then calls
 * notifyDataSetChanged, and the item count is always the array's size. Taps on the icon, the close
 * button and the delete button are passed with the bound position to the OnItemListener registered
 * through OnItemClickListener, which is called without a null check and so is to be registered
 * before rows are tapped.
 */
package com.obbevan.green.information.message.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.other.event.OnItemListener;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.utils.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 消息列表
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    private LayoutInflater mInflater;
    /**
     * Held by reference: rows show whatever the owner adds to or removes from this same array.
     */
    private JSONArray jsonArray;
    //定义Adapter子项的点击事件
    private OnItemListener itemClick;
    private Activity context;

    /**
     * One RequestOptions is shared by every bind, and each bind sets the same fitCenter,
     * placeholder and error image on it again.
     */
    private RequestOptions options;

    public MessageAdapter(Activity context, JSONArray jsonArray) {
        this.mInflater = LayoutInflater.from(context);
        this.jsonArray = jsonArray;
        this.context = context;
        options = new RequestOptions();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(mInflater.inflate(R.layout.layout_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, final int position) {
        final JSONObject jsonObject = jsonArray.getJSONObject(position);
        holder.userName.setText(jsonObject.getString("leave_name"));
        holder.messageTxt.setText(jsonObject.getString("msg_content"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonObject.getString("ct")));

        // The position given to each listener is the one captured when the row was bound, and it
        // is renewed only when the row is bound again, for example after notifyDataSetChanged.
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onItemClick(v,position);
            }
        });
        holder.closeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onShieldClickListener(v,position);
            }
        });
        holder.deleteLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onItemDeleteClickListener(v,position);
            }
        });
       // getString returns null for a missing key, so the URL is built from whatever the row
       // holds.
       String url = RequestUrls.getOtherHeadImageUrl(jsonObject.getString("leave_ad"),jsonObject.getString("leave_ui"));
        options.fitCenter();
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);

        // Placeholder and error both use default_icon, so a failed or missing image still shows
        // that icon, and thumbnail(1.0f) asks for a preview at full size.
        Glide.with(context).load(url).apply(options).thumbnail(1.0f).into(holder.userIcon);
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }
    /**
     * Holds the single receiver for all three button callbacks, and a later call replaces the
     * earlier one.
     */
    public void OnItemClickListener(OnItemListener itemClick) {
        this.itemClick = itemClick;
    }

    public class MessageHolder extends RecyclerView.ViewHolder {
        private RoundedImageView userIcon;
        private TextView userName,messageTxt,dateTxt;
        private Button closeTxt,deleteLay;

        public MessageHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.userIcon);
            userName = itemView.findViewById(R.id.userName);
            messageTxt = itemView.findViewById(R.id.messageTxt);
            dateTxt = itemView.findViewById(R.id.dateTxt);
            closeTxt = itemView.findViewById(R.id.closeTxt);
            deleteLay = itemView.findViewById(R.id.deleteLay);
        }
    }
}
