/*
 * Row container that lays the child at index 0 across the full inner width and places every later
 * child in a line to its right, out of view until the row is scrolled left. onMeasure sums those
 * later children's widths into mMenuWidth; touch handling scrolls the row horizontally within
 * 0..mMenuWidth, and on release a Scroller animates it fully open or closed, stepped by
 * computeScroll on each redraw.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单条目: 第一个子控件是内容 (占满宽度), 其余子控件是排在内容右边的菜单 (如删除按钮).
 * 向左拖动露出菜单, 松手时露出超过一半就完全展开, 否则收回; smoothClose() 平滑收回.
 */
public class SwipeMenuLayout extends ViewGroup {

	private Scroller mScroller;
	private int mTouchSlop;
	private int mMenuWidth;
	private float mDownX;
	private float mLastX;

	public SwipeMenuLayout(Context context) {
		super(context);
		init(context);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		// Horizontal travel must exceed this system distance before the row takes the gesture from
		// its children.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		int width = 0;
		// Reset on every pass so the width is recomputed rather than added onto the last
		// measurement.
		mMenuWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// Index 0 decides the row's size; every other visible child only adds its width to the
			// menu.
			if (i == 0) {
				width = child.getMeasuredWidth();
				height = child.getMeasuredHeight();
			} else {
				mMenuWidth += child.getMeasuredWidth();
			}
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		// 菜单与内容等高
		int menuHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
				MeasureSpec.EXACTLY);
		// Runs after setMeasuredDimension because the row's final height is only known then; each
		// menu child keeps its own width.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
						menuHeightSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The content gets the full inner width of the row, not its measured width, so the
			// menus always start just past the right edge.
			int w = i == 0 ? (r - l - getPaddingLeft() - getPaddingRight()) : child.getMeasuredWidth();
			child.layout(left, top, left + w, top + child.getMeasuredHeight());
			left += w;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel beyond the slop is intercepted, so taps and short moves still
			// reach the children; the parent is also told not to intercept, so a scrolling list
			// can't take the drag back.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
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
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// Returning true on down makes this view receive the following move and up events when
			// it is touched directly.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive dx, which raises scrollX and reveals the
			// menu.
			int dx = (int) (mLastX - ev.getX());
			mLastX = ev.getX();
			// Clamped so the row never scrolls right of its resting position or past the full
			// menu; with a 160 px menu, scrollX 150 plus dx 20 stops at 160.
			int target = Math.max(0, Math.min(mMenuWidth, getScrollX() + dx));
			scrollTo(target, 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Halfway rule: with a 160 px menu, releasing at scrollX 81 opens fully and at 80
			// closes.
			if (getScrollX() > mMenuWidth / 2) {
				smoothOpen();
			} else {
				smoothClose();
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	private void smoothOpen() {
		// The distance is whatever remains to the full menu width; invalidate leads to
		// computeScroll, which runs the animation.
		mScroller.startScroll(getScrollX(), 0, mMenuWidth - getScrollX(), 0);
		invalidate();
	}

	/** 平滑收回菜单 */
	public void smoothClose() {
		mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame jumps to the Scroller's current position and asks for another redraw until
		// the scroll finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		}
	}
}
