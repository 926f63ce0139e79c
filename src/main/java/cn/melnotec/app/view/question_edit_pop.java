/*
 * Full-screen dimmed popup showing a message and two buttons labelled by the caller. Both buttons
 * and the close icon share the caller's listener, which can tell them apart by view id. Nothing in
 * this class dismisses the popup, so closing it is left to the listener.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

/**
 * 出题页的确认弹窗: 提示文字和两个按钮 (R.id.button1 / R.id.button2, 文字由调用方给),
 * 右上角关闭图标为 R.id.imageview_delete; 三者的点击都交给调用方的 listener.
 */
public class question_edit_pop extends PopupWindow {

	public question_edit_pop(Context context, String message, View.OnClickListener listener,
			String button1Text, String button2Text) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.question_edit_pop, null);
		((TextView) view.findViewById(R.id.textview_message)).setText(message);
		Button button1 = (Button) view.findViewById(R.id.button1);
		Button button2 = (Button) view.findViewById(R.id.button2);
		button1.setText(button1Text);
		button2.setText(button2Text);
		button1.setOnClickListener(listener);
		button2.setOnClickListener(listener);
		view.findViewById(R.id.imageview_delete).setOnClickListener(listener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
