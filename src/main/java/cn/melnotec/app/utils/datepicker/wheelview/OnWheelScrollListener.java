package cn.melnotec.app.utils.datepicker.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted method is called when wheel view starts scrolling.
 * <p>The onScrollingFinished method is called when wheel view is stopped scrolling.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
