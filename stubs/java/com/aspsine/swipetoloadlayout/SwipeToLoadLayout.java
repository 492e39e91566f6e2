// Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (Aspsine SwipeToLoadLayout).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.obbevan.green.R;

/**
 * Holds the optional header (R.id.swipe_refresh_header), the target (R.id.swipe_target) and the
 * optional footer (R.id.swipe_load_more_footer) stacked vertically. The header shows only while
 * refreshing and the footer only while loading more. A pull down when the target is at its top
 * starts a refresh; a pull up when it is at its bottom starts loading more.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private View header;
    private View target;
    private View footer;
    private boolean refreshing;
    private boolean loadingMore;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private final int touchSlop;
    private float downY;
    private boolean pulled;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(R.id.swipe_refresh_header);
        target = findViewById(R.id.swipe_target);
        footer = findViewById(R.id.swipe_load_more_footer);
        show(header, false);
        show(footer, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        show(header, refreshing);
        if (refreshing) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (SwipeToLoadLayout.this.refreshing && onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
            });
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        show(footer, loadingMore);
        if (loadingMore) {
            // as the library: the footer scrolls in for 300 ms first, and a setLoadingMore(false) meanwhile cancels the call
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SwipeToLoadLayout.this.loadingMore && onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }, 300);
        }
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private static boolean shown(View view) {
        return view != null && view.getVisibility() != GONE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                resolveSize(target.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(target.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (shown(header)) {
            header.layout(left, top, left + header.getMeasuredWidth(), top + header.getMeasuredHeight());
            top += header.getMeasuredHeight();
        } else if (shown(footer)) {
            top -= footer.getMeasuredHeight();
        }
        target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        top += target.getMeasuredHeight();
        if (shown(footer)) {
            footer.layout(left, top, left + footer.getMeasuredWidth(), top + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pull(ev);
        return true;
    }

    private boolean pull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulled || refreshing || loadingMore) {
                    break;
                }
                float dy = ev.getY() - downY;
                // Moving past the touch slop starts a refresh or load at once, and the header and
                // footer do not follow the finger. The library drags them with the finger and
                // starts only when they are released beyond a trigger offset.
                if (dy > touchSlop && onRefreshListener != null && !target.canScrollVertically(-1)) {
                    pulled = true;
                    setRefreshing(true);
                } else if (dy < -touchSlop && onLoadMoreListener != null && !target.canScrollVertically(1)) {
                    pulled = true;
                    setLoadingMore(true);
                }
                break;
        }
        return pulled;
    }
}
