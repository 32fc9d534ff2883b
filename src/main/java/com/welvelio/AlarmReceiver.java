package com.welvelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns each scheduled broadcast into an AlarmShowActivity, passing on its extras.
 */
public class AlarmReceiver extends BroadcastReceiver {

	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
     Intent i=new Intent(context,AlarmShowActivity.class);
     // Starting an activity from a receiver's Context requires a new task; without this flag
     // startActivity throws.
     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String uri=intent.getStringExtra("uri");
		String message=intent.getStringExtra("title");
		// 0 when the sender set no "dayofweek" extra. AlarmShowActivity then treats the alarm as
		// one-off.
		int day=intent.getIntExtra("dayofweek", 0); 
		i.putExtra("uri", uri);
		i.putExtra("title", message);
		i.putExtra("day", day);
		i.putExtra("id", intent.getIntExtra("id", 0));
	     context.startActivity(i);
	}

}
