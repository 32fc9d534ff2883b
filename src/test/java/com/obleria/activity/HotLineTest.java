/*
 * Checks the hotline screen: the first child of the line layout is sized to the display's width at
 * half that height, a tap on the line fires a dial intent, and the back view finishes the
 * activity.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obleria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotLineTest {

	@Test
	public void pictureFillsTheWidthAndTappingItDialsTheHotline() {
		HotLine activity = Robolectric.buildActivity(HotLine.class).setup().get();
		LinearLayout line = (LinearLayout) activity.findViewById(R.id.hotlin_line);
		ImageView picture = (ImageView) line.getChildAt(0);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// the 480x240 picture keeps its proportions at the screen's width
		assertEquals(width, picture.getLayoutParams().width);
		// With a 320-pixel-wide display, for example, the expected height is 160. Integer division
		// drops the half pixel of an odd width.
		assertEquals(width / 2, picture.getLayoutParams().height);

		line.performClick();
		// getNextStartedActivity pops the queued intent, so this reads the one started by the
		// click just above.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());

		activity.findViewById(R.id.hotline_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
