/*
 * Date-only variant: parses date as yyyy-MM-dd for the starting position, passes no bound so type
 * never blocks confirming, and drops the hour and minute wheels.
 */
package cn.melnotec.app.view;

import android.app.Activity;
import android.widget.TextView;

/**
 * 底部弹出的日期选择 (年 月 日三个滚轮). 滚轮开始时停在 date ("yyyy-MM-dd"), 解析不了
 * (如 "null") 时停在今天. 点 "确定" 把所选日期按 "yyyy-MM-dd" 写入 textView 并关闭, 点 "取消"
 * 只关闭; 调用方在关闭回调里读 textView.
 */
public class TimePopupWindow2 extends TimePopupWindow {

	public TimePopupWindow2(Activity context, TextView textView, String date, int type) {
		super(context, textView, parse(date, "yyyy-MM-dd"), null, type, false);
	}
}
