/*
 * Tests DateInfo's fetch methods, which request a reply by type from the server and parse it into
 * entities. When the server is down, they fall back to a reply kept in shared preferences under
 * the type's key. Read-only types answer from that stored reply, while the login check and every
 * action give null, as does a type never stored. Each test that stops the stub server restarts it
 * in finally, so later tests find it running.
 */
package com.obleria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obleria.Support;
import com.obleria.entity.SlideModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DateInfoTest {

	@Test
	public void fetchesParsesAndFallsBackToTheCachedReply() {
		Support.server();
		Context context = RuntimeEnvironment.getApplication();
		List<?> slides = DateInfo.getDataFromSer(context, DateInfo.First, "480", "800", null, null);
		// Checks the nested parsing: the first slide's second image URL. The reply is also left
		// stored for the offline calls below.
		assertEquals("UploadFiles/slide/slide2.png", ((SlideModel) slides.get(0)).ImageList.get(1).URL);

		// A stored login-check reply is written first, so the null below shows the type is kept
		// out of the cache rather than merely absent.
		SP.getSpEdit(context).putString(DateInfo.CheckLogin, "1").commit();
		StubServer.stop();
		try {
			List<?> cached = DateInfo.getDataFromSer(context, DateInfo.First, "480", "800", null, null);
			// Three images match what the online call parsed, so the whole stored reply is served.
			assertEquals(3, ((SlideModel) cached.get(0)).ImageList.size());
			// the login check never answers from the cache, and a reply never cached gives nothing
			assertNull(DateInfo.getDataFromSer(context, DateInfo.CheckLogin, "13800000000", "x", null, null));
			assertNull(DateInfo.getDataFromSer(context, DateInfo.Club, null, null, null, null));
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void aFailedActionNeverAnswersFromTheCache() {
		Context c = RuntimeEnvironment.getApplication();
		String[] actions = { DateInfo.TiJiaoLingQu, DateInfo.DeleteGift, DateInfo.GuanZhu, DateInfo.UserPraise,
				DateInfo.AddUser, DateInfo.Review, DateInfo.YiJianFanKui, DateInfo.DeleteJournal };
		for (String type : actions) {
			SP.getSpEdit(c).putString(type, "[{}]").commit(); // an earlier action's reply
		}
		StubServer.stop();
		try {
			// Only the first five actions go through getDataFromSer. Review, YiJianFanKui and
			// DeleteJournal use their own entry points below, and each must also give null.
			for (int i = 0; i < 5; i++) {
				assertNull(actions[i], DateInfo.getDataFromSer(c, actions[i], "2", "1", "add", null));
			}
			assertNull(DateInfo.getDataFromReview(c, DateInfo.Review, "add", "1", "2", "1", "好", null));
			assertNull(DateInfo.getDataFromYiJianFankui(c, DateInfo.YiJianFanKui, "好", "", null, null, null, null));
			assertNull(DateInfo.getDataFromYiJianFankui(c, DateInfo.DeleteJournal, "1", "2", null, null, null, null));
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void jsonBecomesEntitiesOrAMap() {
		// Maps JSON field names onto the entity's public fields, including the nested image list.
		List<SlideModel> slides = JSONUtil.getInstance().toList(
				"[{\"Id\":4,\"ImageList\":[{\"URL\":\"a.png\"}]}]", SlideModel.class);
		assertEquals(4, slides.get(0).Id);
		assertEquals("a.png", slides.get(0).ImageList.get(0).URL);
		// toMap keeps a string value as a string.
		Map<String, Object> map = JSONUtil.getInstance().toMap("{\"ResultCode\":\"-1\",\"ResultText\":\"请登陆！\"}");
		assertEquals("请登陆！", map.get("ResultText"));
	}
}
