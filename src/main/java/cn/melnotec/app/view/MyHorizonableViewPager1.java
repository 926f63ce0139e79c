/*
 * Adds nothing to MyHorizonableViewPager beyond its two constructors, so the two types behave the
 * same.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 能力团详情中部菜单的 ViewPager, 与 MyHorizonableViewPager 相同: 横向滑动不被父容器拦截.
 */
public class MyHorizonableViewPager1 extends MyHorizonableViewPager {

	public MyHorizonableViewPager1(Context context) {
		super(context);
	}

	public MyHorizonableViewPager1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
