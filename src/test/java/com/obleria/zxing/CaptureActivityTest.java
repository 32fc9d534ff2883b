/*
 * Robolectric tests for the scanner screen, which starts the camera at once and reads a QR code
 * from the picture it gets back. shoot answers that camera intent by writing a PNG to the file the
 * intent points at, so the screen has to decode from that file. The tests cover a found code, a
 * picture with no code, and a cancelled camera.
 */
package com.obleria.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obleria.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	private static CaptureActivity start() {
		Support.allowCamera();
		return Robolectric.buildActivity(CaptureActivity.class).setup().get();
	}

	/** Takes the camera intent the scanner started, saves the picture where it points, and answers it. */
	private static void shoot(CaptureActivity activity, int[] pixels, int size) throws Exception {
		// The screen has already started the camera by the time setup returns.
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream file = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		file.close();
		// The answer's intent is empty: the picture is only in the file.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void returnsTheCodeInThePicture() throws Exception {
		CaptureActivity activity = start();
		// Encodes the text into a 240 by 240 matrix and copies it row by row. Pixel i is column i
		// % 240 of row i / 240, black where the matrix is set.
		BitMatrix matrix = new QRCodeWriter().encode("OB20261201A002", BarcodeFormat.QR_CODE, 240, 240);
		int[] pixels = new int[240 * 240];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = matrix.get(i % 240, i / 240) ? 0xFF000000 : 0xFFFFFFFF;
		}
		shoot(activity, pixels, 240);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The decoded text comes back under the "result" extra.
		assertEquals("OB20261201A002", shadowOf(activity).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void aPictureWithoutCodeIsTakenAgain() throws Exception {
		CaptureActivity activity = start();
		int[] white = new int[240 * 240];
		java.util.Arrays.fill(white, 0xFFFFFFFF);
		// An all-white picture has no code, so the screen stays open, says so, and opens the
		// camera again.
		shoot(activity, white, 240);
		assertFalse(activity.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("没有识别到二维码"));
		Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.getAction());
	}

	@Test
	public void cancellingTheCameraCancelsTheScan() {
		CaptureActivity activity = start();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled camera with no data ends the scan with RESULT_CANCELED.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
