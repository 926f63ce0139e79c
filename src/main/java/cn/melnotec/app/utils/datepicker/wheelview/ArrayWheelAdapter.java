/*
 * Shows an array's elements on a wheel by their toString text; the maximum length is whatever the
 * caller passes, not measured from the items.
 */
package cn.melnotec.app.utils.datepicker.wheelview;

/**
 * 数组滚轮适配器: 第 index 项是 items[index] 的文字; length 是最长一项的字数,
 * 滚轮按它估算宽度.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;
	private int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside the array give null, which WheelView skips when drawing.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
