/*
 * Tests ApplyVip, the membership application, against the stub server. One helper logs in, opens
 * the screen for a card type and plays back a product as SelectProduct would return it; another
 * submits with a shop key and returns the answering dialog. The main test checks the new member
 * row, the saved membership string, the reminder row with its scheduled alarm, and that confirming
 * opens GetGift. The other tests walk through each server answer and the alarm list's on-off
 * switch.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleria.R;
import com.obleria.Support;
import com.obleria.base.MyApplication;
import com.obleria.until.ISFirstUntil;
import com.welvelio.AlarmMainActivity;
import com.welvelio.AlarmShowActivity;
import com.welvelio.DateBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyVipTest {
	/**
	 * Login string for the first existing user: phone, password, device id, user id 1 and token.
	 */
	static final String USER1 = "13800000001,123456,860000000000001,1,t-13800000001";

	/** ApplyVip for that card, logged in as user, with the product chosen through SelectProduct. */
	static ApplyVip apply(String type, String user) {
		ISFirstUntil.saveGetUseInfo(RuntimeEnvironment.getApplication(), user);
		ApplyVip a = Robolectric.buildActivity(ApplyVip.class, new Intent().putExtra("type", type)).setup().get();
		a.findViewById(R.id.selectProduct).performClick();
		Intent select = shadowOf(a).getNextStartedActivity();
		// The product button must start SelectProduct with the card type in typ. A result is then
		// played back as that screen would send it.
		assertEquals(SelectProduct.class.getName() + " " + type,
				select.getComponent().getClassName() + " " + select.getStringExtra("typ"));
		shadowOf(a).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("result", "贝多灵 一段（0-6个月） 400g"));
		return a;
	}

	/** Submits with that shop key; the dialog that answers. */
	static AlertDialog submit(ApplyVip a, String key) {
		// The dialog seen before the click is remembered so the wait can tell a new dialog from an
		// old one. A ProgressDialog is skipped so that only the answering dialog counts.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) a.findViewById(R.id.cardPassword)).setText(key);
		a.findViewById(R.id.submit).performClick();
		Support.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Presses and holds the view with real touch events, advancing the looper clock by the hold
	 * time so the repeated posted steps run. It then releases and lets another 500 ms pass for any
	 * work posted after release.
	 */
	static void hold(View button, long millis) {
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void applyingSetsTheReminderStoresTheInfoAndOpensTheGifts() {
		StubServer server = Support.server();
		Context c = RuntimeEnvironment.getApplication();
		ApplyVip a = apply("金卡", USER1);
		assertEquals("贝多灵 一段（0-6个月） 400g", ((TextView) a.findViewById(R.id.selectProduct)).getText().toString());
		TextView num = a.findViewById(R.id.num);
		hold(a.findViewById(R.id.jiahao), 250); // at once, then every 100 ms while held
		// With steps at 0, 100 and 200 ms, a 250 ms hold adds three and reaches 4; a 50 ms hold on
		// the minus button takes one step, back to 3.
		assertEquals("4", num.getText().toString());
		hold(a.findViewById(R.id.jianhao), 50);
		assertEquals("3", num.getText().toString());
		((TextView) a.findViewById(R.id.cardNumer)).setText("C1001");

		AlertDialog done = submit(a, "SP8001");
		assertTrue(shadowOf(done).getMessage().toString().startsWith("恭喜你，办理成功\n您的等级是：金卡"));
		// The new member is the second clubMembers row and records the phone, the level, a count
		// of 3 and product id 1.
		JsonObject member = server.table("clubMembers").get(1).getAsJsonObject();
		assertEquals("13800000001 金卡 3 1", member.get("UserPhoneNo").getAsString() + " " + member.get("LevelName").getAsString()
				+ " " + member.get("OrderProductCount").getAsString() + " " + member.get("OrderProductId").getAsString());
		String vip = ISFirstUntil.getVipInfo(c);
		// The stored record begins with a timestamp. Each gift follows as name, six-digit giftpw,
		// giftid, an unreceived status and an empty time.
		assertTrue(vip, vip.matches("2\\d{3}-\\d\\d-\\d\\dT[\\d:]{8},金卡,13800000001,C1001,成都市锦江区春熙路20号,贝多灵 一段（0-6个月） 400g,"
				+ "\\[婴儿湿巾一包;\\d{6};4;未领取;\\],\\[宝宝奶瓶一个;\\d{6};5;未领取;\\],\\[婴儿浴巾一条;\\d{6};6;未领取;\\],end"));

		Cursor row = new DateBaseHelper(c).getReadableDatabase().query("alarms", new String[] { "message", "enabled" },
				"message = ?", new String[] { "金卡卡购买提醒" }, null, null, null);
		// Exactly one alarm row carries this card's reminder message.
		assertEquals(1, row.getCount());
		AlarmManager alarms = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// The trigger time minus now, divided by 86,400,000 ms per day and rounded, must give 70.
		// Rounding absorbs the time the test itself took.
		long days = Math.round((shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / 86400000.0);
		assertEquals(70, days);

		// Confirming the dialog opens GetGift for the card type, fills MyApplication.list_g with
		// the three gifts from the answer, and finishes ApplyVip.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent gifts = shadowOf(a).getNextStartedActivity();
		assertEquals(GetGift.class.getName() + " 金卡", gifts.getComponent().getClassName() + " " + gifts.getStringExtra("types"));
		assertEquals(3, MyApplication.list_g.size());
		assertTrue(a.isFinishing());
	}

	@Test
	public void eachAnswerOfTheServerIsShown() {
		Support.server();
		ApplyVip a = apply("VIP卡", USER1);
		// The shop key is still empty here, so the submit is caught before any request with the
		// fill-in-everything toast.
		a.findViewById(R.id.submit).performClick();
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

		assertEquals("输入的门店密钥不对！", shadowOf(submit(a, "SP0000")).getMessage().toString());
		// A stale token brings the log-in-again answer. The second user is already a member and is
		// refused. After both, no membership is stored.
		ISFirstUntil.saveGetUseInfo(a, "13800000001,123456,860000000000001,1,t-old");
		assertTrue(shadowOf(submit(a, "SP8001")).getMessage().toString().startsWith("请登陆！\n你的账号可能在其他手机上登录过"));
		ISFirstUntil.saveGetUseInfo(a, "13800000002,abcdef,860000000000002,2,t-13800000002");
		assertEquals("你已经是妈妈俱乐部会员，不能重复办理！", shadowOf(submit(a, "SP8001")).getMessage().toString());
		assertEquals(null, ISFirstUntil.getVipInfo(a));

		// Once the server is stopped, the request fails: the progress dialog must be dismissed and
		// a network toast shown. The finally restarts the server for later tests.
		StubServer.stop(); // no network
		try {
			a.findViewById(R.id.submit).performClick();
			Support.waitFor(() -> "提交失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void theReminderRowSwitchesItsAlarmOffAndIsShownOffOnceItRang() {
		Support.server();
		ApplyVip a = apply("金卡", USER1);
		((TextView) a.findViewById(R.id.cardNumer)).setText("C1001");
		submit(a, "SP8001");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		AlarmMainActivity list = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listview);
		// Position 2 is expected to be the reminder just added, the same row read below as _id 3.
		// Its checkbox cancels the scheduled alarm and then sets it again.
		View box = rows.getAdapter().getView(2, null, rows).findViewById(R.id.chockbox);
		box.performClick(); // the reminder row, switched off
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		box.performClick();
		// Firing the alarm makes the application start AlarmShowActivity. Showing it must clear
		// the row's enabled flag to 0.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(AlarmShowActivity.class, shadowOf(a.getApplication()).getNextStartedActivity()).setup();
		Cursor row = new DateBaseHelper(a).getReadableDatabase().rawQuery("select enabled from alarms where _id=3", null);
		row.moveToFirst();
		assertEquals(0, row.getInt(0));
	}
}
