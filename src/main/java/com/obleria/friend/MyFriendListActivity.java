/*
 * Loads and shows friends' journal posts page by page, with pull-to-refresh. An AsyncTask fetches
 * the first page on creation and on every resume, replaces the list, and shows a progress dialog
 * while it runs. Pulling down or up starts a thread that stores a fetched page in list_fabiao_page
 * and posts message 3 (replace) or 4 (append) to mHandler, which merges the page into list_fabiao
 * on the main thread. Each position-based click handler indexes list_fabiao, and after each change
 * the ListView gets a fixed height measured from all its rows.
 */
package com.obleria.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.adapter.PengYouQuanAdapter_Friend;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entity.PengYou;
import com.obleria.entitys.FaBiaoInfo;
import com.obleria.until.ISFirstUntil;
import com.zzw.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MyFriendListActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener ,PullToRefreshView.OnFooterRefreshListener{
	Context context;
	EditText pengyouquan_edit;
	ListView pengyouquan_listView;
	List<PengYou> list;
	PengYouQuanAdapter_Friend adapter;
	MyApplication app;
	PullToRefreshView mPullToRefreshView;
	Button back;
	Button set;
TextView nostring;
	/**
	 * Taken from the fourth comma-separated field of the stored user info and sent with every
	 * request.
	 */
	String uid;
	
	/**
	 * Page number of the last page requested; 1 is the first page.
	 */
	int page=1;
	/**
	 * Items on screen, in display order; every click handler looks up its position here.
	 */
	List<FaBiaoInfo>list_fabiao;
	/**
	 * Latest page fetched by a worker thread, waiting for mHandler to merge it; null before a new
	 * fetch and after case 4 uses it.
	 */
	List<FaBiaoInfo>list_fabiao_page;
	private ProgressDialog progressDialog;
	/**
	 * When the stored user info is null or empty, uid stays null and no task starts here, but
	 * onResume still runs its own fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriendlist);
		context = this;
		app = new MyApplication();
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		init();
		String str = ISFirstUntil.isGetUserInfo(context);
		if (str!=null && !"".equals(str)) {
			String ss[] = str.split(",");
			uid = ss[3];
			GetJournalInfotask task = new GetJournalInfotask();
			task.execute("GetJournalOfFriends.ashx",uid,page+"");
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Runs on the main thread, so list and adapter changes made by the pull-to-refresh threads
	 * happen here; messages other than 3 and 4 are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3://刷新
				page = 1;
				if (list_fabiao_page!=null) {
					String string = list_fabiao_page.toString();
					if (list_fabiao!=null) {
						list_fabiao.clear();
					} else {
						list_fabiao = new ArrayList<FaBiaoInfo>();
					}
					// An empty list prints as "[]", so removing the brackets leaves "" and the
					// page is skipped; a list [a] leaves "a" and is copied.
					if (!"".equals(string.subSequence(1, string.length()-1))) {
						for (int i = 0; i <list_fabiao_page.size(); i++) {
							list_fabiao.add(list_fabiao_page.get(i));
						}
						// The adapter holds the fetched page while list_fabiao holds the same
						// items in the same order, so clicked positions still match list_fabiao.
						adapter = new PengYouQuanAdapter_Friend(list_fabiao_page, context);
						pengyouquan_listView.setAdapter(adapter);
						setListViewHeightBasedOnChildren(pengyouquan_listView);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 4://下一页
				if (list_fabiao_page != null) {
					String string = list_fabiao_page.toString();
					if (!"".equals(string.subSequence(1, string.length()-1))) {
						if (list_fabiao == null) {
							list_fabiao = new ArrayList<FaBiaoInfo>();
						}
						for (int i = 0; i <list_fabiao_page.size(); i++) {
							list_fabiao.add(list_fabiao_page.get(i));
						}
						// Built over the whole list, so earlier pages stay visible after the
						// append.
						adapter = new PengYouQuanAdapter_Friend(list_fabiao, context);
						pengyouquan_listView.setAdapter(adapter);
						setListViewHeightBasedOnChildren(pengyouquan_listView);
					}
					// Handed over once: the pull's early message and the fetch's own don't both
					// append it.
					list_fabiao_page = null;
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void init(){
		nostring = (TextView)findViewById(R.id.nostring);
		pengyouquan_edit = (EditText) findViewById(R.id.pengyouquan_edit);
		pengyouquan_listView = (ListView) findViewById(R.id.pengyouquan_listView);
		list = new ArrayList<PengYou>();
		pengyouquan_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, PYQ_TuPian_ViewPager.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", list_fabiao.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	} 
	
	/**
	 * Gives the ListView a fixed height that fits every row, so that a parent can lay out the full
	 * list.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				// listItem.measure(0, 0); 计算子项View 的宽高
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
				// 计算所有子项的高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// listView.getDividerHeight()获取子项间分隔符的高度
			// params.height最后得到整个ListView完整显示需要的高度
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+5;
			// The list's layout params must be MarginLayoutParams or this cast throws; the margins
			// are cleared on the same object that is then applied.
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
			mlp.setMargins(0, 0, 0, 0);
			listView.setLayoutParams(params);
		}
	}
	 
	public void buttonOnclick(int position){
		Intent intent = new Intent(context, PengYouQuanInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", list_fabiao.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	//点赞
	public void buttonZan(int position){
		// Nothing is sent unless user info is stored; the fourth field is the user id sent with
		// the like.
		String str = ISFirstUntil.isGetUserInfo(context);
		if (str!=null && !"".equals(str)) {
			String ss[]= str.split(",");
			GetZantask task = new GetZantask();
			// Sends the post's Id, its MainId and the user id; GetZantask does not change the
			// screen afterwards.
			task.execute("UserPraise.ashx",list_fabiao.get(position).Id+"",list_fabiao.get(position).MainId+"",ss[3]);
		}
	}
	//点击图片
	public void ImageViewOnclick(int position){
		Intent intent = new Intent(context, PYQ_TuPian_ViewPager.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", list_fabiao.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	//点击头像
	public void TImageViewOnclick(int position){
		Intent intent = new Intent(context, MyPengYouInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", list_fabiao.get(position));
		// An avatar tap always passes position 0, while GridbuttonOnclick passes the tapped
		// image's index.
		bundle.putInt("position", 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	//点击评论信息
	public void ListbuttonOnclick(int position,int commentIndex){
		Log.i("=====", "点击评论信息 "+position+"   "+commentIndex);
		Intent intent = new Intent(context, PengYouQuanInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", list_fabiao.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	//点击gridView图片
	public void GridbuttonOnclick(int position,int imageIndex){
		Intent intent = new Intent(context, PYQ_TuPian_ViewPager.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", list_fabiao.get(position));
		bundle.putInt("position", imageIndex);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		// Resuming reloads the first page, so the next pull-up asks for page 2 again.
		page = 1;
		GetJournalInfotask task = new GetJournalInfotask();
		task.execute("GetJournalOfFriends.ashx",uid,page+"");
		super.onResume();
	}
	//下一页(加载)
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDate();
				// list_fabiao_page was just cleared, so this message only appends if the worker
				// thread has already stored its page; the worker's own message covers the usual
				// case.
				if (mPullToRefreshView.onFooterRefreshComplete()) {
					mHandler.sendEmptyMessage(4);
				}
			}
			
		}, 1000);
	}

	//下一页(加载)
	public void getDate(){
		// The page advances before the fetch, so from page 1 the worker asks for page 2.
		page++;
		// A page that a pull down left behind is not appended again.
		list_fabiao_page = null;
		new Thread(new Runnable() {
			public void run() {
				// Written on the worker thread and read by mHandler on the main thread after the
				// message arrives.
				list_fabiao_page = (List<FaBiaoInfo>) getNewsListData(page);
				mHandler.sendEmptyMessage(4);
			};
		}).start();
	}
	//刷新本页数据
	public void getDatePage(){
		// A page that a pull up left behind is not shown as the refreshed list.
		list_fabiao_page = null;
		new Thread(new Runnable() {
			public void run() {
				// Always asks for page 1; case 3 then resets page to 1 so later pull-ups continue
				// from there.
				list_fabiao_page = (List<FaBiaoInfo>) getNewsListData(1);
				mHandler.sendEmptyMessage(3);
			};
		}).start();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDatePage();
				// Case 3 does nothing with a null page, so an early message before the fetch ends
				// leaves the list unchanged.
				if (mPullToRefreshView.onHeaderRefreshComplete()) {
					mHandler.sendEmptyMessage(3);
				}
			}
			
		}, 1000);
	}
	/**
	 * Uses the current uid and the given page on the same endpoint as the first load.
	 */
	public List<?> getNewsListData(int page) {
		return DateInfo.getDataFromSer(context, "GetJournalOfFriends.ashx",uid,page+"",null,null);
	}
	//获取好友的动态
	class GetJournalInfotask extends AsyncTask<String, Void, List<?>>{

		@Override
		protected List<?> doInBackground(String... params) {
			// params are endpoint, uid and page; the last two server arguments are not used for
			// this request.
			return DateInfo.getDataFromSer(context, params[0],params[1],params[2],null,null);
		}
		
		@Override
		protected void onPostExecute(List<?> result) {
			if (result!=null) {
				nostring.setVisibility(View.GONE);
				String string = result.toString();
				// A null or empty result hides the list and shows the nostring message instead.
				if (!"".equals(string.subSequence(1, string.length()-1))) {
					pengyouquan_listView.setVisibility(View.VISIBLE);
					list_fabiao = (List<FaBiaoInfo>) result;
					adapter = new PengYouQuanAdapter_Friend(list_fabiao, context);
					pengyouquan_listView.setAdapter(adapter);
					setListViewHeightBasedOnChildren(pengyouquan_listView);
					adapter.notifyDataSetChanged();
				}else {
					pengyouquan_listView.setVisibility(View.GONE);
					nostring.setVisibility(View.VISIBLE);
				}
			}else {
				pengyouquan_listView.setVisibility(View.GONE);
				nostring.setVisibility(View.VISIBLE);
			}
			// Dismissed on every outcome, including a null or empty result.
			progressDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			// A single dialog is reused across loads; if one is still showing it is dismissed
			// before being shown again.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			View v = LayoutInflater.from(context).inflate(
                    R.layout.progressdialog, null);
			// The custom layout is set after show(), replacing the default dialog content.
			progressDialog.setContentView(v);
			super.onPreExecute();
		}
		
	}
	
	class GetZantask extends AsyncTask<String,Void,List<?>>{

		@Override
		protected List<?> doInBackground(String... params) {
			// params are endpoint, post Id, MainId and user id, in the order buttonZan passes
			// them.
			return DateInfo.getDataFromSer(context, params[0],params[1],params[2],params[3],null);
		}
		
		@Override
		protected void onPostExecute(List<?> result) {
			// The result is checked but nothing is done with it, so a like leaves the list as it
			// is.
			if (result!=null) {
				String string = result.toString();
				if (!"".equals(string.subSequence(1, string.length()-1))) {
					
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen; a load that ends later finds it closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
