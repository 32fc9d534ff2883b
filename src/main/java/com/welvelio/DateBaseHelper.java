/*
 * Creates and versions the SQLite file alarms.db. It holds the alarms table and the alarmsone
 * table, whose time column stores comma-separated times. Two disabled rows are seeded into alarms.
 * An upgrade drops both tables and rebuilds them, so stored rows are lost.
 */
package com.welvelio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DateBaseHelper extends SQLiteOpenHelper {
	/**
	 * Lets a caller choose the file name, cursor factory and version. The one-argument form below
	 * fixes alarms.db at version 2.
	 */
	public DateBaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		
	}

    public DateBaseHelper(Context context) {
    	// Raising this 2 makes existing installs run onUpgrade, which wipes both tables.
    	super(context, "alarms.db", null, 2);
	}

	/* 创建数据库的表 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// AlarmMainActivity selects these columns by name and then reads them by position in its
		// own arrays. A renamed column here must be renamed there too.
		db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY," +
				"hour INTEGER, " +
				"minutes INTEGER, " +
				"daysofweek INTEGER, " +
				"alarmtime INTEGER, " +
				"enabled INTEGER, " +
				"vibrate INTEGER, " +
				"message TEXT, " +
				"name TEXT,"+
			 	"guige TEXT,"+
		     	"buytime TEXT,"+
					"usenm INTEGER ,"+
					"overtime TEXT," +
					"overday INTEGER," +
					"tixingtimg TEXT," +
				"retime INTEGER," +
			 	"alert TEXT);");
		db.execSQL("CREATE TABLE alarmsone (_id INTEGER PRIMARY KEY,enabled INTEGER, message TEXT, time TEXT);");
		String insertMe = "INSERT INTO alarms " +
			"(hour, minutes, daysofweek, alarmtime, enabled, vibrate, message,name,guige,buytime, usenm,overtime,overday,tixingtimg,retime,alert) " +
			"VALUES ";
		// Both seed rows start with enabled 0, and onCreate itself schedules nothing. The 00 is
		// stored as the integer 0.
		db.execSQL(insertMe + "(8, 30, 1, 0, 0, 1, '放假时间','','','',0,'',0,'',0,'content://settings/system/alarm_alert');");
		db.execSQL(insertMe + "(9, 00, 6, 0, 0, 2, '假期时间','','','',0,'',0,'',0,'content://settings/system/alarm_alert');");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 Log.v("devuser", "Upgrading alarms database from version " +
	                oldVersion + " to " + newVersion + ", which will destroy all old data");
		 // IF EXISTS lets the drop run even when a table was never created. onCreate then rebuilds
		 // both tables and reseeds alarms.
		 db.execSQL("DROP TABLE IF EXISTS alarms");
		 db.execSQL("DROP TABLE IF EXISTS alarmsone");
		 onCreate(db);
		
	}
	

}
