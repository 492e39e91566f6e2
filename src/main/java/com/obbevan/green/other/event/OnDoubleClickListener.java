/*
 * Counts clicks and calls the callback when two clicks arrive less than 1500 milliseconds apart. A
 * slower second click is treated as a new first click.
 */
package com.obbevan.green.other.event;

import android.view.View;

public class OnDoubleClickListener implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private DoubleClickCallback mCallback;
    // 双击间隔时间
    private final int interval = 1500;
    private int count = 0;
    private long firClick = 0;
    private long secClick = 0;

    public OnDoubleClickListener(DoubleClickCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onClick(View view) {
        count++;
        if (1 == count) {
            firClick = System.currentTimeMillis();
        } else if (2 == count) {
            secClick = System.currentTimeMillis();
            if (secClick - firClick < interval) {
                //双击事件
                if (mCallback != null) {
                    mCallback.onDoubleClick();
                }
                // Reset after firing, so a third click starts a fresh pair instead of pairing with
                // the second.
                count = 0;
                firClick = 0;
            } else {
                // Too slow: for clicks at 0 and 2000 ms this leaves count 1 with firClick 2000, so
                // a click at 3000 ms fires the callback.
                firClick = secClick;
                count = 1;
            }
            secClick = 0;
        }
    }

    public interface DoubleClickCallback {
        void onDoubleClick();
    }
}
