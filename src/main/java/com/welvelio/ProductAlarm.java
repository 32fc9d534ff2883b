/*
 * Form screen for one product reminder. Spinners give the product name, a days-before count and a
 * repeat count, and three buttons show dates chosen through a single shared date picker. A fourth
 * button shows an amount built from a three-digit wheel dialog, and another shows a ringtone
 * chosen through the system picker. The shared flag field tells the date listener which button
 * should receive the chosen date. Save writes all the shown values into one alarms row; no alarm
 * is scheduled in this class.
 */
package com.welvelio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.wheelview.NumericWheelAdapter;
import com.obleria.wheelview.OnWheelChangedListener;
import com.obleria.wheelview.OnWheelScrollListener;
import com.obleria.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class ProductAlarm extends Activity implements View.OnClickListener {

	Button save;
	SQLiteDatabase db;
	DateBaseHelper dbh;
	Spinner sp1, sp6, sp8, sp2;
	Button but3, but5, but7, but4, but9;
	ArrayList<Integer> list_timeday;
	ArrayList<String> list_name;
	WheelView wv1, wv2, wv3;
	/**
	 * Values 1 to 12, used as the options of both sp6 and sp8.
	 */
	int[] timeday = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	/**
	 * Selects the target of the date picker: 1 is but3, 2 is but5, and any other value is but7.
	 */
	int flag = 1;
	private final static int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	String title;
	Uri pickedUri;
	private boolean wheelScrolled = false;
	/**
	 * Hundreds, tens and units digits of the amount, one for each wheel.
	 */
	int num1, num2, num3;

	/**
	 * Registered on every wheel but ignores changes; the digits are read only when scrolling
	 * finishes.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;

			if (wheel == wv1) {
				num1 = wv1.getCurrentItem();
			} else if (wheel == wv2) {
				num2 = wv2.getCurrentItem();
			} else {
				num3 = wv3.getCurrentItem();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.productaralm);
		// init relies on findViewById, so the layout has to be set first.
		init();
		// 初始化时间
		initCalendar();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only the date is seeded; mHour and mMinute stay 0.
	 */
	public void initCalendar() {

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	public void init() {
		dbh = new DateBaseHelper(this);
		but9 = (Button) findViewById(R.id.spinner9);
		sp1 = (Spinner) findViewById(R.id.spinner1);
		sp2 = (Spinner) findViewById(R.id.spinner2);
		but9.setOnClickListener(this);
		findViewById(R.id.call).setOnClickListener(this);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		sp6 = (Spinner) findViewById(R.id.spinner6);
		sp8 = (Spinner) findViewById(R.id.spinner8);

		list_name = new ArrayList<String>();
		// The product spinner gets four entries with the same label.
		for (int i = 0; i < 4; i++) {
			list_name.add("贝多玲");
		}
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list_name);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setPrompt("选择产品类型");
		sp1.setAdapter(adapter1);

		list_timeday = new ArrayList<Integer>();
		for (int i = 0; i < timeday.length; i++) {
			list_timeday.add(timeday[i]);
		}
		// sp6 and sp8 share one adapter, so both list 1 to 12, and each spinner keeps its own
		// selection.
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, list_timeday);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp6.setPrompt("选择使用结束前时间");
		sp6.setAdapter(adapter);

		sp8.setPrompt("选择重复时间");
		sp8.setAdapter(adapter);

		but3 = (Button) findViewById(R.id.spinner3);
		but5 = (Button) findViewById(R.id.spinner5);
		but7 = (Button) findViewById(R.id.spinner7);
		but4 = (Button) findViewById(R.id.spinner4);
		but3.setOnClickListener(this);
		but5.setOnClickListener(this);
		but7.setOnClickListener(this);
		but4.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call:
			finish();
			break;
		// All three date buttons use the same dialog. flag is set before the message is sent so
		// that onDateSet writes into the button that was tapped.
		case R.id.spinner3:
			flag = 1;
			Message msg = new Message();
			msg.what = SHOW_DATAPICK;
			dateandtimeHandler.sendMessage(msg);
			break;
		case R.id.spinner5:
			flag = 2;
			Message msg1 = new Message();
			msg1.what = SHOW_DATAPICK;
			dateandtimeHandler.sendMessage(msg1);
			break;
		case R.id.spinner7:
			flag = 3;
			Message msg2 = new Message();
			msg2.what = SHOW_DATAPICK;
			dateandtimeHandler.sendMessage(msg2);
			break;
		case R.id.spinner4:
			// The wheel dialog is built again on each tap, and each wheel starts at a random digit
			// from 0 to 9.
			View vi = getLayoutInflater().inflate(R.layout.wheelviews, null);
			wv1 = (WheelView) vi.findViewById(R.id.wheelview1);
			wv2 = (WheelView) vi.findViewById(R.id.wheelview2);
			wv3 = (WheelView) vi.findViewById(R.id.wheelview3);

			wv1.setAdapter(new NumericWheelAdapter(0, 9));
			num1 = (int) (Math.random() * 10);
			wv1.setCurrentItem(num1);
			wv1.addChangingListener(changedListener);
			wv1.addScrollingListener(scrolledListener);
			wv1.setCyclic(true);
			wv1.setInterpolator(new AnticipateOvershootInterpolator());

			wv2.setAdapter(new NumericWheelAdapter(0, 9));
			num2 = (int) (Math.random() * 10);
			wv2.setCurrentItem(num2);
			wv2.addChangingListener(changedListener);
			wv2.addScrollingListener(scrolledListener);
			wv2.setCyclic(true);
			wv2.setInterpolator(new AnticipateOvershootInterpolator());

			wv3.setAdapter(new NumericWheelAdapter(0, 9));
			num3 = (int) (Math.random() * 10);
			wv3.setCurrentItem(num3);
			wv3.addChangingListener(changedListener);
			wv3.addScrollingListener(scrolledListener);
			wv3.setCyclic(true);
			wv3.setInterpolator(new AnticipateOvershootInterpolator());

			Button ok = (Button) vi.findViewById(R.id.but_ok);
			Button cancel = (Button) vi.findViewById(R.id.but_cal);

			final Dialog dia = new Dialog(this);
			dia.setContentView(vi);
			dia.setTitle("每日使用量");
			dia.show();
			// The 400x400 pixel size is applied after show().
			dia.getWindow().setLayout(400, 400);

			ok.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Wheels at 3, 0 and 5 give 305, which is shown as "305g".
					int n = num1 * 100 + num2 * 10 + num3;
					but4.setText(n + "g");
					dia.dismiss();
				}
			});
			cancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dia.dismiss();
				}
			});
			break;
		case R.id.spinner9:
			Intent intent = new Intent();
			intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
			// Request code 3 is the one onActivityResult checks for.
			startActivityForResult(intent, 3);
			break;
		case R.id.save:
			db = dbh.getWritableDatabase();
			// Values are matched to these 16 columns by position: hour 8, minutes 0, enabled 0,
			// vibrate 1, the message and guige, then the chosen product, dates, amount, days and ring.
			String insertMe = "INSERT INTO alarms (hour, minutes, daysofweek, alarmtime, enabled, vibrate, message,name,guige,buytime,"
					+ " usenm,overtime,overday,tixingtimg,retime,alert) "
					+ "VALUES ";
			StringBuffer stb = new StringBuffer();
			stb.append("(")
					.append(8)
					.append(", ")
					.append(0)
					.append(", ")
					.append(0)
					.append(", ")
					.append(0)
					.append(", ")
					.append(0)
					.append(", ")
					.append(1)
					.append(", '")
					.append("贝多林 二段奶粉购买")
					.append("',?,'")
					.append("二段")
					.append("',?,?,?,?,?,?,?)");
			// Placeholders bind in this order: name from sp1, buytime from but3, usenm from but4,
			// overtime from but7, overday from sp6, tixingtimg from but5, retime from sp8, then
			// alert. For usenm, every "g" is removed, so "305g" is stored as "305". A ringtone
			// that was never picked is stored as "". Button texts are saved exactly as shown, even
			// if the user never changed them.
			db.execSQL(insertMe + stb + ";", new Object[] { sp1.getSelectedItem(), but3.getText().toString(),
					but4.getText().toString().replace("g", ""), but7.getText().toString(), sp6.getSelectedItem(),
					but5.getText().toString(), sp8.getSelectedItem(), pickedUri == null ? "" : pickedUri.toString() });
			Toast.makeText(this, "闹铃添加成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * Calendar months start at 0, so one is added before padding; monthOfYear 2 with day 5 gives
	 * "-03-05" after the year.
	 */
	private void updateDateDisplay() {
		if (flag == 1) {
			but3.setText(mYear
					+ "-"
					+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					+ "-" + (mDay < 10 ? "0" + mDay : mDay));
		} else if (flag == 2) {
			but5.setText(mYear
					+ "-"
					+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					+ "-" + (mDay < 10 ? "0" + mDay : mDay));
		} else {
			but7.setText(mYear
					+ "-"
					+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					+ "-" + (mDay < 10 ? "0" + mDay : mDay));
		}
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

	/**
	 * Only the date dialog is built here, and one instance is reused for all three date buttons.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				try {
					pickedUri = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					Ringtone ringtone = RingtoneManager.getRingtone(this,
							pickedUri);
					title = ringtone.getTitle(this);
					but9.setText(title);
				} catch (Exception e) {

				}
			}
		}
	}

}
