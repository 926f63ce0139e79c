/*
 * Lets the user pick a start value and an end value, each from 1 to 20, on two wheels in a popup,
 * then writes them into two TextViews supplied by the caller. The constructor inflates the frame,
 * builds both wheels into the picker container through onCreateDate and getDataPick, and wires the
 * Done button. Done reads each wheel's current item as an index into its own array and sets both
 * texts together. The TextViews' existing text is never read. Lifting a finger above the picker
 * container dismisses the popup without writing anything.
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

public class PopTargetSalarySet extends PopupWindow {
	
	private View mMenuView; // 弹出框布局
	private LinearLayout llDatePicker; // 选择器容器
	private TextView textView1; // 要显示起始值的文本框
	private TextView textView2; // 要显示结束值的文本框
	private TextView rvComplete; // 完成
	private WheelView wheelView1; // 滚轮控件
	private WheelView wheelView2; // 滚轮控件

	/**
	 * Indices 0 to 19 hold the values 1 to 20, so the value written is the wheel index plus one.
	 */
	private String[] arrData1 = { "1" ,"2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
	private String[] arrData2 = { "1" ,"2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};

	private LayoutInflater inflater = null; // 布局填充服务

	/**
	 * 构造方法
	 * @param context 在那个上下文中使用
	 * @param textView1 要显示起始值的文本框
	 * @param textView2 要显示结束值的文本框
	 */
	public PopTargetSalarySet(Activity context, TextView textView1, TextView textView2) {
		super(context);
		this.textView1 = textView1;
		this.textView2 = textView2;
		// This local shadows the inflater field; the field is assigned in onCreateDate, and
		// getDataPick relies on it.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 初始化布局填充服务
		mMenuView = inflater.inflate(R.layout.top_pop_target_salary_set, null); // 通过布局填充服务获得视图对象
		llDatePicker = (LinearLayout) mMenuView
				.findViewById(R.id.ll_date_picker); // 获得选择器容器
		rvComplete = (TextView) mMenuView.findViewById(R.id.tv_complete); // 获得“完成”按钮
		// Must follow the container lookup, since it adds the wheels to llDatePicker; it also
		// assigns both wheels, which the Done listener reads.
		onCreateDate(context); // 创建滚轮选择器
		// 当点击完成
		rvComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each wheel is read on its own and written to its own TextView: items 11 and 4
				// write "12" and "5".
				String str1 = arrData1[wheelView1.getCurrentItem()];
				String str2 = arrData2[wheelView2.getCurrentItem()];
				textView1.setText(str1);
				textView2.setText(str2);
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
				int height = mMenuView.findViewById(R.id.ll_date_picker).getTop();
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
	 * @param context
	 */
	private void onCreateDate(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llDatePicker.addView(getDataPick(context));
	}

	/**
	 * 获得滚轮选择器
	 * @param context
	 * @return
	 */
	private View getDataPick(Context context) {
		View view = inflater.inflate(R.layout.wheel_pop_target_salary_set, null);
		// One pixel size, converted from 15dp, is computed once and applied to both wheels.
		int textSizePX = DensityUtil.dip2px(context, 15);
		wheelView1 = (WheelView) view
				.findViewById(R.id.date_picker_from);

		wheelView1.setAdapter(new ArrayWheelAdapter<String>(arrData1,20));
		// Cyclic scrolling wraps from 20 back to 1.
		wheelView1.setCyclic(true);
		// Both wheels share this listener, which comes from a field initializer set before the
		// constructor body runs; it only logs, so sharing it leaves no state to mix up.
		wheelView1.addScrollingListener(scrollListener);
		// Both wheels always open on index 0, which shows "1", whatever the TextViews currently
		// show.
		wheelView1.setCurrentItem(0);
		wheelView1.setTextSize(textSizePX);

		wheelView2 = (WheelView) view
				.findViewById(R.id.date_picker_to);

		wheelView2.setAdapter(new ArrayWheelAdapter<String>(arrData2,20));
		wheelView2.setCyclic(true);
		wheelView2.addScrollingListener(scrollListener);
		wheelView2.setCurrentItem(0);

		wheelView2.setTextSize(textSizePX);
		return view;
	}

	/**
	 * 滚轮滚动监听
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			// Both callbacks only log the index; the values are read when Done is clicked.
			LogUtil.i("wheel", "1-------------：" + wheel.getCurrentItem());
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			LogUtil.i("wheel", "2-------------：" + wheel.getCurrentItem());
		}
	};
}
