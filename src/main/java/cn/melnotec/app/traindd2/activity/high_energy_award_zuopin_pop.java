/*
 * Builds a full-screen popup from high_energy_award_zuopin_pop that shows the given text. The
 * caller's listener is attached to the two areas around the text, so the caller decides when the
 * popup closes.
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
 * 文字作品全文弹出框：中间是作品文字，上下两块半透明区域（high_energy_award_zuopin_wenzi_View1/View2）
 * 交给调用方的 click，由它按 id 关闭弹出框。
 */
public class high_energy_award_zuopin_pop extends PopupWindow {

	public high_energy_award_zuopin_pop(Context context, String text, View.OnClickListener click) {
		View view = LayoutInflater.from(context).inflate(R.layout.high_energy_award_zuopin_pop, null);
		TextView textView = (TextView) view.findViewById(R.id.high_energy_award_zuopin_wenzi_text);
		textView.setText(text);
		view.findViewById(R.id.high_energy_award_zuopin_wenzi_View1).setOnClickListener(click);
		view.findViewById(R.id.high_energy_award_zuopin_wenzi_View2).setOnClickListener(click);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable, together with the background drawable set below, lets the popup take
		// key input such as back while it is shown.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x99000000));
	}
}
