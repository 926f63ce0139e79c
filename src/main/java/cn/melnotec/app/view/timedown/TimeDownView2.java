/*
 * A TimeDownView with shorter text. Only formatTime is overridden; the counting and stopping are
 * inherited.
 */
package cn.melnotec.app.view.timedown;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表条目里的倒计时 (规则同 TimeDownView), 显示较短, 如 "1天01:01:01".
 */
public class TimeDownView2 extends TimeDownView {

	public TimeDownView2(Context context) {
		super(context);
	}

	public TimeDownView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeDownView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Example: 90061 seconds shows "1天01:01:01". Days are not padded, and the other fields always
	 * have two digits.
	 */
	@Override
	protected String formatTime(long day, long hour, long min, long second) {
		return String.format("%d天%02d:%02d:%02d", day, hour, min, second);
	}
}
