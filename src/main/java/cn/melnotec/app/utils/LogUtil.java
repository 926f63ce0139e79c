/*
 * Wraps Log.i; String.valueOf turns a null message into "null" instead of throwing.
 */
package cn.melnotec.app.utils;

import android.util.Log;

/**
 * 日志工具：i(tag, msg) 写一条 INFO 日志。msg 可以是任何值（字符串、数字、布尔），按 String.valueOf 打印。
 */
public class LogUtil {

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
