/*
 * On every ACTION_DOWN it asks the parent chain not to intercept the rest of the gesture, then
 * dispatches the event as usual.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可滚动父容器里的 ViewPager: 手指按下后请父容器不要拦截触摸, 横向滑动由它自己翻页.
 */
public class MyHorizonableViewPager extends ViewPager {

	public MyHorizonableViewPager(Context context) {
		super(context);
	}

	public MyHorizonableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// The request lasts for the current gesture, so vertical moves in it also stay away
			// from the parent.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
