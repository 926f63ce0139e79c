/*
 * The same countdown as TimeDownView, with the inherited format; it adds only the three
 * constructors.
 */
package cn.melnotec.app.view.timedown;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 详情页的倒计时, 与 TimeDownView 相同, 显示如 "1天01时01分01秒".
 */
public class TimeDownView1 extends TimeDownView {

	public TimeDownView1(Context context) {
		super(context);
	}

	public TimeDownView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeDownView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
