/*
 * Builds the intents for taking, cropping and picking pictures, and saves bitmaps as JPEG files in
 * the Obleria directory on external storage. takePicture and takeEffectPicture both make the
 * camera write to tempImageFile, and cropPicture then reads that same file, so a crop must follow
 * a capture. The two crop intents share putCrop's settings and return the cropped bitmap in the
 * result's "data" extra rather than as a file.
 */
package com.obleria.until;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、裁剪、选图的Intent，以及图片在sd卡Obleria目录下的保存
 */
public class CameraHelpyer {
	/**
	 * Resolved once, when the class loads, against the external storage directory at that time;
	 * avatarImageFile and tempImageFile are built on it.
	 */
	public static final File DIR = new File(Environment.getExternalStorageDirectory(), "Obleria");
	/** 用户头像 */
	public static File avatarImageFile = new File(DIR, "avatar.jpg");
	/** 拍照的临时图片 */
	public static final File tempImageFile = new File(DIR, "temp.jpg");

	/** 系统相机，照片存到临时图片 */
	public static Intent takePicture() {
		// The directory must exist before the camera app tries to write temp.jpg into it.
		DIR.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
		return intent;
	}

	/** 裁剪临时图片，结果以"data"返回 */
	public static Intent cropPicture() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(tempImageFile), "image/*");
		putCrop(intent);
		return intent;
	}

	/** 特效相机，照片存到临时图片 */
	public static Intent takeEffectPicture() {
		Intent intent = takePicture();
		// Limits the camera intent to that single package; if it isn't installed, no activity
		// matches the intent.
		intent.setPackage("vStudio.Android.Camera360");
		return intent;
	}

	/** 从图库选一张图片，结果为其uri */
	public static Intent pickPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}

	/** 从图库选一张图片并裁剪，结果以"data"返回 */
	public static Intent pickCroppedPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCrop(intent);
		return intent;
	}

	/**
	 * Asks for a 1:1 crop scaled to 300x300 pixels, with "return-data" requesting the bitmap
	 * itself in the result rather than a saved file.
	 */
	private static void putCrop(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
	}

	/** 把图片以JPEG存到sd卡Obleria目录下 */
	public static void saveMyBitmap(String name, Bitmap bitmap) throws IOException {
		DIR.mkdirs();
		// A file with the same name in DIR is overwritten.
		FileOutputStream out = new FileOutputStream(new File(DIR, name));
		try {
			// Quality 100 is the highest JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			// Runs even when compress or flush throws, so the stream is always closed before the
			// exception propagates.
			out.close();
		}
	}
}
