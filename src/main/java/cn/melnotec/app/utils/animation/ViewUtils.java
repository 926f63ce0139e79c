/*
 * Gives the system display height in pixels without needing a Context.
 */
package cn.melnotec.app.utils.animation;

import android.content.res.Resources;

/**
 * 动画用的屏幕尺寸：不需要 Context，取系统显示的高度（px）。
 */
public class ViewUtils {

	/** 屏幕高度（px），用作从屏幕下方滑入的起点。 */
	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
