/*
 * Holds an alarm's repeat days as a 7-bit mask, Monday in bit 0, and derives from it the display
 * text and the number of days until the next repeat.
 */
package com.welvelio;

import android.content.Context;

import com.obleria.R;

import java.util.Calendar;

/**
 * 闹铃重复的星期：掩码的第 0 位是周一 (1)，……，第 6 位是周日 (64)
 */
public class DaysOfWeek {

	/** 每一天都重复 */
	private static final int EVERY_DAY = 0x7f;

	private int days;

	public DaysOfWeek(int days) {
		this.days = days;
	}

	/**
	 * 重复的日子的名字，用 day_concat 连起来；没有重复的日子时为空串（showNever 时为 never）
	 */
	public String toString(Context context, boolean showNever) {
		// Only the low 7 bits are considered here and in the tests below, so higher bits never
		// change the result.
		if ((days & EVERY_DAY) == 0) {
			return showNever ? context.getString(R.string.never) : "";
		}
		if ((days & EVERY_DAY) == EVERY_DAY) {
			return context.getString(R.string.every_day);
		}
		String[] names = context.getResources().getStringArray(R.array.week_day);
		StringBuilder sb = new StringBuilder();
		// The week_day names are indexed in mask order, Monday first. Example: mask 5 (bits 0 and
		// 2) gives Monday's name, then day_concat, then Wednesday's.
		for (int i = 0; i < 7; i++) {
			if (isSet(i)) {
				if (sb.length() > 0) {
					sb.append(context.getString(R.string.day_concat));
				}
				sb.append(names[i]);
			}
		}
		return sb.toString();
	}

	private boolean isSet(int day) {
		return (days & (1 << day)) != 0;
	}

	/**
	 * 从 c 那天到下一个重复的日子的天数：那天就重复时为 0，没有重复的日子时为 -1
	 */
	public int getNextAlarm(Calendar c) {
		if ((days & EVERY_DAY) == 0) {
			return -1;
		}
		// Calendar 的周日是 1、周一是 2，换成周一为 0
		int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int count = 0;
		// Ends within six steps because the check above guarantees at least one of bits 0 to 6 is
		// set. Example: Monday-only with today Sunday gives 1.
		while (!isSet((today + count) % 7)) {
			count++;
		}
		return count;
	}
}
