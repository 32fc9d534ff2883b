/*
 * Stand-in for Umeng's update service, which can't be had here. It reports that there is
 * no update (status 1); only a test's own call to setStatus makes it report another.
 */
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	private static int status = 1;
	private static UpdateResponse response;

	/** For tests only: the status and answer that the next checks report. */
	public static void setStatus(int updateStatus, UpdateResponse updateInfo) {
		status = updateStatus;
		response = updateInfo;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(status, response);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		Toast.makeText(context, "发现新版本 " + (updateInfo == null ? "" : updateInfo.version),
				Toast.LENGTH_LONG).show();
	}
}
