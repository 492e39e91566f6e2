/*
 * Binds a list of published items into RecyclerView rows. Each row shows a formatted date and a
 * title, and may also show a pay-status label, a pin option and a delete button. The list, the
 * category type and the statistics flag are fixed when the adapter is built. The listener must be
 * set through OnItemClickListener before any row is tapped, because every click handler calls it
 * directly. Taps on the whole row, the pin text and the delete button are each forwarded to the
 * listener with the position the row was bound at.
 */
package com.obbevan.green.myInfo.publish.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.myInfo.publish.po.PublishDataListPo;
import com.obbevan.green.other.event.OnItemListener;
import com.obbevan.green.other.utils.DateUtil;

import java.util.List;

public class PublishAdapter  extends RecyclerView.Adapter<PublishAdapter.PublishHolder>{

    /**
     * The inflater comes from the activity passed to the constructor. Each new row is inflated
     * from it with the parent but without being attached.
     */
    private LayoutInflater mInflater;

    /**
     * The caller's list is kept as a reference. Row count and binding read it live, so a change to
     * it shows only after a notify call.
     */
    private List<PublishDataListPo> list;
    private int type;//0红包,1公益,2头条，3通知,4吐槽
    private int isStatis ;    //是否是统计发滴数据,1是,0不是
    private OnItemListener itemClick;

    public PublishAdapter(Activity context, List<PublishDataListPo> list, int type, int isStatis){
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.type = type;
        this.isStatis = isStatis;
    }

    @Override
    public PublishHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PublishHolder(mInflater.inflate(R.layout.layout_publish_item,parent,false));
    }

    @Override
    public void onBindViewHolder(PublishHolder holder, final int position) {
        PublishDataListPo po = list.get(position);
        holder.dateTxt.setText(DateUtil.formatDate(po.getCt()));

        holder.titleTxt.setText(po.getTitle());

        // The pin option is only ever switched on, never back to GONE. This holds because every
        // row in one adapter shares the same type, so a recycled holder already has the right
        // state.
        if (3 == type) {   //通知类型数据展示置顶选项
            holder.topTxt.setVisibility(View.VISIBLE);
        }

        // Type 0 hides the delete button on every row.
        if(type == 0){
            holder.deleteLay.setVisibility(View.GONE);
        }

        // Holders are recycled, so the label is cleared and hidden first. Without this, a row
        // could keep the text or visibility of a row it showed before.
        holder.payType.setText("");
        holder.payType.setVisibility(View.GONE);
        if (1 == isStatis) {
            holder.payType.setVisibility(View.VISIBLE);
            // Pay value 1 leaves the label visible but empty. The other values are mapped as
            // follows: -1 gives "支付失败", 0 gives "未付款", 2 gives "审核中", and any other value, such as
            // 5, gives "已拉黑".
            if (1 != po.getPay()) {
                if (-1 == po.getPay()) {
                    holder.payType.setText("支付失败");
                } else if (po.getPay() == 0) {
                    holder.payType.setText("未付款");
                } else if (2 == po.getPay()) {
                    holder.payType.setText("审核中");
                } else {
                    holder.payType.setText("已拉黑");
                }
            }
        } else {
            holder.payType.setVisibility(View.GONE);
        }




        // Each listener captures the position as it was at bind time. A tap reports that index
        // into the list.
        holder.parentLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onItemClick(v,position);
            }
        });
        holder.topTxt.setOnClickListener(new View.OnClickListener() {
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

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Stores the callback that all three row click handlers use. A later call replaces the earlier
     * one.
     */
    public void OnItemClickListener(OnItemListener itemClick){
        this.itemClick = itemClick;
    }

    public class PublishHolder extends RecyclerView.ViewHolder{

        private TextView dateTxt;     //时间
        private TextView titleTxt;
        private TextView topTxt;
        private Button deleteLay;
        private RelativeLayout parentLay;
        private TextView payType;     //是否付款

        public PublishHolder(View view){
            super(view);
            dateTxt = view.findViewById(R.id.dateTxt);
            titleTxt = view.findViewById(R.id.titleTxt);
            topTxt = view.findViewById(R.id.topTxt);
            deleteLay = view.findViewById(R.id.deleteLay);
            parentLay = view.findViewById(R.id.parentLay);
            payType = view.findViewById(R.id.payType);
        }

    }

}
