/*
 * Tests the shop list screen MotherShop. A simulated GPS fix near the seed shops, user 1's stored
 * login and the stub server's shop table drive it, and its rows are read through the list adapter.
 * The list fills asynchronously, so open() and the coordinate test both wait for a full page of
 * ten rows. Tests check row texts and order, the footer that loads the next page, the order, call
 * and map actions, and the paged, distance-sorted GetShopList answer called directly through
 * DateInfo.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.Support;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entity.Shop;
import com.obleria.until.ISFirstUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MotherShopTest {

	/** The device stands near the first seed shop. */
	static void atTianfuSquare() {
		Context context = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.6594);
		here.setLongitude(104.0633);
		// The fix is stamped with the current time, so it is never older than the moment the
		// screen starts.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	private static MotherShop open() {
		Support.server();
		// user 1, whose order shop is 好妈妈母婴（太升路店）
		ISFirstUntil.saveGetUseInfo(RuntimeEnvironment.getApplication(), "13800000001,123456,860000000000001,1,t-13800000001");
		atTianfuSquare();
		final MotherShop shop = Robolectric.buildActivity(MotherShop.class).setup().get();
		// The adapter is null before the first answer, hence the null check. Ten rows make one
		// page.
		Support.waitFor(() -> rows(shop) != null && rows(shop).getCount() >= 10);
		return shop;
	}

	private static ListAdapter rows(MotherShop shop) {
		// With a footer added, ListView wraps the adapter, so counts and positions include the
		// footer row.
		return ((ListView) shop.findViewById(R.id.mothershop_list)).getAdapter();
	}

	private static List<String> row(MotherShop shop, int i) {
		return Support.texts(rows(shop).getView(i, null, (ListView) shop.findViewById(R.id.mothershop_list)));
	}

	@Test
	public void listsTheNearestShopsAndLoadsTheNextPageFromTheFooter() {
		MotherShop shop = open();
		ListView list = (ListView) shop.findViewById(R.id.mothershop_list);
		assertEquals(1, list.getFooterViewsCount());
		List<String> first = row(shop, 0);
		assertEquals("贝贝母婴（天府广场店）", first.get(0));
		// The nearest shop is a few metres away, shown as whole metres with ".0". The first
		// argument prints the actual text if the match fails.
		assertTrue(first.get(1), first.get(1).matches("距离\\d{1,3}\\.0米"));
		assertEquals("人民南路1段86号", first.get(2));
		assertTrue(first.containsAll(java.util.Arrays.asList("028-86000001", "13900000001")));
		// The user's order shop appears within the first ten rows in a row whose first text is the
		// marker and whose second is the shop name.
		boolean ordered = false;
		for (int i = 0; i < 10; i++) {
			List<String> texts = row(shop, i);
			if (texts.get(0).equals("我的订货商店")) {
				ordered = true;
				assertEquals("好妈妈母婴（太升路店）", texts.get(1));
			}
		}
		assertTrue(ordered);
		// The tenth row is far enough to be shown in kilometres with one decimal.
		assertTrue(row(shop, 9).get(1).matches("距离\\d+\\.\\d千米"));

		// Position 10 is the footer. Clicking it fetches page 2, which adds the last five shops
		// for 15 rows, and switches the footer to its finished text.
		View footer = rows(shop).getView(10, null, list);
		footer.performClick();
		Support.waitFor(() -> rows(shop).getCount() == 15);
		assertEquals("宝宝乐母婴（高新店）", row(shop, 13).get(0));
		assertEquals("数据加载完毕", ((TextView) footer.findViewById(R.id.tv_loadmore_text)).getText().toString());
		// the client gives one fix (the app sets no scan span): a later move of 40 m keeps every shop
		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(30.6598);
		moved.setLongitude(104.0633);
		shadowOf((LocationManager) shop.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
		// The always-true wait gives the moved fix a chance to be handled before the count is read
		// again.
		Support.waitFor(() -> true);
		assertEquals(15, rows(shop).getCount());
	}

	@Test
	public void aShopWithoutCoordinatesIsListed() {
		// Blanks shop 3's Coord in the stub table. A shop without coordinates is still listed, and
		// the named one comes first.
		Support.server().find("shops", "Id", "3").addProperty("Coord", "");
		atTianfuSquare();
		MotherShop shop = Robolectric.buildActivity(MotherShop.class).setup().get();
		Support.waitFor(() -> rows(shop) != null && rows(shop).getCount() >= 10);
		assertEquals("童心母婴（骡马市店）", row(shop, 0).get(0));
	}

	@Test
	public void rowsOrderByMessageDialAndOpenTheMaps() {
		MotherShop shop = open();
		ListView list = (ListView) shop.findViewById(R.id.mothershop_list);
		View first = rows(shop).getView(0, null, list);
		first.findViewById(R.id.mothershop_item_buy).performClick();
		Intent buy = shadowOf(shop).getNextStartedActivity();
		assertEquals(BuyProduct.class.getName(), buy.getComponent().getClassName());
		// The order button starts BuyProduct with the shop's mobile number in the "tel" extra.
		assertEquals("13900000001", buy.getStringExtra("tel"));
		// The shop found by name has no SMS ordering, so its button shows a toast. The null check
		// below shows nothing was started.
		for (int i = 0; i < 10; i++) {
			View view = rows(shop).getView(i, null, list);
			if (Support.texts(view).contains("童心母婴（骡马市店）")) {
				view.findViewById(R.id.mothershop_item_buy).performClick();
			}
		}
		assertEquals("该店不支持短信订购", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(shop).getNextStartedActivity());

		first.findViewById(R.id.relativelayout_call).performClick();
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the numbers dialog is the landline, so the dial intent carries it.
		shadowOf(numbers).clickOnItem(1);
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:028-86000001", dial.getDataString());

		list.performItemClick(first, 0, 0);
		Intent map = shadowOf(shop).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// An item click opens MapActivity with the row's data as a HashMap under "mothinfo".
		assertEquals("贝贝母婴（天府广场店）", ((HashMap<?, ?>) map.getSerializableExtra("mothinfo")).get("title"));

		shop.findViewById(R.id.mothershop_set).performClick();
		assertEquals(BaiduMapActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		// By this point the static MyApplication.list holds the ten shops of the first page.
		assertEquals(10, MyApplication.list.size());
	}

	@Test
	public void shopsComeNearestFirstTenAPageWithTheUsersOrderShopMarked() {
		Support.server();
		Context context = RuntimeEnvironment.getApplication();
		// standing on the first shop (Coord "104.0745,30.6652"; c is "lat,lon")
		List<Shop> page1 = (List<Shop>) DateInfo.getDataFromMathorShop(context, "GetShopList.ashx", "m", "30.6652,104.0745", "1", "1", null, null);
		assertEquals(10, page1.size());
		assertEquals("0", page1.get(0).Distance);
		// the second shop is 0.0078° south and 0.0067° east: about 1078 m
		double second = -1;
		for (int i = 1; i < 10; i++) {
			// Distances are strings of whole metres, and they never decrease down the page.
			assertTrue(Long.parseLong(page1.get(i).Distance) >= Long.parseLong(page1.get(i - 1).Distance));
			second = page1.get(i).Id == 2 ? Double.parseDouble(page1.get(i).Distance) : second;
		}
		// 0.0078 degrees of latitude is about 867 m. 0.0067 degrees of longitude at about 30.66
		// degrees is about 641 m. The square root of 867² + 641² is about 1078 m, and the test
		// allows 3 m either way.
		assertEquals(1078, second, 3);
		List<Shop> page2 = (List<Shop>) DateInfo.getDataFromMathorShop(context, "GetShopList.ashx", "m", "30.6652,104.0745", "2", "1", null, null);
		// Fourteen shops split into 10 and 4. Page 2 continues the distance order, and page 3 is
		// empty.
		assertEquals(4, page2.size());
		assertTrue(Long.parseLong(page2.get(0).Distance) >= Long.parseLong(page1.get(9).Distance));
		assertEquals(0, ((List<?>) DateInfo.getDataFromMathorShop(context, "GetShopList.ashx", "m", "30.6652,104.0745", "3", "1", null, null)).size());

		int marked = 0;
		for (Shop shop : page1) {
			// Summing the Ids of shops marked as ordered gives 4 for user 1.
			marked += "已订购".equals(shop.IsOrder) ? shop.Id : 0;
		}
		assertEquals(4, marked);
		for (Shop shop : (List<Shop>) DateInfo.getDataFromMathorShop(context, "GetShopList.ashx", "m", "30.6652,104.0745", "1", "2", null, null)) {
			assertEquals("未订购", shop.IsOrder);
		}
	}
}
