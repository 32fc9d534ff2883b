/*
 * Stand-in for Umeng's analytics SDK, which can't be had here: the app reports page
 * resumes and pauses to it; this stand-in records nothing outside the app.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Does nothing here, whereas Umeng's agent starts timing the page's session on each resume.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
