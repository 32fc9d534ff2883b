/*
 * Fetches month groups of entries (KenowAll, each with a list of Kenow) from the server on a
 * background task, keeps the groups that have entries, and lists them one row per month with up to
 * three entries each. onCreate starts GetKonwe with the "type" intent extra and a field taken from
 * the stored user info. onPreExecute shows a progress dialog, and onPostExecute fills listall,
 * attaches TextAdpter and dismisses the dialog. Tapping one of a row's three texts calls ref with
 * the row and column, which opens ChengzhangItemDetail for that entry. The adapter and ref share
 * listall, so a row position is always an index into it.
 */
package com.obleria.grow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.Kenow;
import com.obleria.entity.KenowAll;
import com.obleria.until.ISFirstUntil;
import com.obleria.until.ViewHour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChengZhanagAllDetail extends Activity {
	ListView chengzhang_list;
	Context context;
	String userinfo;
	String type;
	private ProgressDialog progressDialog;
	/**
	 * list holds the raw server result; listall holds only the non-empty month groups, and both
	 * the adapter and ref index into it.
	 */
	List<KenowAll> list;
	List<KenowAll> listall;
	List<HashMap<String, Object>> listmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chengzhangdetail);
		super.onCreate(savedInstanceState);
		// The type extra is passed unchanged as the first request parameter.
		type = getIntent().getStringExtra("type");
		init();
		// context must be set before execute, because onPreExecute runs synchronously inside
		// execute on this thread and builds the dialog from it.
		context = this;
		userinfo = ISFirstUntil.isGetUserInfo(context);
		// The stored user info is a comma-separated string that must have at least four fields;
		// field index 3 becomes the second request parameter, and "0" is sent when nothing is
		// stored.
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
			// Runs off the UI thread: the endpoint name, type and user field are passed with two
			// nulls, and whatever list comes back is handed to onPostExecute.
			return DateInfo.getDataFromSer(ChengZhanagAllDetail.this,
					"GetKnowledgeInfo.ashx", params[0], params[1], null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if (result != null) {
				// Dropping the first and last characters of the list's text turns "[a, b]" into
				// "a, b" and "[]" into an empty string, so an empty result leaves the list without
				// an adapter.
				String s = result.toString().substring(1,
						result.toString().length() - 1);
				if (s != null && !"".equals(s)) {
					listall = new ArrayList<KenowAll>();
					// This is an unchecked cast, and from here on the elements are used as
					// KenowAll.
					list = (List<KenowAll>) result;
					// keep only the months that have at least one entry
					for(int i=0;i<list.size();i++){
						List<Kenow> ll = list.get(i).list;
						// For example, groups holding 2 entries, 0 entries and a null list leave
						// only the first in listall, so row 0 maps to it.
						if (ll != null) {
							String str = ll.toString().substring(1,
									ll.toString().length() - 1);
							if (str != null && ll.size()>0) {
								listall.add(list.get(i));
							}
						} 
					}
					TextAdpter adpter =  new TextAdpter(ChengZhanagAllDetail.this,listall);
					chengzhang_list.setAdapter(adpter);
				}
			}
			// Dismissal runs on every path, including a null or empty result.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created once and reused, and one still showing from an earlier request
			// is dismissed before it is shown again.
			if (progressDialog == null)
				progressDialog = new ProgressDialog(context);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog.show();
			View view = LayoutInflater.from(context).inflate(
					R.layout.progressdialog, null);
			// The custom layout is set after show() so that it replaces the standard progress
			// content the dialog installs when it is first shown.
			progressDialog.setContentView(view);
			super.onPreExecute();
		}

	}
	 /**
	  * Opens ChengzhangItemDetail for one entry of a month row, passed as the Serializable extra
	  * "info". Column 1 picks entry 0, column 2 picks entry 1, and any other value picks entry 2.
	  * index is a position in listall, and that month's list must have at least column entries;
	  * ref(4, 2) sends listall.get(4).list.get(1).
	  */
	 public void ref(int index,int column){
    	 if(column==1){
    		 Intent intent = new Intent(context,ChengzhangItemDetail.class);
    		 Bundle b = new Bundle();
             Kenow k = listall.get(index).list.get(0);
               b.putSerializable("info", k);
               intent.putExtras(b);
    		 startActivity(intent);
    	 }else if(column==2){
    		 Intent intent = new Intent(context,ChengzhangItemDetail.class);
    		 Bundle b = new Bundle();
             Kenow k = listall.get(index).list.get(1);
               b.putSerializable("info", k);
               intent.putExtras(b);
    		 startActivity(intent); 
    	 }else{
    		 Intent intent = new Intent(context,ChengzhangItemDetail.class);
    		 Bundle b = new Bundle();
             Kenow k = listall.get(index).list.get(2);
               b.putSerializable("info", k);
               intent.putExtras(b);
    		 startActivity(intent);
    	 }
     }
	
	/**
	 * Renders each KenowAll as one row with the month label and up to three entry texts. It keeps
	 * the list reference it is given, so it shows listall as the activity filled it.
	 */
	public class TextAdpter extends BaseAdapter {
		Context context;
		int p;
		List<KenowAll> list;

		public TextAdpter(Context context, List<KenowAll> list) {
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
			p = position;
			ViewHour viewhour;
			// A row is reused only when it carries a ViewHour tag; otherwise a fresh row is
			// inflated and its views are looked up.
			if (convertView != null && convertView.getTag() != null) {
				viewhour = (ViewHour) convertView.getTag();
			} else {
				viewhour = new ViewHour();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chengzhang_all_item, null);
				viewhour.tvLinearlayout = (LinearLayout) convertView.findViewById(R.id.line);
				viewhour.tvTitle = (TextView) convertView.findViewById(R.id.t1);
				viewhour.tvTime = (TextView) convertView.findViewById(R.id.t2);
				viewhour.tvFrom = (TextView) convertView.findViewById(R.id.t3);
				viewhour.tvPrice = (TextView) convertView.findViewById(R.id.imgs);
			}
			List<Kenow> ll = list.get(position).list;
			if (ll != null) {
				String str = ll.toString().substring(1,
						ll.toString().length() - 1);
				Log.i("***", str);
				if (str != null) {
					// Entry i goes to tvTitle, tvTime or tvFrom for i = 0, 1 or 2, as Type, a
					// space, then Title. Entries past the third are not shown, and with two
					// entries only tvTitle and tvTime are filled.
					if (ll.size()>0) {
						 viewhour.tvPrice.setText(list.get(position).month+"月");
							for(int i=0;i<ll.size();i++){
								viewhour.tvLinearlayout.setVisibility(View.VISIBLE);
								if(i==0){
									viewhour.tvTitle.setText(ll.get(i).Type+" "+ll.get(i).Title);
									viewhour.tvTitle.setVisibility(View.VISIBLE);
									
								}else if(i==1){
									viewhour.tvTime.setText(ll.get(i).Type+" "+ll.get(i).Title);
									viewhour.tvTime.setVisibility(View.VISIBLE);
									
								}else if(i==2){
									viewhour.tvFrom.setText(ll.get(i).Type+" "+ll.get(i).Title);
									viewhour.tvFrom.setVisibility(View.VISIBLE);
								}
							}
					}else{
						viewhour.tvPrice.setVisibility(View.GONE);
						viewhour.tvLinearlayout.setVisibility(View.GONE);
					}
				} else {
					viewhour.tvPrice.setVisibility(View.GONE);
					viewhour.tvLinearlayout.setVisibility(View.GONE);
				}
			}
			
			// The three listeners differ only in the column they pass to ref. The cast requires
			// context to be a ChengZhanagAllDetail, which holds because that activity builds this
			// adapter with itself.
			View.OnClickListener listeners = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Integer curPosition = (Integer) v.getTag();
				((ChengZhanagAllDetail) context).ref(curPosition,1);
			}
			};
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Integer curPosition = (Integer) v.getTag();
					((ChengZhanagAllDetail) context).ref(curPosition,2);
				}
				};
				View.OnClickListener klistener = new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					Integer curPosition = (Integer) v.getTag();
					((ChengZhanagAllDetail) context).ref(curPosition,3);
				}
				};
			viewhour.tvTitle.setOnClickListener(listeners);
			viewhour.tvTime.setOnClickListener(listener);
			viewhour.tvFrom.setOnClickListener(klistener);
			// The row position is stored in each view's tag and read back at click time, so a
			// reused view reports the row it currently shows.
			viewhour.tvTitle.setTag(position);
			viewhour.tvTime.setTag(position);
			viewhour.tvFrom.setTag(position);
			return convertView;
		}

	}
}
