/*
 * Reads the screen's width and height in pixels from the context's display metrics.
 */
package com.obleria.until;

import android.content.Context;

/**
 * 设备屏幕信息
 */
public class SystemInfo {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
