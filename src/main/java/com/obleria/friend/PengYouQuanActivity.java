/*
 * Shows a paged feed of posts for the current city in a pull-to-refresh list, and sends taps on
 * posts, pictures and avatars to detail, picture-viewer and profile screens. GetJournalInfotask
 * loads page one into list_fabiao and rebuilds the adapter. A header pull runs getDatePage on a
 * worker thread, which hands its result to mHandler as message 3. A footer pull runs getDate,
 * which merges the next page through message 4, with list_fabiao_page as the hand-off field
 * between worker threads and the main-thread handler. onActivityResult chains camera capture, crop
 * and a post screen, and upload sends a picture file as a multipart form.
 */
package com.obleria.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.adapter.PengYouQuanAdapter;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entity.PengYou;
import com.obleria.entitys.FaBiaoInfo;
import com.obleria.until.CameraHelpyer;
import com.obleria.until.ISFirstUntil;
import com.zzw.PullToRefreshView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PengYouQuanActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	Button back,set;
	EditText pengyouquan_edit;
	ListView pengyouquan_listView;
	List<PengYou>list;
	PengYouQuanAdapter adapter;
	Context context;
	MyApplication app;
	/**
	 * Number of the last page requested; every reload resets it to 1 and each footer pull raises
	 * it by one.
	 */
	int page=1;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Rows currently shown; every click method indexes it by row position, so it stays null until
	 * a load returns a non-empty list.
	 */
	List<FaBiaoInfo>list_fabiao;
	/**
	 * Written by worker threads and read, then cleared or dropped, by mHandler on the main thread.
	 */
	List<FaBiaoInfo>list_fabiao_page;
	private ProgressDialog progressDialog;
	/**
	 * Maps a page number to the list fetched for that page.
	 */
	HashMap<Integer, Object> hashmap;
	/**
	 * Boxed flag that tells onResume whether this is the first resume.
	 */
	private Boolean isFirst=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pengyouquan1);
		
		context=this;
		app=new MyApplication();
		// list_pic is a shared static list of saved picture file names; it is created here so
		// onActivityResult can always append to it.
		if(MyApplication.list_pic==null){
			MyApplication.list_pic=new ArrayList<String>();
		}
		hashmap=new HashMap<Integer, Object>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		init();
		// Every feed request sends the city, so a default city is set when none is stored.
		if(MyApplication.city==null||"".equals(MyApplication.city))MyApplication.city="成都市";
		page=1;
		GetJournalInfotask getJournalInfotask=new GetJournalInfotask();
		// Parameters are the endpoint name, the city and the page as text; doInBackground reads
		// only the page.
		getJournalInfotask.execute("GetJournalInfoByArea.ashx",MyApplication.city,""+page);
		
		
	}
	
	
	
	
	/**
	 * 初始化数据
	 *
	 */
	public void init(){
		pengyouquan_edit=(EditText) findViewById(R.id.pengyouquan_edit);
		pengyouquan_listView=(ListView) findViewById(R.id.pengyouquan_listView);
		list=new ArrayList<PengYou>();
		
		// A row tap opens the picture viewer for that post at its first picture.
		pengyouquan_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(PengYouQuanActivity.this, PYQ_TuPian_ViewPager.class);
				Bundle bundles = new Bundle();
				bundles.putSerializable("info", list_fabiao.get(position));
				bundles.putInt("position", 0);
				intent.putExtras(bundles);
				startActivity(intent); 
			}
		});
	}
	

	/**
	 * 动态设置ListView的高度
	 *
	 * @param listView
	 */
	 public static void setListViewHeightBasedOnChildren(ListView listView) {
	        // 获取ListView对应的Adapter
		 	ListAdapter listAdapter = listView.getAdapter();
		    if (listAdapter == null) {
	           return;
		    }
		    
	        // Example: three rows of 80 pixels with a 1-pixel divider give totalHeight
	        // 3*(80+2)=246, and the final height is 1*2+246+100=348.
	        int totalHeight = 0;
	        for (int i = 0; i < listAdapter.getCount(); i++) {
	          // listAdapter.getCount()返回数据项的数目
	          View listItem = listAdapter.getView(i, null, listView);
	          // A spec of 0 means UNSPECIFIED with no size, so each row reports its natural
	          // height.
	          listItem.measure(0, 0);               // 计算子项View 的宽高
	          totalHeight += listItem.getMeasuredHeight() +2;  // 统计所有子项的总高度
	    	}
	         
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        
	        //listView.getDividerHeight()获取子项间分隔符占用的高度
	        //params.height最后得到整个ListView完整显示需要的高度
	        params.height=listView.getDividerHeight()*(listAdapter.getCount()-1)+totalHeight +100;
	        ((ViewGroup.MarginLayoutParams)params).setMargins(0, 0, 0, 0);
	        listView.setLayoutParams(params);
	        
	 	}
	
	/**
	 * 监听事件处理
	 *
	 * @param position
	 */
	public void buttonOnclick(int position) {
		Intent intent=new Intent(PengYouQuanActivity.this,PengYouQuanInfoActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", list_fabiao.get(position));
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
	
public void buttonZan(int position) {
	// The stored user info is a comma-separated string, and its fourth field is sent as the last
	// request value, so the string must hold at least four fields.
	String info=ISFirstUntil.isGetUserInfo(context);
	if(info!=null&&!"".equals(info)){
		String[]strs=info.split(",");
		GetZantask getZantask=new GetZantask();
		// Parameters are the endpoint, the post Id, its MainId and the user field.
		getZantask.execute("UserPraise.ashx",""+list_fabiao.get(position).Id,""+list_fabiao.get(position).MainId,strs[3]);
	}
}
public void ImageViewOnclick(int position) {
	Intent intent=new Intent(PengYouQuanActivity.this, PYQ_TuPian_ViewPager.class);
	
	Bundle bundle = new Bundle();
	bundle.putSerializable("info", list_fabiao.get(position));
	bundle.putInt("position", 0);
	intent.putExtras(bundle);
	
	startActivity(intent); 
}

public void TImageViewOnclick(int position) {
	Intent intent=new Intent(PengYouQuanActivity.this, MyPengYouInfoActivity.class);
	
	Bundle bundle = new Bundle();
	bundle.putSerializable("info", list_fabiao.get(position));
	intent.putExtras(bundle);
	
	startActivity(intent); 
}
	
public void ListbuttonOnclick(int position,int index) {
		Intent intent=new Intent(PengYouQuanActivity.this,PengYouQuanInfoActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", list_fabiao.get(position));
		intent.putExtras(bundle);
		
		startActivity(intent);
	}

/**
 * index is the tapped picture, passed as "position" so the viewer opens on that picture rather
 * than the first.
 */
public void GridbuttonOnclick(int position,int index) {
	Intent intent=new Intent(PengYouQuanActivity.this, PYQ_TuPian_ViewPager.class);
	Bundle bundle = new Bundle();
	bundle.putSerializable("info", list_fabiao.get(position));
	bundle.putInt("position", index);
	intent.putExtras(bundle);
	startActivity(intent); 
}


	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("requestCode2:", requestCode+"");
		Log.i("resultCode:",resultCode+"");
		Toast.makeText(this.getApplicationContext(), "resultCode:"+resultCode, 1000).show();
		if (resultCode == RESULT_OK) {
			Log.i("requestCode:", requestCode+"");
			switch (requestCode) {
			// Codes 100 and 101 form a chain: a camera result under 100 starts the crop intent
			// under 101, and a 101 result carries the cropped bitmap in the "data" extra.
			case 100:
				Intent intent = CameraHelpyer.cropPicture();
				startActivityForResult(intent, 101); 
				break;
			case 101:
				if (data != null) {
						Bitmap photo = data.getParcelableExtra("data"); 
						try {
							long time=System.currentTimeMillis();
							// The timestamp makes each file name unique, so earlier saves are
							// kept, and the same name is recorded in the shared list.
							CameraHelpyer.saveMyBitmap("test"+time+".jpg", photo);
							MyApplication.list_pic.add("test"+time+".jpg");
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
							// Leaves the switch so the post screen is not opened when saving
							// fails.
							break;
						}
						 
						
						Intent intents=new Intent(PengYouQuanActivity.this, FaBiaoXinXiActivity.class);
						intents.putExtra("date", (Parcelable) data.getParcelableExtra("data")); 
						startActivity(intents);
						
						photo.recycle();	
				}
				break;

			default:
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Both branches reload page one.
		if (isFirst) {
			page=1;
			GetJournalInfotask getJournalInfotask=new GetJournalInfotask();
			getJournalInfotask.execute("GetJournalInfoByArea.ashx",MyApplication.city,""+page);
			isFirst=false;
		}else {
			page=1;
			GetJournalInfotask getJournalInfotask=new GetJournalInfotask();
			getJournalInfotask.execute("GetJournalInfoByArea.ashx",MyApplication.city,""+page);
			// execute runs onPreExecute before it returns, so the dialog it just showed is closed
			// here and later resumes reload without a visible spinner.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * 上传头像图片到服务器
	 */
	public void upload() {
           new Thread(){
               public void run() {
				try {
					final String end = "\r\n";
					final String twoHyphens = "--";
					// The Content-Type header names this boundary; the body is the opening
					// delimiter, the part headers, a blank line, the file bytes, a CRLF and the
					// closing delimiter with trailing hyphens.
					final String boundary = "*****";
					Looper.prepare();
					final File file = CameraHelpyer.avatarImageFile;
					// The file name travels both in the query string and in the part's filename.
					URL url = new URL("http://upload.example:10001/Interface/EditUserImg.ashx?id=222&img="+file.getName());
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					con.setRequestMethod("POST");
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
					DataOutputStream ds = new DataOutputStream(con.getOutputStream());
					ds.writeBytes(twoHyphens + boundary + end);
					ds.writeBytes("Content-Disposition: form-data;name=\"file1\";filename=\""+ file.getName() + "\"" + end);
					ds.writeBytes(end);
					FileInputStream fStream = new FileInputStream(file);
					int bufferSize = 200;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					// Copies the file in chunks of up to 200 bytes until read signals end of
					// stream.
					while ((length = fStream.read(buffer)) > 0) {
						ds.write(buffer, 0, length);
					}
					ds.writeBytes(end);
					ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
					fStream.close();
					ds.flush();
					
					// 取得Response内容
					InputStream is = con.getInputStream();
					InputStreamReader in = new InputStreamReader(is, "UTF-8");
					BufferedReader bf = new BufferedReader(in);
					String str = bf.readLine();
					StringBuffer b = new StringBuffer();
					while (str != null) {
						b.append(str);
						str = bf.readLine();
					}
					Log.i("===",b.toString());
					ds.close();
					
				} catch (Exception e) {
					e.printStackTrace();
					// This thread's looper never loops, so the toast is shown from the main thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PengYouQuanActivity.this, "头像上传失败,请检查是否连接了网络", Toast.LENGTH_LONG).show();
						}
					});
					Log.i("=====", "头像上传失败");
				} 
			}
		}.start();
	}
	

	/**
	 * 
	 * 告诉下拉刷新控件实现底部加载更多的方法 onFooterRefresh(底部加载)
	 * 
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay the next page is requested. A message 4 sent here before the
		// worker finishes finds list_fabiao_page absent or already cleared, and then only triggers
		// garbage collection.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDate();
				if (mPullToRefreshView.onFooterRefreshComplete()) {
					// 更新数据
					//更新界面
					mHandler.sendEmptyMessage(4);
				}
			}
		}, 1000);
	}
	
	public void getDate(){
		page++;
		
		// Only pages below 10 are fetched; past that a footer pull still raises page but starts no
		// request.
		if(page<10){
			
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// page is read on the worker thread, so it uses whatever value page
							// holds when the thread runs.
							list_fabiao_page=(List<FaBiaoInfo>) getNewsListData(page);
							List<FaBiaoInfo> ll=new ArrayList<FaBiaoInfo>();
							ll=(List<FaBiaoInfo>) getNewsListData(page);
							hashmap.put(page, ll);
							mHandler.sendEmptyMessage(4);
						}
					}).start();
						
		}
						
	}
	
	/**
	 * Always fetches page one; the handler then resets page to 1, so footer loading starts over.
	 */
	public void getDatePage(){
		Log.i("***page", page+"");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
						list_fabiao_page=(List<FaBiaoInfo>) getNewsListData(1);
						//更新界面
						mHandler.sendEmptyMessage(3);
					}
			
		}).start();
	}
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				switch (msg.what) {
				// Message 3 replaces the shown list with the fresh first page, while message 4
				// appends the fetched page to it.
				case 3:
					if(list_fabiao_page!=null){
						list_fabiao=list_fabiao_page;
						list_fabiao_page=null;
						page=1;
						adapter=new PengYouQuanAdapter(list_fabiao,PengYouQuanActivity.this);
						pengyouquan_listView.setAdapter(adapter);
						setListViewHeightBasedOnChildren(pengyouquan_listView);
						adapter.notifyDataSetChanged();
						//回到ListView顶部
						pengyouquan_listView.scrollTo(0, 0);
						//回收内存
						System.gc();
					}
					break;
				case 4:
					if(list_fabiao_page!=null){
						String a = list_fabiao_page.toString();
						// A list's toString is its elements inside brackets, as with the standard
						// collections, so this inner text is empty only for an empty list, and
						// empty pages are skipped.
						if(!"".equals(a.subSequence(1, a.length()-1))){
							for(int i=0;i<list_fabiao_page.size();i++){
								list_fabiao.add(list_fabiao_page.get(i));
							}
							// Clearing after the copy keeps a second message 4 from appending the
							// same rows again.
							list_fabiao_page.clear();
							adapter=new PengYouQuanAdapter(list_fabiao,PengYouQuanActivity.this);
							pengyouquan_listView.setAdapter(adapter);
							setListViewHeightBasedOnChildren(pengyouquan_listView);
						}
					}
					//回收内存
					System.gc();
					break;
					
				default:
					break;
				}
		}
	};
	
	/**
	 * 
	 * 告诉下拉刷新控件实现顶部刷新的方法 onHeaderRefresh(顶部刷新)
	 * 
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The runnable runs on the main thread, so the MyHandler built inside it is bound to the
		// main looper. It rebinds the current list_fabiao at once; the fresh page arrives later
		// through message 3.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				getDatePage();
				
				MyHandler mh = new MyHandler(pengyouquan_listView);
				Message msg = new Message();
				
				Bundle b = new Bundle();// 存放数据

				if (mPullToRefreshView.onHeaderRefreshComplete()) {
					b.putBoolean("key",true);
				}
				msg.setData(b);
				mh.sendMessage(msg);
				
			}
		}, 1000);
	}
	
	/**
	 * Both loaders go through here, reading the city at call time and leaving the last two request
	 * values null.
	 */
	public List<?> getNewsListData(int page) {
		return DateInfo.getDataFromSer(context,"GetJournalInfoByArea.ashx",MyApplication.city,""+page,null,null);
		
	}
	class GetJournalInfotask extends AsyncTask<String,Void,List<?>>{

		@Override
		protected List<?> doInBackground(String... params) {
			// Parses the page text passed as the third parameter.
			return getNewsListData(Integer.parseInt(params[2]));
		}
		
		
		@Override
		protected void onPostExecute(List<?> result) {
			if(result!=null){
				String reString=result.toString();
				 if(!"".equals(reString.subSequence(1, reString.length()-1))){
					 
					 list_fabiao=(List<FaBiaoInfo>) result;
					 // Stores the loaded rows under the current page number.
					 hashmap.put(page, list_fabiao);
					 
					 adapter=new PengYouQuanAdapter(list_fabiao,PengYouQuanActivity.this);
					 pengyouquan_listView.setAdapter(adapter);
					 setListViewHeightBasedOnChildren(pengyouquan_listView);
					 adapter.notifyDataSetChanged();
					 
				 }
			}
			// onPreExecute always created the dialog, so it is non-null here even when the result
			// is null or empty.
			progressDialog.dismiss();   //取消加载
		}


		@Override
		protected void onPreExecute() {
			 if (progressDialog == null){
					 progressDialog = new ProgressDialog(context);
			 } 
			
			if (progressDialog.isShowing()){
				 progressDialog.dismiss();
			 }
			// The custom layout is set after show because the dialog builds its own content when
			// first shown, which would replace a layout set earlier.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();  
			View progressDialogView = LayoutInflater.from(context).inflate(R.layout.progressdialog, null);
			progressDialog.setContentView(progressDialogView);
			
			super.onPreExecute();
		}
		
	}
	//点赞
	class GetZantask extends AsyncTask<String,Void,List<?>>{

		
		@Override
		protected List<?> doInBackground(String... params) {
			
			// Parameters are the endpoint, post Id, MainId and user field, with the fifth request
			// value left null.
			return DateInfo.getDataFromSer(context,params[0],params[1],params[2],params[3],null);
		}
		
		@Override
		protected void onPostExecute(List<?> result) {
			if(result!=null){
				String reString=result.toString();
				"".equals(reString.subSequence(1, reString.length()-1));
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	
	// 构建Handler
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		/**
		 * Only the ListView constructor sets this field, and handleMessage uses it when the "key"
		 * flag is true.
		 */
		ListView list;

		public MyHandler() {
		}

		public MyHandler(ListView list) {
			this.list = list;
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 接收数据
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 此处可以更新UI
			Bundle b = msg.getData();
			// A message without "key" reads as false, so the list is rebound only when the header
			// refresh reported completion.
			boolean a = b.getBoolean("key");
			if (a) {
				list.setAdapter(new PengYouQuanAdapter(list_fabiao, context));
			}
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
