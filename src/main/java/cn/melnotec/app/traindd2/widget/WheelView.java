/*
 * Extends the datepicker WheelView so it can accept this package's WheelAdapter. setAdapter wraps
 * that adapter in an anonymous datepicker adapter, which forwards every call, so adapters such as
 * NumericWheelAdapter plug in directly.
 */
package cn.melnotec.app.traindd2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择控件. 与 cn.melnotec.app.utils.datepicker.wheelview.WheelView 是同一个控件,
 * 这里只加上接收本包 WheelAdapter 的 setAdapter.
 */
public class WheelView extends cn.melnotec.app.utils.datepicker.wheelview.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The adapter is not checked here. A null adapter throws only when one of the forwarded
	 * methods is first called.
	 */
	public void setAdapter(final WheelAdapter adapter) {
		super.setAdapter(new cn.melnotec.app.utils.datepicker.wheelview.WheelAdapter() {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			public String getItem(int index) {
				return adapter.getItem(index);
			}

			@Override
			public int getMaximumLength() {
				return adapter.getMaximumLength();
			}
		});
	}
}
