/*
 * Screen for creating or editing one alarm: the user picks a time in a time picker dialog,
 * weekdays in a multi-choice dialog and a tone in the system ringtone picker. Each choice is kept
 * in fields until the save button is pressed. Saving writes the alarm to the alarms table, either
 * inserting a row or updating the row of the map passed in the "info" extra, then arms an
 * AlarmManager broadcast to AlarmReceiver keyed by a row id. The delete button cancels that
 * broadcast and removes the row.
 */
package com.welvelio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obleria.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 闹钟动作设置
 */
@SuppressLint("HandlerLeak")
public class AddSetAlarm extends Activity implements View.OnClickListener {
	public static final String ALARM_ALERT_ACTION = "com.welvelio.ALARM_ALERT";
	LinearLayout timeRow;
	LinearLayout repeatRow;
	LinearLayout ringtoneRow;
	TextView text12, text22, text32;
	/**
	 * Tone to play. It starts as the system default alarm tone and can be replaced by a stored
	 * alert or a picker result; it is written as text into the alert column and the "uri" extra.
	 */
	Uri pickedUri;
	
	int type;
	Context context;
	
	
	//重复的data标示
	int repeatDays=0;
	
	/**
	 * mYear, mMonth and mDay only feed the date dialog; saving reads just mHour and mMinute.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Hour (0-23) and minute of the alarm. They start at the current time, are replaced by a
	 * stored alarm's values and by each time picker result, and are what the save path schedules.
	 */
	private int mHour;
	private int mMinute;
	/**
	 * Set on every tap of the time row and never cleared; updateTimeDisplay only touches the time
	 * label while it is true.
	 */
	boolean isstarttime;

	/**
	 * The "what" codes for dateandtimeHandler, each mapped to the dialog id that onCreateDialog
	 * builds.
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;

	EditText message_edit;
	
	String title;
	
	
	public Uri alert;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setaralm);
		pickedUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		context=this;
		// Without a type extra the basic alarm header and message are used; init reads this value,
		// so it must be set first.
		type=getIntent().getIntExtra("type", 1);
		// The alarm opened from the list, shown below, saved to its own row and deleted by del.
		map=(HashMap<String, Object>) getIntent().getSerializableExtra("info");
		// init runs before the stored alarm is applied, so a stored message replaces the default
		// text that init puts in message_edit.
		init();
		dbh = new DateBaseHelper(this);
		initCalendar();
		if(map!=null){
			mHour=(Integer) map.get("hour");
			mMinute=(Integer) map.get("minutes");
			repeatDays=(Integer) map.get("daysofweek");
			daysOfWeek=new DaysOfWeek(repeatDays);
			// Rebuilds the dialog ticks from the mask, where bit i is checkedDays[i]: a mask of 5
			// (bits 0 and 2) ticks the first and third day.
			for (int i = 0; i < checkedDays.length; i++)
				checkedDays[i]=(repeatDays&(1<<i))!=0;
			if(repeatDays>0)
				text22.setText(daysOfWeek.toString(this, false));
			message_edit.setText(map.get("message")+"");
			// An empty alert (club and product reminders) keeps the default sound.
			if(!"".equals(map.get("alert")))
				pickedUri=Uri.parse(map.get("alert")+"");
		}
		// Minutes are zero-padded but hours are not, so 7:05 shows as "7:05".
		text12.setText(mHour+":" + (mMinute < 10 ? "0" + mMinute : mMinute));
		
		
		
		// Labels the tone row with the title of pickedUri, whether that is the default tone or the
		// stored one.
		if(pickedUri!=null){
			Ringtone ringtone= RingtoneManager.getRingtone(this, pickedUri);
			title=ringtone.getTitle(this);
			text32.setText(title);
		}
	}


	/**
	 * Opens a picker by dialog id through showDialog, which calls onCreateDialog the first time
	 * and onPrepareDialog every time.
	 */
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

