/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, 1.x not served by Maven Central): layout.SmartRefreshLayout.
 * A FrameLayout around one content view with a header text above it. Pulling down while the content is at its top
 * moves the content down (half the finger's travel); letting go past the header height (setHeaderHeight, in dp,
 * 100 by default) holds it there, shows "正在刷新..." and calls onRefresh; finishRefresh() puts the content back.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Offers refresh only, with a fixed text header; SmartRefreshLayout also has load-more,
 * autoRefresh and pluggable headers set by setRefreshHeader.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final TextView header;
    private final int touchSlop;
    private int headerHeight;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(100);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        header.setVisibility(View.INVISIBLE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** in dp */
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = dp(heightDp);
        header.getLayoutParams().height = headerHeight;
        header.requestLayout();
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
        return this;
    }

    /**
     * Puts the content back at once, where SmartRefreshLayout closes the header with an animation.
     */
    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        moveContent(0);
        header.setText("下拉刷新");
        header.setVisibility(View.INVISIBLE);
        return this;
    }

    /**
     * Only clears the flag: this stub has no footer and never starts a load-more, which
     * SmartRefreshLayout does on a pull up at the end of the content.
     */
    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    /** the view the layout wraps: the child that is not the header */
    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void moveContent(float y) {
        View content = content();
        if (content != null) {
            content.setTranslationY(y);
        }
        header.setTranslationY(y - headerHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!refreshing && dy > touchSlop && content != null && !content.canScrollVertically(-1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    return true;
                }
                // No upper limit on the offset, unlike SmartRefreshLayout's maximum drag.
                float offset = Math.max(0, (ev.getY() - downY) / 2f);
                header.setVisibility(View.VISIBLE);
                header.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                moveContent(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshing) {
                    return true;
                }
                float released = Math.max(0, (ev.getY() - downY) / 2f);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && released >= headerHeight) {
                    refreshing = true;
                    moveContent(headerHeight);
                    header.setText("正在刷新...");
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    finishRefresh();
                }
                return true;
            default:
                return true;
        }
    }
}
