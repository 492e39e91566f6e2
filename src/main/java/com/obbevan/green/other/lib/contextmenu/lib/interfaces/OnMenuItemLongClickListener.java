/*
 * Receives the long-pressed menu row and its zero-based index in the menu list.
 */
package com.obbevan.green.other.lib.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {

    void onMenuItemLongClick(View clickedView, int position);
}
