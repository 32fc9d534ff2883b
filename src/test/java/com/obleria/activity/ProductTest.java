/*
 * Covers the catalogue screens against the stub server: Product with its category strip and pager,
 * the category pages ProductInfo and ProductInfo1, the list ProductDetailActivity,
 * ShowImageActivity and CompanyIntroduct. A loaded picture is recognised by its bitmap width
 * through pictureWidth. Loading dialogs are checked through ShadowDialog. Some tests empty server
 * tables to reach the empty branches. One holds the server's lock to keep an answer pending while
 * the screen is destroyed.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;

import java.util.Arrays;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	/** The width of the picture that the image view shows (the seed pictures differ in width). */
	static int pictureWidth(Activity activity, int id) {
		Object drawable = ((ImageView) activity.findViewById(id)).getDrawable();
		// Returns -1 while no bitmap drawable is set, so a wait for a given width ends only once
		// the loaded picture is shown.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
	}

	@Test
	public void catalogueShowsATitleAndAPagePerCategory() throws Exception {
		Support.server();
		// Product's pages are embedded activities, read below from its local activity manager
		// under the id "caseinfo1".
		Support.allowLocalActivities();
		Product product = Robolectric.buildActivity(Product.class).setup().get();
		LinearLayout strip = (LinearLayout) product.findViewById(R.id.ll_main);
		ViewPager pager = (ViewPager) product.findViewById(R.id.product_img_page);
		Support.waitFor(() -> strip.getChildCount() > 0);
		// The strip gets one text per category in server order, and the pager gets one page per
		// category.
		assertEquals(Arrays.asList("贝多灵", "奥多灵", "智多灵", "妈妈奶粉", "低乳糖配方"), Support.texts(strip));
		assertEquals(5, pager.getAdapter().getCount());
		Activity second = product.getLocalActivityManager().getActivity("caseinfo1");
		Support.waitFor(() -> pictureWidth(second, R.id.product_info_bg) == 241);
		assertTrue(Support.texts(second.getWindow().getDecorView()).get(0).startsWith("奥多灵较大婴儿"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Strip entries use their index as view id, so id 2 is the third category. Tapping it
		// moves the pager to page 2.
		product.findViewById(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		// The selected entry takes the highlight colour and the others the plain colour. Paging
		// through the pager recolours them the same way as tapping does.
		assertEquals(0xff208EDD, ((TextView) product.findViewById(2)).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((TextView) product.findViewById(0)).getCurrentTextColor());
		pager.setCurrentItem(4);
		assertEquals(0xff208EDD, ((TextView) product.findViewById(4)).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((TextView) product.findViewById(2)).getCurrentTextColor());

		product.findViewById(R.id.product_set).performClick();
		assertEquals(CompanyIntroduct.class.getName(),
				shadowOf(product).getNextStartedActivity().getComponent().getClassName());
		product.findViewById(R.id.product_back).performClick();
		assertTrue(product.isFinishing());
	}

	@Test
	public void noCategoriesClosesTheDialogAndShowsNothing() {
		StubServer server = Support.server();
		// With productCategories emptied, the load ends with no strip entries and no adapter, yet
		// the dialog still has to close.
		while (server.table("productCategories").size() > 0) {
			server.table("productCategories").remove(0);
		}
		Product product = Robolectric.buildActivity(Product.class).setup().get();
		Support.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((LinearLayout) product.findViewById(R.id.ll_main)).getChildCount());
		assertNull(((ViewPager) product.findViewById(R.id.product_img_page)).getAdapter());
	}

	@Test
	public void tooFewEntriesShowNothing() {
		StubServer server = Support.server();
		// Only the first category is kept and company becomes an empty array, so both the second
		// category page and the company page lack entries and show nothing.
		while (server.table("productCategories").size() > 1) {
			server.table("productCategories").remove(1);
		}
		server.data().add("company", new JsonArray());
		// the two loads run one after the other: the company's ends last
		ProductInfo1 second = Robolectric.buildActivity(ProductInfo1.class).setup().get();
		CompanyIntroduct company = Robolectric.buildActivity(CompanyIntroduct.class).setup().get();
		Support.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", ((TextView) second.findViewById(R.id.product_text)).getText().toString());
		assertNull(((ImageView) company.findViewById(R.id.company_info_bg)).getDrawable());
	}

	@Test
	public void leavingTheProductListWhileItLoadsClosesTheDialog() {
		ActivityController<ProductDetailActivity> detail;
		Dialog dialog;
		StubServer server = Support.server();
		synchronized (server) { // holds the server's answer until the screen is gone
			detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("catory", "贝多灵")).setup();
			dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			detail.destroy();
		}
		// The dialog closes when the screen is destroyed, before the held answer arrives. The
		// final wait shows the late answer still reaches the list.
		assertFalse(dialog.isShowing());
		Support.waitFor(() -> detail.get().listview.getAdapter() != null);
	}

	@Test
	public void categoryPageShowsItsPictureAndTextAndOpensItsProducts() {
		Support.server();
		// Page 2 selects the third category, whose picture is 242 pixels wide and whose text is
		// checked by its prefix.
		Intent intent = new Intent().putExtra("page", 2);
		ProductInfo page = Robolectric.buildActivity(ProductInfo.class, intent).setup().get();
		Support.waitFor(() -> pictureWidth(page, R.id.product_info_bg) == 242);
		assertTrue(((TextView) page.findViewById(R.id.product_text)).getText().toString().startsWith("智多灵幼儿"));
		page.findViewById(R.id.product_info_bg).performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("智多灵", started.getStringExtra("catory"));
	}

	@Test
	public void secondCategoryPageLoadsItsPictureFromTheFixedAddress() {
		Support.server();
		// ProductInfo1 takes no extra. It always shows the second category, whose picture is 241
		// pixels wide.
		ProductInfo1 page = Robolectric.buildActivity(ProductInfo1.class).setup().get();
		Support.waitFor(() -> pictureWidth(page, R.id.product_info_bg) == 241);
		assertTrue(((TextView) page.findViewById(R.id.product_text)).getText().toString().startsWith("奥多灵较大"));
		page.findViewById(R.id.product_info_bg).performClick();
		assertEquals("奥多灵", shadowOf(page).getNextStartedActivity().getStringExtra("catory"));
	}

	@Test
	public void productListShowsTheCategorysProducts() {
		Support.server();
		Intent intent = new Intent().putExtra("catory", "贝多灵");
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.productdetail_list);
		Support.waitFor(() -> list.getAdapter() != null);
		// populateItems creates the row views so their texts can be read. Each product gives its
		// category name and then its description.
		shadowOf(list).populateItems();
		assertEquals(Arrays.asList("贝多灵", "一段：0-6个月宝宝，接近母乳的蛋白质配比。", "贝多灵", "二段：6-12个月宝宝，强化铁与锌。",
				"贝多灵", "三段：1-3岁宝宝，添加钙与维生素D。"), Support.texts(list));
		detail.findViewById(R.id.productdetail_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void tappingAProductOpensItsPictureLarge() {
		Support.server();
		Intent intent = new Intent().putExtra("catory", "奥多灵");
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.productdetail_list);
		Support.waitFor(() -> list.getAdapter() != null);
		// Position and id are both 1. The large picture is started only after it has loaded, hence
		// the wait. It travels as a Bitmap parcelable under "image".
		list.performItemClick(null, 1, 1);
		Support.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent shown = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(241, ((Bitmap) shown.getParcelableExtra("image")).getWidth());
		// Building ShowImageActivity from that intent checks that it starts with it.
		Robolectric.buildActivity(ShowImageActivity.class, shown).setup();
	}

	@Test
	public void companyIntroductionShowsItsPictureAndBothButtonsClose() {
		Support.server();
		// Each button finishes its activity, so a fresh CompanyIntroduct is built for each one.
		for (int button : new int[] { R.id.company_set, R.id.company_back }) {
			CompanyIntroduct company = Robolectric.buildActivity(CompanyIntroduct.class).setup().get();
			Support.waitFor(() -> pictureWidth(company, R.id.company_info_bg) == 200);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			company.findViewById(button).performClick();
			assertTrue(company.isFinishing());
		}
	}
}
