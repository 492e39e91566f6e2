/*
 * Blocks repeated clicks: onClick ignores any click while a static flag is set. Otherwise it sets
 * the flag, disables the view and schedules a main-thread reset after delaytSecond milliseconds.
 * It then calls the abstract handler.
 */
package com.obbevan.green.other.event;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 自定义防止按钮双击
 */
public abstract class OnBZClickListener implements View.OnClickListener {
    public int delaytSecond = 1000;
    /**
     * Static, so a pending click on any instance blocks clicks on every other instance until that
     * delay ends.
     */
    private static boolean brun = false;

    public OnBZClickListener() {}

    public OnBZClickListener(int second//自定义延时间隔，单位毫秒
    ) {
        this.delaytSecond = second;
    }

    @Override
    public void onClick(View v) {
        if (brun) {
            return;
        }
        brun = true;
        v.setClickable(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                brun = false;
                v.setClickable(true);
            }
        }, delaytSecond);
        OnBZClickListener(v);
    }

    public abstract void OnBZClickListener(View v);
}
