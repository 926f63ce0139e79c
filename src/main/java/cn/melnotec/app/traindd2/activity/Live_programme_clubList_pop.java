/*
 * Builds a full-width popup that asks whether a named member should start a live broadcast. It
 * inflates its own layout and wires two buttons to one listener that the caller supplies. Touches
 * on the translucent area above or below the inner layout close it.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

/**
 * 开通直播弹出框
 */
public class Live_programme_clubList_pop extends PopupWindow {

	View view;
	View view1;
	View view2;
	Button button_upload;
	Button button_cancle;
	TextView text;
	RelativeLayout layout;
	/**
	 * Cancel and upload share the caller's click listener, so that listener must tell them apart
	 * by view id; text_context is placed between the fixed prompt words.
	 */
	public Live_programme_clubList_pop(Context context, View.OnClickListener click,String text_context) {
		// 获取LayoutInflater实例
		LayoutInflater inflater = LayoutInflater.from(context);
		// 把弹出框布局转换成View对象
		view = inflater.inflate(R.layout.live_programme_clublist_pop, null);

		view1 = view.findViewById(R.id.live_programme_clublist_pop_view1);
		view2 = view.findViewById(R.id.live_programme_clublist_pop_view2);
		text = (TextView) view.findViewById(R.id.live_programme_clublist_pop_text);
		layout = (RelativeLayout) view.findViewById(R.id.live_programme_clublist_pop_layout);
		button_cancle = (Button) view.findViewById(R.id.live_programme_clublist_pop_cancle);
		button_upload = (Button) view.findViewById(R.id.live_programme_clublist_pop_upload);
		button_cancle.setOnClickListener(click);
		button_upload.setOnClickListener(click);

		text.setText("指定团员"+text_context+"开始直播?");

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可获得焦点
		this.setFocusable(true);
		// 设置弹出窗口的背景
		ColorDrawable dw = new ColorDrawable(0x99000000);
		this.setBackgroundDrawable(dw);

		this.setContentView(view);

		// 设置触屏监听，点击内容区域以外时关闭弹出框
		view.setOnTouchListener(new View.OnTouchListener() {
			// Compares the touch's y with the inner layout's top and bottom edges in the root
			// view's coordinates. For example, with top 600 and height 300, any y below 600 or
			// above 900 dismisses. Only action codes greater than 1 are tested, and every event is
			// consumed.
			public boolean onTouch(View v, MotionEvent event) {

				int hight =	view.findViewById(R.id.live_programme_clublist_pop_layout).getTop();
				int height =	view.findViewById(R.id.live_programme_clublist_pop_layout).getHeight();
				if(event.getAction() > 1 ){
					int y = (int) event.getY();
					if (y < hight) {
						dismiss();
					}
					if (y > hight+height) {
						dismiss();
					}
				}
				return true;

			}
		});

	}

}
