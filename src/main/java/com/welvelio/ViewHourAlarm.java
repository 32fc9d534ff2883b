/*
 * Holds references to the four views that make up one alarm list row.
 */
package com.welvelio;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 闹铃列表一行的控件
 */
public class ViewHourAlarm {
	public TextView tvTime;
	public TextView tvInfo;
	public TextView tvday1;
	public CheckBox tvCheck;
}
