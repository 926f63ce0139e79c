/*
 * Full-screen, focusable prompt that shows the caller's text. The confirm button, the close
 * control and the blank areas above and below all share the caller's listener, which must tell
 * them apart by view id.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

/**
 * 未完善高校信息的提示弹出框: 显示调用方给的提示文字.
 * 确定按钮(school_popwindow_button)、关闭(school_popwindow_delete)和提示框上下的空白处
 * (school_popwindow_view1 / school_popwindow_view2)的点击都交给调用方的 click, 由它按 id 区分.
 */
public class school_popwindow extends PopupWindow {

	/**
	 * The inflated content, kept so the four views can be looked up and set as the window's
	 * content.
	 */
	View view;

	public school_popwindow(Context context, String text, View.OnClickListener click) {
		// Built with only a context; content, width and height are set afterwards.
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.school_popwindow, null);
		((TextView) view.findViewById(R.id.school_popwindow_text)).setText(text);
		view.findViewById(R.id.school_popwindow_button).setOnClickListener(click);
		view.findViewById(R.id.school_popwindow_delete).setOnClickListener(click);
		view.findViewById(R.id.school_popwindow_view1).setOnClickListener(click);
		view.findViewById(R.id.school_popwindow_view2).setOnClickListener(click);

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable, unlike progresspopwindow, so this window takes input while it is shown.
		this.setFocusable(true);
		// 半透明黑色衬在提示框外
		this.setBackgroundDrawable(new ColorDrawable(0x99000000));
	}
}
