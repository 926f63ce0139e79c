/*
 * Full-screen dimmed popup that inflates its layout, shows the given message and routes the close
 * icon's click to the caller's listener. Nothing here calls dismiss on that click, so closing is
 * left to the listener.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

/**
 * 题目提交成功的提示弹窗: 显示调用方给的文字, 关闭图标 R.id.imageview_success_delete 的点击交给 listener.
 */
public class add_question_success_pop extends PopupWindow {

	public add_question_success_pop(Context context, String message, View.OnClickListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.add_question_success_pop, null);
		((TextView) view.findViewById(R.id.textview_message)).setText(message);
		view.findViewById(R.id.imageview_success_delete).setOnClickListener(listener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
