package com.obbevan.green.information.sys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.other.event.OnRecyclerViewItemClickListener;
import com.obbevan.green.other.utils.DateUtil;
import com.bumptech.glide.request.RequestOptions;

/**
 * Binds each element of the JSONArray given at construction to one row. The array is held by
 * reference, so whoever changes it must call notifyDataSetChanged afterwards.
 */
public class SysMsgAdapter extends RecyclerView.Adapter<SysMsgAdapter.SysMsgHolder> {

    private Activity context;
    private JSONArray jsonArray;
    private LayoutInflater mInflater;
    private RequestOptions options;

    private OnRecyclerViewItemClickListener itemClickListener;

    public SysMsgAdapter(Activity context, JSONArray jsonArray) {
        this.mInflater = LayoutInflater.from(context);
        this.jsonArray = jsonArray;
        this.context = context;
        options = new RequestOptions();
    }

    @Override
    public SysMsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SysMsgHolder(mInflater.inflate(R.layout.layout_sys_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SysMsgHolder holder, final int position) {
        // Each element must be a JSON object. "msg_content" is shown as is, and "ct" is passed
        // through DateUtil.formatDate.
        JSONObject jsonObject = jsonArray.getJSONObject(position);
        holder.messageTxt.setText(jsonObject.getString("msg_content"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonObject.getString("ct")));
        // The listener is set again on every bind because holders are recycled. It captures the
        // position the row had when it was bound.
        holder.deleteLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button relies on a listener having been registered through
                // OnItemClickListener before any row can be tapped.
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The array must not be null; an empty array shows no rows.
        return jsonArray.size();
    }

    public class SysMsgHolder extends RecyclerView.ViewHolder {

        RelativeLayout parentLay;
        TextView messageTxt, dateTxt;
        Button deleteLay;

        public SysMsgHolder(View itemView) {
            super(itemView);
            parentLay = itemView.findViewById(R.id.parentLay);
            deleteLay = itemView.findViewById(R.id.deleteLay);
            dateTxt = itemView.findViewById(R.id.dateTxt);
            messageTxt = itemView.findViewById(R.id.messageTxt);
        }
    }

    /**
     * Registers the delete-tap callback that onBindViewHolder calls.
     */
    public void OnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
