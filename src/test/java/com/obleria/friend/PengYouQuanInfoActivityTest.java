/*
 * Robolectric tests for the post detail screen and its picture pager, run against the stub server
 * that Support.server() starts. open builds the detail screen from post data supplied by
 * PengYouQuanActivityTest.post, and send types into the message box and clicks send. The main test
 * walks a logged-out visitor and then a logged-in one through praise and comments, and checks what
 * the server's tables recorded. Another test calls the data layer directly to check how praise and
 * comments come back, and the last checks the pager's counter.
 */
package com.obleria.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleria.R;
import com.obleria.Support;
import com.obleria.db.DateInfo;
import com.obleria.entitys.FaBiaoInfo;
import com.obleria.entitys.ReviewLists;
import com.obleria.entitys.Zan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PengYouQuanInfoActivityTest {

	/**
	 * Passes the post under the "info" extra and runs the screen through its whole start-up, so
	 * its views and first loads are in place.
	 */
	static PengYouQuanInfoActivity open(int post) {
		return Robolectric.buildActivity(PengYouQuanInfoActivity.class,
				new Intent().putExtra("info", PengYouQuanActivityTest.post(post))).setup().get();
	}

	static void send(PengYouQuanInfoActivity a, String text) {
		EditText edit = (EditText) a.findViewById(R.id.message_edit);
		// Focus is put on the box, as it would be after a user typed into it.
		shadowOf(a).setCurrentFocus(edit);
		edit.setText(text);
		a.findViewById(R.id.sendmessage).performClick();
	}

	@Test
	public void postShowsItsCommentsAndACommentToACommentAnswersItsWriter() {
		StubServer server = Support.server();
		PengYouQuanInfoActivity a = open(3);
		// Logged out, both praising and commenting stop at the same login prompt.
		a.findViewById(R.id.but_zan).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		send(a, "好看");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// After PengYouQuanActivityTest.login(2) the screen is rebuilt so that it starts logged
		// in, and an empty comment is refused with its own prompt.
		PengYouQuanActivityTest.login(2);
		a = open(2);
		send(a, "");
		assertEquals("请先输入评论信息", ShadowToast.getTextOfLatestToast());
		// The decor view's texts include the post's writer, time and text, and its one comment
		// shown as a reply line.
		assertTrue(Support.texts(a.getWindow().getDecorView()).containsAll(
				Arrays.asList("李娜", "2026-12-02", "周末带朵朵去公园", "王芳", "回复李娜:好可爱")));
		final ListView comments = (ListView) a.findViewById(R.id.pinglun_list);
		// Tapping the first comment turns the next message into a reply to that comment's writer,
		// and the box's hint shows this.
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		assertEquals("回复:王芳", ((TextView) a.findViewById(R.id.message_edit)).getHint().toString());
		// the comment is sent as typed, though the box is emptied before the task runs
		Object typing = new Object();
		// While this thread holds the lock, the task queued here on the serial executor blocks,
		// and any AsyncTask that send starts waits behind it. It can run only after send has
		// returned and the box has been cleared, so the reply must carry the text read at the
		// click.
		synchronized (typing) {
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				synchronized (typing) {
				}
			});
			send(a, "谢谢");
		}
		// The list grows from one comment to two once the task has run.
		Support.waitFor(() -> comments.getAdapter().getCount() == 2);
		// populateItems lays out the rows so that the new one can be read.
		shadowOf(comments).populateItems();
		assertTrue(Support.texts(comments).contains("回复王芳:谢谢"));
		JsonObject added = server.table("comments").get(1).getAsJsonObject();
		// The stored row names post 2, user 2 as writer and 1 as the answered writer, the writer
		// of the tapped comment.
		assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(added.get("JournalId").getAsInt(), added.get("Cid").getAsInt(), added.get("Bid").getAsInt()));

		a.findViewById(R.id.but_zan).performClick();
		// Praising while logged in adds a second row to the praise table, and the screen then
		// reports the post as already praised.
		Support.waitFor(() -> server.table("praise").size() == 2);
		assertEquals("你已赞了此日志", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPostWithAnEmptyPictureListOpens() {
		Support.server();
		FaBiaoInfo post = PengYouQuanActivityTest.post(2);
		post.ImageList.clear();
		PengYouQuanInfoActivity a = Robolectric.buildActivity(PengYouQuanInfoActivity.class, new Intent().putExtra("info", post)).setup().get();
		assertEquals("周末带朵朵去公园", ((TextView) a.findViewById(R.id.neirong)).getText().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void praiseCountsOnceAUserAndCommentsComeBackInTheirOrder() {
		Support.server();
		Context c = RuntimeEnvironment.getApplication();
		// The two calls differ only in their last argument: the first returns one entry, and the
		// second returns both writers in order, the second for post 2.
		List<Zan> praise = (List<Zan>) DateInfo.getDataFromSer(c, DateInfo.UserPraise, "2", "2", "1", null);
		assertEquals(1, praise.size());
		praise = (List<Zan>) DateInfo.getDataFromSer(c, DateInfo.UserPraise, "2", "2", "2", null);
		assertEquals(Arrays.asList("王芳", "李娜"), Arrays.asList(praise.get(0).Cname, praise.get(1).Cname));
		assertEquals("2", praise.get(1).JournalId);
		// Reading post 2 again shows a praise count of two.
		assertEquals(2, PengYouQuanActivityTest.post(2).Praise);

		// Adding a comment returns the post's whole comment list, with the new reply last, naming
		// its writer and the writer it answers.
		List<ReviewLists> review = (List<ReviewLists>) DateInfo.getDataFromReview(c, DateInfo.Review, "add", "2", "2", "1", "谢谢", null);
		assertEquals("好可爱 谢谢", review.get(0).Content + " " + review.get(1).Content);
		assertEquals("李娜 王芳", review.get(1).Cname + " " + review.get(1).Bname);
		assertEquals(2, PengYouQuanActivityTest.post(2).ReviewList.size());
	}

	@Test
	public void picturesPageFromTheTappedOne() {
		Support.server();
		PYQ_TuPian_ViewPager a = Robolectric.buildActivity(PYQ_TuPian_ViewPager.class, new Intent()
				.putExtra("info", PengYouQuanActivityTest.post(2)).putExtra("position", 1)).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pengyou_img_page);
		TextView text = (TextView) a.findViewById(R.id.text);
		assertEquals(3, pager.getAdapter().getCount());
		// The tapped position 1 is the page opened first, and the counter is one-based, so it
		// reads 2 of 3.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", text.getText().toString());
		pager.setCurrentItem(2);
		// Idling the main looper lets the page change reach the counter.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/3", text.getText().toString());
	}
}
