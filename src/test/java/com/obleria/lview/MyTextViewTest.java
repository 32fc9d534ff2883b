/*
 * Checks that MyTextView draws its text as lines that fit its width, by laying it out at a fixed
 * size and recording every line it draws.
 */
package com.obleria.lview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTextViewTest {

	@Test
	public void breaksTheTextIntoLinesThatFitItsWidthLosingNoCharacter() {
		MyTextView view = new MyTextView(RuntimeEnvironment.getApplication());
		// 21 characters in a view 10 wide: under Robolectric each character measures 1
		String text = "宝宝今天学会了翻身，还对着妈妈笑了好久。乖";
		view.setText(text);
		view.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 10, 50);
		final List<String> lines = new ArrayList<String>();
		// This canvas draws nothing and records each line passed to drawText, in order.
		Canvas canvas = new Canvas() {
			@Override
			public void drawText(String line, float x, float y, Paint paint) {
				lines.add(line);
			}
		};
		view.draw(canvas);

		// With five of the ten kept free, five characters fit a line, so 21 characters make four
		// full lines and a fifth with one character.
		assertEquals(5, lines.size());
		StringBuilder all = new StringBuilder();
		for (String line : lines) {
			// five are kept free at the right
			assertTrue(line, view.getPaint().measureText(line) <= 5);
			all.append(line);
		}
		// the last character starts a line of its own
		assertEquals(text, all.toString());
	}
}
