/*
 * Lists two kinds of alarm stored in SQLite and arms or disarms them through AlarmManager. init()
 * reads every row of the alarms and alarmsone tables into list and list1, which back the two
 * ListViews. It runs again on each resume and after a delete, so the screen follows the database.
 * CheckChange sets a one-shot broadcast to AlarmReceiver keyed by the row id, and AlarmReceiver
 * re-arms it when the row has repeat days. CheckChangeOne and the delete dialog set or cancel one
 * daily repeating broadcast per comma-separated time, keyed by "1001", the id and the time's
 * index. Taps on icons and rows open AddSetAlarm or SetAlarmSelect.
 */
package com.welvelio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obleria.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmMainActivity extends Activity implements View.OnClickListener{
 ListView listview,listview1;
 /**
  * Row maps from the alarms and alarmsone tables, kept in query order. The adapters and the
  * CheckChange methods look them up by list position, and the _id column is stored under the key
  * id rather than _id.
  */
 List<HashMap<String, Object>> list ,list1;
 AlarmAdapter adapter;
 AlarmAdapterOne adapter1;
 /**
  * Each init call replaces both dbh and db. db is closed at the end of init, so every later update
  * or delete must reopen it for writing through dbh first.
  */
 DateBaseHelper dbh; 
 SQLiteDatabase db;
 Cursor cursor,cursor1;
 DaysOfWeek daysOfWeek;
 Context context;
 Button back,add;
 ImageView img1,img2,img3,img4;
 /**
  * init reads the cursor by index, so this array's order must match the getInt and getString
  * indices 0 to 16 used there; inserting a name in the middle shifts every later value into the
  * wrong key.
  */
 String[] columns = new String[] {
		 "_id",
		 "hour",
		 "minutes",
		 "daysofweek",
		 "alarmtime",
		 "enabled",
		 "vibrate",
		 "message",
		 "name",
		 "guige",
		 "buytime",
		 "usenm",
		 "overtime",
		 "overday",
		 "tixingtimg",
		 "retime",
		 "alert"
	   };
 /**
  * Read by indices 0 to 3 in init. The time column holds hour:minute entries separated by commas,
  * which CheckChangeOne and the delete dialog split the same way.
  */
 String [] columnsOne=new String[] {
 "_id","enabled","message","time"	 
 };
 
@Override
protected void onCreate(Bundle savedInstanceState) {
	// init calls list1.clear() without a null check, so both lists must be created before it runs.
	// onResume calls init as well, so the tables are read twice on the first start.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.alarm_activity_main);
	 context=this;
	 list =new ArrayList<HashMap<String,Object>>();
	 list1 =new ArrayList<HashMap<String,Object>>();
     init();
}

public void SetAralm(){
	
}
	public void init(){
		// Rebinds views and listeners, reloads both tables and builds fresh adapters on every
		// call. Repeated calls leave no duplicate rows because both lists are cleared before they
		// are refilled.
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		img1=(ImageView)findViewById(R.id.img_1);
		img1.setOnClickListener(this);
		
		img2=(ImageView)findViewById(R.id.img_2);
		img2.setOnClickListener(this);
		
		img3=(ImageView)findViewById(R.id.img_3);
		img3.setOnClickListener(this);
		
		img4=(ImageView)findViewById(R.id.img_4);
		img4.setOnClickListener(this);
		
		dbh= new DateBaseHelper(context);
		db=dbh.getReadableDatabase();
		
		add=(Button)findViewById(R.id.add);
		add.setOnClickListener(this);
		
		// With no selection the query returns every row in the table. Clearing first stops rows
		// from an earlier init staying in the list beside the reloaded ones.
		cursor=db.query("alarms", columns, null, null, null, null, null);
	    if(list!=null){
	    	list.clear();
	    }
	    while(cursor .moveToNext()){
	    	HashMap<String, Object> map =new HashMap<String, Object>();
	    	map.put("id", cursor.getInt(0));
	    	map.put("hour", cursor.getInt(1));
	    	map.put("minutes", cursor.getInt(2));
	    	map.put("daysofweek", cursor.getInt(3));
	    	map.put("alarmtime", cursor.getInt(4));
	    	map.put("enabled", cursor.getInt(5));
	    	map.put("vibrate", cursor.getInt(6));
	    	map.put("message", cursor.getString(7));
	    	
	    	map.put("name", cursor.getString(8));
	    	map.put("guige", cursor.getString(9));
	    	map.put("buytime", cursor.getString(10));
	    	map.put("usenm", cursor.getInt(11));
	    	map.put("overtime", cursor.getString(12));
	    	map.put("overday", cursor.getInt(13));
	    	map.put("tixingtimg", cursor.getString(14));
	    	map.put("retime", cursor.getInt(15));
	    	map.put("alert", cursor.getString(16));
	    	list.add(map);
	    }
	    cursor.close();
	    cursor1=db.query("alarmsone", columnsOne, null, null, null, null, null);
	    list1.clear();
	    while(cursor1.moveToNext()){
	    	HashMap<String, Object> map =new HashMap<String, Object>();
	    	map.put("id", cursor1.getInt(0));
	    	map.put("enabled", cursor1.getInt(1));
	    	map.put("message", cursor1.getString(2));
	    	map.put("time", cursor1.getString(3));
	    	list1.add(map);
	    }
	    cursor1.close();
	    // After this close, the listeners below must reopen the database through dbh before they
	    // write.
	    db.close();
	    listview=(ListView)findViewById(R.id.listview);
	    listview1=(ListView)findViewById(R.id.listview1);
	    adapter1=new AlarmAdapterOne(this, list1);
	    listview1.setAdapter(adapter1);
	    
	    // Tapping a reminder row asks for confirmation, then cancels every alarm armed for its
	    // times and deletes the row.
	    listview1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
			    // times is captured when the row is tapped, and position is used again inside the
			    // dialog, so both refer to the list as it was then.
			    final	String times = list1.get(position).get("time").toString();
		 		 AlertDialog.Builder dialog =new AlertDialog.Builder(context);
		 		 dialog.setTitle("删除闹铃").setMessage("是否确认清除闹铃信息").setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// An empty or null time string skips the cancel loop, but the row is still
						// deleted further down.
						if(times!=null&&!"".equals(times)){
							String[] parts=times.split(",");
							if(parts!=null&&parts.length>0){
								// The request code string must fit in an int. With a one-digit
								// index, ids of up to five digits fit; longer ones make
								// Integer.valueOf throw NumberFormatException before the cancel.
								for(int i=0;i<parts.length;i++){
									AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
								      // The request codes HeShuiAlarm scheduled with: id 7 with three
								      // parts gives 100170, 100171, 100172.
								      PendingIntent sender = PendingIntent.getBroadcast(context, Integer.valueOf("1001"+list1.get(position).get("id").toString()+i), new Intent(AlarmMainActivity.this, AlarmReceiver.class),0);
								      // AlarmManager cancels by the PendingIntent's request code
								      // and Intent target, not its extras. So this bare Intent to
								      // AlarmReceiver matches the one that was armed with extras.
								      am.cancel(sender);
								}
								Toast.makeText(AlarmMainActivity.this, "闹铃取消", Toast.LENGTH_SHORT).show();
							}
							
						}
						// Reopened for writing because init closed db. The init call afterwards
						// reloads both lists, so the deleted row leaves the screen.
						db=dbh.getWritableDatabase();
			        	db.delete("alarmsone", "_id=?",new String[]{list1.get(position).get("id").toString()});
			        	db.close();
			        	Toast.makeText(AlarmMainActivity.this, "缓存数据已清空", Toast.LENGTH_SHORT).show();
			        	init();
						
					}
		 			
		 		}).setNegativeButton("取消", null).create().show();
				
			}
	    	
	    });
	    
		   adapter=new AlarmAdapter(this, list);
		   listview.setAdapter(adapter);
		   listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//		
		//创建意图，并将点击的position位置的条目数据发送到“详情”对应的 Activity 中显示
		//		
				
		Intent intent=new Intent(AlarmMainActivity.this,AddSetAlarm.class);
		Bundle bundle =new Bundle();
		// The whole row map is passed as the Serializable extra info. AddSetAlarm gets the column
		// values under the keys set in init, and a row tap sends no type extra.
		bundle.putSerializable("info", AlarmMainActivity.this.list.get(position));
		intent.putExtras(bundle);
		   startActivity(intent);
		}
		});
	}

	@Override
	protected void onResume() {
		   // Reloads both tables each time the activity comes back to the front, so rows changed
		   // while another screen was open are shown.
		   init();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The four image buttons open AddSetAlarm with type 1 to 4 and no info extra. The add
		// button opens SetAlarmSelect with no extras.
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
         case R.id.img_1://日常重要时间
        	Intent intent=new Intent(AlarmMainActivity.this,AddSetAlarm.class);
        	intent.putExtra("type", 1);
		    startActivity(intent);
			break;
		case R.id.img_2:
			Intent intent2=new Intent(AlarmMainActivity.this,AddSetAlarm.class);
			intent2.putExtra("type", 2);
		    startActivity(intent2);
			break;
		case R.id.img_3:
			Intent intent3=new Intent(AlarmMainActivity.this,AddSetAlarm.class);
			intent3.putExtra("type", 3);
		    startActivity(intent3);
			break;
		case R.id.img_4:
			Intent intent4=new Intent(AlarmMainActivity.this,AddSetAlarm.class);
			intent4.putExtra("type", 4);
		    startActivity(intent4);
			break;
			case R.id.add://添加
				Intent intent5=new Intent(AlarmMainActivity.this,SetAlarmSelect.class);
			    startActivity(intent5);
			    
			break;
		default:
			break;
		}
	      
		
	}

	//点击单选按钮，
	public void CheckChange(int postion,boolean isChecked){
		// Saves the switch state in the alarms row, then arms or cancels a broadcast whose request
		// code is the plain row id. AlarmReceiver reuses that same code when it re-arms the alarm.
		if(isChecked){ //点击打开触发
	         db=dbh.getWritableDatabase();
	         ContentValues cv=new ContentValues();
	         cv.put("enabled", 1);
	         db.update("alarms", cv, "_id=?", new String[]{list.get(postion).get("id").toString()});
	         db.close();
	         int mHour=Integer.valueOf(list.get(postion).get("hour").toString());
	         int mMinute=Integer.valueOf(list.get(postion).get("minutes").toString());
	         Calendar c = Calendar.getInstance(); 
	         c.setTimeInMillis(System.currentTimeMillis());
	         int nowHour = c.get(Calendar.HOUR_OF_DAY);
	         int nowMinute = c.get(Calendar.MINUTE);
	         // Chooses today or tomorrow. At 14:20, an 08:30 alarm moves to tomorrow, and so does
	         // a 14:20 alarm, because an equal minute counts as passed. A 14:45 alarm stays today.
	         if (mHour < nowHour || (mHour == nowHour && mMinute <= nowMinute)) {
	             // Set to next day
	             c.add(Calendar.DAY_OF_YEAR, 1);
	         }
	         // The day added above survives these sets. Zeroing seconds and milliseconds makes the
	         // alarm fire at the start of its minute.
	         c.set(Calendar.HOUR_OF_DAY, mHour);
	         c.set(Calendar.MINUTE, mMinute);
	         c.set(Calendar.SECOND, 0);
	         c.set(Calendar.MILLISECOND, 0);
	         daysOfWeek=new DaysOfWeek(Integer.valueOf(list.get(postion).get("daysofweek").toString()));
	         // getNextAlarm works from the row's daysofweek mask and the date already chosen. A
	         // positive result moves c forward that many days, keeping the hour and minute.
	         int addDays=daysOfWeek.getNextAlarm(c);
	         if(addDays > 0){
	        	 Log.i("====", "天数:"+addDays);
	        	 // Adding to DAY_OF_WEEK moves the date by whole days, as DAY_OF_YEAR would, and
	        	 // rolls over week, month and year ends.
	        	 c.add(Calendar.DAY_OF_WEEK,addDays); 

	         }
	         Log.i("===time",  c.get(Calendar.HOUR_OF_DAY)+" "+c.get(Calendar.MINUTE));
	         Intent intent = new Intent(this,AlarmReceiver.class);// 创建Intent对象
	        
	         Log.i("==uuuu",list.get(postion).get("alert").toString()+"");
	         intent.putExtra("uri",list.get(postion).get("alert").toString()+"");
	         intent.putExtra("title",list.get(postion).get("message")+"");
	         // The repeat mask reaches AlarmShowActivity as "day", as AddSetAlarm sends it. That
	         // activity sets the row's enabled column to 0 when it is 0, a one-off alarm.
	         intent.putExtra("dayofweek", Integer.parseInt(list.get(postion).get("daysofweek").toString()));
	         int id=(Integer)list.get(postion).get("id");
	         intent.putExtra("id", id);
	         // The request code is the row id alone. The off branch below builds the same code, so
	         // its cancel matches this alarm.
	         PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.valueOf(list.get(postion).get("id").toString()),intent,0);
	         // 获取AlarmManager系统服务
	         AlarmManager alarmManager = (AlarmManager) getSystemService(AlarmMainActivity.ALARM_SERVICE);
	         Log.i("===cha", (c.getTimeInMillis()-System.currentTimeMillis())/1000+""); 
            // Whole hours, truncated: an alarm 90 minutes away logs 1. It is used only for the log
            // line.
            long d=(c.getTimeInMillis()-System.currentTimeMillis())/1000/60/60;
            Log.i("====闹铃还有", d+"小时开始响");
	         // 设置触发时间
	         Toast.makeText(this, "设置闹钟的时间为："+String.valueOf(mHour)+":"+String.valueOf(mMinute), Toast.LENGTH_SHORT).show();  
	         // set fires once. For rows with repeat days, the next firing comes from
	         // AlarmReceiver, which sets the alarm again when this one goes off.
	         alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
	         
	         Toast.makeText(this, "闹铃设置成功", Toast.LENGTH_SHORT).show(); 
		}
		else{ //关闭闹铃
			      // The row is marked disabled first, then the alarm is cancelled with an
			      // extras-free Intent and the same id request code.
			      db=dbh.getWritableDatabase();
		         ContentValues cv=new ContentValues();
		         cv.put("enabled", 0);
		         db.update("alarms", cv, "_id=?", new String[]{list.get(postion).get("id").toString()});
		         db.close();
	            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		        PendingIntent sender = PendingIntent.getBroadcast(context, Integer.valueOf(list.get(postion).get("id").toString()), new Intent(this, AlarmReceiver.class),0);
		        am.cancel(sender);
		        Toast.makeText(this, "闹铃取消", Toast.LENGTH_SHORT).show(); 
		}
	}
	//单次闹铃的触发
	public void CheckChangeOne(int postion,boolean isChecked){
		// Each comma-separated time gets its own daily repeating alarm. The cancel loops rebuild
		// the same codes from the same string, so time "8:00,14:30" with id 2 arms 100120 and
		// 100121.
		if(isChecked){ //点击打开触发
	         db=dbh.getWritableDatabase();
	         ContentValues cv=new ContentValues();
	         cv.put("enabled", 1);
	         db.update("alarmsone", cv, "_id=?", new String[]{list1.get(postion).get("id").toString()});
	         db.close();
	         // One alarm per time of the reminder, as HeShuiAlarm schedules them.
	         String[] times=list1.get(postion).get("time").toString().split(",");
	         for(int i=0;i<times.length;i++){
	         // Each part must be hour:minute in digits. A part with no colon or with other
	         // characters throws here, and alarms for earlier parts stay armed.
	         int mHour=Integer.valueOf(times[i].split(":")[0]);
	         int mMinute=Integer.valueOf(times[i].split(":")[1]);
	         Calendar c = Calendar.getInstance(); 
	         c.setTimeInMillis(System.currentTimeMillis());
	         int nowHour = c.get(Calendar.HOUR_OF_DAY);
	         int nowMinute = c.get(Calendar.MINUTE);
	         if (mHour < nowHour || (mHour == nowHour && mMinute <= nowMinute)) {
	             // Set to next day
	             c.add(Calendar.DAY_OF_YEAR, 1);
	         }
	         c.set(Calendar.HOUR_OF_DAY, mHour);
	         c.set(Calendar.MINUTE, mMinute);
	         c.set(Calendar.SECOND, 0);
	         c.set(Calendar.MILLISECOND, 0);
	         Log.i("===time",  c.get(Calendar.HOUR_OF_DAY)+" "+c.get(Calendar.MINUTE));
	         Intent intent = new Intent(this,AlarmReceiver.class);// 创建Intent对象
	        
	         // These intents carry no dayofweek or id extra, so AlarmReceiver reads 0 for both and
	         // never re-arms them. setRepeating with INTERVAL_DAY repeats them instead.
	         intent.putExtra("uri",""+RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
	         intent.putExtra("title", "喝水闹钟");
	         PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.valueOf("1001"+list1.get(postion).get("id")+i),intent,0);
	         // 获取AlarmManager系统服务
	         AlarmManager alarmManager = (AlarmManager) getSystemService(AlarmMainActivity.ALARM_SERVICE);
	         Log.i("===cha", (c.getTimeInMillis()-System.currentTimeMillis())/1000+""); 
            long d=(c.getTimeInMillis()-System.currentTimeMillis())/1000/60/60;
            Log.i("====闹铃还有", d+"小时开始响");
	         // 设置触发时间
	         Toast.makeText(this, "设置闹钟的时间为："+String.valueOf(mHour)+":"+String.valueOf(mMinute), Toast.LENGTH_SHORT).show();  
	         alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	         }
	         
	         Toast.makeText(this, "闹铃设置成功", Toast.LENGTH_SHORT).show(); 
		}
		else{ //关闭闹铃
			      db=dbh.getWritableDatabase();
		         ContentValues cv=new ContentValues();
		         cv.put("enabled", 0);
		         db.update("alarmsone", cv, "_id=?", new String[]{list1.get(postion).get("id").toString()});
		         db.close();
		         // Cancels follow the same rule as the delete dialog: one per comma-separated part,
		         // with the codes HeShuiAlarm scheduled with, "1001", id and 0, 1, 2, … as digits.
		         String times = list1.get(postion).get("time").toString();
		         // An empty time string cancels nothing, though the row has already been marked
		         // disabled above.
		         if(times!=null&&!"".equals(times)){
						String[] parts=times.split(",");
						if(parts!=null&&parts.length>0){
							for(int i=0;i<parts.length;i++){
								AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
							    // Example: id 3 and i=1 gives 100131.
							    Log.i("num", "**"+Integer.valueOf(("1001"+list1.get(postion).get("id").toString()))+i);
							      PendingIntent sender = PendingIntent.getBroadcast(context, Integer.valueOf(("1001"+list1.get(postion).get("id").toString())+i), new Intent(this, AlarmReceiver.class),0);
							      am.cancel(sender);
							}
							Toast.makeText(this, "闹铃取消", Toast.LENGTH_SHORT).show();
						}
						
					}
		}
	}

}
