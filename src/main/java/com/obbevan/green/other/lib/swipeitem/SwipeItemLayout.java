/*
 * Gives each row a horizontal scroll offset that reveals its menu. onLayout places the menu
 * children past the right edge, open and close animate scrollX between 0 and the menu width, and
 * the nested listener drives that offset from RecyclerView touches. The listener keeps the row
 * left open in mOpened and the row under the current gesture in mCaptured. A row is scrolled back
 * to 0 when it leaves the window.
 */
package com.obbevan.green.other.lib.swipeitem;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row with a swipe menu. The first child is the content and fills the width; the other children
 * are menu buttons laid out to its right and revealed by scrolling the row to the left.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child 0 must exist; it is measured first because its height sets the height of each menu
        // button.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // A menu button's width comes from its own layout width, measured unbounded for
            // wrap_content, while its height is forced to match the content.
            menu.measure(getChildMeasureSpec(unspecified, 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The content takes the full row width whatever it measured, and each button follows
            // at x. In a 1080 row, buttons 200 and 150 wide sit at 1080 and 1280, so scrollX 350
            // shows both.
            int width = i == 0 ? r - l : child.getMeasuredWidth();
            child.layout(x, 0, x + width, b - t);
            x += width;
        }
    }

    /**
     * Sum of visible menu widths, the farthest the row may scroll; 0 with no menu children.
     */
    public int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    public boolean isOpen() {
        // Any positive offset counts as open, including part-way through a drag or an animation.
        return getScrollX() > 0;
    }

    public void open() {
        ObjectAnimator.ofInt(this, "scrollX", getMenuWidth()).setDuration(200).start();
    }

    public void close() {
        ObjectAnimator.ofInt(this, "scrollX", 0).setDuration(200).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollTo(0, 0);
    }

    /**
     * Added to the RecyclerView that holds SwipeItemLayout rows. A horizontal drag on a row moves its
     * menu in or out; a touch while a row is open closes that row (a tap inside the open row still
     * reaches its buttons first).
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int mTouchSlop;

        /**
         * The row left open by the last release, or null.
         */
        private SwipeItemLayout mOpened;

        /**
         * Row under the current down, or null when the touch is not on a SwipeItemLayout.
         */
        private SwipeItemLayout mCaptured;

        private float mDownX;

        private float mDownY;

        /**
         * The row's offset at the down, so a drag on an open row continues from where it is.
         */
        private int mDownScroll;

        private boolean mDragging;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mCaptured = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    mDragging = false;
                    // A down outside the open row closes that row and consumes the whole gesture,
                    // so the touch reaches neither the list nor the row under it.
                    if (mOpened != null && mOpened != mCaptured) {
                        mOpened.close();
                        mOpened = null;
                        mCaptured = null;
                        return true;
                    }
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mDownScroll = mCaptured == null ? 0 : mCaptured.getScrollX();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - mDownX;
                    // A horizontal move wins only past the slop and when it exceeds the vertical
                    // move; otherwise the RecyclerView keeps the gesture.
                    if (mCaptured != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                        mDragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    // Lifting on the open row without a drag closes it.
                    if (mCaptured != null && mCaptured == mOpened) {
                        mOpened.close();
                        mOpened = null;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!mDragging) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving right lowers the offset: with mDownScroll 300, a finger 100px right
                    // gives 200, then clamped to 0..menu width.
                    int scroll = (int) (mDownScroll - (e.getX() - mDownX));
                    mCaptured.scrollTo(Math.max(0, Math.min(scroll, mCaptured.getMenuWidth())), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    // Snaps at halfway: with a 350 wide menu, 176 opens fully and 175 closes.
                    if (mCaptured.getScrollX() > mCaptured.getMenuWidth() / 2) {
                        mCaptured.open();
                        mOpened = mCaptured;
                    } else {
                        mCaptured.close();
                        mOpened = null;
                    }
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
