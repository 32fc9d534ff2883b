/*
 * Resets a forgotten password in two steps: the get-code button asks the server to text a
 * verification code, and the submit button sends phone, new password and code through Forgettask.
 * The time field limits code requests to one per ten minutes. It is written both by the UI thread
 * and by the request thread, hence volatile. On success, a stored login for the same phone gets
 * its password field replaced.
 */
package com.obleria.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.until.ISFirstUntil;

/**
 * 找回密码：用手机收到的验证码设置新密码
 */
public class GetPassword extends Activity implements View.OnClickListener {
	Button bt_back, get_cp, ysubmit;
	EditText et_phone, yazhengm, pw;
	String imei;
	/**
	 * Time of the last code request in milliseconds; 0 means none is pending, so the next tap may
	 * ask at once.
	 */
	volatile long time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpassword);
		bt_back = (Button) findViewById(R.id.bt_back);
		get_cp = (Button) findViewById(R.id.get_cp);
		ysubmit = (Button) findViewById(R.id.ysubmit);
		et_phone = (EditText) findViewById(R.id.et_phone);
		yazhengm = (EditText) findViewById(R.id.yazhengm);
		pw = (EditText) findViewById(R.id.pw);
		bt_back.setOnClickListener(this);
		get_cp.setOnClickListener(this);
		ysubmit.setOnClickListener(this);
		// The device id goes with both the code request and the reset.
		imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
	}

	@Override
	public void onClick(View v) {
		final String phone = et_phone.getText().toString();
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.get_cp:
			// Only an 11-character string starting with '1' passes; a 10-character one or one
			// starting with '0' shows the toast.
			if (phone.length() != 11 || !phone.startsWith("1")) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (time != 0 && System.currentTimeMillis() - time < 600000) {
				// 10分钟后才能再次获取
				Toast.makeText(this, "验证码正在获取中，请10分钟后再点击获取", Toast.LENGTH_SHORT).show();
			} else {
				// Set before the thread starts, so a second tap during the request is refused by
				// the check above.
				time = System.currentTimeMillis();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A failed request says so and lets the next tap ask again.
						final boolean sent = DateInfo.getDataFromYiJianFankui(GetPassword.this, DateInfo.GetYanZhengCord,
								imei, phone, "password", time + "", null, null) != null;
						if (!sent) {
							time = 0;
						}
						// Toasts have to be shown on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(GetPassword.this, sent ? "验证码将随后发送到你的手机，请注意查收" : "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).start();
			}
			break;
		case R.id.ysubmit:
			String newpw = pw.getText().toString();
			// Same phone check as the code request; then the password must be 6 to 8 characters,
			// so 5 or 9 sets an error on the field instead of submitting.
			if (phone.length() != 11 || !phone.startsWith("1")) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (newpw.length() < 6 || newpw.length() > 8) {
				pw.setError("请输入6-8位密码");
			} else {
				// The arguments are phone, new password and code, in the order doInBackground
				// reads params[0] to params[2].
				new Forgettask().execute(phone, newpw, yazhengm.getText().toString());
			}
			break;
		}
	}

	class Forgettask extends AsyncTask<String, Void, String> {
		String phone, newpw;

		@Override
		protected String doInBackground(String... params) {
			// Kept in fields because onPostExecute needs them to update the stored login.
			phone = params[0];
			newpw = params[1];
			return DateInfo.getDataFromService(GetPassword.this, DateInfo.ForgetPassword, imei, phone, newpw,
					params[2], "password", null, null, null);
		}

		@Override
		protected void onPostExecute(String result) {
			// null means no answer, "1" means success, and any other string is the server's
			// message and is shown as is.
			if (result == null) {
				Toast.makeText(GetPassword.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else if (result.equals("1")) {
				Toast.makeText(GetPassword.this, "密码已重新设置", Toast.LENGTH_SHORT).show();
				// 本机登录的是这个号码时，存下新密码
				String strs = ISFirstUntil.isGetUserInfo(GetPassword.this);
				// The stored login starts with the phone followed by a comma, which stops a longer
				// number with the same prefix from matching; field 1 is replaced and fields 0, 2,
				// 3 and 4 are kept.
				if (strs != null && strs.startsWith(phone + ",")) {
					String[] str = strs.split(",");
					ISFirstUntil.saveGetUseInfo(GetPassword.this,
							str[0] + "," + newpw + "," + str[2] + "," + str[3] + "," + str[4]);
				}
				finish();
			} else {
				Toast.makeText(GetPassword.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
