/*
 * Shows a friend's page from the post passed in the info extra. The name and avatar are shown at
 * once, and his posts are loaded in the background into MyPengYouInfoShareAdapter. This activity
 * is not a MyPengYouShareActivity, so that adapter hides comment buttons and sets no click
 * handlers here. The follow button sends the logged-in user's id and the friend's MainId on a
 * second task, then shows the server's first returned item as a toast.
 */
package com.obleria.friend;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleria.R;
import com.obleria.adapter.MyPengYouInfoShareAdapter;
import com.obleria.db.DateInfo;
import com.obleria.entitys.FaBiaoInfo;
import com.obleria.until.ISFirstUntil;

import java.util.List;

/**
 * 朋友的主页：头像、名字、关注按钮和他发表的日志
 */
public class MyPengYouInfoActivity extends Activity implements View.OnClickListener {
	Context context;
	FaBiaoInfo info;
	ListView mypengyouinfo_listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypengyouinfo);
		context = this;
		// The extra must be present: a missing one leaves info null, and the next line throws.
		info = (FaBiaoInfo) getIntent().getSerializableExtra("info");
		((TextView) findViewById(R.id.name)).setText(info.Name);
		ImageLoader.getInstance().displayImage(DateInfo.IP + info.Img, (ImageView) findViewById(R.id.userinfo_lin_2));
		((Button) findViewById(R.id.guanzhu)).setOnClickListener(this);
		mypengyouinfo_listView = (ListView) findViewById(R.id.mypengyouinfo_listView);
		new GetJournalInfotask().execute(info.MainId);
	}

	//关注
	@Override
	public void onClick(View v) {
		String str = ISFirstUntil.isGetUserInfo(context);
		if (str != null && !"".equals(str)) {
			// The logged-in user's id is the fourth comma-separated field of the stored user
			// string.
			new GuanZhutask().execute(str.split(",")[3], info.MainId);
		} else {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		}
	}

	//获取他的日志
	class GetJournalInfotask extends AsyncTask<String, Void, List<?>> {
		@Override
		protected List<?> doInBackground(String... params) {
			// Only page 1 is requested, so posts beyond the first page are not shown on this
			// screen.
			return DateInfo.getDataFromSer(context, DateInfo.GetJournalInfo, params[0], "1", null, null);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<?> result) {
			if (result != null) {
				mypengyouinfo_listView.setAdapter(new MyPengYouInfoShareAdapter((List<FaBiaoInfo>) result, context));
			}
		}
	}

	class GuanZhutask extends AsyncTask<String, Void, List<?>> {
		@Override
		protected List<?> doInBackground(String... params) {
			return DateInfo.getDataFromSer(context, DateInfo.GuanZhu, params[0], params[1], "add", null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			// A null result shows a failure message; otherwise the toast shows the toString() of
			// the first element, whatever type the data layer returns.
			Toast.makeText(context, result != null ? result.get(0).toString() : "关注失败", Toast.LENGTH_SHORT).show();
		}
	}
}
