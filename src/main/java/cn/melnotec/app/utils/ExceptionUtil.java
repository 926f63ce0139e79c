/*
 * The single sink for caught exceptions. Each one is logged at ERROR level with its toString as
 * the message and its stack trace attached.
 */
package cn.melnotec.app.utils;

import android.util.Log;

/**
 * 异常处理：页面自己捕获的异常都交到这里，写进日志（tag "ExceptionUtil"，级别 ERROR，带堆栈）。
 * A screen that lands here has still failed; the log is where tests and developers see it.
 */
public class ExceptionUtil {

	private static final String TAG = "ExceptionUtil";

	public static void handle(Throwable e) {
		// String.valueOf keeps a null throwable from throwing here; the message becomes "null".
		Log.e(TAG, String.valueOf(e), e);
	}
}
