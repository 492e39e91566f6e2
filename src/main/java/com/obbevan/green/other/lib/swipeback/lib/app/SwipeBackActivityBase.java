/*
 * Lets an activity expose its SwipeBackLayout, toggle the swipe and slide itself closed.
 */
package com.obbevan.green.other.lib.swipeback.lib.app;

import com.obbevan.green.other.lib.swipeback.lib.SwipeBackLayout;

public interface SwipeBackActivityBase {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
