/*
 * Stand-in for Umeng's update service, which can't be had here. It reports that there is
 * no update (status 1).
 */
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(1, null);
		}
	}

	/**
	 * Shows only a toast naming the version, whereas Umeng's agent opens a dialog that offers the
	 * download.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		Toast.makeText(context, "发现新版本 " + (updateInfo == null ? "" : updateInfo.version),
				Toast.LENGTH_LONG).show();
	}
}
