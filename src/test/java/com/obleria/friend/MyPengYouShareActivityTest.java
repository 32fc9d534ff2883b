/*
 * Tests the personal feed pages: the signed-in user's own page, MyPengYouShareActivity, and
 * another user's page, MyPengYouInfoActivity. Both are backed by the stub server's posts, follows
 * and journalBackgrounds tables. The tests cover rows and their clicks, starting a post from the
 * gallery, replacing the page background with an uploaded photo, following a user, and paging by
 * pull-up and pull-down. Login, settling, pulls and extra posts come from
 * PengYouQuanActivityTest's static helpers. Every test ends by letting outstanding loads finish.
 */
package com.obleria.friend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerys.GalleryMainActivity;
import com.google.gson.JsonObject;
import com.obleria.R;
import com.obleria.Support;
import com.obleria.entitys.FaBiaoInfo;
import com.obleria.until.CameraHelpyer;
import com.zzw.PullToRefreshView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyPengYouShareActivityTest {

	/**
	 * Waits for at least count rows, then asserts exactly count, so a page added twice shows as
	 * too many rows. populateItems creates the row views so that getChildAt works afterwards.
	 */
	static ListView rows(ListView list, int count) {
		Support.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		assertEquals(count, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Lets the screen's loads end within the test: one that ends while the next test starts runs
	 * its result there, before that test's application exists.
	 */
	@After
	public void letTheLoadsEnd() {
		PengYouQuanActivityTest.settle();
	}

	@Test
	public void myPageShowsMeAndMyPostsAndStartsAPost() {
		Support.server();
		PengYouQuanActivityTest.login(1);
		MyPengYouShareActivity a = Robolectric.buildActivity(MyPengYouShareActivity.class).setup().get();
		ListView list = rows((ListView) a.findViewById(R.id.mypengyouinfo_listView), 3);
		Support.waitFor(() -> "王芳".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
		// The first row's texts in view order: the two date parts, the post text and the comment
		// label.
		assertEquals("[05, 12月, 打完疫苗有点低烧, 评论]", Support.texts(list.getChildAt(0)).toString());
		// The picture and the comment button each start a screen with the row's post as the info
		// extra. The Ids show which row was used.
		list.getChildAt(2).findViewById(R.id.penyouquan_tupian).performClick();
		assertEquals(1, PengYouQuanActivityTest.opened(a, PYQ_TuPian_ViewPager.class).Id);
		list.getChildAt(1).findViewById(R.id.but_pinglun).performClick();
		assertEquals(3, PengYouQuanActivityTest.opened(a, PengYouQuanInfoActivity.class).Id);

		a.findViewById(R.id.paizhao_img).performClick();
		// Item 1 of the photo dialog picks from storage. The result comes back as -1,
		// Activity.RESULT_OK, and the screen is then expected to open the gallery with type tuku.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, -1, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(GalleryMainActivity.class.getName() + " tuku", gallery.getComponent().getClassName() + " " + gallery.getStringExtra("type"));
	}

	@Test
	public void tappingTheBackgroundTakesANewOneAndUploadsIt() throws Exception {
		StubServer server = Support.server();
		// Points external storage at the parent of CameraHelpyer.DIR, so the photo lands where the
		// test reads it back.
		ShadowEnvironment.setExternalStorageDirectory(CameraHelpyer.DIR.getParentFile().toPath());
		PengYouQuanActivityTest.login(1);
		MyPengYouShareActivity a = Robolectric.buildActivity(MyPengYouShareActivity.class).setup().get();
		a.findViewById(R.id.img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The pick asks for cropping. The result carries a 30×30 bitmap in data, the form a crop
		// result takes.
		assertEquals("true", pick.intent.getStringExtra("crop"));
		shadowOf(a).receiveResult(pick.intent, -1, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

		JsonObject background = server.table("journalBackgrounds").get(0).getAsJsonObject();
		// The background row's Img changes from its initial path only after the upload, and the
		// uploaded bytes must then equal the file saved locally.
		Support.waitFor(() -> !"UploadFiles/journal/bg1.jpg".equals(background.get("Img").getAsString()));
		byte[] saved = Files.readAllBytes(new File(CameraHelpyer.DIR, "test_big_pic.jpg").toPath());
		assertArrayEquals(saved, server.getFile("/" + background.get("Img").getAsString()));
		// Waits for the dialog shown during the upload to close.
		Support.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aUsersPageShowsTheirPostsAndFollowsThem() {
		StubServer server = Support.server();
		MyPengYouInfoActivity a = Robolectric.buildActivity(MyPengYouInfoActivity.class,
				new Intent().putExtra("info", PengYouQuanActivityTest.post(3))).setup().get();
		ListView list = rows((ListView) a.findViewById(R.id.mypengyouinfo_listView), 3);
		assertEquals("王芳", ((TextView) a.findViewById(R.id.name)).getText().toString());
		assertTrue(Support.texts(list).contains("宝宝今天会翻身了"));
		a.findViewById(R.id.guanzhu).performClick();
		// Following needs a login. The second attempt, as user 2, must add a follows row.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		PengYouQuanActivityTest.login(2);
		a.findViewById(R.id.guanzhu).performClick();
		Support.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject follow = server.table("follows").get(1).getAsJsonObject();
		// get returns JSON elements, so numbers print unquoted as "2>1"; string-typed ids would
		// print with quotes and fail.
		assertEquals("2>1", follow.get("UserId") + ">" + follow.get("FriendId"));
	}

	@Test
	public void myPageShowsEachPostOnceOverTwoPullUpsAndFromTheFirstPageOnComingBack() {
		StubServer server = Support.server();
		PengYouQuanActivityTest.login(1);
		// Eight copies of post 3 give user 1 eleven posts. With pages of five, the list shows 5,
		// then 10, then 11.
		PengYouQuanActivityTest.more(server, 3, 8);
		ActivityController<MyPengYouShareActivity> c = Robolectric.buildActivity(MyPengYouShareActivity.class).setup();
		PengYouQuanActivityTest.settle();
		ListView list = rows((ListView) c.get().findViewById(R.id.mypengyouinfo_listView), 5);
		PengYouQuanActivityTest.pullUpTwice(c.get(), R.id.boutton_rel, list);
		// Coming back reloads from the first page, so the eleven rows drop back to five.
		c.pause().resume();
		PengYouQuanActivityTest.settle();
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void myPostsSecondPictureOpensAtIt() {
		Support.server();
		PengYouQuanActivityTest.login(2);
		MyPengYouShareActivity a = Robolectric.buildActivity(MyPengYouShareActivity.class).setup().get();
		GridView grid = (GridView) rows((ListView) a.findViewById(R.id.mypengyouinfo_listView), 4).getChildAt(3).findViewById(R.id.pengyou_gridview);
		// Clicks the second picture, position 1, of the fourth row; the pager must open post 2 at
		// that position.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals("2 at 1", ((FaBiaoInfo) pager.getSerializableExtra("info")).Id + " at " + pager.getIntExtra("position", 0));
	}

	@Test
	public void postsMadeAfterAnEmptyPageComeWithAPullUpAndAPullDownReloadsThemAndEnds() {
		StubServer server = Support.server();
		// User 3 has no posts, so the first page is empty.
		PengYouQuanActivityTest.login(3);
		MyPengYouShareActivity a = Robolectric.buildActivity(MyPengYouShareActivity.class).setup().get();
		PengYouQuanActivityTest.settle();
		// Six copies of post 1 are added, then table rows 7 to 12 are given author 3. A pull-up
		// now fetches page two, which holds one post of six, and a pull-down reloads page one with
		// five.
		PengYouQuanActivityTest.more(server, 1, 6);
		for (int i = 7; i < 13; i++) {
			server.table("posts").get(i).getAsJsonObject().addProperty("MainId", "3");
		}
		PengYouQuanActivityTest.pull(a, R.id.boutton_rel, -300);
		ListView list = rows((ListView) a.findViewById(R.id.mypengyouinfo_listView), 1);
		PengYouQuanActivityTest.pull(a, R.id.boutton_rel, 300);
		assertFalse(((PullToRefreshView) a.findViewById(R.id.boutton_rel)).onHeaderRefreshComplete());
		Support.waitFor(() -> list.getAdapter().getCount() == 5);
	}
}
