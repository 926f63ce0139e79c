/*
 * Maps a wheel row index to the integer minValue + index. The count and maximum-length methods
 * tell the wheel how many rows there are and how wide the widest label is.
 */
package cn.melnotec.app.traindd2.widget;

/**
 * 数字滚轮适配器: 依次给出 minValue 到 maxValue (含两端) 的整数, 如 (1, 12) 的第 0 项是 "1".
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends are inclusive, so (1, 12) gives 12 rows.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		// An index outside the range gives null instead of throwing.
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		// Adds one for the minus sign: (-5, 3) takes 5, which is one digit, and returns 2.
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
