/*
 * A two-item popup menu. The constructor inflates pop_win_publish, sets both labels, hands both
 * rows to one caller-given listener and sizes the window; showing and dismissing are left to the
 * caller.
 */
package cn.melnotec.app.view.timedown;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

/**
 * 标题栏右边按钮下的两项小菜单. 第一项 (R.id.layout_share) 显示 firstText, 第二项
 * (R.id.layout_copy) 显示 secondText; 点哪一项都交给调用方的 listener, 由它按 id 区分和关闭.
 */
public class PopWinPublish extends PopupWindow {

	public PopWinPublish(Activity context, View.OnClickListener listener, int width, int height,
			String firstText, String secondText) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_win_publish, null);
		((TextView) view.findViewById(R.id.tv_pop_first)).setText(firstText);
		((TextView) view.findViewById(R.id.tv_pop_second)).setText(secondText);
		// Both rows share one listener, so the caller tells them apart by view id (layout_share or
		// layout_copy).
		view.findViewById(R.id.layout_share).setOnClickListener(listener);
		view.findViewById(R.id.layout_copy).setOnClickListener(listener);
		setContentView(view);
		setWidth(width);
		setHeight(height);
		// Being focusable and outside-touchable lets a tap outside the popup, or the back key,
		// close it.
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景时点窗口外面才会关闭
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
