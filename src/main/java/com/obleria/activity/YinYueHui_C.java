/*
 * Shows a club introduction fetched from the server. onCreate wires the views and starts a
 * background task. When the task returns a non-empty list, its first entry fills the title, the
 * content and an image loaded from DateInfo.IP plus the entry's relative image path. A null or
 * empty result leaves the views as the layout defines them.
 */
package com.obleria.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.YinYueHuis;

import java.util.List;

/**
 * 妈妈俱乐部介绍：从服务器获取俱乐部的标题、内容和图片
 */
public class YinYueHui_C extends Activity implements View.OnClickListener {
	Button yinyuehui_back;
	TextView yinyuehui_info_bg, yinyuehui_text;
	ImageView yinyuehuiimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yinyuehuis_c);
		yinyuehui_back = (Button) findViewById(R.id.yinyuehui_back);
		yinyuehui_back.setOnClickListener(this);
		yinyuehui_info_bg = (TextView) findViewById(R.id.yinyuehui_info_bg);
		yinyuehui_text = (TextView) findViewById(R.id.yinyuehui_text);
		yinyuehuiimg = (ImageView) findViewById(R.id.yinyuehuiimg);
		// doInBackground never reads this argument, so the request takes no parameters from here.
		new ClubTask().execute("");
	}

	// 异步获取俱乐部介绍
	class ClubTask extends AsyncTask<String, Void, List<?>> {
		@Override
		protected List<?> doInBackground(String... params) {
			return DateInfo.getDataFromSer(YinYueHui_C.this, DateInfo.Club, null, null, null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if (result != null && result.size() > 0) {
				// Only the first entry is used; any further entries in the list are ignored.
				YinYueHuis club = (YinYueHuis) result.get(0);
				yinyuehui_info_bg.setText(club.Title);
				yinyuehui_text.setText(club.Content);
				ImageLoader.getInstance().displayImage(DateInfo.IP + club.Img, yinyuehuiimg);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yinyuehui_back:
			finish();
			break;
		}
	}
}
