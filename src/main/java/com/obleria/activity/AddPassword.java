/*
 * Lets a user enter a password for the phone number passed in the "tels" extra, and either
 * registers or logs in depending on what the server reports. onCreate reads the number and device
 * id, then CheckLogintask asks CheckUserLogin.ashx whether the number is registered and updates
 * the screen and firstregist. The code button sends a verification-code request on a worker
 * thread, throttled to once per ten minutes by the time field. The next button runs UserLogintask,
 * which saves a comma-separated credential record and sets the push alias. It then opens
 * ShowUserInfo, finishes, or chains GetUserInfotask to cache the profile and download the avatar
 * before finishing.
 */
package com.obleria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obleria.R;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entity.UserMessages;
import com.obleria.until.ISFirstUntil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AddPassword extends Activity implements View.OnClickListener {
	Button addpassword_back;
	Button addpassword_next;
	EditText addpassword_pw;
	EditText addpassword_yanzheng;
	Button get_yanzhengma;
	/**
	 * Always overwritten with elapsed seconds before it is compared, so its starting value is
	 * never read.
	 */
	int count = 70;
	/**
	 * Holds the latest server reply; both login tasks overwrite it, and only its first element is
	 * ever used.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * Millisecond stamp of the last code request, or 0 when a new request may be sent at once. It
	 * is volatile because worker threads reset it to 0 on failure while onClick reads it on the
	 * main thread.
	 */
	volatile long time = 0;
	String telnum;
	String imei;
	int timenum = 0;
	TelephonyManager tm;
	MyApplication app = new MyApplication();
	String result;
	ImageView imgs;
	RelativeLayout r1;
	/**
	 * register tracks the latest status string from the server, while firstregist keeps the status
	 * from CheckLogintask and is sent on to UserLogin.ashx.
	 */
	String register = "unregistered";
	String firstregist = "unregistered";
	List<UserMessages> lists;
	TextView t1;
	/**
	 * Created when the activity is constructed on the main thread, so messages posted from the
	 * request threads are handled where a Toast can be shown; what 1 means the code request
	 * returned a reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(AddPassword.this, "验证码将随后发送到你的手机，请注意查收", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpassword);
		init();
		// telnum and imei must be set before CheckLogintask starts, because its background call
		// reads both. init() runs first because that task's onPostExecute changes t1, r1 and imgs.
		telnum = getIntent().getStringExtra("tels");
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		CheckLogintask task = new CheckLogintask();
		task.execute("");
	}

	public void init() {
		addpassword_back = (Button) findViewById(R.id.addpassword_back);
		addpassword_next = (Button) findViewById(R.id.addpassword_next);
		addpassword_pw = (EditText) findViewById(R.id.addpassword_pw);
		addpassword_back.setOnClickListener(this);
		addpassword_next.setOnClickListener(this);
		addpassword_yanzheng = (EditText) findViewById(R.id.addpassword_yanzheng);
		r1 = (RelativeLayout) findViewById(R.id.r1);
		imgs = (ImageView) findViewById(R.id.imgs);
		get_yanzhengma = (Button) findViewById(R.id.get_yanzhengma);
		get_yanzhengma.setOnClickListener(this);
		t1 = (TextView) findViewById(R.id.t1);
	}

	/**
	 * Registers the trimmed phone number as the push alias, falling back to a fixed alias when the
	 * number is null or blank. It is called only after a successful registration or login.
	 */
	private void setAlias() {
		String alias = null;
		if (telnum != null) {
			alias = telnum.trim();
		}
		// 没有手机号时使用默认别名
		if (TextUtils.isEmpty(alias)) {
			alias = "12345678901";
		}
		// 调用JPush API设置Alias
		JPushInterface.setAliasAndTags(getApplicationContext(), alias, null);
		Log.i("===ddd", "别名设置成功");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addpassword_back:
			finish();
			break;
		case R.id.get_yanzhengma:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// On the first request the time is stamped before the thread starts, so a quick second
			// tap already sees a non-zero time and is throttled.
			if (time == 0) {
				time = System.currentTimeMillis();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A null reply means the request failed. Resetting time to 0 lets the next
						// tap send again at once instead of waiting ten minutes.
						if (DateInfo.getDataFromYiJianFankui(AddPassword.this, "GetVerificationCode.ashx", imei, telnum,
								"register", time + "", null, null) == null) {
							time = 0;
							return;
						}
						android.os.Message msg = new android.os.Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				// Elapsed whole seconds since the last stamp. For example, a tap 125000 ms later
				// gives 125, which is below 600, so the wait message is shown.
				count = (int) (System.currentTimeMillis() - time) / 1000;
				if (count < 600) {
					Toast.makeText(this, "验证码正在获取中，请10分钟后再点击获取", Toast.LENGTH_SHORT).show();
				} else {
					// Ten minutes have passed, so the code restamps the time and resends exactly
					// as on the first request.
					time = System.currentTimeMillis();
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (DateInfo.getDataFromYiJianFankui(AddPassword.this, "GetVerificationCode.ashx", imei, telnum,
									"register", time + "", null, null) == null) {
								time = 0;
								return;
							}
							android.os.Message msg = new android.os.Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}

			break;
		case R.id.addpassword_next:
			String str = addpassword_pw.getText().toString();
			// Accepts 6 to 8 characters inclusive. For example, "abc12" (5) and "abc123456" (9)
			// are rejected, while "abc123" (6) passes.
			if (str.length() > 8 || str.length() < 6) {
				Toast.makeText(this, "你输入的密码位数不正确", Toast.LENGTH_SHORT).show();
			} else {
				UserLogintask tasks = new UserLogintask();
				tasks.execute("");
			}
			InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	/**
	 * Copies the resource at path into avatar.jpg in an Obleria folder on external storage,
	 * replacing any earlier contents. It then finishes with RESULT_OK on every path, including
	 * malformed URLs and I/O errors. It runs on the worker thread started by GetUserInfotask.
	 */
	private void startDownload(String path) {
		String filename = "avatar.jpg";
		// 创建出文件存放路径
		String strs = Environment.getExternalStorageDirectory() + "/Obleria";
		File files = new File(strs);
		if (!files.exists())
			files.mkdirs();
		// 创建出文件对象
		File file = new File(strs, filename);
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			URL myURL = new URL(path);
			InputStream is = myURL.openStream();
			int byteread = 0;
			byte[] buffer = new byte[4096];
			FileOutputStream fos = new FileOutputStream(file);
			// 开始读取网络资源
			while ((byteread = is.read(buffer)) != -1) {
				fos.write(buffer, 0, byteread);
			}
			fos.flush();
			is.close();
			fos.close();
			setResult(RESULT_OK);// 返回
			finish();
		} catch (MalformedURLException e) {
			setResult(RESULT_OK);// 返回
			finish();
			e.printStackTrace();
		} catch (IOException e) {
			setResult(RESULT_OK);// 返回
			finish();
			e.printStackTrace();
		}

	}

	/**
	 * Queries CheckUserLogin.ashx with telnum and imei, and uses the first reply element to pick
	 * the prompt text. Any value other than "unregistered" hides r1 and imgs and asks for the
	 * existing password.
	 */
	class CheckLogintask extends AsyncTask<String, Void, List<?>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<?> doInBackground(String... params) {
			return DateInfo.getDataFromSer(AddPassword.this, "CheckUserLogin.ashx", telnum, imei, null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			// A null reply leaves the screen unchanged and keeps register and firstregist at
			// "unregistered".
			list = (List<String>) result;
			if (list != null) {
				register = list.get(0);
				firstregist = list.get(0);
				if ("unregistered".equals(list.get(0).toString())) {
					t1.setText("注册账号，请输入一个密码 6-8位");
				} else {
					r1.setVisibility(View.GONE);
					imgs.setVisibility(View.GONE);
					t1.setText("你的手机号已注册，请输入你的密码");
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Sends the device id, phone, password, firstregist, entered code and a timestamp to
	 * UserLogin.ashx. The first reply element is split on commas: field 0 is the status, and
	 * fields 3 and 1 are stored. For example, "status,A,B,C" saves "phone,password,imei,C,A".
	 */
	class UserLogintask extends AsyncTask<String, Void, List<?>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<?> doInBackground(String... params) {
			return DateInfo.getDataFromUserLogin(AddPassword.this, "UserLogin.ashx", imei, telnum,
					addpassword_pw.getText().toString(), firstregist, addpassword_yanzheng.getText().toString(),
					"register", System.currentTimeMillis() + "");
		}

		@Override
		protected void onPostExecute(List<?> result) {
			list = (List<String>) result;
			if (list != null) {
				register = list.get(0);
				Log.i("register:", register);
				String[] str = register.split(",");

				StringBuffer sb = new StringBuffer();
				// For a registration, the code saves the record, sets the alias and opens
				// ShowUserInfo with the phone, the password and field 3 as the id.
				if (str[0].equals("注册成功")) {
					setAlias();
					sb.append(telnum).append(",").append(addpassword_pw.getText().toString()).append(",").append(imei)
							.append(",").append(str[3]).append(",").append(str[1]);
					ISFirstUntil.saveGetUseInfo(AddPassword.this, sb.toString());
					Intent intent = new Intent(AddPassword.this, ShowUserInfo.class);
					intent.putExtra("atel", telnum);
					intent.putExtra("apw", addpassword_pw.getText().toString());
					intent.putExtra("id", str[3]);
					startActivity(intent);
					setResult(RESULT_OK);
					finish();
				} else if (str[0].equals("登录成功")) {
					setAlias();
					Log.i("===login", "登录");
					sb.append(telnum).append(",").append(addpassword_pw.getText().toString()).append(",")
							.append(imei).append(",").append(str[3]).append(",").append(str[1]);
					Log.i("===login", "登录存储");
					ISFirstUntil.saveGetUseInfo(AddPassword.this, sb.toString());
					setResult(RESULT_OK);
					if (ISFirstUntil.getSexInfo(AddPassword.this) == null) {
						GetUserInfotask tasks = new GetUserInfotask();
						tasks.execute("");
					} else {
						finish();
					}
					Log.i("finish", "登录存储");
				} else if (str[0].equals("登录失败")) {
					Toast.makeText(AddPassword.this, register, Toast.LENGTH_SHORT).show();
					InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(AddPassword.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Toast.makeText(AddPassword.this, "登录失败，请确认密码是否正确", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AddPassword.this, register, Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Fetches the profile for the saved credentials. It caches the profile as a comma record
	 * ending in "end" through saveSexInfo and the birthday through saveTimeInfo, then either
	 * finishes or downloads the avatar.
	 */
	class GetUserInfotask extends AsyncTask<String, Void, List<?>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<?> doInBackground(String... params) {
			// If isGetUserInfo returns the record written in UserLogintask, fields 0, 1 and 2 are
			// the phone number, password and device id.
			String userInfo = ISFirstUntil.isGetUserInfo(AddPassword.this);
			String[] fields = userInfo.split(",");
			return DateInfo.getDataFromSer(AddPassword.this, "GetUserInfo.ashx", fields[0], fields[1], fields[2], null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if (result != null) {
				lists = (List<UserMessages>) result;
				if (lists.get(0) != null) {
					StringBuffer sb = new StringBuffer();
					sb.append(lists.get(0).Sex).append(",").append(lists.get(0).ParentName).append(",")
							.append(lists.get(0).PhoneNo).append(",").append(lists.get(0).Province).append(",")
							.append(lists.get(0).City).append(",").append(lists.get(0).Address).append(",")
							.append(lists.get(0).Consignee).append(",").append(lists.get(0).BabyName).append(",")
							.append(lists.get(0).Img).append(",").append("end");
					ISFirstUntil.saveSexInfo(AddPassword.this, sb.toString());
					ISFirstUntil.saveTimeInfo(AddPassword.this, lists.get(0).Birthday);
					// The two strings match only when Img adds no characters, so there is no
					// avatar to fetch and the activity ends at once.
					if ("http://app.example:10001/"
							.equals("http://app.example:10001/" + lists.get(0).Img)) {
						setResult(RESULT_OK);
						finish();
					} else {
						// 创建并开启一个线程下载头像
						new Thread() {
							public void run() {
								Looper.prepare();
								startDownload("http://app.example:10001/" + lists.get(0).Img);
							}
						}.start();
					}
					Toast.makeText(AddPassword.this, "登录成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AddPassword.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
}
