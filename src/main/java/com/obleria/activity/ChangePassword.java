/*
 * Changes the stored account password and requests verification codes. Both network paths read the
 * logged-in user's comma-separated profile through ISFirstUntil. The code button starts a worker
 * thread and uses the shared time field to hold back repeat requests. The submit button checks the
 * two new-password fields and then runs Changetask. When Changetask gets the reply "1", it writes
 * the new password back into the stored profile and closes the screen.
 */
package com.obleria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.until.ISFirstUntil;

public class ChangePassword extends Activity implements OnClickListener {

	Button cp_back, cp_but, cp_findpw, get_cp;
	EditText cp_ed1, cp_ed2, cp_ed3;
	/**
	 * Milliseconds of the last code request, or 0 when the next tap may send at once. It is
	 * volatile because worker threads reset it while taps on the main thread read it.
	 */
	volatile long time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		init();
	}

	public void init() {
		cp_but = (Button) findViewById(R.id.cp_but);
		cp_back = (Button) findViewById(R.id.cp_back);
		cp_ed3 = (EditText) findViewById(R.id.cp_ed3);
		cp_ed2 = (EditText) findViewById(R.id.cp_ed2);
		cp_ed1 = (EditText) findViewById(R.id.cp_ed1);
		get_cp = (Button) findViewById(R.id.get_cp);
		cp_findpw = (Button) findViewById(R.id.cp_findpw);
		cp_findpw.setOnClickListener(this);
		cp_but.setOnClickListener(this);
		cp_back.setOnClickListener(this);
		get_cp.setOnClickListener(this);

	}

	class Changetask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Profile fields 3, 2, 0 and 1 are sent in that order, followed by the confirmed new
			// password, the cp_ed1 text, the "password" marker and the current time in
			// milliseconds.
			String strs = ISFirstUntil.isGetUserInfo(ChangePassword.this);
			String[] str = strs.split(",");
			return DateInfo.getDataFromService(ChangePassword.this,
					"UpdatePassword.ashx", str[3], str[2], str[0], str[1],
					cp_ed3.getText().toString(), cp_ed1.getText().toString(),
					"password", System.currentTimeMillis() + "");
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Log.i("====", "" + result);
				// Only the reply "1" counts as success. Any other text is shown to the user as it
				// is, and a null reply shows nothing.
				if (result.equals("1")) {
					Toast.makeText(ChangePassword.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					StringBuffer sb = new StringBuffer();
					String strs = ISFirstUntil.isGetUserInfo(ChangePassword.this);
					String[] str = strs.split(",");
					// Rebuilds the profile with field 1 replaced by the new password. It needs at
					// least five fields and keeps only the first five.
					sb.append(str[0]).append(",")
							.append(cp_ed3.getText().toString()).append(",")
							.append(str[2]).append(",").append(str[3])
							.append(",").append(str[4]);
					ISFirstUntil.saveGetUseInfo(ChangePassword.this,
							sb.toString());
					finish();
				} else {
					Toast.makeText(ChangePassword.this, result, Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cp_back:
			finish();
			break;
		case R.id.get_cp:
			String strs = ISFirstUntil.isGetUserInfo(ChangePassword.this);
			if (strs != null) {
				final String s[] = strs.split(",");
				// time is recorded on the tap, so the first tap sends and a second one waits;
				// a failed request sets it back to 0.
				if (time == 0) {
					time = System.currentTimeMillis();
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (DateInfo.getDataFromYiJianFankui(ChangePassword.this,
									"GetVerificationCode.ashx", s[2], s[0],
									"password",time+"", null, null) == null) {
								time = 0;
								return;
							}
							Message msg = new Message();
							msg.what = 1;
							// The notice is posted once the request is answered. The handler
							// shows it on the main thread.
							handler.sendMessage(msg);
						}
					}).start();
				} else {
					// a new code may be requested only after 10 minutes
					int gettime = (int) (System.currentTimeMillis() - time) / 1000;
					if (gettime >= 600) {
						time = System.currentTimeMillis();
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (DateInfo.getDataFromYiJianFankui(ChangePassword.this,
										"GetVerificationCode.ashx", s[2], s[0],
										"password", time+"",null, null) == null) {
									time = 0;
									return;
								}
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						}).start();
					} else {
						Toast.makeText(ChangePassword.this, "验证码正在获取中，请10分钟后再点击获取", Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;
		case R.id.cp_but:
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(ChangePassword.this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String newpassword = cp_ed2.getText().toString();
			String newpw = cp_ed3.getText().toString();
			String str = ISFirstUntil.isGetUserInfo(ChangePassword.this);
			if (str != null) {
				// Both fields must be 6 to 8 characters and equal, and the first field that fails
				// gets the error. Only cp_ed3's text is sent, which the equality check makes the
				// same as cp_ed2's.
				if (newpassword.length() >= 6 && newpassword.length() <= 8) {
					if (newpw.length() >= 6 && newpw.length() <= 8) {
						if (!newpassword.equals(newpw)) {
							Toast.makeText(ChangePassword.this,
									"你两次输入的新密码不相同,请重新输入", Toast.LENGTH_SHORT).show();
						} else {
							Changetask task = new Changetask();
							task.execute("");
						}
					} else {
						cp_ed3.setError("请输入6-8位密码");
					}
				} else {
					cp_ed2.setError("请输入6-8位密码");
				}
			} else {
				Toast.makeText(ChangePassword.this, "你还未登录，不能修改密码", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.cp_findpw:
			Intent intent = new Intent(ChangePassword.this, GetPassword.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with the activity on the main thread, so messages from worker threads are handled
	 * there. Every message shows the same notice, whatever its what value.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Toast.makeText(ChangePassword.this, "验证码将随后发送到你的手机，请注意查收", Toast.LENGTH_SHORT).show();
		};
	};
}
