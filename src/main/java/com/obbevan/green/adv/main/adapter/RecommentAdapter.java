/*
 * Backs a list view in which every row shows one styled text view that opens a centred popup when
 * tapped. The constructor reads the screen width and the app typeface once, and getView reuses
 * both for every row. Only the list's size shapes the rows: getItem returns its strings, but
 * getView binds none of them.
 */
package com.obbevan.green.adv.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.main.BZApplication;
import com.zyyoona7.lib.EasyPopup;

import java.util.List;

public class RecommentAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<String> list;
    private String[] imgs = new String[]{"http://www.demo-site.example/theme/wx_img/demo.png", "http://www.demo-site.example/theme/wx_img/demo.png","http://www.demo-site.example/theme/wx_img/demo.png"};
    Typeface typeface=null;
    ViewHolder viewHolder=null;
    WindowManager manager=null;
    DisplayMetrics outMetrics =new DisplayMetrics();
    int width=0;

    /**
     * An Activity is needed because display metrics are read through its window manager; width
     * keeps the pixel width from construction and is not read again later.
     */
    public RecommentAdapter(Activity context , List<String> list) {
        manager=context.getWindowManager();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        width=outMetrics.widthPixels;
        typeface= BZApplication.getApplication().getTypeFace();
        this.activity=context;
        this.list=list;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row carries its holder as the view tag, so the lookup by id happens only when
        // a row is first inflated.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.layout_ad_item,null);
            viewHolder.moreFontLay=convertView.findViewById(R.id.moreFontLay);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.moreFontLay.setTypeface(typeface);
        // Each bind sets a new listener, replacing the one from the row's previous use; the click
        // does not depend on position.
        convertView.findViewById(R.id.moreFontLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh popup as wide as the screen, closable by touching
                // outside, with the rest of the screen dimmed by black at 0.4.
                final EasyPopup mCirclePop = new EasyPopup(activity);
                mCirclePop.setContentView(R.layout.layout_popupwindow_good)
                        .setFocusAndOutsideEnable(true)
                        .setAnimationStyle(R.style.CirclePopAnim)
                        .setWidth(width)
                        .setBackgroundDimEnable(true)
                        .setDimValue(0.4f)
                        .setDimColor(Color.BLACK)
                        .setDimView(null)
                        .createPopup().showAtLocation(v, Gravity.CENTER,0,0);
            }
        });
        return convertView;
    }
    final class ViewHolder {
        TextView moreFontLay;
    }
}
