/*
 * Drives the three map screens under Robolectric and checks what they show and start. The first
 * screen shows a single shop passed as an intent extra and dials it. The second shows every shop
 * held in MyApplication.list and names the shop whose marker is tapped. The third shows the
 * device's own position, whose address comes from a shadowed Geocoder. Shops are built as the
 * HashMap records these screens read. The position test relies on MotherShopTest.atTianfuSquare to
 * deliver a fix and on Support.waitFor to let the lookup finish.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.obleria.R;
import com.obleria.Support;
import com.obleria.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** The map screens: one shop, all shops, my position. */
@RunWith(RobolectricTestRunner.class)
public class ShopMapsTest {

	/**
	 * Builds one shop record with the keys the map screens read. The telephone entry is always the
	 * same fixed number, and the first test expects the panel and the dial intent to use it when
	 * the mobile entry is empty.
	 */
	private static HashMap<String, Object> shop(String title, String address, String mobile, double lat, double lon) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("address", address);
		map.put("Mobilephone", mobile);
		map.put("Telephone", "028-86000001");
		map.put("lat2", lat);
		map.put("lon2", lon);
		return map;
	}

	/**
	 * A down and an up at the same point and time make a tap. The coordinates are relative to the
	 * view, so callers offset them from its centre.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsOneShopAndDialsIt() {
		Intent start = new Intent().putExtra("mothinfo", shop("贝贝母婴（天府广场店）", "人民南路1段86号", "", 30.6652, 104.0745));
		MapActivity map = Robolectric.buildActivity(MapActivity.class, start).setup().get();
		assertEquals("贝贝母婴（天府广场店）", text(map, R.id.map_info_title));
		assertEquals("人民南路1段86号", text(map, R.id.map_info_info));
		assertEquals("028-86000001", text(map, R.id.map_info_num));
		MapView view = (MapView) map.findViewById(R.id.bmapViewd);
		// The map centre is kept in micro-degrees: 30.6652 × 1E6 gives 30665200, so the screen
		// centres on the shop's own coordinates unconverted.
		assertEquals(30665200, view.getMapCenter().getLatitudeE6());
		assertEquals(104074500, view.getMapCenter().getLongitudeE6());

		map.findViewById(R.id.map_info_call).performClick();
		// Robolectric starts no real dialer, so the started intent is read back from the
		// activity's shadow.
		Intent dial = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:028-86000001", dial.getDataString());
	}

	@Test
	public void marksEveryShopAndNamesTheOneTapped() {
		// The all-shops screen reads this static list during setup, so it is filled before
		// buildActivity. The two shops differ only by 0.01° of longitude.
		MyApplication.list = new ArrayList<HashMap<String, Object>>(Arrays.asList(
				shop("贝贝母婴（天府广场店）", "人民南路1段86号", "13900000001", 30.6652, 104.0745),
				shop("好妈妈母婴（太升路店）", "太升南路188号", "13900000004", 30.6652, 104.0845)));
		BaiduMapActivity all = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
		MapView view = (MapView) all.findViewById(R.id.bmapView);
		// The info panel stays hidden until a marker is tapped.
		assertEquals(View.GONE, all.findViewById(R.id.map_info).getVisibility());
		// the nearest shop in the middle; at zoom 13, 0.01° of longitude is 58 pixels
		tap(view, view.getWidth() / 2 + 58, view.getHeight() / 2);
		assertEquals(View.VISIBLE, all.findViewById(R.id.map_info).getVisibility());
		assertEquals("好妈妈母婴（太升路店）", text(all, R.id.map_info_title));
		assertEquals("太升南路188号", text(all, R.id.map_info_info));
		// Tapping the centre, where the first shop lies, switches the panel to that shop's title.
		tap(view, view.getWidth() / 2, view.getHeight() / 2);
		assertEquals("贝贝母婴（天府广场店）", text(all, R.id.map_info_title));
	}

	/** A Geocoder that knows one address, at the device's own point (to about 5 m). */
	@Implements(Geocoder.class)
	public static class OneAddress {
		/**
		 * Answers with the one address only when the summed distance in latitude and longitude
		 * from 30.6594, 104.0633 is under 0.00005°, and otherwise with an empty list. The shown
		 * address therefore also proves that the lookup used the device's raw coordinates, not the
		 * shifted map ones.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "四川省成都市青羊区人民南路一段86号");
			return Math.abs(lat - 30.6594) + Math.abs(lon - 104.0633) < 0.00005 ? Arrays.asList(address) : new ArrayList<Address>();
		}
	}

	@Test
	@Config(shadows = OneAddress.class)
	public void showsMyPositionAndItsAddress() {
		MyApplication.mBMapManager = null; // a new one, whose Geocoder takes this test's shadow
		MyLocationActivity mine = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
		// The placeholder text stays until a fix arrives.
		assertEquals("正在定位...", text(mine, R.id.map_info_info));
		MotherShopTest.atTianfuSquare();
		// The address lookup completes asynchronously, so the test polls until the placeholder is
		// replaced.
		Support.waitFor(() -> !text(mine, R.id.map_info_info).equals("正在定位..."));
		assertEquals("四川省成都市青羊区人民南路一段86号", text(mine, R.id.map_info_info));
		MapView view = (MapView) mine.findViewById(R.id.bmapView);
		// in Baidu's bd09ll, the device's 30.6594, 104.0633 lies about 0.0036° north and 0.009° east
		assertEquals(30.6630, view.getMapCenter().getLatitudeE6() / 1E6, 0.0002);
		assertEquals(104.0723, view.getMapCenter().getLongitudeE6() / 1E6, 0.0002);
		MyApplication.mBMapManager = null; // nor keeps it for other tests
	}
}
