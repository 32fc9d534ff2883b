/*
 * Decodes an image file scaled down by a power of two, so memory stays small while both sides stay
 * at or above the requested size. decodeFile reads only the bounds first, passes them to
 * calculateInSampleSize, and then decodes the pixels with the factor it returns.
 */
package com.obleria.until;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸压缩图片
 */
public class BitmapCalculater {

	/**
	 * 图片边长不超过reqWidth x reqHeight的最大的2的幂次缩放比例
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubling stops as soon as one more halving would take either side below its request.
		// Example: a 4000x3000 image with 800x800 requested goes from 1 to 2, then stops because
		// 3000/4 = 750 is below 800, so it returns 2. Images already smaller than the request
		// return 1.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight and allocates no pixels. The flag
		// must be cleared again before the second decode, or no bitmap would be returned.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
