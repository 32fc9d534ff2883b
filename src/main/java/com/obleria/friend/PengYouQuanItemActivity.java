/*
 * Hosts a four-tab screen in which each tab click empties one container, starts a child activity
 * through the local activity manager and embeds its decor view, then restyles the four tab labels.
 * On creation it starts and binds a download service and publishes its binder in a shared
 * application field. It also starts a location client whose fixes feed a reverse-geocode search;
 * the search result stores the city in a shared field and stops the client. The set button offers
 * an effect camera or the system camera, or a gallery pick, and onActivityResult resamples a taken
 * photo in place before opening a gallery screen.
 */
package com.obleria.friend;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gallerys.GalleryMainActivity;
import com.gallerys.GalleryMainActivitySys;
import com.obleria.R;
import com.obleria.base.MyApplication;
import com.obleria.service.DownloadServiceDate;
import com.obleria.until.CameraHelpyer;
import com.obleria.until.NetWorkHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PengYouQuanItemActivity extends ActivityGroup implements View.OnClickListener {
	Button back, set;
	LinearLayout pengyouquan_linearlayout, penyouquanitem_lin1,
			penyouquanitem_lin2, penyouquanitem_lin3, penyouquanitem_lin4;
	TextView pei_t2, pei_t3, pei_t4, pei_t1;
	public static final String DIY_NAME = "Obleria";

	/**
	 * 拍照图片路径
	 */
	public static String DIY_PATH = "file:///sdcard/";
	/**
	 * temp缓存图片名
	 */
	public static final String TEMP_IMAGE = "temp.jpg";
	public static String DIY_PATHS = "file:///sdcard/";

	public static String tempImageUri = DIY_PATH + DIY_NAME + "/" + TEMP_IMAGE;
	public static String path = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/"
			+ DIY_NAME
			+ "/"
			+ TEMP_IMAGE;
	Intent intent, intent1, intent2, intent3;
	Window w, w1, w2, w3;
	Context context;
	MyApplication app = new MyApplication();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pengyouquanitem);
		context = this;
		
		
		// Built in single mode and moved to created and resumed state before any child activity is
		// embedded.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		manager.dispatchResume();
		
		// The service is started as well as bound, so it can keep running past unbindService in
		// onDestroy; the binding delivers its binder through conn.
		Intent intent = new Intent(context, DownloadServiceDate.class);
		startService(intent);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		
		
		initMap();
		init();

		// 第一次进来的时候加载第一个activity
		Intent intent1 = new Intent(context, PengYouQuanActivity.class);
		// Tag "A" is the same id the first tab uses in onClick, so the initial page and the first
		// tab share one entry in the manager.
		view1 = getLocalActivityManager().startActivity("A", intent1)
				.getDecorView();
		pengyouquan_linearlayout.addView(view1);
	}

	/**
	 * Index of the selected tab, 0 to 3, set only by the tab cases in onClick.
	 */
	int flagpage = 0;
	private ArrayList<View> imagePageViews = null;

	
	/**
	 * The BMapManager is static in MyApplication and created only once across instances. mSearch
	 * must be initialized before the client starts, because each location fix calls reverseGeocode
	 * on it. The listener is registered before start so no fix arrives unobserved.
	 */
	public void initMap() {
		if (MyApplication.mBMapManager == null) {
			MyApplication.mBMapManager = new BMapManager(this);
			MyApplication.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new MyApplication.MyGeneralListener());
		}
		mSearch = new MKSearch();
		mSearch.init(MyApplication.mBMapManager, new MySearchListener());
		LocationClientOption option = new LocationClientOption();

		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);

		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	@Override
	public void onBackPressed() {
		try {
			this.finish();
		} catch (Exception e) {

		}
		super.onBackPressed();
	}

	/**
	 * 初始化控件
	 */

	public void init() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		set = (Button) findViewById(R.id.set);
		set.setOnClickListener(this);

		pengyouquan_linearlayout = (LinearLayout) findViewById(R.id.pengyouquan_linearlayout);
		penyouquanitem_lin1 = (LinearLayout) findViewById(R.id.penyouquanitem_lin1);
		penyouquanitem_lin2 = (LinearLayout) findViewById(R.id.penyouquanitem_lin2);
		penyouquanitem_lin3 = (LinearLayout) findViewById(R.id.penyouquanitem_lin3);
		penyouquanitem_lin4 = (LinearLayout) findViewById(R.id.penyouquanitem_lin4);

		penyouquanitem_lin1.setOnClickListener(this);
		penyouquanitem_lin2.setOnClickListener(this);
		penyouquanitem_lin3.setOnClickListener(this);
		penyouquanitem_lin4.setOnClickListener(this);
		pei_t4 = (TextView) findViewById(R.id.pei_t4);
		pei_t3 = (TextView) findViewById(R.id.pei_t3);
		pei_t2 = (TextView) findViewById(R.id.pei_t2);
		pei_t1 = (TextView) findViewById(R.id.pei_t1);
		pei_t1.setTextColor(Color.WHITE);
	}

	/**
	 * 当你按下跳转到相应activity
	 */
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the four tab cases repeat one sequence with a
		// different child activity, tag and selected label.
		switch (v.getId()) {
		case R.id.back:
			try {
				if (imagePageViews != null) {
					imagePageViews.clear();
				}
				System.gc();
				this.finish();
			} catch (Exception e) {

			}
			break;
		case R.id.set:
			// 开启相机界面，选择拍照还是图库
			new AlertDialog.Builder(this)
					.setTitle("拍照记录心情")
					.setItems(new String[] { "特效相机", "从本地获取" },
							new DialogInterface.OnClickListener() {
								// Choice 0 goes through detectMobile_sp and then sets sys to 1,
								// but a later cancel in that method's dialog resets sys to 0, so
								// only the effect-camera path keeps the Sys gallery route.
								public void onClick(DialogInterface dialog,
										int which) {
		
									switch (which) {
									case 0:
										detectMobile_sp();
										sys = 1;
										break;
									case 1:

										// 获取本地图库照片
										Intent intent1 = CameraHelpyer.pickPicture();
										// Request code 101 makes onActivityResult treat the result
										// as a gallery URI, not the temp photo file.
										startActivityForResult(intent1, 101);
										sys = 0;
										break;
									}
								}

							}).show();

			break;
		case R.id.penyouquanitem_lin1:
			// Old child views are removed before the new one is added, so the container holds one
			// page at a time.
			pengyouquan_linearlayout.removeAllViews();
			System.gc();
			// 此处的会影响界面的刷新，需要暂停片刻
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			intent = new Intent(context, PengYouQuanActivity.class);
			// Each tab uses its own id (A to D), so the manager keeps a separate record per tab.
			view1 = getLocalActivityManager().startActivity("A", intent)
					.getDecorView();
			pengyouquan_linearlayout.addView(view1);

			// The selected label gets tab_press and white text; the other three are reset so
			// exactly one looks selected.
			flagpage = 0;

			pei_t1.setBackgroundResource(R.drawable.tab_press);

			// Unselected tabs get a white background and
			// 0xfff03010 text, the selected one gets tab_press and white text.
			pei_t2.setBackgroundColor(Color.WHITE);
			pei_t3.setBackgroundColor(Color.WHITE);
			pei_t4.setBackgroundColor(Color.WHITE);
			pei_t1.setTextColor(Color.WHITE);
			pei_t2.setTextColor(0xfff03010);
			pei_t3.setTextColor(0xfff03010);
			pei_t4.setTextColor(0xfff03010);

			break;
		case R.id.penyouquanitem_lin2:
			pengyouquan_linearlayout.removeAllViews();
			System.gc();
			// 此处的会影响界面的刷新，需要暂停片刻
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			intent = new Intent(context, HotPengYouQuanActivity.class);

			view1 = getLocalActivityManager().startActivity("B", intent)
					.getDecorView();
			pengyouquan_linearlayout.addView(view1);

			// Same restyling as the first tab, with the second label selected.
			flagpage = 1;

			pei_t2.setBackgroundResource(R.drawable.tab_press);

			pei_t1.setBackgroundColor(Color.WHITE);
			pei_t3.setBackgroundColor(Color.WHITE);
			pei_t4.setBackgroundColor(Color.WHITE);
			pei_t2.setTextColor(Color.WHITE);
			pei_t1.setTextColor(0xfff03010);
			pei_t3.setTextColor(0xfff03010);
			pei_t4.setTextColor(0xfff03010);
			break;
		case R.id.penyouquanitem_lin3:
			pengyouquan_linearlayout.removeAllViews();
			System.gc();
			// 此处的会影响界面的刷新，需要暂停片刻
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			intent = new Intent(context, MyFriendListActivity.class);

			view1 = getLocalActivityManager().startActivity("C", intent)
					.getDecorView();
			pengyouquan_linearlayout.addView(view1);

			// Here the other backgrounds are reset before tab_press is applied to the third label;
			// the end state matches the other cases.
			flagpage = 2;

			pei_t2.setBackgroundColor(Color.WHITE);
			pei_t1.setBackgroundColor(Color.WHITE);
			pei_t4.setBackgroundColor(Color.WHITE);

			pei_t3.setBackgroundResource(R.drawable.tab_press);
			pei_t3.setTextColor(Color.WHITE);
			pei_t2.setTextColor(0xfff03010);
			pei_t1.setTextColor(0xfff03010);
			pei_t4.setTextColor(0xfff03010);
			break;
		case R.id.penyouquanitem_lin4:
			pengyouquan_linearlayout.removeAllViews();
			System.gc();
			// 此处的会影响界面的刷新，需要暂停片刻
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			intent = new Intent(context, MyPengYouShareActivity.class);

			view1 = getLocalActivityManager().startActivity("D", intent)
					.getDecorView();
			pengyouquan_linearlayout.addView(view1);

			flagpage = 3;

			pei_t4.setBackgroundResource(R.drawable.tab_press);

			pei_t2.setBackgroundColor(Color.WHITE);
			pei_t3.setBackgroundColor(Color.WHITE);
			pei_t1.setBackgroundColor(Color.WHITE);
			pei_t3.setTextColor(0xfff03010);
			pei_t2.setTextColor(0xfff03010);
			pei_t1.setTextColor(0xfff03010);
			pei_t4.setTextColor(Color.WHITE);
			break;
		}
	}

	/**
	 * 是不是安装特效相机组件
	 * */
	public boolean isMobile_spExist() {
		// Scans every installed package and compares its name case-insensitively with one fixed
		// name, stopping at the first match; an empty list yields false.
		boolean isExist = false;

		PackageManager pManager;
		List<PackageInfo> paklist;
		pManager = context.getPackageManager();
		paklist = pManager.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			// 下面就是判断一个程序是否存在的条件了
			if (pak.packageName.equalsIgnoreCase("vStudio.Android.Camera360")) {

				isExist = true;
				break;
			}

		}

		return isExist;
	}

	/** 检查特效相机是否已安装，未安装时提示下载* */
	public boolean detectMobile_sp() {
		// When the camera is missing, the answer arrives later through the dialog buttons, and the
		// return value only reports whether it was installed.
		boolean isExist = isMobile_spExist();

		if (!isExist) {
			new AlertDialog.Builder(context)
					.setTitle("是免费下载特效相机？")
					.setMessage(
							"特效相机可为照片增加丰富特效，点击确定，"
									+ "免费下载并安装特效相机；点击取消，则使用本机照相功能。")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Starts the download only when the network is connected and
									// the service binder has already arrived; with a null binder
									// the click does nothing.
									if (NetWorkHelper
											.isInternetConnected(context)) {
										if (MyApplication.binder != null) {
											MyApplication.binder.start();
										}
									} else {
										Toast.makeText(
												context,
												"你的网络未连接，请先连接网络，在进行下载",
												Toast.LENGTH_SHORT).show();
									}

								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Falls back to the system camera with request code 100, the same code
							// as the effect camera, so both end in the same resampling branch.
							Intent i = CameraHelpyer.takePicture();
							startActivityForResult(i, 100);
							sys = 0;
						}
					}).create().show();
		} else {
			Intent i = CameraHelpyer.takeEffectPicture();
			startActivityForResult(i, 100);
		}

		return isExist;

	}

	/**
	 * Null until onServiceConnected runs; the bind is asynchronous, so it is not set yet when
	 * onCreate returns.
	 */
	private DownloadServiceDate.DownloadBinder binder;

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast relies on the service returning a DownloadBinder from its bind; copying it
			// into MyApplication lets code without this connection reach it.
			binder = (DownloadServiceDate.DownloadBinder) service;
			MyApplication.binder=binder;
			Log.i("====bingmashare sucess", "ok");
		}

	};

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			try {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				lon1 = locData.longitude;
				lat1 = locData.latitude;
				// Shared as "lat,lon", e.g. 39.9 and 116.4 give "39.9,116.4".
				cord = lat1 + "," + lon1;
				MyApplication.cord = cord;
				// GeoPoint takes integer microdegrees: 39.9 * 1E6 = 39900000, with the cast
				// truncating any fraction.
				mSearch.reverseGeocode(new GeoPoint((int) (lat1 * 1E6),
						(int) (lon1 * 1E6)));
			} catch (Exception e) {
				Toast.makeText(PengYouQuanItemActivity.this, "定位出错",
						Toast.LENGTH_SHORT).show();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	double lat1, lon1;
	LocalActivityManager manager = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	LocationData locData = null;
	String cord;
	String city;
	View view1;
	MKSearch mSearch = null;

	// 百度地址搜索回调
	public class MySearchListener implements MKSearchListener {

		// 获取城市详细信息
		public void onGetAddrResult(MKAddrInfo result, int error) {
			// A null result returns before stop, so the location client keeps running and the next
			// fix triggers another search; the error code is not checked.
			if (result == null) {
				return;
			}
			// 返回地址信息搜索结果
			city = result.addressComponents.city;
			MyApplication.city = city;
			// Stopping here ends location updates after the first address that arrives.
			mLocClient.stop();
		}

		/**
		 * The remaining callbacks are required by MKSearchListener and are left empty, since only
		 * reverse geocoding is requested.
		 */
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		public void onGetPoiResult(MKPoiResult res, int type, int error) {

		}

		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// The location client and the service binding end with the screen.
		mLocClient.stop();
		unbindService(conn);
		super.onDestroy();
	}

	/**
	 * Routing flag for request 100: 1 opens GalleryMainActivitySys, 0 opens GalleryMainActivity.
	 */
	int sys = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored, whatever the request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// 1.得到资源路径
				BitmapFactory.Options op = new BitmapFactory.Options();
				// Every branch of the ladder below reassigns inSampleSize, so this 4 never reaches
				// the decoder.
				op.inSampleSize = 4;
				// 拿到图片文件和配置对象
				File file = new File(path);
				// 压缩大小一定要换算
				int sizeKb = (int) (file.length() / 1024);
				// 表示图片压缩1/可变数
				if (sizeKb < 100) {
					op.inSampleSize = 1;
				} else {
					if (sizeKb < 300) {
						op.inSampleSize = 2;
					} else {
						if (sizeKb >= 300 && sizeKb < 512) {
							op.inSampleSize = 3;
						} else {
							if (sizeKb >= 512 && sizeKb < 1024) {
								op.inSampleSize = 5;
							} else {
								if (sizeKb >= 1024 && sizeKb < 2048) {
									op.inSampleSize = 9;
								} else {
									op.inSampleSize = 14;
								}
							}
						}
					}
				}
				// Decoding must come before opening the output stream, because creating the
				// FileOutputStream truncates the same file.
				Bitmap pic = BitmapFactory.decodeFile(path, op);
				// 将压缩后的图片写回原文件
				FileOutputStream bos = null;
				try {
					bos = new FileOutputStream(path);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// 将位图压缩到指定的输出流中
				if (pic != null)
					// 使用 compress(Bitmap.CompressFormat format, int quality,
					// OutputStream stream) 来压缩
					pic.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Both routes pass type "拍照"; the edited image itself is read from the shared temp
				// path, not from the intent.
				if (sys == 1) {
					Intent cc = new Intent(context, GalleryMainActivitySys.class);
					cc.putExtra("type", "拍照");
					startActivity(cc);
				} else {
					Intent cc = new Intent(this, GalleryMainActivity.class);
					cc.putExtra("type", "拍照");
					startActivity(cc);
				}
				break;
			case 101:
				if (data != null) {
					Intent mm = new Intent(this, GalleryMainActivity.class);
					mm.putExtra("type", "tuku");
					// The picked content URI travels as a string built by concatenation, under
					// type "tuku".
					mm.putExtra("uri", "" + data.getData());
					startActivity(mm);
				}
				break;
			}
		}
	}
}
