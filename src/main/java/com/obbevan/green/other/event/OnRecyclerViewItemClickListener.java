/*
 * Single callback receiving the clicked view and its position in a list.
 */
package com.obbevan.green.other.event;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int postion);
}
