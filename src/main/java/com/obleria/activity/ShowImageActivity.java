/*
 * Shows the bitmap passed in the "image" extra, scaled to fill the screen width.
 */
package com.obleria.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.obleria.R;

/**
 * 功能描述:显示大图控件
 * **/
public class ShowImageActivity extends Activity {
	private ImageView view;
	private String logTag = "exception";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show);
		try {
			view = (ImageView) findViewById(R.id.view);
			Bitmap b = getIntent().getExtras().getParcelable("image");
			Log.i("====", "" + b);
			int width = b.getWidth();
			int height = b.getHeight();
			int w = this.getResources().getDisplayMetrics().widthPixels;
			Matrix matrix = new Matrix();
			// Scales uniformly to screen width, keeping the aspect ratio.
			float scaleWidth = (float) w / width;
			// Example: a 540×960 bitmap on a 1080-pixel-wide screen gives a factor of 2.0 and a
			// 1080×1920 result.
			matrix.postScale(scaleWidth, scaleWidth);
			Bitmap newbmp = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
			view.setImageBitmap(newbmp);
		} catch (Exception e) {
			Log.v(logTag, e.getMessage());
			// Any failure, such as a missing extra, is logged and rethrown, so the activity fails
			// to start rather than showing an empty view.
			throw new RuntimeException(e);
		}
	}
}
