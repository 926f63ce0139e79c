/*
 * Shows a wheel picker of five year ranges in a popup and writes the chosen range into a TextView
 * supplied by the caller. The constructor first maps the TextView's current text to a wheel index.
 * It then inflates the frame, builds the wheel into its container through onCreateDate and
 * getDataPick, and wires the Done button. Done reads the wheel's current item as an index into
 * arrData. Lifting a finger above the picker container dismisses the popup without changing the
 * text.
 */
package cn.melnotec.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.datepicker.wheelview.ArrayWheelAdapter;
import cn.melnotec.app.utils.datepicker.wheelview.OnWheelScrollListener;
import cn.melnotec.app.utils.datepicker.wheelview.WheelView;

public class PopCenterChange extends PopupWindow {
	private View mMenuView; // 弹出框布局
	private LinearLayout llDatePicker; // 选择器容器
	private TextView tvShow; // 要显示选中数据的文本框
	private TextView rvComplete; // 完成
	private WheelView wheelView; // 滚轮控件

	/**
	 * These are both the wheel items and the values written back; the index mapping in the
	 * constructor must follow this order.
	 */
	private String[] arrData = { "0-1年", "1-2年", "2-3年", "3-5年", "5年以上" };

	private LayoutInflater inflater = null; // 布局填充服务
	/**
	 * Must be set before onCreateDate runs, since getDataPick reads it.
	 */
	private int position; // 滑动到的位置

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            在那个上下文中使用
	 * @param textView
	 *            要显示选中数据的文本框
	 * @param data
	 *            当前文本框中的数据
	 */
	public PopCenterChange(Activity context, TextView textView, String data) {
		super(context);
		this.tvShow = textView;
		// 计算要滚到哪里
		if ("0-1年".equals(data)) {
			position = 0;
		} else if ("1-2年".equals(data)) {
			position = 1;
		} else if ("2-3年".equals(data)) {
			// For example "2-3年" gives 2, so the wheel opens on the third item, and pressing Done
			// without scrolling writes the same text back.
			position = 2;
		} else if ("3-5年".equals(data)) {
			position = 3;
		} else if ("5年以上".equals(data)) {
			position = 4;
		} else {
			// Text outside the list falls back to the first item; so does null, because equals is
			// called on the literal.
			position = 0;
		}
		// This local shadows the inflater field; the field is assigned separately in onCreateDate,
		// and getDataPick relies on it.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 初始化布局填充服务
		mMenuView = inflater.inflate(R.layout.top_pop_center_change, null); // 通过布局填充服务获得视图对象
		llDatePicker = (LinearLayout) mMenuView
				.findViewById(R.id.ll_date_picker); // 获得选择器容器
		rvComplete = (TextView) mMenuView.findViewById(R.id.tv_complete); // 获得“完成”按钮
		// Must come after the container lookup, because it adds the wheel to llDatePicker; it also
		// assigns wheelView, which the Done listener reads.
		onCreateDate(context); // 创建滚轮选择器
		// 当点击完成
		rvComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// getCurrentItem is used directly as an index, so it must stay between 0 and 4.
				String str = arrData[wheelView.getCurrentItem()];
				tvShow.setText(str);
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.ll_date_picker)
						.getTop();
				int y = (int) event.getY();
				// Only a lift above the container's top dismisses; touches below it are consumed
				// and ignored.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	/**
	 * 创建滚轮选择器
	 * 
	 * @param context
	 */
	private void onCreateDate(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llDatePicker.addView(getDataPick(context));
	}

	/**
	 * 获得滚轮选择器
	 * 
	 * @param context
	 * @return
	 */
	private View getDataPick(Context context) {

		View view = inflater.inflate(R.layout.wheel_pop_center_change, null);
		wheelView = (WheelView) view.findViewById(R.id.date_picker_month);

		wheelView.setAdapter(new ArrayWheelAdapter<String>(arrData, 5));
		// Cyclic scrolling wraps from the last range back to the first.
		wheelView.setCyclic(true);
		// scrollListener is a field initializer, which runs before the constructor body, so it is
		// already set when it is added here.
		wheelView.addScrollingListener(scrollListener);
		wheelView.setCurrentItem(position);

		int textSizePX = DensityUtil.dip2px(context, 15);
		wheelView.setTextSize(textSizePX);
		return view;
	}

	/**
	 * 滚轮滚动监听
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			// Both callbacks only log the index; the selection is read only when Done is clicked.
			LogUtil.i("wheel", "1-------------：" + wheel.getCurrentItem());
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			LogUtil.i("wheel", "2-------------：" + wheel.getCurrentItem());
		}
	};
}
