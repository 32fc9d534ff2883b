/*
 * Fetches a flat list of entries (Kenow) for the intent's "type" from the server on a background
 * task and shows one row per entry. onCreate sets up the list view and its tap handler, then
 * starts GetKonwe with the type and a field from the stored user info. onPreExecute shows a
 * progress dialog; onPostExecute stores the result in list, attaches TextAdpter and dismisses the
 * dialog. A row tap opens ChengzhangItemDetail with the entry at that position in list, which is
 * the list the adapter shows.
 */
package com.obleria.grow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.Kenow;
import com.obleria.until.ISFirstUntil;
import com.obleria.until.ViewHour;

import java.util.List;

public class ChengZhanagDetail extends Activity {
	ListView chengzhang_list;
	Context context;
	String userinfo;
	String type;
	private ProgressDialog progressDialog;
	List<Kenow> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chengzhangdetail);
		// context is set before init and execute, because the dialog built in onPreExecute, which
		// runs inside execute, needs it.
		super.onCreate(savedInstanceState);context = this;
		init();
		type = getIntent().getStringExtra("type");
		userinfo = ISFirstUntil.isGetUserInfo(context);
		// Field index 3 of the comma-separated user info becomes the second request parameter; "0"
		// is sent when no user info is stored.
		if (userinfo != null) {
			String[] user = userinfo.split(",");
			GetKonwe task = new GetKonwe();
			task.execute(type, ""+user[3]);
		} else {
			GetKonwe task = new GetKonwe();
			task.execute(type, "0");
		}
	}

	public void init() {
		chengzhang_list = (ListView) findViewById(R.id.chengzhang_list);
		chengzhang_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,ChengzhangItemDetail.class);
				Bundle b = new Bundle();
                 // list is assigned in onPostExecute together with the adapter, so rows can be
                 // tapped only after it is set.
                 b.putSerializable("info", list.get(position));
                 intent.putExtras(b);
				startActivity(intent);
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen; a request that ends later finds it closed.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	class GetKonwe extends AsyncTask<String, Void, List<?>> {

		@Override
		protected List<?> doInBackground(String... params) {
			return DateInfo.getDataFromSer(context,
					"GetKnowledgeInfo.ashx", params[0], params[1], null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if (result != null) {
				// An empty result prints as "[]" and strips to an empty string, so no adapter is
				// set and the list stays blank; the dialog is dismissed either way.
				String s = result.toString().substring(1,
						result.toString().length() - 1);
				if (s != null && !"".equals(s)) {
					list = (List<Kenow>) result;
					TextAdpter adpter =  new TextAdpter(context,list);
					chengzhang_list.setAdapter(adpter);
				}
			}
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is reused across requests, and its custom layout is set after show() so
			// it replaces the default progress content.
			if (progressDialog == null)
				progressDialog = new ProgressDialog(context);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog.show();
			View view = LayoutInflater.from(context).inflate(
					R.layout.progressdialog, null);
			progressDialog.setContentView(view);
			super.onPreExecute();
		}

	}
	

	public class TextAdpter extends BaseAdapter {
		Context context;
		List<Kenow> list;

		public TextAdpter(Context context, List<Kenow> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHour viewhour;
			if (convertView != null && convertView.getTag() != null) {
				viewhour = (ViewHour) convertView.getTag();
			} else {
				viewhour = new ViewHour();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chengzhang_item, null);
				viewhour.tvTitle = (TextView) convertView.findViewById(R.id.t1);
				viewhour.tvTime = (TextView) convertView.findViewById(R.id.t2);
				viewhour.tvFrom = (TextView) convertView.findViewById(R.id.t3);
				viewhour.tvPrice = (TextView) convertView.findViewById(R.id.imgs);
			}
			// Each row shows Type, a space and Title, with Month followed by 月 in the label; a
			// Month of 3 shows as 3月.
			viewhour.tvTitle.setText(list.get(position).Type+" "+list.get(position).Title);
			 viewhour.tvPrice.setText(list.get(position).Month+"月");
			viewhour.tvTitle.setTag(position);
			return convertView;
		}

	}
}
