/*
 * Receives the clicked menu row and its zero-based index in the menu list.
 */
package com.obbevan.green.other.lib.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {

    void onMenuItemClick(View clickedView, int position);
}
