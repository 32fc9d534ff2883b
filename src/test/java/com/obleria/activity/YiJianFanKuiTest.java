/*
 * Checks the feedback screen against the stub server. Submitting with no text only toasts and
 * keeps the screen open. A filled text and contact is posted, stored as a row in the server's
 * feedback table, acknowledged with a toast, and the screen closes. Support.server() returns the
 * stub whose tables the test reads afterwards.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obleria.R;
import com.obleria.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YiJianFanKuiTest {

	@Test
	public void sendsTheTextAndContactShowsTheReplyAndCloses() {
		StubServer server = Support.server();
		YiJianFanKui activity = Robolectric.buildActivity(YiJianFanKui.class).setup().get();
		activity.findViewById(R.id.ysubmit).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		// The empty submission must leave the screen open so the user can type.
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.fb_context)).setText("希望增加辅食知识");
		((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
		activity.findViewById(R.id.ysubmit).performClick();
		// The submission completes asynchronously, so the test waits for the screen to finish
		// before reading the toast and the stored row.
		Support.waitFor(activity::isFinishing);
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		JsonObject stored = server.table("feedback").get(0).getAsJsonObject();
		assertEquals("希望增加辅食知识", stored.get("Text").getAsString());
		assertEquals("13800000001", stored.get("Contact").getAsString());
	}
}
