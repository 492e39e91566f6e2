/*
 * Keeps one SwipeBackLayout for the given activity; the lifecycle calls must come in order,
 * because onPostCreate uses the layout that onActivityCreate creates.
 */
package com.obbevan.green.other.lib.swipeback.lib.app;

import android.app.Activity;
import android.view.View;

import com.obbevan.green.other.lib.swipeback.lib.SwipeBackLayout;

/**
 * Creates the SwipeBackLayout in onCreate and moves the activity's content into it in onPostCreate.
 */
public class SwipeBackActivityHelper {

    private Activity mActivity;

    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        // Needs onActivityCreate to have run first, or the layout field is still null here.
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        // Returns null before onActivityCreate; after attachToActivity the search also covers the
        // moved content.
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
