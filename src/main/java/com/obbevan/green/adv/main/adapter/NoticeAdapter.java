/*
 * Shows one message string in a RecyclerView as exactly one row, inflated from the notice item
 * layout. The text is fixed at construction, and every bind writes that same message, so showing a
 * different text means building a new adapter.
 */
package com.obbevan.green.adv.main.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevan.green.R;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

    private LayoutInflater inflater;

    private String message;

    public NoticeAdapter(Activity activity,String msg) {
        message=msg;
        inflater=LayoutInflater.from(activity);
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(inflater.inflate(R.layout.layout_notice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        holder.msg.setText(message);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, and onBindViewHolder never reads position.
        return 1;
    }

    public class NoticeHolder extends RecyclerView.ViewHolder{
        TextView msg;
        public NoticeHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder, so each later bind only sets text.
            msg=itemView.findViewById(R.id.msg);
        }
    }
}
