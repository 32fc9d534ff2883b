/*
 * Reads the enabled rows of two tables through DateBaseHelper and arms AlarmReceiver broadcasts
 * for them. An alarms row gets one RTC_WAKEUP alarm at next() plus the days DaysOfWeek returns,
 * keyed by its _id as in AddSetAlarm. Each comma-separated time of an alarmsone row gets a daily
 * repeating alarm with the default tone and a fixed drinking-water title.
 */
package com.welvelio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;

import java.util.Calendar;

/**
 * After a restart, sets the alarm of each switched-on alarms row and of each time of each
 * switched-on alarmsone row again, as AlarmMainActivity's CheckChange and CheckChangeOne do.
 */
public class AlarmInitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SQLiteDatabase db = new DateBaseHelper(context).getReadableDatabase();
		Cursor cursor = db.query("alarms", new String[] { "_id", "hour", "minutes", "daysofweek", "message", "alert" },
				"enabled=?", new String[] { "1" }, null, null, null);
		while (cursor.moveToNext()) {
			// The candidate from next() is passed to DaysOfWeek, and a returned count above zero
			// pushes it that many days on.
			Calendar c = next(cursor.getInt(1), cursor.getInt(2));
			int addDays = new DaysOfWeek(cursor.getInt(3)).getNextAlarm(c);
			if (addDays > 0) {
				c.add(Calendar.DAY_OF_WEEK, addDays);
			}
			Intent i = new Intent(context, AlarmReceiver.class);
			// Concatenating "" turns a null alert or message into the text "null".
			i.putExtra("uri", cursor.getString(5) + "");
			i.putExtra("title", cursor.getString(4) + "");
			i.putExtra("dayofweek", cursor.getInt(3));
			i.putExtra("id", cursor.getInt(0));
			alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
					PendingIntent.getBroadcast(context, cursor.getInt(0), i, 0));
		}
		cursor.close();
		cursor = db.query("alarmsone", new String[] { "_id", "time" }, "enabled=?", new String[] { "1" }, null, null, null);
		while (cursor.moveToNext()) {
			// Times are "H:M" entries joined by commas, so "8:00,14:30" gives two alarms with
			// index 0 and 1. An empty or malformed entry makes the parse throw, which ends
			// onReceive.
			String[] times = cursor.getString(1).split(",");
			for (int i = 0; i < times.length; i++) {
				Intent in = new Intent(context, AlarmReceiver.class);
				in.putExtra("uri", "" + RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				in.putExtra("title", "喝水闹钟");
				Calendar c = next(Integer.valueOf(times[i].split(":")[0]), Integer.valueOf(times[i].split(":")[1]));
				// The request code is the digits 1001, the row id and the index run together, so
				// row 7, index 1 gives 100171. An id long enough to pass the int range makes
				// Integer.valueOf throw NumberFormatException.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
						PendingIntent.getBroadcast(context, Integer.valueOf("1001" + cursor.getInt(0) + i), in, 0));
			}
		}
		cursor.close();
		db.close();
	}

	/**
	 * The next hour:minute to come, at the start of the minute: tomorrow when it is now or has
	 * passed today.
	 */
	static Calendar next(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		// At 14:20, next(14, 20) and next(9, 0) fall tomorrow, and next(18, 5) falls today at
		// 18:05:00.000. Adding DAY_OF_YEAR rolls over month and year ends.
		if (hour < nowHour || (hour == nowHour && minute <= nowMinute)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

}
