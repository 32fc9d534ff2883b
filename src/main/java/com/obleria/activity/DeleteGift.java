/*
 * Shows a claimed gift's name, password and claim time from the intent extras and lets the user
 * delete the gift. The confirm button disables itself and runs DeleteGifts, which calls
 * DeleteGift.ashx with the gift id off the main thread. A non-empty reply posts a message to the
 * handler, which shows a success toast and closes the screen. A null or empty reply makes the
 * button clickable again.
 */
package com.obleria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.db.DateInfo;

import java.util.List;

public class DeleteGift extends Activity implements OnClickListener {

	Button back, but_ok, but_call;
	TextView gift_name, delte_pw, content;
	String name, password, id, time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detletegift);
		Intent intent = getIntent();
		name = intent.getStringExtra("giftname");
		password = intent.getStringExtra("giftpw");
		id = intent.getStringExtra("giftid");
		// The four extras are read once here. The time extra must be present, because init calls
		// replace on it.
		time = intent.getStringExtra("time");
		init();
	}

	public void init() {
		back = (Button) findViewById(R.id.back);
		but_call = (Button) findViewById(R.id.but_call);
		but_ok = (Button) findViewById(R.id.but_ok);
		back.setOnClickListener(this);
		but_call.setOnClickListener(this);
		but_ok.setOnClickListener(this);
		gift_name = (TextView) findViewById(R.id.gift_name);
		gift_name.setText(name);
		delte_pw = (TextView) findViewById(R.id.delte_pw);
		delte_pw.setText(password);
		content = (TextView) findViewById(R.id.content);
		// Each T in the claim time becomes a space before the text is shown.
		String str = time.replace("T", " ");
		content.setText("本礼品已经于" + str + "日领取");

	}

	class DeleteGifts extends AsyncTask<String, Void, List<?>> {

		@Override
		protected List<?> doInBackground(String... params) {

			return DateInfo.getDataFromSer(DeleteGift.this,
					"DeleteGift.ashx", id, null, null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if (result != null) {
				// For a list printed as "[a, b]" this strips the brackets. An empty "[]" leaves
				// "": no success message is sent and the button is enabled again.
				String str = result.toString().substring(1,
						result.toString().length() - 1);
				if (str != null && !"".equals(str)) {
					Log.i("==de=", str);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					but_ok.setClickable(true);
				}
			} else {
				but_ok.setClickable(true);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Runs on the main thread. Only what value 1 is acted on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(DeleteGift.this, "礼品信息删除成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.but_call:
			// The call button only closes the screen, just like back.
			finish();
			break;
		case R.id.but_ok:
			// Making the button unclickable blocks a second delete until this request fails; on
			// success the screen closes instead.
			but_ok.setClickable(false);
			DeleteGifts task = new DeleteGifts();
			task.execute("");
			break;

		default:
			break;
		}
	}
}
