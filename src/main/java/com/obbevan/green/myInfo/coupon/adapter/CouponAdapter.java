/*
 * Feeds a RecyclerView with one row per string in the supplied list, each row inflated from the
 * coupon item layout. Only the list's size decides how many rows appear.
 */
package com.obbevan.green.myInfo.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbevan.green.R;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponsHolder>{
    private LayoutInflater mInflater;
    private List<String> list ;
    private Context context ;

    public CouponAdapter(Context context, List<String> list){
        // The inflater is built once from the context and reused for every row created below.
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so later changes to it show in the row count once the
        // adapter is notified.
        this.list = list ;
        this.context = context;
    }

    @Override
    public CouponsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item's layout params resolve against
        // the RecyclerView while leaving attachment to the RecyclerView.
        return new CouponsHolder(mInflater.inflate(R.layout.layout_coupon_adapter_item,parent,false));
    }

    @Override
    public void onBindViewHolder(CouponsHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder only keeps the inflated row view.
     */
    public class CouponsHolder extends RecyclerView.ViewHolder{
        public CouponsHolder(View itemView) {
            super(itemView);
        }
    }
}
