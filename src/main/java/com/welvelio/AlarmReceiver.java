/*
 * Turns each alarm broadcast into an AlarmShowActivity launch, copying across the sound uri,
 * title, repeat mask and row id. When the mask is positive it first arms the same broadcast again,
 * using the row id as request code, as CheckChange does.
 */
package com.welvelio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
     Intent i=new Intent(context,AlarmShowActivity.class);
     // A receiver has no activity task of its own, so this flag is required to start an activity
     // from here.
     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String uri=intent.getStringExtra("uri");
		String message=intent.getStringExtra("title");
		int day=intent.getIntExtra("dayofweek", 0); 
		i.putExtra("uri", uri);
		i.putExtra("title", message);
		i.putExtra("day", day);
		i.putExtra("id", intent.getIntExtra("id", 0));
		// An alarm with repeat days is set again for its next chosen day, at the same time.
		if(day>0){
			// c keeps the current hour and minute, which is the time the alarm fired. The next
			// firing therefore lands at the same clock time, on tomorrow plus the days DaysOfWeek
			// returns for that date.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.add(Calendar.DAY_OF_YEAR, 1);
			c.add(Calendar.DAY_OF_YEAR, new DaysOfWeek(day).getNextAlarm(c));
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, intent.getIntExtra("id", 0), intent, 0);
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
		}
	     context.startActivity(i);
	}

}
