/*
 * Tests the update download service through its binder against the stub server: start fetches the
 * new version into the service's file while a notification reports progress, and cancel stops the
 * download and removes what was written.
 */
package com.obleria.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obleria.R;
import com.obleria.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Test
	public void downloadsTheNewVersionWithProgressAndCancels() throws Exception {
		StubServer server = Support.server();
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.onBind(new Intent());
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

		binder.start();
		// Notification 0 counts as finished once its ongoing flag is cleared.
		Support.waitFor(() -> shadowOf(manager).getNotification(0) != null
				&& (shadowOf(manager).getNotification(0).flags & Notification.FLAG_ONGOING_EVENT) == 0);
		Notification done = shadowOf(manager).getNotification(0);
		assertEquals(R.layout.download_notification_layout, done.contentView.getLayoutId());
		// The file holds exactly the bytes the server serves.
		assertArrayEquals(server.getFile("/download/obleria.apk"), Files.readAllBytes(service.getFile().toPath()));
		assertFalse(binder.isCancelled());

		// cancelled at once (through a new binding): the partial file goes
		DownloadService.DownloadBinder again = (DownloadService.DownloadBinder) Robolectric
				.buildService(DownloadService.class).create().get().onBind(new Intent());
		again.start();
		again.cancel();
		assertTrue(again.isCancelled());
		// The first service's getFile is watched. The second service writes to the same file, so
		// the partial download going away shows there.
		Support.waitFor(() -> !service.getFile().exists());
	}
}
