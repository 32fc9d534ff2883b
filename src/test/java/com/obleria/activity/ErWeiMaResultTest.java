/*
 * Drives the ErWeiMaResult screen under Robolectric against the stub server that Support.server()
 * starts. The scanned code is passed in the "url" extra. The open helper builds the activity and
 * then blocks until the result layout has children, so each test reads a filled layout. A known
 * code should give a heading, product lines and pictures, and an unknown code a single line.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obleria.R;
import com.obleria.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErWeiMaResultTest {

	private static ErWeiMaResult open(String code) {
		Intent intent = new Intent().putExtra("url", code);
		final ErWeiMaResult activity = Robolectric.buildActivity(ErWeiMaResult.class, intent).setup().get();
		// setup returns before the result layout is filled, so without this wait the text lists
		// read below would be empty.
		Support.waitFor(() -> ((LinearLayout) activity.findViewById(R.id.erweimaresult)).getChildCount() > 0);
		return activity;
	}

	@Test
	public void aKnownCodeShowsItsProductsWithPictures() {
		Support.server();
		ErWeiMaResult activity = open("OB20261201A002");
		final LinearLayout result = (LinearLayout) activity.findViewById(R.id.erweimaresult);
		List<String> texts = Support.texts(result);
		assertEquals("正品二维码：OB20261201A002", texts.get(0));
		assertTrue(texts.contains("奥多灵  二段（6-12个月）  400g"));
		assertTrue(texts.contains("智多灵  三段（1-3岁）  400g"));
		// Children 1 and 3 are cast to image views. Both drawables are polled because the pictures
		// are still loading after the texts appear.
		Support.waitFor(() -> ((ImageView) result.getChildAt(1)).getDrawable() != null
				&& ((ImageView) result.getChildAt(3)).getDrawable() != null);
		activity.findViewById(R.id.two_set).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anUnknownCodeSaysSo() {
		Support.server();
		View result = open("XYZ-999").findViewById(R.id.erweimaresult);
		assertEquals("[该二维码不是本公司的二维码：XYZ-999]", Support.texts(result).toString());
	}
}
