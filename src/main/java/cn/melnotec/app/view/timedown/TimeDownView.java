/*
 * A TextView that counts down a total of remaining seconds. setTimes turns days, hours, minutes
 * and seconds into mRemain and shows it at once. run() posts mTicker on the view, and each tick
 * subtracts one second, redraws and reposts itself until the total reaches zero. mRemain and mRun
 * are shared by the ticker and the callers, and subclasses change only formatTime.
 */
package cn.melnotec.app.view.timedown;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文字. setTimes({天, 时, 分, 秒}) 设定剩余时间并立即显示, run() 开始每秒减一秒,
 * 减到 0 停止 (isRun() 变回 false). 剩余时间不大于 0 时显示全 0, run() 不开始.
 * 显示如 "1天01时01分01秒".
 */
public class TimeDownView extends TextView {

	private static final long ONE_SECOND = 1000;

	/** 剩余秒数 */
	private long mRemain;
	private boolean mRun;

	/**
	 * Each pass shows the new value before deciding whether to repost, so the zero text is drawn
	 * on the last tick, at the same moment mRun turns false.
	 */
	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			if (mRemain > 0) {
				mRemain--;
			}
			showTime();
			if (mRemain > 0) {
				postDelayed(this, ONE_SECOND);
			} else {
				mRun = false;
			}
		}
	};

	public TimeDownView(Context context) {
		super(context);
	}

	public TimeDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设定剩余时间: times[0] 天, times[1] 时, times[2] 分, times[3] 秒. 正在倒计时时接着从新时间倒数.
	 */
	public void setTimes(int[] times) {
		// Example: {1,1,1,1} gives 86400+3600+60+1 = 90061 seconds. The L suffixes make each
		// product long, so large day counts do not overflow int.
		long total = times[0] * 24L * 60 * 60 + times[1] * 60L * 60 + times[2] * 60L + times[3];
		mRemain = Math.max(0, total);
		showTime();
	}

	/** 是否正在倒计时 */
	public boolean isRun() {
		return mRun;
	}

	/** 开始倒计时 (每秒减一秒); 剩余时间为 0 时不开始 */
	public void run() {
		// Removing any queued tick first keeps a repeated run() from queueing a second ticker,
		// which would count twice per second.
		removeCallbacks(mTicker);
		if (mRemain <= 0) {
			mRun = false;
			return;
		}
		mRun = true;
		postDelayed(mTicker, ONE_SECOND);
	}

	private void showTime() {
		// For 90061 seconds: day 1, hour 90061/3600 = 25, %24 = 1, min 1501%60 = 1, second 1,
		// giving "1天01时01分01秒".
		long day = mRemain / (24 * 60 * 60);
		long hour = mRemain / (60 * 60) % 24;
		long min = mRemain / 60 % 60;
		long second = mRemain % 60;
		setText(formatTime(day, hour, min, second));
	}

	/** 剩余时间的显示文字 */
	protected String formatTime(long day, long hour, long min, long second) {
		return String.format("%d天%02d时%02d分%02d秒", day, hour, min, second);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 离开窗口后不再计时; 再显示时调用方按 isRun() 重新 run()
		removeCallbacks(mTicker);
		mRun = false;
	}
}
