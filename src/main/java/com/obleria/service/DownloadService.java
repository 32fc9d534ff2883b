/*
 * Downloads the installer file from the server's download directory into CameraHelpyer.DIR on a
 * worker thread, showing progress in an ongoing notification. Bound clients call start and cancel
 * through DownloadBinder, and two volatile flags carry those calls to the worker. After the read
 * loop, a cancel deletes the partial file and removes the notification. Success turns the
 * notification into a tap-to-install entry. An exception deletes the file and shows a failure
 * text.
 */
package com.obleria.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.until.CameraHelpyer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，在通知栏显示进度
 */
public class DownloadService extends Service {
	private static final int NOTIFY_ID = 0;
	private final DownloadBinder binder = new DownloadBinder();
	private volatile boolean cancelled;
	private volatile boolean downloading;
	private NotificationManager manager;

	/** 要下载的文件名，在应用服务器的download目录下 */
	protected String getFileName() {
		// Both the download URL and the local file path use this name, so an override changes both
		// together.
		return "obleria.apk";
	}

	public File getFile() {
		return new File(CameraHelpyer.DIR, getFileName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {
		/** 开始下载，已在下载时不重复 */
		public void start() {
			if (downloading) {
				return;
			}
			// cancelled is reset here so that a cancel left over from an earlier run does not stop
			// the new one.
			downloading = true;
			cancelled = false;
			new Thread() {
				public void run() {
					download();
				}
			}.start();
		}

		public void cancel() {
			// This only sets the flag. The worker sees it before its next read, leaves the loop,
			// deletes the partial file and clears the notification.
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}
	}

	private void download() {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		views.setTextViewText(R.id.name, getFileName());
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher).setContent(views).setOngoing(true);
		File file = getFile();
		try {
			CameraHelpyer.DIR.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(DateInfo.IP + "download/" + getFileName())
					.openConnection();
			// This is -1 when the server sends no length; progress then stays at 0% until the
			// download ends.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int count = 0, n, shown = -1;
			while (!cancelled && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				// For a 2,000,000-byte file, after 500,000 bytes rate is 25. The notification is
				// rebuilt only when the whole percent changes, not after every 4 KB buffer.
				int rate = total > 0 ? count * 100 / total : 0;
				if (rate != shown) {
					shown = rate;
					views.setProgressBar(R.id.progress, 100, rate, false);
					views.setTextViewText(R.id.rate, rate + "%");
					manager.notify(NOTIFY_ID, builder.build());
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			if (cancelled) {
				file.delete();
				manager.cancel(NOTIFY_ID);
			} else {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				views.setTextViewText(R.id.rate, "下载完成");
				builder.setOngoing(false).setAutoCancel(true)
						.setContentIntent(PendingIntent.getActivity(this, 0, install, 0));
				manager.notify(NOTIFY_ID, builder.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			views.setTextViewText(R.id.rate, "下载失败");
			manager.notify(NOTIFY_ID, builder.setOngoing(false).build());
		} finally {
			// Cleared in finally so that a later start can run again after success, cancel or
			// failure.
			downloading = false;
		}
	}
}
