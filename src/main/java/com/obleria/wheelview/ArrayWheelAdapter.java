/*
 * Serves a list of strings to a WheelView through WheelAdapter: the item count, the text at an
 * index, and the longest text length, which WheelView.onMeasure uses to size its width.
 */
package com.obleria.wheelview;

import java.util.List;

/**
 * 字符串列表的滚轮适配器
 */
public class ArrayWheelAdapter implements WheelAdapter {

	/**
	 * Only a reference to the caller's list is kept, so later changes to that list show up in the
	 * wheel.
	 */
	private List<String> items;

	public ArrayWheelAdapter(List<String> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		// An index outside the list returns null, which WheelView leaves as a blank row.
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		// Null items are skipped, and an empty list gives 0.
		for (String item : items) {
			if (item != null && item.length() > max) {
				max = item.length();
			}
		}
		return max;
	}
}
