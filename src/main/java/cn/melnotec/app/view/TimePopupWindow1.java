/*
 * Only forwards to TimePopupWindow's public constructor, so it behaves identically, parsing and
 * ordering check included.
 */
package cn.melnotec.app.view;

import android.app.Activity;
import android.widget.TextView;

/**
 * 直播申请的日期时间选择, 与 TimePopupWindow 相同 (time 为 null 时不限先后),
 * 结果 "yyyy-MM-dd HH:mm" 写入 textView.
 */
public class TimePopupWindow1 extends TimePopupWindow {

	public TimePopupWindow1(Activity context, TextView textView, String time, int type) {
		super(context, textView, time, type);
	}
}
