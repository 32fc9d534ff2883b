/*
 * A membership application screen for the card tier passed in the "type" extra. The user picks a
 * product, either from SelectProduct's result or from a string left in MyApplication.productinfo,
 * sets a quantity with press-and-hold plus and minus buttons, enters a password and submits.
 * Submission runs on a background thread that reads stored user info, posts the form and parses
 * the reply, and every UI step is posted back to the main thread through pHandler. On a success
 * code it inserts a reminder row into the local alarms table and schedules a one-shot alarm keyed
 * by that row's id. It then saves a comma-joined member and gift summary and offers to open
 * GetGift.
 */
package com.obleria.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelio.AlarmReceiver;
import com.welvelio.DateBaseHelper;
import com.obleria.R;
import com.obleria.base.MyApplication;
import com.obleria.db.JSONUtil;
import com.obleria.db.MyTools;
import com.obleria.entity.GiftList;
import com.obleria.entity.ProductDetail;
import com.obleria.entity.VipInfo;
import com.obleria.until.ISFirstUntil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ApplyVip extends Activity implements View.OnClickListener {
	EditText cardNumer, cardPassword, num;
	Button vip_back,set, selectProduct, submit;
	TextView apply_title, typeTextView;
	/**
	 * name, duan and guige hold the three space-separated parts of the chosen product; a non-null
	 * name is the only test submit makes that a product was chosen.
	 */
	String type, name, duan, guige;
	/**
	 * Filled on the submit thread from fields 0, 2, 3 and 4 of the stored user info string; field
	 * 1 is skipped.
	 */
	String n,mid,uid,token;
	DateBaseHelper dbh;
	SQLiteDatabase db;
	/**
	 * Becomes 1 only when type is 优惠购买, otherwise stays 0.
	 */
	int leixing = 0;
	MyApplication app=new MyApplication();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init runs, because init looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_vip);
		init();
	}

	/**
	 * Reads the "type" extra, so the starting intent must carry extras with a non-null "type" or
	 * the equals call throws.
	 */
	public void init() {
		vip_back = (Button) this.findViewById(R.id.vip_back);
		vip_back.setOnClickListener(this);

		submit = (Button) this.findViewById(R.id.submit);
		submit.setOnClickListener(this);

		apply_title = (TextView) this.findViewById(R.id.apply_title);
		type = getIntent().getExtras().getString("type");
		cardNumer = (EditText) this.findViewById(R.id.cardNumer);
		// For 优惠购买 the card number field is hidden, yet its text is still read into the saved
		// member summary after a successful submit.
		if (type.equals("优惠购买")) {
			leixing = 1;
			apply_title.setText("VIP体验之优惠购买");
			cardNumer.setVisibility(View.GONE);
		}
		typeTextView = (TextView) this.findViewById(R.id.typeTextView);
		typeTextView.setText("办理" + type + "会员");

		set = (Button) this.findViewById(R.id.set);
		set.setOnClickListener(this);

		num = (EditText) this.findViewById(R.id.num);
		cardPassword = (EditText) this.findViewById(R.id.cardPassword);
		selectProduct = (Button) this.findViewById(R.id.selectProduct);
		selectProduct.setOnClickListener(this);
		// 按住加号、减号连续增减数量，松开时停止
		this.findViewById(R.id.jiahao).setOnTouchListener(new CountTouch(jiaRunnable));
		this.findViewById(R.id.jianhao).setOnTouchListener(new CountTouch(jianRunnable));
	}

	/**
	 * Created during field initialisation on the main thread, so runnables posted to it from the
	 * submit thread run on the UI thread; post(Runnable) bypasses handleMessage, which only runs
	 * for a Message carrying name, duan and guige in its Bundle.
	 */
	Handler pHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			name = b.getString("name");
			duan = b.getString("duan");
			guige = b.getString("guige");
			selectProduct.setText(name + " " + duan + " " + guige);

		};
	};
	static List<ProductDetail> list;

	/**
	 * Consumes a product string left in MyApplication.productinfo, then clears it so it is applied
	 * only once; it must split on single spaces into at least three parts, e.g. "A B C" gives name
	 * A, duan B, guige C, and extra parts are ignored.
	 */
	@Override
	protected void onResume() {
		if(MyApplication.productinfo!=null){
			String scanResult = MyApplication.productinfo;
			Log.e("result", "=====****"+scanResult);
        	selectProduct.setText(scanResult);
			String[] s = scanResult.split(" ");
			name = s[0];
			duan = s[1];
			guige = s[2];
			MyApplication.productinfo=null;
		}
		super.onResume();
	}

	/**
	 * Parses the "result" extra from any RESULT_OK return the same way as onResume; the request
	 * code is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("+++", "resultCode" + resultCode);
		if (resultCode == RESULT_OK) {
			String scanResult = data.getExtras().getString("result");
			selectProduct.setText(scanResult);
			String[] s = scanResult.split(" ");
			name = s[0];
			duan = s[1];
			guige = s[2];
		}
	}
	/**
	 * mHandler lives on the main thread and drives the repeat stepping; touch_up is shared by both
	 * runnables and both touch listeners.
	 */
	Handler mHandler=new Handler();
	boolean touch_up = false;

	// Keeps raising the count every 100 ms until touch_up is set
	Runnable jiaRunnable = new Runnable() {
		@Override
		public void run() {
			if (!touch_up) {
				// Integer.valueOf throws NumberFormatException if the count field is empty or not
				// a number.
				Integer value = Integer.valueOf(num.getText().toString());
				num.setText("" + (value.intValue() + 1));
				mHandler.postDelayed(jiaRunnable, 100);
			}
		}
	};

	// Keeps lowering the count every 100 ms until touch_up is set
	Runnable jianRunnable = new Runnable() {
		@Override
		public void run() {
			if (!touch_up) {
				Integer value = Integer.valueOf(num.getText().toString());
				// There is no lower bound, so holding minus from 0 goes to -1, -2 and so on.
				num.setText("" + (value.intValue() - 1));
				mHandler.postDelayed(jianRunnable, 100);
			}
		}
	};

	/**
	 * Starts its runnable on press and stops it on release or cancel. Because the first post has
	 * no delay, one step happens at once and then one every 100 ms, so a 350 ms hold gives about
	 * four steps.
	 */
	class CountTouch implements View.OnTouchListener {
		Runnable runnable;

		CountTouch(Runnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// touch_up must be cleared before posting, or the runnable would return at once
				// after a previous release.
				touch_up = false;
				mHandler.post(runnable);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				touch_up = true;
				// Setting the flag and removing pending callbacks together stops both a step
				// already queued and any later reposting.
				mHandler.removeCallbacks(runnable);
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	}

	// 提醒写入闹钟表alarms，列的顺序与sb中的值一致
	String insertMe = "INSERT INTO alarms (hour, minutes, daysofweek, alarmtime, enabled, vibrate, message,name,guige,buytime, usenm,overtime,overday,tixingtimg,retime,alert) VALUES ";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set:
			Intent intent = new Intent(ApplyVip.this, Setting.class);
			startActivity(intent);
			break;
		case R.id.vip_back:
			finish();
			break;

		case R.id.selectProduct:
			Intent intents = new Intent(ApplyVip.this, SelectProduct.class);
			intents.putExtra("typ", type);
			// Request code 0; the reply comes back through onActivityResult.
			startActivityForResult(intents, 0);
			break;
		case R.id.submit:
			 final String numS = num.getText().toString();
			 final String cardPasswordS = cardPassword.getText().toString();
			
			// A product, a quantity and a password are required; the card number is not checked
			// here.
			if (name != null && !numS.equals("") && !cardPasswordS.equals("")) {
				
				final ProgressDialog pdd=new ProgressDialog(ApplyVip.this);
				pdd.setMessage("提交中...");
				// The dialog can't be dismissed by tapping outside it, so it blocks input until
				// the request finishes.
				pdd.setCanceledOnTouchOutside(false);
				pdd.show();
				// The network call runs off the main thread; all later dialogs and toasts are
				// posted back through pHandler.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String s=ISFirstUntil.isGetUserInfo(ApplyVip.this);
						// The stored user info is a comma-joined string that must have at least
						// five fields, or indexing throws and lands in the catch below.
						String[] str = s.split(",");
						n=str[0];
						mid=str[2];
						uid=str[3];
						token=str[4];
						BasicNameValuePair sp_ = new BasicNameValuePair("sp", cardPasswordS);
						BasicNameValuePair ln_ = new BasicNameValuePair("ln", type);
						BasicNameValuePair c_ = new BasicNameValuePair("c", numS);
						BasicNameValuePair s_ = new BasicNameValuePair("s", guige);
						// n is sent twice, under "mn" and under "n".
						BasicNameValuePair  mn_= new BasicNameValuePair("mn", n);
						BasicNameValuePair  uid_= new BasicNameValuePair("uid", uid);
						BasicNameValuePair token_ =new BasicNameValuePair("token", token);
						BasicNameValuePair n_ = new BasicNameValuePair("n", n);
						BasicNameValuePair mid_ = new BasicNameValuePair("mid", mid);
						BasicNameValuePair name_ = new BasicNameValuePair("name", name);
						BasicNameValuePair d_ = new BasicNameValuePair("d", duan);
						try {
							String returnStr = MyTools.Post("http://api.example:10001/Interface/ApplyMember.ashx",
									sp_, ln_, c_, s_, mn_, uid_, token_, n_, mid_, name_,
									d_);
							Log.i("=====","http://api.example:10001/Interface/ApplyMember.ashx");
							pdd.dismiss();
							Log.e("===",returnStr);
							// The reply is a one-element JSON array, so the first and last
							// characters are stripped to parse the single object as a map, e.g.
							// "[{...}]" becomes "{...}"; the full string is parsed as a list
							// further down.
							Map map = JSONUtil.getInstance().toMap(
									returnStr
									.substring(1, returnStr.length() - 1));
							// Two ResultText messages are matched before ResultCode is looked at:
							// the wrong store key message, and the please-log-in message, which
							// gets an extra line about re-login on another phone.
							if(map.get("ResultText").toString()!=null&&"输入的门店密钥不对！".equals(map.get("ResultText").toString())){
								pHandler.post(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												ApplyVip.this);
										builder.setTitle("提示信息");
										builder.setMessage(map.get("ResultText").toString());
										builder.setPositiveButton("确定", null);
										builder.create().show();
									}
								});
							}else if (map.get("ResultText").toString()!=null&&"请登陆！".equals(map.get("ResultText").toString())) {
								pHandler.post(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												ApplyVip.this);
										builder.setTitle("提示信息");
										builder.setMessage(map
												.get("ResultText").toString()
												+ "\n"
												+ "你的账号可能在其他手机上登录过，请你清除缓存重新登录，再进行此操作");
										builder.setPositiveButton("确定", null);
										builder.create().show();
									}
								});
								
							}else {
							// Otherwise the same reply is parsed as a VipInfo list and its
							// ResultCode, turned into a string, picks the branch: "-1" shows the
							// server's text, "1" is success, and anything else gives a generic
							// toast.
							List<VipInfo> lists = JSONUtil.getInstance().toList(
									returnStr, VipInfo.class);
							String result = lists.get(0).ResultCode + "";
							Log.i("result", result + "");
							if (result.equals("-1")) {
								pHandler.post(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												ApplyVip.this);
										builder.setMessage(lists.get(0).ResultText
												.toString());
										builder.create().show();
									}
								});
							} else if (result.equals("1")) {
								// The success work, including the database insert and alarm
								// scheduling, runs on the main thread.
								pHandler.post(new Runnable() {

									@Override
									public void run() {
										dbh = new DateBaseHelper(ApplyVip.this);
										// The alarm goes off a tier-dependent number of days later
										// at the current hour with a tier-dependent minute offset.
										// Calendar is lenient, so a minute past 59 rolls forward:
										// 金卡 applied at 23:58 sets minute 62 on the day 70 days
										// ahead, which becomes 00:02 the day after.
										Calendar c = Calendar.getInstance();
										c.setTimeInMillis(System.currentTimeMillis());
										int nowHour = c.get(Calendar.HOUR_OF_DAY);
										int nowMinute = c.get(Calendar.MINUTE);
										if (type.equals("金卡")) {
											// 金卡: 70 days ahead, plus 4 minutes.
											c.add(Calendar.DAY_OF_YEAR, 70);
											c.set(Calendar.HOUR_OF_DAY,
													nowHour);
											c.set(Calendar.MINUTE,
													nowMinute + 4);
											c.set(Calendar.SECOND, 0);
											c.set(Calendar.MILLISECOND, 0);
											db = dbh.getWritableDatabase();
											StringBuffer sb = new StringBuffer();
											// Values in insertMe's column order: hour and minutes
											// now, daysofweek 0, alarmtime 0, enabled 1, vibrate
											// 1, the reminder message, empty name, guige and
											// buytime, usenm 0, empty overtime, overday 0, empty
											// tixingtimg, retime 0, empty alert.
											sb.append("(").append(nowHour)
													.append(",")
													.append(nowMinute)
													.append(",")
													.append(0)
													.append(",")
													.append(0)
													.append(",")
													.append(1)
													.append(",")
													.append(1)
													.append(",")
													.append("'")
													.append(type
															+ "卡购买提醒")
													.append("',")
													.append("''")
													.append(",")
													.append("''")
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("'")
													.append("").append("'")
													.append(");");
											// The new row id is used both as the intent's "id"
											// extra and as the PendingIntent request code, so each
											// reminder gets its own broadcast rather than
											// replacing an earlier one.
											int id = (int) db.compileStatement(insertMe + sb.toString()).executeInsert();
											
											Intent intent = new Intent(
													ApplyVip.this,
													AlarmReceiver.class);
											intent.putExtra("uri", "");
											intent.putExtra("title", type
													+ "订购时间到了");
											intent.putExtra("dayofweek",
													0);
											intent.putExtra("id", id);
											PendingIntent pendingIntent = PendingIntent
													.getBroadcast(
															ApplyVip.this,
															id,
															intent,
															0);
											AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
											Toast.makeText(
													ApplyVip.this,
													"设置闹钟的时间为："
															+ c.get(Calendar.YEAR)
															+ "-"
															+ (c.get(Calendar.MONTH) + 1)
															+ "-"
															+ c.get(Calendar.DAY_OF_MONTH)
															+ " "
															+ nowHour
															+ ":"
															+ nowMinute,
													Toast.LENGTH_SHORT)
													.show();
											Log.i("=====time:",
													c.get(Calendar.YEAR)
															+ "-"
															+ (c.get(Calendar.MONTH) + 1)
															+ "-"
															+ c.get(Calendar.DAY_OF_MONTH));
											// RTC_WAKEUP fires at the wall-clock time in c and
											// wakes the device if it is asleep.
											alarmManager.set(
													AlarmManager.RTC_WAKEUP,
													c.getTimeInMillis(),
													pendingIntent);
											// The database is closed in each branch once the row
											// is inserted and the alarm is set.
											db.close();
										} else if (type.equals("VIP卡")) {
											// VIP卡: 35 days ahead, plus 6 minutes.
											c.add(Calendar.DAY_OF_YEAR, 35);
											c.set(Calendar.HOUR_OF_DAY,
													nowHour);
											c.set(Calendar.MINUTE,
													nowMinute + 6);
											c.set(Calendar.SECOND, 0);
											c.set(Calendar.MILLISECOND, 0);
											db = dbh.getWritableDatabase();
											StringBuffer sb = new StringBuffer();
											sb.append("(").append(nowHour)
													.append(",")
													.append(nowMinute)
													.append(",")
													.append(0)
													.append(",")
													.append(0)
													.append(",")
													.append(1)
													.append(",")
													.append(1)
													.append(",")
													.append("'")
													.append(type
															+ "卡购买提醒")
													.append("',")
													.append("''")
													.append(",")
													.append("''")
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("'")
													.append("").append("'")
													.append(");");
											int id = (int) db.compileStatement(insertMe + sb.toString()).executeInsert();
											
											Intent intent = new Intent(
													ApplyVip.this,
													AlarmReceiver.class);
											intent.putExtra("uri", "");
											intent.putExtra("title", type
													+ "订购时间到了");
											intent.putExtra("dayofweek",
													0);
											intent.putExtra("id", id);
											PendingIntent pendingIntent = PendingIntent
													.getBroadcast(
															ApplyVip.this,
															id,
															intent,
															0);
											AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
											Toast.makeText(
													ApplyVip.this,
													"设置闹钟的时间为："
															+ c.get(Calendar.YEAR)
															+ "-"
															+ (c.get(Calendar.MONTH) + 1)
															+ "-"
															+ c.get(Calendar.DAY_OF_MONTH)
															+ " "
															+ nowHour
															+ ":"
															+ nowMinute,
													Toast.LENGTH_SHORT)
													.show();
											Log.i("=====time:",
													c.get(Calendar.YEAR)
															+ "-"
															+ (c.get(Calendar.MONTH) + 1)
															+ "-"
															+ c.get(Calendar.DAY_OF_MONTH));
											alarmManager.set(
													AlarmManager.RTC_WAKEUP,
													c.getTimeInMillis(),
													pendingIntent);
											db.close();
										} else if (type.equals("铂金卡")) {
											// 铂金卡: 110 days ahead, plus 9 minutes.
											c.add(Calendar.DAY_OF_YEAR, 110);
											c.set(Calendar.HOUR_OF_DAY,
													nowHour);
											c.set(Calendar.MINUTE,
													nowMinute + 9);
											c.set(Calendar.SECOND, 0);
											c.set(Calendar.MILLISECOND, 0);
											db = dbh.getWritableDatabase();
											StringBuffer sb = new StringBuffer();
											sb.append("(").append(nowHour)
													.append(",")
													.append(nowMinute)
													.append(",")
													.append(0)
													.append(",")
													.append(0)
													.append(",")
													.append(1)
													.append(",")
													.append(1)
													.append(",")
													.append("'")
													.append(type
															+ "卡购买提醒")
													.append("',")
													.append("''")
													.append(",")
													.append("''")
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("'")
													.append("").append("'")
													.append(");");
											int id = (int) db.compileStatement(insertMe + sb.toString()).executeInsert();
											
											Intent intent = new Intent(
													ApplyVip.this,
													AlarmReceiver.class);
											intent.putExtra("uri", "");
											intent.putExtra("title", type
													+ "订购时间到了");
											intent.putExtra("dayofweek",
													0);
											intent.putExtra("id", id);
											PendingIntent pendingIntent = PendingIntent
													.getBroadcast(
															ApplyVip.this,
															id,
															intent,
															0);
											AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
											Toast.makeText(
													ApplyVip.this,
													"设置闹钟的时间为："
															+ c.get(Calendar.YEAR)
															+ "-"
															+ (c.get(Calendar.MONTH) + 1)
															+ "-"
															+ c.get(Calendar.DAY_OF_MONTH)
															+ " "
															+ nowHour
															+ ":"
															+ nowMinute,
													Toast.LENGTH_SHORT)
													.show();
											Log.i("=====time:",
													c.get(Calendar.YEAR)
															+ "-"
															+ (c.get(Calendar.MONTH) + 1)
															+ "-"
															+ c.get(Calendar.DAY_OF_MONTH));
											alarmManager.set(
													AlarmManager.RTC_WAKEUP,
													c.getTimeInMillis(),
													pendingIntent);
											db.close();
										} else {
											// Any other type, including 优惠购买: 154 days ahead, plus
											// 10 minutes.
											c.add(Calendar.DAY_OF_YEAR, 154);
											c.set(Calendar.HOUR_OF_DAY,
													nowHour);
											c.set(Calendar.MINUTE,
													nowMinute + 10);
											c.set(Calendar.SECOND, 0);
											c.set(Calendar.MILLISECOND, 0);
											db = dbh.getWritableDatabase();
											StringBuffer sb = new StringBuffer();
											sb.append("(").append(nowHour)
													.append(",")
													.append(nowMinute)
													.append(",")
													.append(0)
													.append(",")
													.append(0)
													.append(",")
													.append(1)
													.append(",")
													.append(1)
													.append(",")
													.append("'")
													.append(type
															+ "卡购买提醒")
													.append("',")
													.append("''")
													.append(",")
													.append("''")
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("''")
													.append(",")
													.append(0)
													.append(",")
													.append("'")
													.append("").append("'")
													.append(");");
											int id = (int) db.compileStatement(insertMe + sb.toString()).executeInsert();
											
											Intent intent = new Intent(
													ApplyVip.this,
													AlarmReceiver.class);
											intent.putExtra("uri", "");
											intent.putExtra("title", type
													+ "订购时间到了");
											intent.putExtra("dayofweek",
													0);
											intent.putExtra("id", id);
											PendingIntent pendingIntent = PendingIntent
													.getBroadcast(
															ApplyVip.this,
															id,
															intent,
															0);
											AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
											Toast.makeText(
													ApplyVip.this,
													"设置闹钟的时间为："
															+ c.get(Calendar.YEAR)
															+ "-"
															+ (c.get(Calendar.MONTH) + 1)
															+ "-"
															+ c.get(Calendar.DAY_OF_MONTH)
															+ " "
															+ nowHour
															+ ":"
															+ nowMinute,
													Toast.LENGTH_SHORT)
													.show();
											Log.i("=====time:",
													c.get(Calendar.YEAR)
															+ "-"
															+ (c.get(Calendar.MONTH) + 1)
															+ "-"
															+ c.get(Calendar.DAY_OF_MONTH));
											alarmManager.set(
													AlarmManager.RTC_WAKEUP,
													c.getTimeInMillis(),
													pendingIntent);
											db.close();
										}

										final String message = "恭喜你，办理成功"
												+ "\n" + "您的等级是："
												+ lists.get(0).LevelName
														.toString()+"\n"
												+ "请立即领取您的礼品";
										List<GiftList> ll = lists.get(0).GiftList;
										StringBuffer str = new StringBuffer();
										// Saved summary layout: MemberCreateTime, LevelName, n,
										// card number text, ShopAddress and product text, then one
										// bracketed entry per gift, and finally "end"; two gifts
										// give "...,[a;p;1;0;t],[b;q;2;0;t],end".
										str.append(lists.get(0).MemberCreateTime).append(",")
										.append(lists.get(0).LevelName).append(",")
										.append(n).append(",")
										.append(cardNumer.getText().toString()).append(",")
										.append(lists.get(0).ShopAddress).append(",")
										.append(selectProduct.getText().toString());
										for (int i = 0; i < ll.size(); i++) {
											// Gift fields inside a bracket are separated by
											// semicolons, so they don't clash with the commas
											// between top-level fields.
											str.append(",").append("[").append(ll.get(i).Name).append(";")
											.append(ll.get(i).GiftPassword).append(";")
											.append(ll.get(i).Id).append(";")
											.append(ll.get(i).Status).append(";")
											.append(ll.get(i).TradeTime).append("]");
										}
										str.append(",").append("end");
										ISFirstUntil.saveVipInfo(ApplyVip.this, str.toString());
										AlertDialog.Builder builder = new AlertDialog.Builder(
												ApplyVip.this);
										builder.setMessage(message);
										builder.setPositiveButton(
														"领取礼品",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																Intent intent = new Intent(
																		ApplyVip.this,
																		GetGift.class);
																intent.putExtra(
																		"types",
																		type);
																// The gift list is handed to GetGift through the
																// static MyApplication.list_g rather than the
																// intent, so it must be set before startActivity.
																MyApplication.list_g = lists.get(0).GiftList;
																startActivity(intent);
																// Finishing here means the back button from GetGift
																// does not return to this form.
																finish();
															}
														});
										builder.create().show();
									}
								});
							} else {
								// Reached for any ResultCode other than "-1" or "1".
								pHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(ApplyVip.this,
												"提交异常，请确认信息是否填写正确",
												Toast.LENGTH_LONG).show();

									}
								});

									}
								}

						} catch (Exception e1) {
							// Network errors, reply parse failures and short split arrays all end
							// here; the dialog is dismissed on the main thread before the toast is
							// shown.
							e1.printStackTrace();
							pHandler.post(new Runnable() {
								@Override
								public void run() {
									pdd.dismiss();
									Toast.makeText(ApplyVip.this, "提交失败，请检查网络", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
			} else {

				// Shown when the product, the quantity or the password is missing; nothing is
				// sent.
				Toast.makeText(ApplyVip.this, "请填写完整", Toast.LENGTH_SHORT).show();
			}
			break;


		default:
			break;
		}
	}

}
