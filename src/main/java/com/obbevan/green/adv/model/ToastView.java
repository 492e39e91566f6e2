/*
 * Builds a toast body as a green vertical panel, 200 by 300 pixels. It holds a large black title
 * chosen by type from string resources, drawn in the application typeface, with the message text
 * under it. Only the three-argument constructor builds content; the one-argument form leaves the
 * panel empty with context null.
 */
package com.obbevan.green.adv.model;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.main.BZApplication;

/**
 * 自定义吐司组件
 */
public class ToastView extends LinearLayout {

    //0=告警,1=介绍,2=成功,3=错误
    private int type = 0;

    /**
     * Set only by the three-argument constructor, before itemView uses it to create the text
     * views.
     */
    private Context context;

    public ToastView(Context context) {
        super(context);
    }

    public ToastView(Context context, int type, String msg) {
        super(context);
        this.type = type;
        this.context = context;
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(Color.parseColor("#00d667"));
        this.setPadding(10, 10, 10, 10);
        // Sizes are raw pixels, not dp, so the panel's apparent size varies with screen density.
        LayoutParams layoutParams = new LayoutParams(200, 300);
        layoutParams.gravity = Gravity.CENTER;
        this.setLayoutParams(layoutParams);
        itemView(msg);

    }

    /**
     * A type outside 0 to 3 leaves the title blank, but the empty title view is still added.
     */
    void itemView(String msg) {
        TextView txView = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        txView.setLayoutParams(lp);
        txView.setGravity(Gravity.CENTER);
        switch (type) {
            case 0:
                txView.setText(getResources().getString(R.string.warring));
                break;
            case 1:
                txView.setText(getResources().getString(R.string.info));
                break;
            case 2:
                txView.setText(getResources().getString(R.string.success));
                break;
            case 3:
                txView.setText(getResources().getString(R.string.error));
                break;
            default:
                break;
        }
        // Reads the typeface from the application singleton, so it must be set up before a toast
        // is built.
        txView.setTypeface(BZApplication.getApplication().getTypeFace());
        txView.setTextSize(30);
        txView.setTextColor(Color.parseColor("#000000"));

        //添加信息
        TextView textView = new TextView(context);
        // lp is the same object already given to the title, so these 20 and 30 pixel margins apply
        // to both views.
        lp.topMargin = 20;
        lp.bottomMargin = 20;
        lp.leftMargin = 30;
        lp.rightMargin = 30;
        textView.setLayoutParams(lp);
        textView.setText(msg);
        // The title is added first, so it appears above the message.
        this.addView(txView);
        this.addView(textView);

    }
}
