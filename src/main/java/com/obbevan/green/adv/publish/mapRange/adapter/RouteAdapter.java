/*
 * Feeds a list widget from a list of Routes, showing only each entry's title in
 * layout_routes_item. getView reuses rows: a newly inflated row stores its ViewHolder as its tag,
 * so later passes skip findViewById. The list is kept by reference, so callers who change it must
 * notify the adapter themselves.
 */
package com.obbevan.green.adv.publish.mapRange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.adv.publish.mapRange.entity.Routes;

import java.util.List;

public class RouteAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Routes> list;
    private Context context;

    public RouteAdapter(Context context, List<Routes> list) {
        this.inflater=LayoutInflater.from(context);
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            holder=new ViewHolder();
            // Inflated with no parent, so layout params on the item layout's root are not applied.
            convertView=inflater.inflate(R.layout.layout_routes_item,null);
            holder.routesTit=convertView.findViewById(R.id.routesTit);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.routesTit.setText(this.list.get(position).getTitle());
        return convertView;
    }

    final class ViewHolder{
        TextView routesTit;
    }
}
