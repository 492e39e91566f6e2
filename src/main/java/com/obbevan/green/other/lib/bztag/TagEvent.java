/*
 * A callback for when a tag item at a given position is clicked or long-pressed.
 */
package com.obbevan.green.other.lib.bztag;

/**
 * 当item被点击或长按时的回调
 */
public interface TagEvent {

    void onItemViewClick(int position);
    void onItemViewLongClick(int position);

}
