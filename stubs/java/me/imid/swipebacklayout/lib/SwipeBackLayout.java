/*
 * Stand-in for SwipeBackLayout (ikew0ng, me.imid.swipebacklayout.lib.SwipeBackLayout), not served by Maven Central.
 * A FrameLayout put around an activity's content: with the gesture enabled, a drag that starts at a tracked edge
 * moves the content, and a release past a third of the width (or a fling) slides it off and finishes the activity.
 * Built on the support library's ViewDragHelper.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;

    private static final float SCROLL_THRESHOLD = 1f / 3;

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mTrackingEdge = EDGE_LEFT;
    private int mTrackingEdgeActive;
    private boolean mFinishing;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(mTrackingEdge);
        float density = context.getResources().getDisplayMetrics().density;
        mDragHelper.setMinVelocity(400 * density);
    }

    /** which edges start the gesture: EDGE_LEFT, EDGE_RIGHT or both */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mTrackingEdge = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /** moves the activity's content into this layout and puts this layout in its place */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null) {
            return;
        }
        decor.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContentView = content;
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child != mContentView) {
                return false;
            }
            if (mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId) && (mTrackingEdge & EDGE_LEFT) != 0) {
                mTrackingEdgeActive = EDGE_LEFT;
                return true;
            }
            if (mDragHelper.isEdgeTouched(EDGE_RIGHT, pointerId) && (mTrackingEdge & EDGE_RIGHT) != 0) {
                mTrackingEdgeActive = EDGE_RIGHT;
                return true;
            }
            return false;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mTrackingEdge & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int width = child.getWidth();
            if (mTrackingEdgeActive == EDGE_LEFT) {
                return Math.min(width, Math.max(left, 0));
            }
            return Math.min(0, Math.max(left, -width));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int width = child.getWidth();
            int left = 0;
            if (mTrackingEdgeActive == EDGE_LEFT && (xvel > 0 || child.getLeft() > width * SCROLL_THRESHOLD)) {
                left = width;
            } else if (mTrackingEdgeActive == EDGE_RIGHT && (xvel < 0 || -child.getLeft() > width * SCROLL_THRESHOLD)) {
                left = -width;
            }
            mFinishing = left != 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (mFinishing && Math.abs(left) >= changedView.getWidth() && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }
    }
}
