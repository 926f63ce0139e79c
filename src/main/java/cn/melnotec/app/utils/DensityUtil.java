/*
 * Converts between dp and px using the display density from the context's resources, rounding to
 * the nearest int. It also reads the screen width from the activity's default display.
 */
package cn.melnotec.app.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算：dp 与 px 互转（四舍五入），以及屏幕宽度。
 */
public class DensityUtil {

	/** dp 转 px，例如密度 2.0 时 dip2px(context, 10) 得 20。 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values: at density 1.5, 3dp gives 4.5 +
		// 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** px 转 dp，例如密度 2.0 时 px2dip(context, 20) 得 10。 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: at density 1.5, 5px gives 3.33 + 0.5, which truncates to
		// 3.
		return (int) (pxValue / scale + 0.5f);
	}

	/** 屏幕宽度（px）。 */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width follows the current orientation, so it changes after a rotation.
		return dm.widthPixels;
	}
}
