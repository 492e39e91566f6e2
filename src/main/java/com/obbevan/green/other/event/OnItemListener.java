/*
 * Callbacks that a list hands the tapped view and its position for item click, delete and shield
 * actions.
 */
package com.obbevan.green.other.event;

import android.view.View;

/**
 * 操作回调
 */

public interface OnItemListener {
    void onItemClick(View view, int postion);

    void onItemDeleteClickListener(View view, int position);

    void onShieldClickListener(View v, int position);
}
