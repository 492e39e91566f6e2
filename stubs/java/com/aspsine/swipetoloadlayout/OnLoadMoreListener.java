// Stand-in for com.aspsine.swipetoloadlayout (Aspsine SwipeToLoadLayout): load-more callback.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
