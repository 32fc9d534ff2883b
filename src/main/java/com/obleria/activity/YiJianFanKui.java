/*
 * Collects a feedback text and an optional contact string, then sends both to the server on a
 * background task. The submit button stays disabled while the request runs. A null reply enables
 * the button again for another try. Any other reply is shown as a toast and closes the screen.
 */
package com.obleria.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.db.DateInfo;

/**
 * 功能描述:意见反馈
 * **/
public class YiJianFanKui extends Activity implements View.OnClickListener {
	Button back, ysubmit;
	/** 意见内容、联系方式 */
	EditText fb_context, et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijianfankui);
		back = (Button) findViewById(R.id.back);
		ysubmit = (Button) findViewById(R.id.ysubmit);
		fb_context = (EditText) findViewById(R.id.fb_context);
		et_phone = (EditText) findViewById(R.id.et_phone);
		back.setOnClickListener(this);
		ysubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ysubmit:
			String text = fb_context.getText().toString().trim();
			// Input is trimmed first, so feedback made only of whitespace counts as empty and is
			// never sent.
			if (text.length() == 0) {
				Toast.makeText(this, "请输入您的意见", Toast.LENGTH_SHORT).show();
			} else {
				// The button is disabled before the task starts, so a second tap cannot queue a
				// duplicate submission while the first is in flight.
				ysubmit.setEnabled(false);
				new FanKuiTask().execute(text, et_phone.getText().toString().trim());
			}
			break;
		}
	}

	/** 提交意见（t:内容，c:联系方式），显示服务器的回复后关闭 */
	class FanKuiTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return DateInfo.getDataFromYiJianFankui(YiJianFanKui.this, DateInfo.YiJianFanKui, params[0], params[1],
					null, null, null, null);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result is read as a failed request; the typed text stays in place so the user
			// can retry without retyping.
			if (result == null) {
				Toast.makeText(YiJianFanKui.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
				ysubmit.setEnabled(true);
			} else {
				Toast.makeText(YiJianFanKui.this, result, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
