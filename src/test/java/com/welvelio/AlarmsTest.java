/*
 * Robolectric tests for the alarm screens, the alarm database and the scheduling recorded by
 * AlarmManager's shadow. The helpers read and write the database through DateBaseHelper directly
 * and list what is scheduled by each pending intent's request code. next computes the trigger time
 * a correct schedule must have, so each test drives a screen and checks both the stored rows and
 * the alarms. The alarms table starts with two rows, so a new alarm gets id 3 and request code 3.
 */
package com.welvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.Support;
import com.obleria.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	Context app = RuntimeEnvironment.getApplication();
	AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	static final String TONE = "content://settings/system/alarm_alert";

	/** Each row of the query, its columns joined by "|". */
	List<String> rows(String sql) {
		DateBaseHelper dbh = new DateBaseHelper(app);
		Cursor c = dbh.getReadableDatabase().rawQuery(sql, null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			// Values are read as strings, so numbers come back as their text.
			StringBuilder sb = new StringBuilder(c.getString(0));
			for (int i = 1; i < c.getColumnCount(); i++) {
				sb.append('|').append(c.getString(i));
			}
			rows.add(sb.toString());
		}
		c.close();
		dbh.close();
		return rows;
	}

	void insert(String table, Object... pairs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			// Pairs alternate column and value, and every value is stored as its text.
			cv.put((String) pairs[i], pairs[i + 1].toString());
		}
		DateBaseHelper dbh = new DateBaseHelper(app);
		dbh.getWritableDatabase().insert(table, null, cv);
		dbh.close();
	}

	List<ScheduledAlarm> alarms() {
		return shadowOf(am).getScheduledAlarms();
	}

	int code(ScheduledAlarm alarm) {
		// Each alarm is told apart by the request code of its pending intent.
		return shadowOf(alarm.operation).getRequestCode();
	}

	/** The next h:m to come, on one of the days (none: any day). */
	static long next(int h, int m, Integer... days) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// A time equal to now counts as passed. Example: on a Tuesday at 09:00, next(8, 30,
		// MONDAY) moves to Wednesday 08:30, then day by day to the coming Monday; with no days it
		// stays on Wednesday.
		if (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		while (days.length > 0 && !Arrays.asList(days).contains(c.get(Calendar.DAY_OF_WEEK))) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	/** Row i as the list's adapter gives it. */
	static View row(ListView list, int i) {
		// Built by the adapter rather than taken from the laid-out list, so it is available before
		// any layout pass.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static void ok(Dialog d) {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the button's handler posted to the main looper.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void sound() {
		// the device's alarm sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(TONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void listShowsBothTablesAndSwitchesAnAlarm() {
		insert("alarmsone", "enabled", 0, "message", "喝水闹铃", "time", "08:30,12:00,");
		AlarmMainActivity a = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		// The two rows the alarms table starts with come first; the inserted water reminder shows
		// in the second list as every day.
		assertEquals(Arrays.asList("08:30", "放假时间", "周一"), Support.texts(row(list, 0)));
		assertEquals(Arrays.asList("09:00", "假期时间", "周二、周三"), Support.texts(row(list, 1)));
		assertEquals(Arrays.asList("提醒", "08:30,12:00,", "每天"), Support.texts(row((ListView) a.findViewById(R.id.listview1), 0)));

		View box = row(list, 0).findViewById(R.id.chockbox);
		// Switching on stores enabled 1 and schedules the coming Monday 08:30; switching off
		// stores 0 and cancels that alarm.
		box.performClick();
		assertEquals(Arrays.asList("1"), rows("select enabled from alarms where _id=1"));
		assertEquals(next(8, 30, Calendar.MONDAY), alarms().get(0).getTriggerAtMs());
		box.performClick();
		assertEquals(Arrays.asList("0"), rows("select enabled from alarms where _id=1"));
		assertTrue(alarms().isEmpty());

		a.findViewById(R.id.img_3).performClick();
		Intent add = started(a);
		assertEquals(AddSetAlarm.class.getName(), add.getComponent().getClassName());
		// img_3 opens the add screen for kind 3.
		assertEquals(3, add.getIntExtra("type", 0));
		a.findViewById(R.id.add).performClick();
		assertEquals(SetAlarmSelect.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void waterReminderWithOneTimeSwitchesAndDeletesFromTheList() {
		insert("alarmsone", "enabled", 0, "message", "喝水闹铃", "time", "21:15,");
		AlarmMainActivity a = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview1);
		View box = row(list, 0).findViewById(R.id.chockbox);
		box.performClick();
		assertEquals(Arrays.asList("1"), rows("select enabled from alarmsone"));
		assertEquals(1, alarms().size());
		// One time gives one alarm, repeating daily, with request code 100110.
		assertEquals(100110, code(alarms().get(0)));
		assertEquals(next(21, 15), alarms().get(0).getTriggerAtMs());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).getIntervalMs());
		box.performClick();
		assertTrue(alarms().isEmpty());
		// Switched on again, so the delete below must also cancel its alarm.
		box.performClick();

		// Tapping the row asks for confirmation; confirming deletes the row and leaves the alarms
		// table alone.
		list.performItemClick(row(list, 0), 0, 0);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(rows("select * from alarmsone").isEmpty());
		assertEquals(2, rows("select * from alarms").size());
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void addAlarmWithTimeDaysRingtoneAndDefaultMessage() {
		AddSetAlarm a = Robolectric.buildActivity(AddSetAlarm.class,
				new Intent(app, AddSetAlarm.class).putExtra("type", 2)).setup().get();
		// Kind 2 opens with its own default message.
		assertEquals("小乐喂奶闹钟", text(a, R.id.message_edit));
		a.findViewById(R.id.lin1).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 5);
		ok(time);
		// The hour is shown without a leading zero.
		assertEquals("7:05", text(a, R.id.text12));

		a.findViewById(R.id.lin2).performClick();
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(days).clickOnItem(0);
		shadowOf(days).clickOnItem(2);
		// Items 0 and 2 are Monday and Wednesday; stored as bits they make 1 + 4 = 5.
		ok(days);
		assertEquals("周一、周三", text(a, R.id.text22));

		a.findViewById(R.id.lin3).performClick();
		IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

		((TextView) a.findViewById(R.id.message_edit)).setText("");
		a.findViewById(R.id.ok).performClick();
		assertEquals(Arrays.asList("7|5|5|1|小乐正点闹铃|" + tone),
				rows("select hour, minutes, daysofweek, enabled, message, alert from alarms where _id=3"));
		assertEquals(next(7, 5, Calendar.MONDAY, Calendar.WEDNESDAY), alarms().get(0).getTriggerAtMs());
		// The new row's id 3 is also the alarm's request code.
		assertEquals(3, code(alarms().get(0)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void alarmOpenedFromTheListIsCancelledByDelete() {
		AlarmMainActivity a = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.chockbox).performClick();
		row(list, 1).findViewById(R.id.chockbox).performClick();
		assertEquals(2, alarms().size());

		// Row 1 is opened for editing. Deleting it cancels only its own alarm, so the one left
		// carries id 1.
		list.performItemClick(row(list, 1), 1, 1);
		Intent open = started(a);
		AddSetAlarm edit = Robolectric.buildActivity(AddSetAlarm.class, open).setup().get();
		edit.findViewById(R.id.del).performClick();
		assertEquals(1, alarms().size());
		assertEquals(1, shadowOf(alarms().get(0).operation).getSavedIntent().getIntExtra("id", 0));
		assertEquals(Arrays.asList("1"), rows("select _id from alarms"));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void alarmOpenedFromTheListShowsItsValuesAndSavesToItsRow() {
		String tone = "content://media/internal/audio/media/7";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(tone)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// daysofweek 6 is bits 1 and 2: Tuesday and Wednesday.
		insert("alarms", "hour", 9, "minutes", 5, "daysofweek", 6, "enabled", 0, "message", "上班", "alert", tone);
		AlarmMainActivity a = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		// The inserted row is third in the list, with id 3.
		list.performItemClick(row(list, 2), 2, 2);
		AddSetAlarm edit = Robolectric.buildActivity(AddSetAlarm.class, started(a)).setup().get();
		assertEquals(Arrays.asList("9:05", "周二、周三", "上班"), Arrays.asList(text(edit, R.id.text12),
				text(edit, R.id.text22), text(edit, R.id.message_edit)));
		edit.findViewById(R.id.lin2).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog()); // its days come ticked
		edit.findViewById(R.id.lin1).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 15);
		ok(time);
		// The edit is saved over row 3, not as a new row, and its alarm is set again with code 3.
		edit.findViewById(R.id.ok).performClick();
		assertEquals(Arrays.asList("3|10|15|6|1|上班|" + tone),
				rows("select _id, hour, minutes, daysofweek, enabled, message, alert from alarms where _id>2"));
		assertEquals(next(10, 15, Calendar.TUESDAY, Calendar.WEDNESDAY), alarms().get(0).getTriggerAtMs());
		assertEquals(3, code(alarms().get(0)));
	}

	@Test
	public void aCancelledRepeatDialogKeepsTheSavedDays() {
		AddSetAlarm a = Robolectric.buildActivity(AddSetAlarm.class).setup().get();
		a.findViewById(R.id.lin2).performClick();
		// Item 1 alone stores 2. The second dialog is cancelled, so the 2 must survive it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		a.findViewById(R.id.lin2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		a.findViewById(R.id.ok).performClick();
		assertEquals(Arrays.asList("2"), rows("select daysofweek from alarms where _id=3"));
	}

	@Test
	public void aRepeatingAlarmThatRangIsSetForItsNextDay() {
		// set for this minute (of a later day), so that it rings now at its time of day
		Calendar now = Calendar.getInstance();
		int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
		// 2 | 32 is Tuesday and Saturday, the 34 that is later sent under dayofweek.
		insert("alarms", "hour", h, "minutes", m, "daysofweek", 2 | 32, "enabled", 0, "message", "周二周六", "alert", TONE);
		AlarmMainActivity a = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
		row((ListView) a.findViewById(R.id.listview), 2).findViewById(R.id.chockbox).performClick();
		shadowOf(am).fireAlarm(alarms().get(0));
		idle();
		ScheduledAlarm next = alarms().get(0);
		// (a minute later if the clock turned one meanwhile)
		assertEquals(next(h, m, Calendar.TUESDAY, Calendar.SATURDAY), next.getTriggerAtMs(), 60000);
		assertEquals(3, code(next));
		assertEquals(34, shadowOf(next.operation).getSavedIntent().getIntExtra("dayofweek", 0));
	}

	@Test
	public void chooserOpensTheFourKindsTheWaterAndTheProductReminder() {
		SetAlarmSelect s = Robolectric.buildActivity(SetAlarmSelect.class).setup().get();
		GridView grid = s.findViewById(R.id.alarm_gridview);
		String[] screens = { "AddSetAlarm", "AddSetAlarm", "AddSetAlarm", "AddSetAlarm", "HeShuiAlarm", "ProductAlarm" };
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			Intent intent = started(s);
			assertEquals("com.welvelio." + screens[i], intent.getComponent().getClassName());
			// The first four kinds pass types 1 to 4; the water and product screens get no type,
			// read as 0.
			assertEquals(i < 4 ? i + 1 : 0, intent.getIntExtra("type", 0));
		}
	}

	@Test
	public void waterReminderSchedulesEachTimeAndTheListCancelsThem() {
		HeShuiAlarm h = Robolectric.buildActivity(HeShuiAlarm.class).setup().get();
		ListView list = h.findViewById(R.id.listview);
		// The footer is gone after it is clicked.
		h.tvLoadMore.performClick();
		assertEquals(0, list.getFooterViewsCount());
		row(list, 1).findViewById(R.id.del).performClick();
		idle();
		row(list, 0).findViewById(R.id.time).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(6, 45);
		ok(time);
		h.findViewById(R.id.ok).performClick();
		// Times are saved zero-padded, each followed by a comma, and the deleted row's time is
		// gone.
		assertEquals(Arrays.asList("1|06:45,18:00,22:00,"), rows("select _id, time from alarmsone"));
		List<Integer> codes = new ArrayList<Integer>();
		for (ScheduledAlarm alarm : alarms()) {
			codes.add(code(alarm));
		}
		// Each time gets its own code, counting up from 100110, and each repeats daily.
		assertEquals(new HashSet<Integer>(Arrays.asList(100110, 100111, 100112)), new HashSet<Integer>(codes));
		assertTrue(alarms().contains(alarms().get(0)));
		assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).getIntervalMs());

		AlarmMainActivity a = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
		row((ListView) a.findViewById(R.id.listview1), 0).findViewById(R.id.chockbox).performClick();
		// Switching the saved reminder off from the main list cancels all three alarms.
		assertTrue(alarms().isEmpty());
	}

	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 20, 100 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 20, 100 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 20, 100 + dy, 0));
		// Advancing the clock one second lets the wheel's scrolling settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void productReminderTakesDatesAndAmountAndSaves() {
		ProductAlarm p = Robolectric.buildActivity(ProductAlarm.class).setup().get();
		p.findViewById(R.id.spinner5).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month passed is zero-based, so 2 is shown as 03.
		date.updateDate(2025, 2, 5);
		ok(date);
		assertEquals("2025-03-05", text(p, R.id.spinner5));

		p.findViewById(R.id.spinner4).performClick();
		Dialog amount = ShadowDialog.getLatestDialog();
		WheelView first = amount.findViewById(R.id.wheelview1);
		// An upward drag of 72 pixels turns the first wheel two items, wrapping past 9.
		int digit = (first.getCurrentItem() + 2) % 10;
		drag(first, -72);
		assertEquals(digit, first.getCurrentItem());
		amount.findViewById(R.id.but_ok).performClick();
		// The amount reads the three wheels as hundreds, tens and units, followed by g.
		assertEquals((digit * 100 + p.wv2.getCurrentItem() * 10 + p.wv3.getCurrentItem()) + "g", text(p, R.id.spinner4));

		p.findViewById(R.id.spinner3).performClick();
		idle();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 1, 27);
		ok(ShadowDialog.getLatestDialog());
		p.findViewById(R.id.spinner7).performClick();
		idle();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 3, 12);
		ok(ShadowDialog.getLatestDialog());
		((android.widget.Spinner) p.findViewById(R.id.spinner6)).setSelection(4);
		((android.widget.Spinner) p.findViewById(R.id.spinner8)).setSelection(6);
		p.findViewById(R.id.spinner9).performClick();
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		p.findViewById(R.id.save).performClick();
		// A product row stores hour 8, minute 0, switched off, the default name and stage, the
		// dates as shown, the amount without its g, and the ringtone.
		assertEquals(Arrays.asList("8|0|0|贝多玲|二段|2025-02-27|" + text(p, R.id.spinner4).replace("g", "")
				+ "|2025-04-12|5|2025-03-05|7|" + tone),
				rows("select hour, minutes, enabled, name, guige, buytime, usenm, overtime, overday, tixingtimg, retime, alert from alarms where _id=3"));
		AlarmMainActivity a = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
		// The saved product reminder joins the two starting rows in the main list.
		assertEquals(3, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
		p.findViewById(R.id.call).performClick();
		assertTrue(p.isFinishing());
	}

	/** Each scheduled alarm as its request code, time, interval and intent with extras. */
	HashSet<String> scheduled() {
		HashSet<String> set = new HashSet<String>();
		for (ScheduledAlarm alarm : alarms()) {
			set.add(code(alarm) + "|" + alarm.getTriggerAtMs() + "|" + alarm.getIntervalMs() + "|"
					+ shadowOf(alarm.operation).getSavedIntent().toUri(0));
		}
		return set;
	}

	@Test
	public void afterARestartTheSwitchedOnAlarmsAreSetAgain() {
		insert("alarms", "hour", 10, "minutes", 0, "daysofweek", 0, "enabled", 0, "message", "关", "alert", "");
		insert("alarmsone", "enabled", 0, "message", "喝水闹铃", "time", "07:00,19:30,");
		AlarmMainActivity a = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		// Rows 0 and 1 and the two water times make four alarms; the inserted row 3 stays off.
		row(list, 0).findViewById(R.id.chockbox).performClick();
		row(list, 1).findViewById(R.id.chockbox).performClick();
		row((ListView) a.findViewById(R.id.listview1), 0).findViewById(R.id.chockbox).performClick();
		HashSet<String> before = scheduled();
		assertEquals(4, before.size());
		for (ScheduledAlarm alarm : new ArrayList<ScheduledAlarm>(alarms())) {
			am.cancel(alarm.operation);
		}
		assertTrue(alarms().isEmpty());

		// Cancelling through the manager leaves the enabled flags in the database as they were, so
		// the boot broadcast must schedule the same four alarms from them.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(before, scheduled());
	}

	@Test
	public void ringingPlaysShowsTheTitleAndSwitchesOffOnlyAOneOffAlarm() {
		insert("alarms", "hour", 6, "minutes", 0, "daysofweek", 0, "enabled", 0, "message", "起床", "alert", TONE);
		AlarmMainActivity a = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.chockbox).performClick();
		row(list, 2).findViewById(R.id.chockbox).performClick();
		for (ScheduledAlarm alarm : new ArrayList<ScheduledAlarm>(alarms())) {
			// Both alarms ring at once, and each starts a ringing screen from the application.
			shadowOf(am).fireAlarm(alarm);
		}
		idle();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			// The order of the two started screens is not fixed, so the titles are compared as a
			// set.
			AlarmShowActivity show = Robolectric.buildActivity(AlarmShowActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			assertTrue(show.mMediaPlayer.isPlaying());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			titles.add(shadowOf(dialog).getMessage().toString());
			ok(dialog);
			// Confirming the dialog stops the sound and closes the screen.
			assertFalse(show.mMediaPlayer.isPlaying());
			assertTrue(show.isFinishing());
		}
		assertEquals(new HashSet<String>(Arrays.asList("放假时间", "起床")), new HashSet<String>(titles));
		// The repeating row 1 stays on; the one-off row 3, with no days, is switched off by
		// ringing; row 2 was never on.
		assertEquals(Arrays.asList("1", "0", "0"), rows("select enabled from alarms order by _id"));
	}

	@Test
	public void anUpgradeRebuildsBothTables() {
		insert("alarmsone", "enabled", 1, "message", "喝水闹铃", "time", "08:30,");
		// Opening the file at version 3 runs the helper's upgrade, which leaves the water table
		// empty.
		DateBaseHelper v3 = new DateBaseHelper(app, "alarms.db", null, 3);
		assertEquals(0, v3.getWritableDatabase().query("alarmsone", null, null, null, null, null, null).getCount());
		v3.close();
	}

	static Calendar on(int day) {
		Calendar c = Calendar.getInstance();
		// Moves to that day within the current week, keeping the time.
		c.set(Calendar.DAY_OF_WEEK, day);
		return c;
	}

	@Test
	public void daysOfWeekAcrossTheWeekEndNoneAndEvery() {
		// Bit 0 is Monday, so 1 | 32 is Monday and Saturday. getNextAlarm gives the days to wait:
		// one from Sunday, none on Saturday, four from Tuesday.
		DaysOfWeek mondaySaturday = new DaysOfWeek(1 | 32);
		assertEquals("周一、周六", mondaySaturday.toString(app, false));
		assertEquals(1, mondaySaturday.getNextAlarm(on(Calendar.SUNDAY)));
		assertEquals(0, mondaySaturday.getNextAlarm(on(Calendar.SATURDAY)));
		assertEquals(4, mondaySaturday.getNextAlarm(on(Calendar.TUESDAY)));
		DaysOfWeek none = new DaysOfWeek(0);
		assertEquals("", none.toString(app, false));
		assertEquals("不重复", none.toString(app, true));
		// No days means no next alarm, a value of 0 or less.
		assertTrue(none.getNextAlarm(on(Calendar.MONDAY)) <= 0);
		// All seven bits read as every day, with nothing to wait on any day.
		DaysOfWeek every = new DaysOfWeek(127);
		assertEquals("每天", every.toString(app, false));
		assertEquals(0, every.getNextAlarm(on(Calendar.WEDNESDAY)));
	}
}
