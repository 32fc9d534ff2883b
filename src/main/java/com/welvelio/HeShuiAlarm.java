/*
 * Lets the user keep up to four daily "HH:mm" reminder times in a list and turns them into
 * repeating alarms. The public methods buttonOnclick and buttonOnclickdel take a list position:
 * the first opens a 24-hour time picker whose result goes back into that row, and the second
 * removes the row. The shared list and the position and time_but fields link these steps. The ok
 * button inserts one alarmsone row and reads back its id. It then schedules a daily AlarmReceiver
 * broadcast for each slot and finally writes the comma-joined times into that row.
 */
package com.welvelio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.adapter.HeShuiAlarmAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HeShuiAlarm extends Activity implements View.OnClickListener {

	public static final String ALARM_ALERT_ACTION = "com.welvelio.ALARM_ALERT";

	/**
	 * The SHOW_* values are Handler message codes and the *_DIALOG_ID values are showDialog ids;
	 * the handler maps each code to its dialog.
	 */
	private final static int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;
	EditText edittext;
	ListView listview;
	/**
	 * Each map holds only a "time" key with an "HH:mm" string, and the adapter receives this same
	 * list object.
	 */
	List<HashMap<String, Object>> list;
	Button time_but;
	HeShuiAlarmAdapter adapter;
	Button back;
	int count = 1;
	Button tvLoadMore;
	Button ok;
	Button cancel;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	String time;
	boolean isstarttime;
	SQLiteDatabase db;
	DateBaseHelper dbh;
	Uri pickedUri;
	/**
	 * Index of the row whose time button opened the picker, set in buttonOnclick and read in
	 * updateTimeDisplay.
	 */
	int position;
	String[] defaultTimes = { "08:30", "12:00", "18:00", "22:00" };
	private View moreView;
	Context context;
	DaysOfWeek daysOfWeek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heshuiaralm);
		 // The helper and the footer view must exist before init, because init attaches moreView
		 // to the list.
		 context=HeShuiAlarm.this;
		dbh = new DateBaseHelper(context);
		moreView = getLayoutInflater().inflate(R.layout.foodter, null);
		tvLoadMore = (Button) moreView.findViewById(R.id.tv_loadmore_text);
		init();
		// The default alarm sound URI is put into every scheduled alarm's intent.
		pickedUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);
		initCalendar();
		tvLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The new slot is picked by list size, not by which defaults are missing. After
				// 12:00 is deleted from four slots, the three left get defaultTimes[3], 22:00, again.
				int length = list.size();
               if (length<4) {
            	   HashMap<String, Object> map = new HashMap<String, Object>();
   				map.put("time", defaultTimes[length]);
   				list.add(map);
			}

				// Four slots is the cap, matching defaultTimes.length, so the footer goes once the list is
				// full.
				if (list.size() == 4) {
					listview.removeFooterView(moreView);
				}
				Log.i("=====dianji", "ss");
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Seeds the picker fields with the current date and time, so the first time dialog opens at
	 * now.
	 */
	public void initCalendar() {

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
	}

	/**
	 * Zero-pads both parts, so hour 7 and minute 5 give "07:05". Nothing changes until
	 * buttonOnclick has set isstarttime and time_but.
	 */
	private void updateTimeDisplay() {
		if (isstarttime) {
			if (time_but != null) {
				String s = (mHour < 10 ? ("0" + mHour) : mHour) + ":"
						+ (mMinute < 10 ? ("0" + mMinute) : mMinute);
				list.get(position).put("time", s);
				time_but.setText(s);
			}

		}

	}

	/**
	 * Only stores the chosen date; the display is not updated.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker v, int hour, int minute) {
			mHour = hour;
			mMinute = minute;
			updateTimeDisplay();
		}
	};

	/**
	 * The framework calls this once per id; onPrepareDialog then reloads mHour and mMinute each
	 * time, so the picker reopens at the last chosen time. The true argument selects a 24-hour
	 * clock.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, true);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}

	}

	/**
	 * Starts with the first three defaults (08:30, 12:00, 18:00), which is below the cap of four,
	 * so the add footer is shown. The footer-count check prevents attaching it twice.
	 */
	public void init() {
		listview = (ListView) findViewById(R.id.listview);
		list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("time", defaultTimes[i]);
			list.add(map);
		}
		if (list.size() < 4) {
			if (listview.getFooterViewsCount() < 1) {
				listview.addFooterView(moreView);
			}
		}
		adapter = new HeShuiAlarmAdapter(HeShuiAlarm.this, list);
		listview.setAdapter(adapter);
		edittext = (EditText) findViewById(R.id.edit_message);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.del);
		cancel.setOnClickListener(this);
	}

	/**
	 * The dialog is opened through a message to the handler rather than directly, so it appears on
	 * a later pass of the main looper.
	 */
	public void buttonOnclick(int position, Button button) {
		time_but = button;
		isstarttime = true;
		this.position = position;
		Message msg = new Message();
		msg.what = SHOW_TIMEPICK;
		dateandtimeHandler.sendMessage(msg);
	}

	/**
	 * remove(int) shifts every later row down by one. Building a new adapter redraws all rows with
	 * their new positions, and the footer returns once the list is below four.
	 */
	public void buttonOnclickdel(int position) {

		list.remove(position);
		if (list.size() < 4) {
			if (listview.getFooterViewsCount() < 1) {
				listview.addFooterView(moreView);
			}
		} else {
			listview.removeFooterView(moreView);
		}
		adapter = new HeShuiAlarmAdapter(HeShuiAlarm.this, list);
		listview.setAdapter(adapter);
	}

	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			if (list != null && list.size() > 0) {

				StringBuffer sb = new StringBuffer();

				// The row is first inserted with an empty time; the real comma-joined times are
				// written by the update after the loop.
				db = dbh.getWritableDatabase();

				String insertMe = "INSERT INTO alarmsone (enabled, message, time) VALUES ";
				StringBuffer stb = new StringBuffer();
				stb.append("(").append(1).append(",'").append("喝水闹铃")
						.append("',").append("'')");
				db.execSQL(insertMe + stb);
				
				// All ids are read without an ORDER BY, and the last one returned is taken as the
				// new row.
				db = dbh.getReadableDatabase();
				Cursor cursor = db
						.query("alarmsone", new String[] { "_id" }, null, null,
								null, null, null);
				List<HashMap<String, Object>> ll = new ArrayList<HashMap<String, Object>>();
				while (cursor.moveToNext()) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", cursor.getInt(0));
					ll.add(map);
				}
				cursor.close();
				// the newest row is the alarm just inserted
				String sid = ll.get(ll.size() - 1).get("id").toString();
				
				int id=Integer.parseInt(sid);

				// A slot whose time has passed, or is the current minute, moves to tomorrow. For
				// example, at 14:20 the slot 12:00 fires tomorrow, 14:20 also fires tomorrow, and
				// 18:00 fires today.
				for (int i = 0; i < list.size(); i++) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(System.currentTimeMillis());
					int nowHour = c.get(Calendar.HOUR_OF_DAY);
					int nowMinute = c.get(Calendar.MINUTE);

					String slot = list.get(i).get("time").toString();
					// Builds "08:30,12:00,18:00," with a trailing comma; this string is what the
					// row stores.
					sb.append(slot).append(",");
					// Each entry is "HH:mm", from defaultTimes or from updateTimeDisplay, so the split always
					// yields the hour and the minute.
					String[] parts = slot.split(":");
					int mhour = Integer.parseInt(parts[0]);
					int mminute = Integer.parseInt(parts[1]);

					// 设定的时间今天已过，推迟到明天
					if (mhour < nowHour
							|| (mhour == nowHour && mminute <= nowMinute)) {
						// 添加一天
						c.add(Calendar.DAY_OF_YEAR, 1);
					}
					c.set(Calendar.HOUR_OF_DAY, mhour);
					c.set(Calendar.MINUTE, mminute);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);

				    int addDays = 0;
					// A non-null daysOfWeek can push the first trigger forward by the number of
					// days getNextAlarm returns.
					if (daysOfWeek != null) {
						addDays = daysOfWeek.getNextAlarm(c);
					}

					if (addDays > 0)
						c.add(Calendar.DAY_OF_WEEK, addDays);

					Intent intent = new Intent(this, AlarmReceiver.class);
					intent.putExtra("uri",
							"" + pickedUri);

					intent.putExtra("title", "喝水闹钟");

					// The request code is the digits "1001", then the row id, then the slot index;
					// id 7 and slot 2 give 100172. Each slot therefore gets its own PendingIntent
					// instead of replacing another slot's.
					int num = Integer.valueOf("1001" + id + i);
					Log.i("num", "**" + num);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							this, num, intent, 0);
					AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					Toast.makeText(
							this,
							"设置闹钟的时间为："+ String.valueOf(mhour)	+":"+ String.valueOf(mminute),
							Toast.LENGTH_SHORT).show();
					// RTC_WAKEUP with INTERVAL_DAY fires at the computed wall-clock time and then
					// about every 24 hours after it.
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
							c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
				}
				
				db = dbh.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("time", sb.toString());
				db.update("alarmsone", cv, "_id=?",new String[]{sid});
				db.close();
			}
			break;

		// Leaves without saving, like the back button.
		case R.id.del:
			finish();
			break;
		}
	}

}
