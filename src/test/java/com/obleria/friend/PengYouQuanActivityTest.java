/*
 * Tests the circle feeds: the area feed PengYouQuanActivity, the hot feed, and the followed-users
 * feed MyFriendListActivity. All of them load pages from the stub server through AsyncTask. The
 * static helpers, which MyPengYouShareActivityTest also uses, do several jobs: log a user in
 * through ISFirstUntil, fetch a post, settle pending tasks, simulate pull-to-refresh gestures, and
 * add posts on the server. The paging tests check that a pull-up appends each page once and a
 * pull-down restarts from the first page, whichever of the page and the pull's early message comes
 * first. MyApplication.city is static, so tests set it before building a feed.
 */
package com.obleria.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obleria.R;
import com.obleria.Support;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entitys.FaBiaoInfo;
import com.obleria.until.ISFirstUntil;
import com.zzw.PullToRefreshView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PengYouQuanActivityTest {

	/** Stores the device's user info as the log-in does: phone,password,imei,userId,token. */
	static void login(int id) {
		// "1380000000" + id gives an 11-digit phone number, for example 13800000001 for id 1. The
		// user id field carries the same id.
		ISFirstUntil.saveGetUseInfo(RuntimeEnvironment.getApplication(), "1380000000" + id + ",x,imei," + id + ",t");
	}

	/** A post of 成都市's first page as the feed gives it. */
	static FaBiaoInfo post(int id) {
		// Goes through the real DateInfo fetch, so the stub server must be running. Returns null
		// when the first page has no post with that Id.
		for (Object post : DateInfo.getDataFromSer(RuntimeEnvironment.getApplication(), DateInfo.GetJournalInfoByArea, "成都市", "1", null, null)) {
			if (((FaBiaoInfo) post).Id == id) {
				return (FaBiaoInfo) post;
			}
		}
		return null;
	}

	/** Lets the tasks started so far end (the feeds load on create and again on resume). */
	static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
		// task queued before it. Idling the main looper then delivers their results.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		Support.waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The feed's list once its first page has come. */
	static ListView feed(Activity activity) {
		final ListView list = (ListView) activity.findViewById(R.id.pengyouquan_listView);
		settle();
		// An adapter being set is taken as the first page having arrived.
		Support.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static FaBiaoInfo opened(Activity activity, Class<?> screen) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Asserts which screen was started and returns its info extra; this pops that started
		// intent.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return (FaBiaoInfo) next.getSerializableExtra("info");
	}

	/** Lets the feeds' loads end within the test, as on my page. */
	@After
	public void letTheLoadsEnd() {
		settle();
	}

	@Test
	public void areaFeedShowsTheCityPostsAndTheirClicks() {
		StubServer server = Support.server();
		login(1);
		// With the city cleared, the feed is expected to fill it in, as checked below.
		MyApplication.city = null;
		PengYouQuanActivity a = Robolectric.buildActivity(PengYouQuanActivity.class).setup().get();
		ListView list = feed(a);
		assertEquals("成都市", MyApplication.city);
		List<String> texts = Support.texts(list);
		assertEquals("李娜", texts.get(0));
		assertTrue(texts.containsAll(Arrays.asList("朵朵的新衣服", "2026-12-06", "有1人赞了此消息", "王芳 回复 李娜:好可爱")));
		// A post that the friends feed shows must be absent from the area feed.
		assertTrue(!texts.contains("出差想宝宝了"));

		// Row 4 holds post 2, as the pager's info extra confirms below.
		View first = list.getChildAt(0), second = list.getChildAt(4);
		first.findViewById(R.id.but_zan).performClick();
		// The praise table holds one row at first, so a second row means the like was stored; its
		// JournalId of 6 is the first row's post.
		Support.waitFor(() -> server.table("praise").size() == 2);
		assertEquals(6, server.table("praise").get(1).getAsJsonObject().get("JournalId").getAsInt());
		first.findViewById(R.id.but_pinglun).performClick();
		assertEquals(6, opened(a, PengYouQuanInfoActivity.class).Id);
		first.findViewById(R.id.touxiang).performClick();
		assertEquals("2", opened(a, MyPengYouInfoActivity.class).MainId);
		first.findViewById(R.id.penyouquan_tupian).performClick();
		assertEquals(6, opened(a, PYQ_TuPian_ViewPager.class).Id);
		GridView grid = (GridView) second.findViewById(R.id.pengyou_gridview);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals("2 at 2", ((FaBiaoInfo) pager.getSerializableExtra("info")).Id + " at " + pager.getIntExtra("position", 0));
	}

	/** Pulls the content of that pull-to-refresh view down (dy > 0) or up (dy < 0) past its end; the pull's second passes. */
	static void pull(Activity activity, int id, int dy) {
		pull(activity, id, dy, () -> {});
	}

	/** The same; then runs that after the pull starts its fetch, before the pull's own early message. */
	static void pull(Activity activity, int id, int dy, Runnable then) {
		PullToRefreshView pull = (PullToRefreshView) activity.findViewById(id);
		// Scrolls the inner view to the top for a pull-down or far to the bottom for a pull-up, so
		// the gesture starts at the matching end.
		pull.getChildAt(0).scrollTo(0, dy > 0 ? 0 : 100000);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 250 and up at 250 + dy, for example 550 for a pull-down of
		// 300.
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 250 + dy, 0));
		// idleFor advances the main looper's clock by one second, running then and every message
		// that falls due within that second.
		new Handler(Looper.getMainLooper()).postDelayed(then, 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Gives the post's author that many more posts, copies of it. */
	static void more(StubServer server, int post, int count) {
		for (int i = 0; i < count; i++) {
			// Each copy gets a fresh Id from nextId, so it counts as a new post by the same
			// author.
			JsonObject copy = server.find("posts", "Id", "" + post).deepCopy();
			copy.addProperty("Id", server.nextId("posts"));
			server.table("posts").add(copy);
		}
	}

	/** Two pull ups on a feed of 11 posts show each once. */
	static void pullUpTwice(Activity activity, int id, ListView list) {
		// Starting from five rows, each pull-up adds one page: 10 rows, then 11.
		pull(activity, id, -300);
		MyPengYouShareActivityTest.rows(list, 10);
		pull(activity, id, -300);
		MyPengYouShareActivityTest.rows(list, 11);
	}

	@Test
	public void pullingUpAddsTheNextPageAndPullingDownStartsAgainFromTheNewFirst() {
		StubServer server = Support.server();
		MyApplication.city = "成都市";
		PengYouQuanActivity a = Robolectric.buildActivity(PengYouQuanActivity.class).setup().get();
		final ListView list = feed(a);
		// The first page holds five posts, and one pull-up adds the sixth.
		assertEquals(5, list.getAdapter().getCount());
		pull(a, R.id.main_pull_refresh_view, -300);
		Support.waitFor(() -> list.getAdapter().getCount() == 6);
		assertTrue(Support.texts(list).contains("宝宝今天会翻身了"));

		// The copy of post 6 takes Id 8 and is expected to head the reloaded first page of five.
		more(server, 6, 1);
		pull(a, R.id.main_pull_refresh_view, 300);
		Support.waitFor(() -> list.getAdapter().getCount() == 5);
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.but_pinglun).performClick();
		assertEquals(8, opened(a, PengYouQuanInfoActivity.class).Id);
		// A pull-up now brings the remaining two of seven posts.
		pull(a, R.id.main_pull_refresh_view, -300);
		MyPengYouShareActivityTest.rows(list, 7);
	}

	/** The post with that Id gets two of post 2's pictures and a comment. */
	static void twoPicturesAndAComment(StubServer server, int to) {
		// Copies post 2's image list minus its third entry, leaving two pictures for the target,
		// and clones the first comment onto the target.
		JsonArray images = server.find("posts", "Id", "2").getAsJsonArray("ImageList").deepCopy();
		images.remove(2);
		server.find("posts", "Id", "" + to).add("ImageList", images);
		JsonObject comment = server.table("comments").get(0).getAsJsonObject().deepCopy();
		comment.addProperty("JournalId", to);
		server.table("comments").add(comment);
	}

	static GridView grid(View row) {
		return (GridView) row.findViewById(R.id.pengyou_gridview);
	}

	/**
	 * The last row (post 2: three pictures in one row, a like, a comment), shown again for the post at
	 * to (two pictures, a comment) and then at none (no pictures), shows only theirs, its grid sized as a new row's.
	 */
	static void recycled(ListView list, int to, int none, String like) {
		ListAdapter adapter = list.getAdapter();
		// The last row's view is reused by passing it to getView as the convertView.
		View row = list.getChildAt(adapter.getCount() - 1);
		assertTrue(Support.texts(row).contains(like));
		// Fresh rows for the two-picture post and for the three-picture last post must share one
		// grid height, since both fit one row.
		int height = grid(adapter.getView(to, null, list)).getLayoutParams().height;
		assertEquals(height, grid(adapter.getView(adapter.getCount() - 1, null, list)).getLayoutParams().height);
		adapter.getView(to, row, list);
		// Measuring and laying out with 0, MeasureSpec.UNSPECIFIED, brings the reused row's
		// children up to date before its texts are read.
		row.measure(0, 0);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		List<String> texts = Support.texts(row);
		// The reused row must show the cloned comment and drop the old post's like line.
		assertTrue(texts.toString().contains("好可爱") && !texts.contains(like));
		assertEquals(height, grid(row).getLayoutParams().height);
		adapter.getView(none, row, list);
		// A post without pictures hides the grid.
		assertEquals(View.GONE, grid(row).getVisibility());
	}

	@Test
	public void aRecycledRowShowsOnlyItsNewPostsPicturesAndLikes() {
		StubServer server = Support.server();
		MyApplication.city = "成都市";
		login(1);
		twoPicturesAndAComment(server, 5);
		twoPicturesAndAComment(server, 4);
		// The two feeds order their posts differently and word the like line differently, so each
		// call passes its own positions and text.
		recycled(feed(Robolectric.buildActivity(PengYouQuanActivity.class).setup().get()), 1, 3, "有1人赞了此消息");
		recycled(feed(Robolectric.buildActivity(MyFriendListActivity.class).setup().get()), 2, 0, "有1赞了此消息");
	}

	@Test
	public void hotFeedShowsTheHotPostsWithTheSameClicks() {
		Support.server();
		HotPengYouQuanActivity a = Robolectric.buildActivity(HotPengYouQuanActivity.class).setup().get();
		ListView list = feed(a);
		// Two hot posts are shown, and the second row's comment button opens post 1.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Support.texts(list).containsAll(Arrays.asList("周末带朵朵去公园", "宝宝今天会翻身了")));
		list.getChildAt(1).findViewById(R.id.but_pinglun).performClick();
		assertEquals(1, opened(a, PengYouQuanInfoActivity.class).Id);
	}

	@Test
	public void friendsFeedShowsTheFollowedUsersPostsOrTheNoneText() {
		Support.server();
		login(1);
		MyFriendListActivity a = Robolectric.buildActivity(MyFriendListActivity.class).setup().get();
		ListView list = feed(a);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Support.texts(list).contains("出差想宝宝了"));
		assertEquals(View.GONE, a.findViewById(R.id.nostring).getVisibility());

		login(2);
		final MyFriendListActivity b = Robolectric.buildActivity(MyFriendListActivity.class).setup().get();
		// User 2 follows no one, so the friends feed shows its none text instead of rows.
		Support.waitFor(() -> b.findViewById(R.id.nostring).getVisibility() == View.VISIBLE);
	}

	@Test
	public void friendsFeedShowsEachPostOnceOverTwoPullUpsAndAfterAPullDown() {
		StubServer server = Support.server();
		login(1);
		// Seven copies of post 4 give the friends feed eleven posts: pages of 5, 5 and 1.
		more(server, 4, 7);
		MyFriendListActivity a = Robolectric.buildActivity(MyFriendListActivity.class).setup().get();
		pullUpTwice(a, R.id.main_pull_refresh_view, feed(a));
		// the pull down's early message, sent before its page comes, leaves the list as it is
		synchronized (server) {
			pull(a, R.id.main_pull_refresh_view, 300);
			// While the server's monitor is held, the count must still be eleven. After release,
			// the reload brings it down to five.
			assertEquals(11, feed(a).getAdapter().getCount());
		}
		Support.waitFor(() -> feed(a).getAdapter().getCount() == 5);
		pullUpTwice(a, R.id.main_pull_refresh_view, feed(a));
		pull(a, R.id.main_pull_refresh_view, 300);
		Support.waitFor(() -> feed(a).getAdapter().getCount() == 5);
	}

	@Test
	public void friendsFeedAppendsAPageOnceWhenItComesBeforeThePullsEarlyMessage() {
		StubServer server = Support.server();
		login(1);
		more(server, 4, 7);
		MyFriendListActivity a = Robolectric.buildActivity(MyFriendListActivity.class).setup().get();
		ListView list = feed(a);
		// then blocks the main thread until the pull's page is stored in list_fabiao_page, so the
		// page arrives before the early message. The list must still reach exactly ten, 5 + 5, not
		// fifteen.
		pull(a, R.id.main_pull_refresh_view, -300, () -> {
			try {
				while (a.list_fabiao_page == null) {
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		MyPengYouShareActivityTest.rows(list, 10);
	}
}
