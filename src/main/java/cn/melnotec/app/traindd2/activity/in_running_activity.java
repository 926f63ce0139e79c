/*
 * Bottom popup whose four buttons share one listener from the running page. The buttons are public
 * fields so that page can show or hide them as the run state changes.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.melnotec.app.traindd2.R;

/**
 * 跑步中的控制条（跑步页底部弹出）：回地图、暂停、继续、结束四个键都交给跑步页的 click，
 * 由它按 id（in_running_activity_map/_zt/_jx/_over）处理并切换按键的显示。
 */
public class in_running_activity extends PopupWindow {

	public LinearLayout layout_pop;
	public Button button_map;
	public Button button_zt;
	public Button button_jx;
	public Button button_over;

	public in_running_activity(Context context, View.OnClickListener click) {
		View view = LayoutInflater.from(context).inflate(R.layout.in_running_activity, null);
		layout_pop = (LinearLayout) view.findViewById(R.id.in_running_activity_layout);
		button_map = (Button) view.findViewById(R.id.in_running_activity_map);
		button_zt = (Button) view.findViewById(R.id.in_running_activity_zt);
		button_jx = (Button) view.findViewById(R.id.in_running_activity_jx);
		button_over = (Button) view.findViewById(R.id.in_running_activity_over);
		button_map.setOnClickListener(click);
		button_zt.setOnClickListener(click);
		button_jx.setOnClickListener(click);
		button_over.setOnClickListener(click);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable, together with the background drawable set next, lets the bar take key
		// input such as back.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
