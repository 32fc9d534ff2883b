/*
 * Shows the signed-in user's own journal screen: a background image, avatar and name at the top, a
 * paged list of journal posts below, and pull-to-refresh at both ends. On every resume, and on a
 * header pull, init reads the stored user info string and takes its fourth comma-separated field
 * as uid. It then starts two AsyncTasks that load the header data and page 1 of posts, and both
 * tasks share one progress dialog. A footer pull raises page and fetches the next page on a worker
 * thread, which hands the result through list_fabiao_page to mHandler message 4 for appending. The
 * picture dialogs set flag and sys, and onActivityResult reads them to decide between saving and
 * uploading a new background or opening a gallery screen for a new post.
 */
package com.obleria.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerys.GalleryMainActivity;
import com.gallerys.GalleryMainActivitySys;
import com.obleria.R;
import com.obleria.adapter.MyPengYouInfoShareAdapter;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entitys.BackGroudImageFriend;
import com.obleria.entitys.FaBiaoInfo;
import com.obleria.lview.MyScrollView;
import com.obleria.lview.RoundCornerListView;
import com.obleria.until.BitmapCalculater;
import com.obleria.until.CameraHelpyer;
import com.obleria.until.ISFirstUntil;
import com.obleria.until.NetWorkHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zzw.PullToRefreshView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MyPengYouShareActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {
	PullToRefreshView  boutton_rel;
	ImageView img;
	ImageView paizhao_img;
	ImageView userinfo_lin_2;//头像
	TextView name;//名字
	/**
	 * Current journal page; set back to 1 by onResume and header refresh, and raised by getDate
	 * before each next-page fetch.
	 */
	int page=1;
	public static final String DIY_NAME = "Obleria";
    public static final String TEMP_IMAGE = "temp.jpg";
	/**
	 * Computed once at class load from the external storage directory; request 100 with flag 1
	 * decodes this file and writes it back in place.
	 */
	public static String path = Environment.getExternalStorageDirectory().getPath()+"/"+DIY_NAME+"/"+TEMP_IMAGE;
	List<BackGroudImageFriend> list_img;
	String uid;
	MyPengYouInfoShareAdapter adapter;
	/**
	 * Backing list for the post adapter; the position arguments of GridbuttonOnclick,
	 * buttonOnclick and ImageBut index into it, and GetJournalInfotask replaces it with each
	 * page-1 result.
	 */
	List<FaBiaoInfo> list_fabiao=new ArrayList<FaBiaoInfo>();
	/**
	 * Handoff slot for a fetched page: getDate's worker thread writes it and mHandler reads and
	 * clears it on the main thread.
	 */
	List<FaBiaoInfo> list_fabiao_page;
	MyApplication app=new MyApplication();
	RoundCornerListView mypengyouinfo_listView;
	MyScrollView scoll;
	/**
	 * 进度条
	 */
	private ProgressDialog progressDialog;
	Context context=this;
	/**
	 * 0 means the picked or shot picture becomes the background (crop, save, upload); 1 means it
	 * starts a new post (open a gallery screen).
	 */
	int flag=0;
	/**
	 * 1 sends a camera result to GalleryMainActivitySys, 0 to GalleryMainActivity.
	 */
	int sys=0;//判断是从特效相机还是从本地拿图片
	/**
	 * User id put in the upload query string; upload refreshes it from the stored user info when
	 * that string is present.
	 */
	String st;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader and options are built before init because GetImagetask.onPostExecute hands
        // them to displayImage.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.userinfo_pic)
        .showImageOnFail(R.drawable.userinfo_pic)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        setContentView(R.layout.mypengyouinfo_my);
        init();
	}
	//获取日志信息
	public List<?> getNewsListData(int j){
		// Blocking call with uid and the page number as a string; getDate runs it on a worker
		// thread.
		return DateInfo.getDataFromSer(context,"GetJournalInfo.ashx",uid,j+"",null,null);
	}
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Binds views and listeners and, when user info exists, starts both loaders; onResume and
	 * onHeaderRefresh call it again, so every visit reloads the header and page 1.
	 */
	public void init(){
		userinfo_lin_2=(ImageView) findViewById(R.id.userinfo_lin_2);
		name=(TextView) findViewById(R.id.name);
		userinfo_lin_2.setOnClickListener(this);
		scoll=(MyScrollView) findViewById(R.id.scoll);
		img=(ImageView) findViewById(R.id.img);
		paizhao_img=(ImageView) findViewById(R.id.paizhao_img);
		paizhao_img.setOnClickListener(this);
		img.setOnClickListener(this);
		boutton_rel=(PullToRefreshView) findViewById(R.id.boutton_rel);
		boutton_rel.setOnHeaderRefreshListener(this);
		boutton_rel.setOnFooterRefreshListener(this);
		mypengyouinfo_listView=(RoundCornerListView) findViewById(R.id.mypengyouinfo_listView);
        String str=ISFirstUntil.isGetUserInfo(context);
		if(str!=null && !"".equals(str)){
			// Field index 3 of the comma-separated user info is the id; a null or empty string
			// skips all loading and leaves uid unchanged.
			uid=str.split(",")[3];
            //获取背景和用户信息
    		GetImagetask t=new GetImagetask();
    		// GetImagetask passes its two params through as the request's two arguments, so the
    		// same uid is sent twice.
    		t.execute(new String[]{uid,uid});
    		GetJournalInfotask mGetJournalInfotask = new GetJournalInfotask();
    		mGetJournalInfotask.execute(new String[]{uid,page+""});
    	}
	}
	public void GridbuttonOnclick(int postion,int index){
		// postion selects the post in list_fabiao, and index is passed on as the "position" extra
		// to choose which picture the viewer starts on.
		final Intent intent = new Intent(this,PYQ_TuPian_ViewPager.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info",list_fabiao.get(postion));
		bundle.putInt("position", index);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	public void buttonOnclick(int index){
		// Opens the detail screen for the post at index, passed whole as a Serializable extra.
		Intent intent=new Intent(this,PengYouQuanInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info",list_fabiao.get(index));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	public void ImageBut(int index) {
		// Same as GridbuttonOnclick but without a start position.
		final Intent intent = new Intent(this,PYQ_TuPian_ViewPager.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info",list_fabiao.get(index));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * 根据所有子项的高度设置ListView的高度
	 * @param myListView
	 */
	public static void setListViewHeightBasedOnChildren(ListView myListView){
		// Sums each row's measured height, with rows measured at unspecified size (0, 0), then
		// adds a divider between each pair of rows plus 2 pixels; e.g. 3 rows of 100 px and a 1 px
		// divider give 300 + 2 + 2 = 304.
		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < myListAdapter.getCount(); i++) {
			View listItem = myListAdapter.getView(i, null, myListView);
			listItem.measure(0, 0); 
			totalHeight += listItem.getMeasuredHeight(); 
		}
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		params.height = totalHeight+ (myListView.getDividerHeight() * (myListAdapter.getCount() -1))+2;
		// The cast requires the parent layout to supply MarginLayoutParams, otherwise it throws
		// ClassCastException; margins are zeroed before the new height is applied.
		ViewGroup.MarginLayoutParams mlp =(ViewGroup.MarginLayoutParams) params;
		mlp.setMargins(0, 0, 0, 0);
		myListView.setLayoutParams(params);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){//拍摄背景
		// Background picture: both choices set flag 0, so a camera shot (request 100) goes on to
		// cropping, while the cropped picker returns straight to request 101.
		case R.id.img:
			new AlertDialog.Builder(this)
            .setTitle("拍照记录心情")
            .setItems(new String[] { "拍照", "从本地获取"},new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
            		switch(which){
            		case 0:
            			Intent intent = CameraHelpyer.takePicture();
            			startActivityForResult(intent,100);
            			flag=0;
            			break;
            		case 1:
            			Intent intent5 =CameraHelpyer.pickCroppedPicture();
            			startActivityForResult(intent5, 101);
            			flag=0;
            			break;
            		}
                }
            }).show();
			break;
			
		// Post picture: the effect-camera path sets flag 1 inside detectMobile_sp, and the picker
		// path sets flag 1 here before returning as request 101.
		case R.id.paizhao_img://发布日志相片
			new AlertDialog.Builder(this)
            .setTitle("拍照记录心情")
            .setItems(new String[] { "特效相机", "从本地获取"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
            		switch(which){
            		case 0://调用特效相机
            			detectMobile_sp();
            			// sys is set right after the install dialog is shown; choosing that
            			// dialog's cancel button later sets it back to 0.
            			sys=1;
            			break;
            		case 1:
            			flag=1;
            			sys=0;
            			Intent intent5 =CameraHelpyer.pickPicture();
            			startActivityForResult(intent5, 101);
            			break;
            		}
                }
            }).show();
			break;
		}
	}
	/*******
	 * 判断是否安装了特效相机
	 * @return result true为已安装
	 */
	public boolean isMobile_spExist(){
		// Scans every installed package for one fixed package name, ignoring case, and stops at
		// the first match.
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		boolean result =false;
		for (int i = 0; i < pkgList.size(); i++) {
		    PackageInfo pI = pkgList.get(i);
		    if ( pI.packageName.equalsIgnoreCase( "vStudio.Android.Camera360" )) {
		    	result = true;
		    	break;
		    }
		}
		return result;
	}
	/********
	 * 已安装特效相机则直接打开，否则提示下载或使用本机相机
	 * @return 是否安装了特效相机
	 */
	public boolean detectMobile_sp() {
		// Returns whether the effect camera is installed, not whether a picture was taken; the
		// result arrives later through onActivityResult.
		boolean success = isMobile_spExist();
		if(!success){
			new AlertDialog.Builder(context)
						.setTitle("是免费下载特效相机？")
						.setMessage("特效相机可为照片增加丰富特效，点击确定，免费下载并安装特效相机；点击取消，则使用本机照相功能。")
						.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Confirm starts the download through MyApplication.binder only
								// when the network is connected and the binder exists; otherwise
								// it shows a toast and starts no camera.
								if(NetWorkHelper.isInternetConnected(context)){
									if(MyApplication.binder!=null){
										MyApplication.binder.start();
									}
								}else{
									Toast.makeText(context, "你的网络未连接，请先连接网络，在进行下载", Toast.LENGTH_SHORT).show();
								}
							}
						})
						.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Cancel falls back to the stock camera but still as a post
								// picture (flag 1), routed to GalleryMainActivity because sys is
								// 0.
								flag = 1;
								sys=0;
		            			Intent intent = CameraHelpyer.takePicture();
		    		    		startActivityForResult(intent, 100);
							}
						}).create().show();
		}else{
			flag = 1;
			Intent intent1 = CameraHelpyer.takeEffectPicture();
			startActivityForResult(intent1, 100);
		}
		return success;
	}
	@Override
	protected void onResume() {
		Log.e("=====", "myshare onResume");
		File imgFile;
		Bitmap myBitmap;
		InputStream is;
		try {
			// Same file that request 101 saves with saveMyBitmap and that upload sends; a missing
			// file throws FileNotFoundException, which the IOException catch absorbs, and the
			// background stays as it was.
			imgFile = new File(Environment.getExternalStorageDirectory()+"/"+"Obleria"+"/"+"test_big_pic.jpg");
			if(imgFile!=null){
				is = new FileInputStream(imgFile);
				myBitmap = BitmapFactory.decodeStream(is);
				is.close();
				img.setBackgroundDrawable(new BitmapDrawable(myBitmap));
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Resetting page before init makes every return to this screen start again from page 1 and
		// scroll to the top.
		page=1;
		init();
		if(scoll!=null){
			scoll.smoothScrollTo(0, 0);
		}
		super.onResume();
	}
	
	/***********
	 * 获取到新的日志结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so flag and sys keep their values until the
		// next choice.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case 100://返回相机照相
				if (flag==1) {
					//压缩图片，避免在开启相机时。造成内存溢出
					BitmapFactory.Options op = new BitmapFactory.Options();
		            // BitmapCalculater.decodeFile at the next steps does the real downscaling of
		            // the shot to 200 by 400.
		            op.inSampleSize = BitmapCalculater.calculateInSampleSize(op,400,600);  
		            File f = new File(path);  
					int len=(int)(f.length()/1024);
					Log.i("len1:", len+"");
					// The shot is decoded smaller and written back over the same file at JPEG
					// quality 100, so the gallery screens read a reduced image from path.
					Bitmap pic = BitmapCalculater.decodeFile(path,200, 400);
		            System.gc();  
		            FileOutputStream b = null;
					try {
						// If the stream cannot be opened, b stays null; the bitmap is not written
						// and the original file remains.
						b = new FileOutputStream(path);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
		            if(pic!=null){
		            	pic.compress(Bitmap.CompressFormat.JPEG, 100, b);
		            }
		            try {
		            	if(b!=null){
		            		b.close();
		            	}
		            } catch (IOException e) {
		            	e.printStackTrace();
		            }
		            //若用第三方照相机，跳转到自定义照相界面
		            if(sys==1 ){
			            Intent intents = new Intent(context, GalleryMainActivitySys.class);
			            intents.putExtra("type", "拍照");
						startActivity(intents);//进入图片展览的界面
		            }else{
		            	Intent intents = new Intent(context, GalleryMainActivity.class);
		            	intents.putExtra("type", "拍照");
						startActivity(intents);//进入图片展览的界面
		            }
				}else{
					// A background shot is not used directly; it is sent to cropping, and the crop
					// returns as request 101 with flag still 0.
					Intent intent2 =CameraHelpyer.cropPicture();
					startActivityForResult(intent2, 101);
				}
				break;
			case 101:
				if (flag==1) {
					Intent intents = new Intent(context, GalleryMainActivity.class);
					intents.putExtra("type", "tuku");
					// The picked picture's Uri is passed as a string; a result with no Uri yields
					// the text "null".
					intents.putExtra("uri",data.getData()+"");
					startActivity(intents);//进入图片展览的界面
				}else{
					if (data != null) {  
		                // The crop result arrives as a Bitmap in the "data" extra; it is saved
		                // before recycle, and only then uploaded, because upload reads the saved
		                // file.
		                Bitmap bitmap = data.getParcelableExtra("data");  
		                try {  
		                	CameraHelpyer.saveMyBitmap("test_big_pic.jpg", bitmap);
		                    bitmap.recycle();  
		                } catch (IOException e) {  
		                    e.printStackTrace();  
		                }  
		                upload();
		            }
				}
				break;
			}
			
		}
	}
	/**
     * 将保存的图片上传到服务器
     */
    public  void upload() {     
    	// If no user info is stored, st keeps its previous value for the query string.
    	String str=ISFirstUntil.isGetUserInfo(context);
		if(str!=null && !"".equals(str)){
			st=str.split(",")[3];
		}
    	// 显示等待提示框
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在提交信息");
		pd.setCancelable(false);
		pd.show();
        new Thread() {
                public void run() {
                        HttpURLConnection con = null;
                        FileInputStream fStream = null;
                        try {
                                String end = "\r\n";
                                String twoHyphens = "--";
                                String boundary = "*****";
                                // Each upload runs on a new thread, so this one-time Looper setup
                                // per thread does not throw.
                                Looper.prepare();
                                File f = new File(Environment.getExternalStorageDirectory()+"/"+"Obleria"+"/"+"test_big_pic.jpg");
                                URL url = new URL("http://server.example:10001/Interface/EditJournalImg.ashx?id=" +st);
                                con = (HttpURLConnection) url.openConnection();
                                /* 允许Input、Output，不使用Cache */
                                con.setDoInput(true);
                                con.setDoOutput(true);
                                con.setUseCaches(false);
                                /* 设置传送的method=POST */
                                con.setRequestMethod("POST");
                                /* setRequestProperty */
                                con.setRequestProperty("Connection", "Keep-Alive");
                                con.setRequestProperty("Charset", "UTF-8");
                                // Multipart body: boundary line, part headers, blank line, raw
                                // file bytes, CRLF, then the closing boundary with trailing "--".
                                con.setRequestProperty("Content-Type","multipart/form-data;"+"boundary="+ boundary);
                                /* 设置DataOutputStream */  
                                DataOutputStream ds = new DataOutputStream(con.getOutputStream());
                                ds.writeBytes(twoHyphens + boundary + end);
                                ds.writeBytes("Content-Disposition: form-data;name=\"file1\";filename=\""+ f.getName() +"\"" + end);
                                ds.writeBytes(end);
                                /* 取得文件的FileInputStream */  
                                fStream = new FileInputStream(f);
                                /* 设置每次写入200bytes */
                                int bufferSize = 200; 
                                byte[] buffer = new byte[bufferSize]; 
                                int length = -1;
                                /* 从文件读取数据到缓冲区 */
                                while((length = fStream.read(buffer)) > 0){
                                        /* 将数据写入DataOutputStream中 */
                                	ds.write(buffer, 0, length);
                                }
                                ds.writeBytes(end);
                                ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
                                /* close streams */
                                fStream.close();
                                ds.flush();
                                /* 取得Response内容 */
                                InputStream is = con.getInputStream(); 
                                InputStreamReader in=new InputStreamReader(is,"UTF-8");//解决乱码问题
                                BufferedReader bf=new BufferedReader(in);
                                String str=bf.readLine();
                                StringBuffer b=new StringBuffer();
                                while(str!=null){
                                        b.append(str);
                                        str=bf.readLine();
                                }
                                Log.i("===",b.toString() );
                                bf.close();
                                ds.close();
                        } catch (Exception e) {
                                e.printStackTrace();
                        		// Any failure (missing file, network, HTTP error) ends here; the
                        		// toast is posted to the UI thread because this is a worker
                        		// thread.
                        		runOnUiThread(new Runnable() {
                        			public void run() {
                        				Toast.makeText(MyPengYouShareActivity.this, "头像上传失败,请检查是否连接了网络",Toast.LENGTH_LONG).show();
                        			}
                        		});
                        		Log.i("=====","头像上传失败");
                        } finally {
                                try {
                                        if(fStream!=null) fStream.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                                if(con!=null) con.disconnect();
                                runOnUiThread(new Runnable() {
                                        public void run() {
                                                pd.dismiss();
                                        }
                                });
                        }
                }
        }.start();
}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1 s delay, getDate starts the fetch; this immediate message 4 only refreshes the
		// adapter with whatever list_fabiao_page holds, and the worker's own message 4 appends the
		// new page once it arrives.
		boutton_rel.postDelayed(new Runnable() {
			public void run() {
				getDate();
				if(boutton_rel.onFooterRefreshComplete()){
					mHandler.sendEmptyMessage(4);
				}
			}
		}, 1000);
	}
	//上拉 加载下一页
	public void getDate() {
		// page is raised on the main thread before the worker starts, so the worker reads the new
		// value.
		page++;
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				list_fabiao_page = (List<FaBiaoInfo>) getNewsListData(page);
				mHandler.sendEmptyMessage(4);
			}
		}).start();
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 1 s delay the whole screen reloads from page 1 via init, then the header spinner
		// is closed.
		boutton_rel.postDelayed(new Runnable() {
			public void run() {
				page=1;
				init();
				boutton_rel.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	//获取日志信息
	@SuppressWarnings("unchecked")
	class GetJournalInfotask extends AsyncTask<String,Void,List<?>>{
		@Override
		protected List<?> doInBackground(String... params) {
			return DateInfo.getDataFromSer(context,"GetJournalInfo.ashx",params[0],params[1],null,null);
		}
		@Override
		protected void onPostExecute(List<?> result) {
			// A null result leaves the current list untouched and only closes the dialog.
			if(result!=null){
				if(list_fabiao!=null){
					list_fabiao.clear();
				}
				String reString=result.toString();
				// Emptiness test on the list text: an empty list prints "[]", and the text between
				// the brackets is then empty, e.g. "[]" gives subSequence(1, 1), which is "".
				if(!"".equals(reString.subSequence(1, reString.length()-1))){
					list_fabiao =  (List<FaBiaoInfo>) result;
					adapter=new MyPengYouInfoShareAdapter(list_fabiao, MyPengYouShareActivity.this);
					mypengyouinfo_listView.setAdapter(adapter);
				}else{
					// With no posts, the previous adapter is set again, or null if none was made
					// yet.
					mypengyouinfo_listView.setAdapter(adapter);
				}
			}
			progressDialog.dismiss();
		}
		@Override
		protected void onPreExecute() {
			// One dialog is shared by all three tasks: it is made on first use and re-shown by
			// each task, and whichever task finishes first dismisses it.
			if(progressDialog==null)
				progressDialog=new ProgressDialog(context);
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			View view = LayoutInflater.from(context).inflate(R.layout.progressdialog, null);
			// The custom layout is set after show(), replacing the dialog's default contents.
			progressDialog.setContentView(view);
			super.onPreExecute();
		}
	}
	//多线程获取背景和用户信息
	@SuppressWarnings("unchecked")
	class GetImagetask extends AsyncTask<String,Void,List<?>>{
		
		@Override
		protected List<?> doInBackground(String... params) {
			// params are uid twice, passed on as the request's two arguments.
			return DateInfo.getDataFromSer(context,"GetJournalBackgroundImg.ashx",params[0],params[1],null,null);
		}
		@Override
		protected void onPostExecute(List<?> result) {
			if(result!=null){
				String reString=result.toString();
				if(!"".equals(reString.subSequence(1, reString.length()-1))){
					list_img=(List<BackGroudImageFriend>) result;
					// Only the first element is used; its Img, UserImg and UserName are read, with
					// the server base address put in front of the image paths.
					imageLoader.displayImage("http://server.example:10001/"+list_img.get(0).Img.toString(),
							img,options);
					// The prefixed string equals the bare base address only when UserImg is empty;
					// in that case the avatar view keeps its current image.
					if(!"http://server.example:10001/".equals("http://server.example:10001/"+list_img.get(0).UserImg.toString())){
						imageLoader.displayImage("http://server.example:10001/"+list_img.get(0).UserImg.toString(),
								userinfo_lin_2,options);
					}
					name.setText(list_img.get(0).UserName.toString());
				}
			}
			progressDialog.dismiss();
		}
		@Override
		protected void onPreExecute() {
			if(progressDialog==null)
				progressDialog=new ProgressDialog(context);
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			View view = LayoutInflater.from(context).inflate(R.layout.progressdialog, null);
			progressDialog.setContentView(view);
			super.onPreExecute();
		}
	}
	class GetReviewInfotask extends AsyncTask<String,Void,List<?>>{
		
		@Override
		protected List<?> doInBackground(String... params) {
			// Sends a review "add" request with fixed field values through
			// DateInfo.getDataFromReview; the reply is not used beyond the emptiness check.
			return DateInfo.getDataFromReview(context,"Review.ashx","add","日志Id","回复人ID","被回复人ID","内容",
					null);
		}
		@Override
		protected void onPostExecute(List<?> result) {
			String reString=result.toString();
			if(reString!=null){
				if(!"".equals(reString.subSequence(1, reString.length()-1))){
				}
			}
			progressDialog.dismiss();
		}
		@Override
		protected void onPreExecute() {
			if(progressDialog==null)
				progressDialog=new ProgressDialog(context);
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			View view = LayoutInflater.from(context).inflate(R.layout.progressdialog, null);
			progressDialog.setContentView(view);
			super.onPreExecute();
		}
	}
	/**
	 * Created on the main thread at field init, so handleMessage runs there and may touch the list
	 * view.
	 */
	private Handler mHandler=new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 加载下一页之后
			case 4:
				// A null page, for example before the worker has written one, does nothing.
				if(list_fabiao_page!=null){
					String s=list_fabiao_page.toString();
					//有新数据时加入列表
					if(!"".equals(s.subSequence(1, s.length()-1))){
						// Each item is appended to list_fabiao and a new adapter is set, so the
						// list view shows the grown list.
						for(int i=0;i<list_fabiao_page.size();i++){
							list_fabiao.add(list_fabiao_page.get(i));
							adapter=new MyPengYouInfoShareAdapter(list_fabiao, MyPengYouShareActivity.this);
							mypengyouinfo_listView.setAdapter(adapter);
						}
						// Clearing the handoff list means a second message 4 for the same page
						// appends nothing.
						list_fabiao_page.clear();
					}
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen; a load that ends later finds it closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
