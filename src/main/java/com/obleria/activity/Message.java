/*
 * Fetches the current user's messages in the background and lists them with title, time and
 * content. MessageTask reads the stored login record and passes its user id (field 3) and imei
 * (field 2) to DateInfo.getDataFromSer with the GetMessage type. onPostExecute maps each MyMessage
 * into a row map for a SimpleAdapter.
 */
package com.obleria.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.MyMessage;
import com.obleria.until.ISFirstUntil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:我的消息列表
 * **/
public class Message extends Activity {
	Button message_back;
	ListView message_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		message_back = (Button) findViewById(R.id.message_back);
		message_list = (ListView) findViewById(R.id.message_list);
		message_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new MessageTask().execute();
	}

	/** 取当前用户的消息（用户信息：手机号,密码,imei,用户id,token） */
	class MessageTask extends AsyncTask<Void, Void, List<MyMessage>> {
		@SuppressWarnings("unchecked")
		@Override
		protected List<MyMessage> doInBackground(Void... params) {
			String str = ISFirstUntil.isGetUserInfo(Message.this);
			// Without a stored login an array of five nulls is used, so the request goes out with
			// null id and imei instead of indexing an empty array.
			String[] s = str != null && str.length() > 0 ? str.split(",") : new String[5];
			// The cast is unchecked; the list must hold MyMessage items for this request type.
			return (List<MyMessage>) DateInfo.getDataFromSer(Message.this, DateInfo.GetMessage, s[3], s[2], null, null);
		}

		@Override
		protected void onPostExecute(List<MyMessage> result) {
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			// A null result still sets an adapter, leaving the list empty.
			if (result != null) {
				for (MyMessage m : result) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("title", m.Title);
					map.put("time", m.Time);
					map.put("info", m.Content);
					data.add(map);
				}
			}
			// Keys map one-to-one onto the row view ids, so both arrays must keep the same order.
			message_list.setAdapter(new SimpleAdapter(Message.this, data, R.layout.message_list_item,
					new String[] { "title", "time", "info" },
					new int[] { R.id.message_item_title, R.id.message_item_time, R.id.message_item_info }));
		}
	}
}
