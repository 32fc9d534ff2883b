/*
 * Serves the consecutive integers from minValue to maxValue to a WheelView as text, deriving every
 * item from the two bounds.
 */
package com.obleria.wheelview;

/**
 * 数字滚轮适配器：从 minValue 到 maxValue（含两端）的整数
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
		// Both ends are included. Example: 1 to 12 gives 12 items, and index 0 is "1".
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Both ends are measured because a negative minimum can be the longer text. Example: -10
		// to 5 gives 3, the length of "-10".
		return Math.max(Integer.toString(minValue).length(), Integer.toString(maxValue).length());
	}
}
