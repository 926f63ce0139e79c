/*
 * Full-screen popup that shows a progress indicator with the caller's text. It is neither
 * focusable nor outside-touchable, so touches outside do not close it; the caller must dismiss it
 * when the work ends.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

/**
 * 上传中的进度弹窗：转圈加一行提示（如“正在上传,请稍后”）。由页面 showAtLocation 显示、上传结束后 dismiss。
 * 上传期间不可点外面关掉。
 */
public class progresspopwindow extends PopupWindow {

	public progresspopwindow(Activity context, String text) {
		// Inflated with no parent; the window is sized to fill the whole screen.
		super(LayoutInflater.from(context).inflate(R.layout.progress_pop_window, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View view = getContentView();
		((TextView) view.findViewById(R.id.tv_progress_text)).setText(text);
		setFocusable(false);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(0x66000000));
	}
}
