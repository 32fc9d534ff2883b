/*
 * Robolectric tests for the product picker dialog. Products are added to a shared list, the dialog
 * is built with a message from the test's handler, and pressing its button sends that message with
 * the chosen name, stage and standard. pick opens a fresh dialog each time and returns the latest
 * data the handler collected, so sent keeps every earlier pick.
 */
package com.obleria.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obleria.R;
import com.obleria.entity.ProductDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickViewDialogTest {
	List<ProductDetail> products = new ArrayList<ProductDetail>();
	/**
	 * Filled on the main looper, so it is only up to date after the looper has been idled.
	 */
	List<Bundle> sent = new ArrayList<Bundle>();
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			sent.add(msg.getData());
		}
	};

	void product(String name, String stage, String standard) {
		ProductDetail p = new ProductDetail();
		p.Name = name;
		p.DanGrading = stage;
		p.ProductStandard = standard;
		products.add(p);
	}

	/** Opens the dialog as a caller would, turns the product wheel to each item in turn, presses the button. */
	Bundle pick(int... items) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The message obtained here has the handler as its target; the dialog fills in its data
		// and sends it.
		PickViewDialog dialog = new PickViewDialog(a, products, handler.obtainMessage(1));
		dialog.show();
		WheelView names = dialog.findViewById(R.id.province);
		for (int item : items) {
			names.setCurrentItem(item);
		}
		dialog.findViewById(R.id.button).performClick();
		// Runs the queued message so that handleMessage records its data.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!dialog.isShowing());
		return sent.get(sent.size() - 1);
	}

	static String triple(Bundle b) {
		// The stage goes out shortened: the offered triples below hold each stage without its
		// trailing 奶粉.
		return b.getString("name") + "/" + b.getString("duan") + "/" + b.getString("guige");
	}

	@Test
	public void wheelsFollowTheProductAndSendTheTriple() {
		product("贝多玲", "一段奶粉", "400g");
		product("贝多玲", "二段奶粉", "800g");
		product("奥多玲", "三段奶粉", "900g");
		product("奥多玲", "四段奶粉", "700g");
		List<String> offered = Arrays.asList("贝多玲/一段/400g", "贝多玲/二段/800g", "奥多玲/三段/900g", "奥多玲/四段/700g");
		// The name wheel ends on item 1 for the first pick and on item 0 for the second, so the
		// two picks must name different products. Whatever stage and standard follow must belong
		// to one of the listed products.
		Bundle first = pick(0, 1);
		Bundle second = pick(1, 0);
		assertTrue(triple(first), offered.contains(triple(first)));
		assertTrue(triple(second), offered.contains(triple(second)));
		assertNotEquals(first.getString("name"), second.getString("name"));
	}

	@Test
	public void eachTurnOfTheProductWheelSetsTheStandardWheelOnce() {
		product("贝多玲", "一段奶粉", "400g");
		product("奥多玲", "三段奶粉", "900g");
		PickViewDialog dialog = new PickViewDialog(Robolectric.buildActivity(Activity.class).setup().get(), products, handler.obtainMessage(1));
		final int[] changes = { 0 };
		((WheelView) dialog.findViewById(R.id.town)).addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				changes[0]++;
			}
		});
		WheelView names = dialog.findViewById(R.id.province);
		// Alternates items 0 and 1; four turns must give four changes of the standard wheel, never
		// two for one turn.
		for (int i = 0; i < 4; i++) {
			names.setCurrentItem(i % 2);
		}
		assertEquals(4, changes[0]);
	}
}
