/*
 * A TimeDownView whose formatTime puts 距开始 in front of the inherited day-hour-minute-second text;
 * counting is unchanged.
 */
package cn.melnotec.app.view.timedown;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大赛列表里到开赛时间的倒计时 (规则同 TimeDownView), 显示如 "距开始1天01时01分01秒".
 */
public class TimeDownViewGameList extends TimeDownView {

	public TimeDownViewGameList(Context context) {
		super(context);
	}

	public TimeDownViewGameList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeDownViewGameList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 90061 seconds gives "距开始1天01时01分01秒", and zero remaining gives "距开始0天00时00分00秒".
	 */
	@Override
	protected String formatTime(long day, long hour, long min, long second) {
		return String.format("距开始%d天%02d时%02d分%02d秒", day, hour, min, second);
	}
}