	/**
	 * 初始化日历
	 */
	public void initCalendar() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		

	}

	Button back, ok;
	Button del;

	/**
	 * 初始化控件
	 */
	public void init() {
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		message_edit=(EditText) findViewById(R.id.message_edit);
		
		
		ok = (Button) this.findViewById(R.id.ok);
		ok.setOnClickListener(this);
		del = (Button) this.findViewById(R.id.del);
		del.setOnClickListener(this);

		timeRow = (LinearLayout) findViewById(R.id.lin1);
		repeatRow = (LinearLayout) findViewById(R.id.lin2);
		ringtoneRow=(LinearLayout) findViewById(R.id.lin3);
		
		timeRow.setOnClickListener(this);
		repeatRow.setOnClickListener(this);
		ringtoneRow.setOnClickListener(this);
		
		text12 = (TextView) findViewById(R.id.text12);
		text22 = (TextView) findViewById(R.id.text22);
		text32 = (TextView) findViewById(R.id.text32);
		imageView1 = (TextView) findViewById(R.id.imageView1);
		// The type sets the header and the default message: 1 basic, 2 feeding, 3 drinking water,
		// any other value medicine.
		if(type==1)
		{
			imageView1.setText("基本闹钟");
			message_edit.setText("小乐基本闹钟");
		}else if(type==2)
		{
			imageView1.setText("喂奶闹钟");
			message_edit.setText("小乐喂奶闹钟");
		}else if (type==3) {
			imageView1.setText("喝水闹钟");
			message_edit.setText("小乐喝水闹钟");
		}else {
			imageView1.setText("吃药闹钟");
			message_edit.setText("小乐吃药闹钟");
		}
	}

	TextView imageView1;

	DateBaseHelper dbh;
	SQLiteDatabase db;
	HashMap<String, Object> map;
	/**
	 * One flag per weekday in dialog order, Monday first. The repeat dialog edits it in place, and
	 * its confirm button turns it into repeatDays.
	 */
	boolean []checkedDays=new boolean[7];
	ArrayAdapter<CharSequence> adapter;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.ok:
		{
			// First firing time is today at mHour:mMinute, or tomorrow if that minute is now or
			// already past. At 08:30, a time of 08:30 or 07:00 goes to tomorrow and 09:00 stays
			// today.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			int nowHour = c.get(Calendar.HOUR_OF_DAY);
			int nowMinute = c.get(Calendar.MINUTE);

			if (mHour < nowHour || (mHour == nowHour && mMinute <= nowMinute)) {
				c.add(Calendar.DAY_OF_YEAR, 1);
			}
			c.set(Calendar.HOUR_OF_DAY, mHour);
			c.set(Calendar.MINUTE, mMinute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			int addDays=0;
			// daysOfWeek stays null until the repeat dialog is confirmed or an alarm is opened, so
			// before that the alarm fires once.
			if(daysOfWeek!=null){
				
				addDays = daysOfWeek.getNextAlarm(c);
			}
			// The day count from getNextAlarm is added to the candidate; zero or less leaves it
			// unchanged.
			if (addDays > 0)
				c.add(Calendar.DAY_OF_WEEK, addDays);

			db = dbh.getWritableDatabase();
			// Sixteen columns, matched one for one by the values below. Only hour, minutes,
			// daysofweek, enabled, vibrate, message and alert carry data; the rest get 0 or empty
			// text.
			String insertMe = "INSERT INTO alarms (hour, minutes, daysofweek, alarmtime, enabled, vibrate, message,name,guige,buytime, usenm,overtime,overday,tixingtimg,retime,alert) VALUES ";
			StringBuffer sb=new StringBuffer();
			String messages=message_edit.getText().toString();
			// An empty message falls back to a fixed alarm text, which is both stored and sent as
			// the title extra.
			if(messages==null||"".equals(messages)){
				messages="小乐正点闹铃";
			}
			sb.append("("+mHour  // hour, minutes, daysofweek, alarmtime, enabled,
					 // vibrate, message
					+ "," + mMinute 
					+ ","+repeatDays
					 
					+ "," + 0
					+ "," + 1
					+ "," + 1
					 
					// 单引号转义，防止拼接的SQL被破坏
					+ "," + "'" + messages.replace("'", "''") + "'"
					 
					 
					+ "," + "''"
					+ "," + "''"
					+ "," + "''"
					 
					+ "," + 0
					+ "," + "''"
					 
					+ "," + 0
					+ "," + "''"
					 
					+ "," + 0
					+ "," + "'"+pickedUri+"'"
					
							 
					+ ");");
			// A new alarm is inserted. An opened one updates only hour, minutes, days, enabled,
			// message and alert in its own row, leaving the other columns as they were.
			if(map==null)
				db.execSQL(insertMe + sb.toString());
			else{
				ContentValues cv=new ContentValues();
				cv.put("hour", mHour);
				cv.put("minutes", mMinute);
				cv.put("daysofweek", repeatDays);
				cv.put("enabled", 1);
				cv.put("message", messages);
				cv.put("alert", pickedUri+"");
				db.update("alarms", cv, "_id=?", new String[]{map.get("id").toString()});
			}
		
			// Every _id is read in the order the query returns them, and the last entry of ll
			// supplies both the id extra and the request code.
			db = dbh.getReadableDatabase();
			Cursor cursor = db.query("alarms", new String[] { "_id" }, null,
					null, null, null, null);
			List<HashMap<String, Object>> ll = new ArrayList<HashMap<String, Object>>();
			while (cursor.moveToNext()) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				row.put("id", cursor.getInt(0));

				ll.add(row);
			}
			cursor.close();
			// An opened alarm keeps its own row id.
			if(map!=null)
				ll.add(map);
			  Intent	intent = new Intent(this, AlarmReceiver.class);
		
				intent.putExtra("uri",pickedUri+"");
				intent.putExtra("title", messages);
				int id = (Integer) ll.get(ll.size()-1).get("id");
				   intent.putExtra("dayofweek", repeatDays);
				intent.putExtra("id", id);
				int num = Integer.valueOf(ll.get(ll.size()-1).get("id").toString());
				// The request code is the row id; the del branch cancels with the same one.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
	     				this, num, intent, 0);
	     		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
	     		// The toast shows the minute without padding, so 8:05 reads as "8:5".
	     		Toast.makeText(this,"设置闹钟的时间为：" +  String.valueOf(mHour) + ":"
	        			+ String.valueOf(mMinute), Toast.LENGTH_SHORT).show();
	           //设置闹钟
	     		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
			db.close();
			this.finish();

			break;
		}
		case R.id.del:
			
			// With no opened alarm there is nothing to cancel or delete, so delete just closes the
			// screen.
			if(map==null){
				this.finish();
				break;
			}
			
			AlarmManager am = (AlarmManager) context
			.getSystemService(Context.ALARM_SERVICE);
	// Extras are not compared when PendingIntents are matched, so this bare intent with the row id
	// as request code finds the broadcast armed on save, and cancel drops it.
	Intent i = new Intent(this, AlarmReceiver.class);
	PendingIntent sender = PendingIntent.getBroadcast(context, Integer.valueOf(map.get("id").toString()), i,
			0);
	am.cancel(sender);
			db=dbh.getWritableDatabase();
			db.delete("alarms", "_id=?", new String[]{map.get("id").toString()});
			db.close();
			this.finish();
			break;
		case R.id.lin1:
			isstarttime = true;
			Message msg = new Message();
			msg.what = SHOW_TIMEPICK;
			dateandtimeHandler.sendMessage(msg);
			break;
		case R.id.lin2:
			// The mask is rebuilt from checkedDays on confirm; checkedDays persists, so earlier ticks
			// reappear checked.
			adapter = ArrayAdapter.createFromResource(
	                this, R.array.week_day, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
	

			// The dialog writes each tick straight into checkedDays. Cancelling therefore keeps
			// the changed ticks, while repeatDays and the label stay as they were.
			AlertDialog.Builder builder= new AlertDialog.Builder(AddSetAlarm.this).setTitle("重复")
	        .setMultiChoiceItems(new String[] { "周一", "周二", "周三", "周四", "周五","周六", "周日" },
	        		checkedDays, new DialogInterface.OnMultiChoiceClickListener() {
	        	//勾选发生变化时会调用这个方法
	        	@Override
	        	public void onClick(DialogInterface dialog, int which,
	        			boolean isChecked) {
	        		// The dialog keeps checkedDays in step with the ticks.
	        			}
	        	}).setPositiveButton("确定", 
	        			new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		// Rebuilds the mask from scratch: day i adds 2 to the power i, got by doubling
	        		// num i times. Monday is 1, Wednesday is 4, and Monday plus Wednesday gives 5.
	        		repeatDays=0;
	        		for (int i = 0; i < checkedDays.length; i++) {
            			if (checkedDays[i]) {
            				int num=1;
            				if(i==0)
            					num=1;
            				else
            				for (int j = 0; j < i; j++) {
            					num=num*2;
							}
            				Log.i("==="+i, " "+num);
							repeatDays=repeatDays+num;
						}
					}
	        		daysOfWeek=new DaysOfWeek(repeatDays);
	        		String days=daysOfWeek.toString(AddSetAlarm.this, false);
	        		// A null or empty description is replaced by the rings-once label.
	        		if(days==null||"".equals(days)){
	        			days="只响一次";
	        		}
	        		text22.setText(days);
	        		
	        		}
	        	}).setNegativeButton("取消", null);
			builder.create().show();

			break;
		case R.id.lin3:
			
			// Request code 3 is what onActivityResult checks for to take the picked tone.
			Intent intent=new Intent();  
	        intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);  
	        startActivityForResult(intent, 3); 
			break;
		}
	}
	DaysOfWeek daysOfWeek;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed pick from the tone picker is taken. Any exception while reading its
		// title is swallowed; pickedUri already holds the new value by then, but the label keeps
		// its old text.
		if(resultCode==RESULT_OK&&requestCode==3){   
            try{   
                pickedUri=data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                 Ringtone ringtone= RingtoneManager.getRingtone(this, pickedUri);
                 title=ringtone.getTitle(this);
                 text32.setText(title);
            }   
            catch(Exception e){}   
              
        }  
	}
	/**
	 * 弹出日期时间选框
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}
	};

	private void updateTimeDisplay() {
		if (isstarttime)
			text12.setText(mHour + ":"
					+ (mMinute < 10 ? "0" + mMinute : mMinute));
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			// true selects the 24-hour picker, matching the 0-23 range of mHour.
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, true);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each showing, so a reused dialog starts from the current fields rather than
		// from the values it was built with.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}
}
