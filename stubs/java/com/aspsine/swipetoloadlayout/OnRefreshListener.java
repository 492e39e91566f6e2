// Stand-in for com.aspsine.swipetoloadlayout (Aspsine SwipeToLoadLayout): refresh callback.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
