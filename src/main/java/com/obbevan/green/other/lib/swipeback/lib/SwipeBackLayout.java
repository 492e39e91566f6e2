/*
 * Moves the decor view's first child into this layout and puts this layout back into the decor, so
 * the whole content can be shifted with translationX. The two touch methods share the down
 * position and the mTracking and mDragging flags. A touch is tracked only if it starts inside the
 * left edge strip, and it becomes a drag once it moves right past the touch slop and further
 * sideways than vertically. No swipe can start before attachToActivity, since mContentView is null
 * until then.
 */
package com.obbevan.green.other.lib.swipeback.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content. A drag that starts at the left edge moves the content to the
 * right; letting go past a third of the width finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private Activity mActivity;

    private View mContentView;

    private boolean mEnable = true;

    private final int mEdgeSize;

    private final int mTouchSlop;

    private float mDownX;

    private float mDownY;

    private boolean mTracking;

    private boolean mDragging;

    public SwipeBackLayout(Context context) {
        super(context);
        // 20dp rounded to pixels, e.g. 40 at density 2; only downs left of this x start tracking.
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The child must leave the decor before addView, since a view cannot have two parents.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void scrollToFinishActivity() {
        // With no attached content there is nothing to slide, so the activity just finishes.
        if (mContentView == null) {
            mActivity.finish();
            return;
        }
        mContentView.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
                // Zero animations stop a window transition from playing after the slide that just
                // ran.
                mActivity.overridePendingTransition(0, 0);
            }
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = mEnable && mContentView != null && mDownX < mEdgeSize;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                break;
        }
        // Returns true once a drag starts, taking the rest of the gesture from the children;
        // onTouchEvent handles it from then on.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                if (mDragging) {
                    // Clamped at 0, so moving back past the down point never shifts the content
                    // left of its place.
                    mContentView.setTranslationX(Math.max(0, dx));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Only a lift past a third of the width finishes: on a 1080px layout dx must
                    // exceed 360. A cancel always springs back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                        scrollToFinishActivity();
                    } else {
                        mContentView.animate().translationX(0).setDuration(200).start();
                    }
                }
                mDragging = false;
                mTracking = false;
                break;
        }
        return true;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (mTracking && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
        }
    }
}
