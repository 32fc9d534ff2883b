/*
 * Robolectric tests for the growth knowledge screens: the four-page tab host, the by-month list,
 * the by-type lists and the item page, all loading from the stub server. rows waits for a list's
 * adapter, since loads finish off the main thread, then lays out the rows and returns their texts;
 * byType opens a list for one type code. The tests also check that loading dialogs close when
 * their screens go, and that each type's last reply is kept and reused once the server is stopped.
 */
package com.obleria.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.Support;
import com.obleria.entity.ImageModel;
import com.obleria.entity.Kenow;
import com.obleria.until.ISFirstUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChengZhangTest {

	static List<String> rows(ListView list) {
		// The adapter is set only when the load finishes, so waiting on it waits for the load.
		Support.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return Support.texts(list);
	}

	static ChengZhanagDetail byType(String type) {
		return Robolectric.buildActivity(ChengZhanagDetail.class, new Intent().putExtra("type", type)).setup().get();
	}

	static int color(ChengZhangItemActivity tabs, int id) {
		return ((TextView) tabs.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void tabsHoldFourPagesThatFollowTheTabs() throws Exception {
		Support.server();
		Support.allowLocalActivities();
		ChengZhangItemActivity tabs = Robolectric.buildActivity(ChengZhangItemActivity.class).setup().get();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.chengzhang_img_viewpage);
		assertEquals(4, pager.getAdapter().getCount());
		// The pages are local activities under the ids a to d. Page d is the by-type list for
		// hlzs, and its first row joins kind and title.
		assertTrue(tabs.getLocalActivityManager().getActivity("a") instanceof ChengZhanagAllDetail);
		ChengZhanagDetail care = (ChengZhanagDetail) tabs.getLocalActivityManager().getActivity("d");
		assertEquals("hlzs", care.getIntent().getStringExtra("type"));
		assertEquals("护理 新生儿脐带护理", rows(care.chengzhang_list).get(0));

		// Tabs drive the pager, here to the zero-based page 2, and recolour: the chosen title
		// takes one colour and the others another.
		tabs.findViewById(R.id.penyouquanitem_lin3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(0xff208edd, color(tabs, R.id.pei_t3));
		assertEquals(0xfff03010, color(tabs, R.id.pei_t1));
		// Moving the pager moves the colour too, so tabs and pages follow each other both ways.
		pager.setCurrentItem(1);
		assertEquals(0xff208edd, color(tabs, R.id.pei_t2));
		assertEquals(0xfff03010, color(tabs, R.id.pei_t3));
		tabs.findViewById(R.id.back).performClick();
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void byMonthShowsMonthsWithItemsAndOpensEachLine() {
		Support.server();
		// Saved user details are in place before the by-month screen loads.
		ISFirstUntil.saveGetUseInfo(RuntimeEnvironment.getApplication(), "13800000001,123456,860000000000001,1,t-13800000001");
		ChengZhanagAllDetail all = Robolectric.buildActivity(ChengZhanagAllDetail.class,
				new Intent().putExtra("type", "all")).setup().get();
		// Each list row is one month: its label, then up to three items in the views t1 to t3.
		List<String> rows = rows(all.chengzhang_list);
		// month 4 has no items; month 1 has four, of which three show
		assertEquals(Arrays.asList("1月", "营养 母乳喂养的好处", "护理 新生儿脐带护理", "培养 多和宝宝说话",
				"2月", "营养 按需喂奶", "3月", "培养 趴一趴练抬头", "护理 预防尿布疹",
				"5月", "营养 辅食添加的信号", "6月", "营养 第一口辅食：米粉", "培养 认识镜子里的自己"), rows);
		// Child 2 is the month 3 row, and its t2 is that month's second item.
		all.chengzhang_list.getChildAt(2).findViewById(R.id.t2).performClick();
		Kenow item = (Kenow) shadowOf(all).getNextStartedActivity().getSerializableExtra("info");
		assertEquals("预防尿布疹", item.Title);
		// Child 0 is month 1; its t3 opens the detail screen with the third item.
		all.chengzhang_list.getChildAt(0).findViewById(R.id.t3).performClick();
		Intent started = shadowOf(all).getNextStartedActivity();
		assertEquals(ChengzhangItemDetail.class.getName(), started.getComponent().getClassName());
		assertEquals("多和宝宝说话", ((Kenow) started.getSerializableExtra("info")).Title);
	}

	@Test
	public void byTypeListsThatTypesItemsAndOpensARow() {
		Support.server();
		ChengZhanagDetail care = byType("hlzs");
		// Here each row is one item, its kind and title followed by its month label.
		assertEquals(Arrays.asList("护理 新生儿脐带护理", "1月", "护理 给宝宝洗澡", "1月", "护理 预防尿布疹", "3月"),
				rows(care.chengzhang_list));
		// A null view is enough; position 1 opens the second item.
		care.chengzhang_list.performItemClick(null, 1, 1);
		Intent started = shadowOf(care).getNextStartedActivity();
		assertEquals(ChengzhangItemDetail.class.getName(), started.getComponent().getClassName());
		assertEquals("给宝宝洗澡", ((Kenow) started.getSerializableExtra("info")).Title);
	}

	@Test
	public void leavingWhileItLoadsClosesTheDialog() {
		ActivityController<ChengZhanagAllDetail> byMonth;
		ActivityController<ChengZhanagDetail> byType;
		Dialog first, second;
		StubServer server = Support.server();
		synchronized (server) { // holds the server's answers until the screens are gone
			byMonth = Robolectric.buildActivity(ChengZhanagAllDetail.class, new Intent().putExtra("type", "all")).setup();
			// Each screen shows a loading dialog at once, while the held server keeps both loads
			// from finishing.
			first = ShadowDialog.getLatestDialog();
			byType = Robolectric.buildActivity(ChengZhanagDetail.class, new Intent().putExtra("type", "hlzs")).setup();
			second = ShadowDialog.getLatestDialog();
			assertTrue(first.isShowing() && second.isShowing());
			byMonth.destroy();
			byType.destroy();
		}
		// Destroying the screens must close their dialogs even though the loads are still going.
		assertFalse(first.isShowing() || second.isShowing());
		// the loads run one after the other
		Support.waitFor(() -> byType.get().chengzhang_list.getAdapter() != null);
	}

	@Test
	public void eachTypeFallsBackToItsOwnCachedReply() {
		Support.server();
		// Loading each type once leaves a reply to fall back to.
		rows(byType("yyzs").chengzhang_list);
		rows(byType("hlzs").chengzhang_list);
		// With the server stopped, yyzs must still list from what was kept; the finally block
		// restarts the server for the tests that follow.
		StubServer.stop();
		try {
			assertEquals("营养 母乳喂养的好处", rows(byType("yyzs").chengzhang_list).get(0));
			// a type never loaded has nothing to fall back to
			ChengZhanagDetail never = byType("pyzs");
			// The dialog closes when the failed load ends, and only then does the missing adapter
			// prove anything.
			Support.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertNull(never.chengzhang_list.getAdapter());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void itemShowsTitleTimeTextAndPicture() {
		Support.server();
		Kenow kenow = new Kenow();
		kenow.Title = "多和宝宝说话";
		kenow.Time = "2026-01-07";
		kenow.Content = "温柔地和宝宝说话、唱歌。";
		ImageModel picture = new ImageModel();
		picture.URL = "UploadFiles/knowledge/3.jpg";
		// One picture, served by the stub server under this path.
		kenow.ImageList = Collections.singletonList(picture);
		ChengzhangItemDetail item = Robolectric.buildActivity(ChengzhangItemDetail.class,
				new Intent().putExtra("info", kenow)).setup().get();
		assertEquals(Arrays.asList("多和宝宝说话", "2026-01-07", "温柔地和宝宝说话、唱歌。"),
				Support.texts(item.getWindow().getDecorView()));
		ImageView view = (ImageView) item.findViewById(R.id.img);
		// Waits until the picture has been fetched and decoded, recognised by the bitmap width of
		// the server's file.
		Support.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 163);
	}
}
