/*
 * Covers the Message list and MessageService. The first test stores user 1's login, waits for the
 * list adapter and reads one row's title, time and text through Support.texts. The second checks
 * that the application starts the service at launch. It then calls the service's fetch and compare
 * step directly instead of waiting on its thread, and reads private fields by reflection through
 * field().
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.widget.ListView;

import com.obleria.R;
import com.obleria.Support;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entity.MyMessage;
import com.obleria.until.ISFirstUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@Test
	public void listsTheUsersMessagesWithTitleTimeAndText() {
		Support.server();
		ISFirstUntil.saveGetUseInfo(RuntimeEnvironment.getApplication(), "13800000001,123456,860000000000001,1,t-13800000001");
		Message activity = Robolectric.buildActivity(Message.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.message_list);
		Support.waitFor(() -> list.getAdapter() != null);
		// the message to everyone and user 1's own, not user 2's
		assertEquals(2, list.getAdapter().getCount());
		List<String> second = Support.texts(list.getAdapter().getView(1, null, list));
		assertEquals("[会员礼品已到店, 2026/12/03 10:30:00, 您申领的会员礼品已到门店，请凭手机号领取。]", second.toString());
		activity.findViewById(R.id.message_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theServiceStartsWithTheAppAndNoticesOnlyAGrowingCount() throws Exception {
		Support.server();
		Application app = RuntimeEnvironment.getApplication();
		// The start is recorded when the application launches, so it is read before any service is
		// built here.
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Resets the static count so values left by earlier tests do not affect the comparison
		// below.
		MyApplication.messagenum = 0;
		ServiceController<MessageService> controller = Robolectric.buildService(MessageService.class).create();
		MessageService service = controller.get();
		// what its thread fetches after each wait
		service.list_message = (List<MyMessage>) DateInfo.getDataFromSer(service, DateInfo.GetMessage, null, null, null, null);
		assertEquals(1, service.list_message.size());
		// One fetched message against a lower stored count returns a notice text. Once the count
		// is 1, equal to the list size, the result is null and no notice is given.
		assertEquals("你有一条新信息未读取!", service.getServerMessage());
		service.messagenum = 1;
		assertNull(service.getServerMessage());
		// the notice opens Message
		PendingIntent notice = (PendingIntent) field("messagePendingIntent").get(service);
		assertEquals(Message.class.getName(), shadowOf(notice).getSavedIntent().getComponent().getClassName());

		// stop its thread, which would wake in eight minutes
		controller.destroy();
		((Thread) field("messageThread").get(service)).interrupt();
	}

	private static Field field(String name) throws Exception {
		// getDeclaredField sees MessageService's own fields, private ones included, but not
		// inherited ones. setAccessible lets get read them.
		Field field = MessageService.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
