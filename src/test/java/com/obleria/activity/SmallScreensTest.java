/*
 * Smoke-tests screens with little logic: the diary's back button, the captions of the three login
 * intro pages, and ShowImageActivity's scaling of a bitmap passed in its intent. Each test builds
 * its activity through Robolectric's full setup and inspects the resulting views.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obleria.R;
import com.obleria.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

	@Test
	public void diaryAndTheLoginScreensShowTheirLayouts() {
		Diary diary = Robolectric.buildActivity(Diary.class).setup().get();
		diary.findViewById(R.id.diary_back).performClick();
		// The back button only has to finish the diary.
		assertTrue(diary.isFinishing());

		assertTrue(texts(LoginActivity_1.class).contains("欢迎使用妈妈宝贝"));
		assertTrue(texts(LoginActivity_2.class).contains("记录宝宝的成长"));
		assertTrue(texts(LoginActivity_3.class).contains("妈妈们的交流社区"));
	}

	@Test
	public void showImageScalesThePictureToTheScreensWidth() {
		// A 160×100 bitmap keeps its aspect ratio. On a 320-pixel-wide screen it should show as
		// 320 by 320 × 100 / 160 = 200, with integer division rounding down.
		Intent intent = new Intent().putExtra("image", Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888));
		ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.view)).getDrawable()).getBitmap();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, shown.getWidth());
		assertEquals(width * 100 / 160, shown.getHeight());
	}

	/**
	 * Collects every text a screen shows by walking its decor view through Support.texts.
	 */
	private static java.util.List<String> texts(Class<? extends Activity> screen) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		return Support.texts(activity.getWindow().getDecorView());
	}
}
