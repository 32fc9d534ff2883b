/*
 * Publishes a post as one multipart request. It sends the text typed here, the picture file names
 * held in MyApplication.list_pic, and MyApplication.city and MyApplication.cord. A tap first needs
 * a stored user string, then the background task uploads. Only a reply of exactly 1 clears the
 * shared picture list and closes the screen. Any other reply, including null after an exception,
 * keeps the text and pictures for another try.
 */
package com.obleria.friend;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.gallerys.GalleryMainActivity;
import com.obleria.R;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.until.CameraHelpyer;
import com.obleria.until.ISFirstUntil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 发表日志：文字和MyApplication.list_pic里的图片，连同所在城市和坐标提交，成功后回到朋友圈
 */
public class FaBiaoXinXiActivity extends Activity implements View.OnClickListener {
	EditText fb_context;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabiaoxinxi);
		context = this;
		// The list is created here if absent, so post() and the success path can use it without
		// null checks.
		if (MyApplication.list_pic == null) {
			MyApplication.list_pic = new ArrayList<String>();
		}
		fb_context = (EditText) findViewById(R.id.fb_context);
		((GridView) findViewById(R.id.tupian_img_grid)).setAdapter(new GalleryMainActivity.PicAdapter(this));
		((Button) findViewById(R.id.set)).setOnClickListener(this);
	}

	//发表
	@Override
	public void onClick(View v) {
		String str = ISFirstUntil.isGetUserInfo(context);
		if (str == null || "".equals(str)) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// The user id is the fourth comma-separated field of the stored user string; a string with
		// fewer than four fields throws here.
		new AddJournaltask().execute(str.split(",")[3], fb_context.getText().toString());
	}

	class AddJournaltask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				return post(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if ("1".equals(result)) {
				MyApplication.list_pic.clear();
				Toast.makeText(context, "发表成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(context, "发表失败,请检查是否连接了网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 以multipart/form-data提交用户、内容、城市、坐标和图片，返回服务器的应答 */
	String post(String uid, String content) throws Exception {
		String boundary = "*****";
		HttpURLConnection con = (HttpURLConnection) new URL(DateInfo.ROOT + DateInfo.AddJournalInfo).openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		DataOutputStream ds = new DataOutputStream(con.getOutputStream());
		// Null values are written as empty parts rather than skipped, so all four fields always
		// reach the server. Values go out as UTF-8 bytes, but part headers go through writeBytes,
		// which keeps only the low byte of each char, so header text must stay ASCII.
		String[][] fields = { { "uid", uid }, { "content", content }, { "area", MyApplication.city }, { "coordinate", MyApplication.cord } };
		for (String[] field : fields) {
			ds.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n");
			ds.write((field[1] == null ? "" : field[1]).getBytes("UTF-8"));
			ds.writeBytes("\r\n");
		}
		byte[] buffer = new byte[4096];
		int n;
		// Each picture becomes a part named file0, file1 and so on, in list order. Its bytes are
		// read from CameraHelpyer.DIR by the stored name. A missing file throws, and the whole
		// post then fails.
		for (int i = 0; i < MyApplication.list_pic.size(); i++) {
			String name = MyApplication.list_pic.get(i);
			ds.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + name + "\"\r\n\r\n");
			InputStream in = new FileInputStream(new File(CameraHelpyer.DIR, name));
			while ((n = in.read(buffer)) > 0) {
				ds.write(buffer, 0, n);
			}
			in.close();
			ds.writeBytes("\r\n");
		}
		// The closing boundary ends with two extra dashes. Closing the stream sends the body
		// before the reply is read.
		ds.writeBytes("--" + boundary + "--\r\n");
		ds.close();
		// The reply body is returned unchanged; onPostExecute compares it with 1.
		InputStream in = con.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		while ((n = in.read(buffer)) > 0) {
			reply.write(buffer, 0, n);
		}
		in.close();
		return reply.toString("UTF-8");
	}
}
