/*
 * Scans a QR code from a single photo: it starts the camera writing to
 * CameraHelpyer.tempImageFile, reads the photo back downsampled to about 800 px, and decodes it
 * with zxing's QRCodeReader. A found text goes back to the caller in the "result" extra. A photo
 * without a code shows a message and starts the camera again, so the activity loops until a code
 * is read or the camera is cancelled.
 */
package com.obleria.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obleria.R;
import com.obleria.until.BitmapCalculater;
import com.obleria.until.CameraHelpyer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：用系统相机拍一张照片，用zxing识别其中的二维码，
 * 识别结果以"result"返回(RESULT_OK)；没有二维码时提示并重新拍照；取消拍照返回RESULT_CANCELED
 */
public class CaptureActivity extends Activity {

	private static final int TAKE_PICTURE = 1;
	private TextView tv_scan_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode);
		tv_scan_result = (TextView) findViewById(R.id.tv_scan_result);
		// Only on first creation. A recreated activity still gets the result of the capture
		// started earlier, and launching again would open a second camera.
		if (savedInstanceState == null) {
			takePicture();
		}
	}

	private void takePicture() {
		// Removes the previous photo so that picture() cannot mistake it for a new one when the
		// camera returns without writing the file.
		CameraHelpyer.tempImageFile.delete();
		startActivityForResult(CameraHelpyer.takePicture(), TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PICTURE) {
			return;
		}
		if (resultCode != RESULT_OK) {
			// Any result other than OK, including a cancelled camera, ends the scan as cancelled.
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		String text = decode(picture(data));
		if (text != null) {
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// 照片里没有二维码，提示后重新拍照
			tv_scan_result.setText("没有识别到二维码，请对准二维码重新拍照");
			Toast.makeText(this, "没有识别到二维码，请重新拍照", Toast.LENGTH_SHORT).show();
			// The next attempt goes through the same delete-and-capture step as the first.
			takePicture();
		}
	}

	/** 相机存下的照片；没有时用相机返回的缩略图"data" */
	private Bitmap picture(Intent data) {
		Bitmap bitmap = null;
		if (CameraHelpyer.tempImageFile.exists()) {
			// Example: a 3264x2448 photo gets a sample size of 2 (3264/4 = 816 still fits, but
			// 2448/4 = 612 does not), so 1632x1224 pixels are decoded.
			bitmap = BitmapCalculater.decodeFile(CameraHelpyer.tempImageFile.getPath(), 800, 800);
		}
		if (bitmap == null && data != null && data.getExtras() != null) {
			// A camera that did not write the file may still return a small bitmap in the "data"
			// extra; with neither, null leads to a retake.
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		return bitmap;
	}

	/** 识别图片中的二维码，没有时返回null */
	private String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// One packed ARGB int per pixel, row by row, which is the layout RGBLuminanceSource
		// converts to luminance.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more time searching the image; CHARACTER_SET makes the decoded bytes
		// read as UTF-8 text.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}
}
