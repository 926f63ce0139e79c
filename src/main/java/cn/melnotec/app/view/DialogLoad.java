/*
 * Builds a loading dialog entirely in code: a vertical, centred, translucent black box with an
 * indeterminate progress bar above one line of white text. Every constructor ends in init, which
 * creates tvMessage, and the setters only change that text.
 */
package cn.melnotec.app.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

/**
 * 加载中对话框: 一个转圈进度条和一行提示文字 (默认 "加载中…"), 点对话框外面不会关闭.
 * setText / setMessage 改提示文字.
 */
public class DialogLoad extends Dialog {

	private TextView tvMessage;

	public DialogLoad(Context context) {
		// Goes through the theme constructor, so the text comes from R.string.loading_text.
		this(context, R.style.CustomDialog);
	}

	public DialogLoad(Context context, int theme) {
		super(context, theme);
		init(context, context.getString(R.string.loading_text));
	}

	/**
	 * Takes the text directly and always uses the CustomDialog theme.
	 */
	public DialogLoad(Context context, String message) {
		super(context, R.style.CustomDialog);
		init(context, message);
	}

	private void init(Context context, String message) {
		int padding = dp(context, 20);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		// Black with alpha 0xCC, about 80% opaque.
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		tvMessage = new TextView(context);
		tvMessage.setTextColor(0xFFFFFFFF);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvMessage.setGravity(Gravity.CENTER);
		// The 10dp top padding separates the text from the progress bar.
		tvMessage.setPadding(0, dp(context, 10), 0, 0);
		tvMessage.setText(message);
		layout.addView(tvMessage);
		setContentView(layout);
		// Only touches outside are ignored; the back key can still cancel, since setCancelable is
		// left at its default.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Converts dp to whole pixels by truncation; for example, 20dp at density 1.5 gives 30 px.
	 */
	private static int dp(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/** 提示文字 */
	public void setText(String text) {
		tvMessage.setText(text);
	}

	/** 提示文字 (字符串资源) */
	public void setText(int resId) {
		tvMessage.setText(resId);
	}

	/** 同 setText */
	public void setMessage(String message) {
		tvMessage.setText(message);
	}
}
