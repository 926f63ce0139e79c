/*
 * Full-screen dimmed popup whose cancel and recharge buttons share one caller listener, which can
 * tell them apart by view id. Nothing in this class dismisses the popup, so closing it is left to
 * that listener.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.melnotec.app.traindd2.R;

/**
 * 打赏余额不足弹窗: "取消" (R.id.button_cancle) 和 "去充值" (R.id.button_add) 的点击交给 listener.
 */
public class answer_detail_popwindow2 extends PopupWindow {

	public answer_detail_popwindow2(Context context, View.OnClickListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.answer_detail_popwindow2, null);
		view.findViewById(R.id.button_cancle).setOnClickListener(listener);
		view.findViewById(R.id.button_add).setOnClickListener(listener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
