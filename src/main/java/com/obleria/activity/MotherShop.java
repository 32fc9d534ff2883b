/*
 * Lists nearby shops and pages through them as the user asks for more. onCreate calls init, which
 * reads the device id and user id and shows a progress dialog, then initMap, which starts the
 * location client. The first location fix starts Shopgetask for page 1, which fills list and sets
 * the adapter. Clicking the footer calls loadMoreData, whose worker thread fetches the next page
 * into shop_list and sends message 4 to mHandler, which appends rows. The rows are maps keyed
 * "title", "Mobilephone", "lat2", "distence" and others, and the adapter, the map screens and the
 * call and order actions all read them.
 */
package com.obleria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.obleria.R;
import com.obleria.adapter.MotherShopAdpter;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entity.Shop;
import com.obleria.until.ISFirstUntil;
import com.obleria.until.NetWorkHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 所有母婴门店列表
 * 
 */
public class MotherShop extends Activity implements View.OnClickListener {

	Button mothershop_back, mothershop_set;
	/**
	 * Rows shown by the list view; the adapter, the BaiduMapActivity handoff and the row actions
	 * all read this one list.
	 */
	List<HashMap<String, Object>> list;
	ListView mothershop_list;
	RelativeLayout relativelayout_call;
	/**
	 * 0 until the first location fix has started Shopgetask, then 1, so later fixes do not start
	 * another request.
	 */
	int flag = 0;
	MyApplication app = new MyApplication();
	/**
	 * Most recently fetched page of shops; the load-more worker thread writes it and mHandler
	 * reads it on the main thread.
	 */
	List<Shop> shop_list;
	String city = "成都";
	/**
	 * Holds the device id from init and is sent with every shop request.
	 */
	String page = null;
	String mid = null;
	/**
	 * 1-based page number sent to the server; loadMoreData raises it before each extra fetch.
	 */
	int pageindex = 1;
	TelephonyManager telephonyManager;
	MotherShopAdpter adapter;
	String uid;
	private View moreView;
	private TextView tvLoadMore;
	/**
	 * "lat,lon" of the latest fix, sent as the coordinate argument of every shop request.
	 */
	String cord;

	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	LocationData locData = null;
	double lon1;
	double lat1;
	/**
	 * Constants for GetShortDistance: angles are in radians and DEF_R is in metres, so distances
	 * come out in metres.
	 */
	static double DEF_PI = 3.14159265359; // PI
	static double DEF_2PI = 6.28318530712; // 2*PI
	static double DEF_PI180 = 0.01745329252; // PI/180.0
	static double DEF_R = 6370693.5; // radius of earth

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mothershop);
			init();
			initMap();

			// Footer row for loading more; Shopgetask attaches it once the list holds 10 rows.
			moreView=getLayoutInflater().inflate(R.layout.load, null);
			tvLoadMore=(TextView) moreView.findViewById(R.id.tv_loadmore_text);
			moreView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					loadMoreData();
				}});
			
			mothershop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
						// The tapped row's map goes to MapActivity under "mothinfo", and only
						// while the device is online.
						if(NetWorkHelper.isInternetConnected(MotherShop.this)){
							
							Bundle bundle=new Bundle();
							
							bundle.putSerializable("mothinfo", list.get(position));
							Intent intent=new Intent(MotherShop.this,MapActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);	
						}else{
							Toast.makeText(MotherShop.this, "无数据，不能进行此操作", Toast.LENGTH_SHORT).show();
						}
					}
			});
		} catch (Exception e) {
			Toast.makeText(MotherShop.this, "信息加载出错", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void loadMoreData() {	
		// The worker thread reads pageindex after the increment, so the next page is fetched; its
		// result comes back through message 4.
		if(pageindex==0){
			tvLoadMore.setText("已没有数据");
		}else{	
			pageindex++;
			new Thread (new Runnable(){
				@Override
				public void run() {		
					shop_list =(List<Shop>) getNewsListData(pageindex);	
					mHandler.sendEmptyMessage(4);
				}}).start();
			
		}
	}
	
	
	/**
	 * Ignores index and sends the current pageindex field, so the value must already be raised
	 * before the call.
	 */
	public List<?> getNewsListData(int index){	
		return DateInfo.getDataFromMathorShop(this,"GetShopList.ashx", page,cord, pageindex+"",uid,null,null);
	}
	
	/**
	 * Built on the main thread, so message 4 is handled on the UI thread even though it is sent
	 * from the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 4:
				if (shop_list != null) { 
					// Strips the brackets from the list's text form; an empty page gives "[]", so
					// str is "" and the footer reads that loading is done.
					String str = shop_list.toString().substring(1,shop_list.toString().length() - 1);
					if (str != null&&!str.equals("")) {
						for (int i = 0; i < shop_list.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("title", shop_list.get(i).Title); 
							map.put("Coord", shop_list.get(i).Coord);
							map.put("address", shop_list.get(i).Address);
							map.put("id", shop_list.get(i).Id);
							map.put("Mobilephone", shop_list.get(i).Mobilephone);
							map.put("Telephone", shop_list.get(i).Telephone);
							map.put("Province", shop_list.get(i).Province);
							map.put("City", shop_list.get(i).City);
							map.put("IsOrder", shop_list.get(i).IsOrder);
							map.put("Area", shop_list.get(i).Area);
							
							// 经纬度
							String[] dcoord = shop_list.get(i).Coord.split(",");
							double lat2 = 0;
							double lon2 = 0;

							if (dcoord.length > 1) {
								lat2 = Double.valueOf(dcoord[1]);
								lon2 = Double.valueOf(dcoord[0]);
							}
							map.put("lat2", lat2);
							map.put("lon2", lon2);
							GetShortDistance(lon1, lat1, lon2,
									lat2);
							// Distance is server text in metres: "1234" becomes 1.234, rounded
							// half up to 1.2, shown as "距离1.2千米"; "850" stays in metres as
							// "距离850.0米".
							double df = (Double.valueOf(shop_list.get(i).Distance));
							if (df >= 1000) {
								df = df / 1000;
								BigDecimal b = new BigDecimal(df);
								df = b.setScale(1, BigDecimal.ROUND_HALF_UP)
										.doubleValue();
								map.put("distence", "距离" + df + "千米");
							} else {
								map.put("distence", "距离" + df + "米");
							}
							list.add(map);
							// A page shorter than 10 rows is taken as the last page.
							if(shop_list.size()<10){
								tvLoadMore.setText("数据加载完毕");
							}
						}
					}else{
						tvLoadMore.setText("数据加载完毕");
					}
					
				}				
				// Rows were appended in place, so the current adapter only needs to be told to
				// refresh.
				adapter.notifyDataSetChanged();			
				break;
			default:
				break;
			}
		}
	};

	
	
	/**
	 * 初始化
	 */
	public void init() {
		telephonyManager=(TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
		// The device id becomes the page argument of every shop request.
		page=telephonyManager.getDeviceId();

		// User info is a comma-separated string whose fourth field is the user id; with no stored
		// info uid stays null.
		String str=ISFirstUntil.isGetUserInfo(MotherShop.this);
		if(str!=null){
			String[]  fields= str.split(",");
			uid=fields[3];
			Log.i("======uid", uid);
		}
		
		shop_list = new ArrayList<Shop>();
		mothershop_back = (Button) findViewById(R.id.mothershop_back);
		mothershop_set = (Button) findViewById(R.id.mothershop_set);
		mothershop_back.setOnClickListener(this);
		mothershop_set.setOnClickListener(this);
		mothershop_list = (ListView) findViewById(R.id.mothershop_list);
		list = new ArrayList<HashMap<String, Object>>();
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setCanceledOnTouchOutside(false);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The dialog stays up until Shopgetask finishes or the activity is destroyed; its content
		// view is set after show.
		progressDialog.show();
		View view = LayoutInflater.from(MotherShop.this).inflate(
				R.layout.progressdialog, null);
		progressDialog.setContentView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mothershop_set:
			if(NetWorkHelper.isInternetConnected(MotherShop.this)){
				if(list!=null){
					if(list.size()>0){
						Intent intent=new Intent(MotherShop.this,BaiduMapActivity.class);
						// BaiduMapActivity gets the rows through the static MyApplication.list,
						// not through the intent.
						MyApplication.list=list;	
						startActivity(intent);
					}else{
						Toast.makeText(MotherShop.this, "无数据，不能进行此操作", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(MotherShop.this, "无数据，不能进行此操作", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(MotherShop.this, "无数据，不能进行此操作", Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.mothershop_back:
			// Makes the dialog cancelable before the activity finishes.
			if (progressDialog != null) {
				progressDialog.setCancelable(true);
			}
			MotherShop.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens BuyProduct with the row's mobile number as "tel"; rows with an empty mobile number get
	 * a toast instead.
	 */
	public void buttonOnclick(int curPosition) {

		Intent intent = new Intent(MotherShop.this, BuyProduct.class);
		String s=list.get(curPosition).get("Mobilephone").toString();
		if(s!=null&&!"".equals(s)){
			intent.putExtra("tel", list.get(curPosition).get("Mobilephone").toString());
			startActivity(intent);
		}else{
			Toast.makeText(this, "该店不支持短信订购", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Offers the row's mobile number first and its landline second, skipping any empty one, so
	 * with only a landline that number is items[0].
	 */
	public void ref(int intValue) {
		final List<String> lstr = new ArrayList<String>();
		String tel = list.get(intValue).get("Mobilephone").toString();
		String phone = list.get(intValue).get("Telephone").toString();
		if(tel!=null && !"".equals(tel)){
			lstr.add(tel);
		}
		if(phone!=null&&!"".equals(phone)){
			lstr.add(phone);
		}
		
		final String[] items = new String[lstr.size()];
		for (int i = 0; i < lstr.size(); i++) {
			items[i] = lstr.get(i);
		}
		new AlertDialog.Builder(this)
		.setTitle("请选择电话号码")
		.setItems(items, new DialogInterface.OnClickListener() {
	
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into items, so case 0 and case 1 dial the first and second
				// listed number.
				switch(which){
				case 0: Uri uri = Uri.parse("tel:"+items[0]);
				Intent intent=new Intent(Intent.ACTION_DIAL,uri);
				MotherShop.this.startActivity(intent);
				break;
				case 1:Uri uri1 = Uri.parse("tel:"+items[1]);
				Intent intent1=new Intent(Intent.ACTION_DIAL,uri1);
				MotherShop.this.startActivity(intent1);
				break;
				}
			}
			}).show();
		
	}

	public void initMap() {
		MyApplication app = (MyApplication) this.getApplication();
		// The map manager lives on the application object and is created only by the first
		// activity that finds it null.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new MyApplication.MyGeneralListener());
		}
		LocationClientOption option = new LocationClientOption();
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		option.setOpenGps(true);// 打开gps
		// bd09ll makes the client report Baidu latitude and longitude, which feed cord and the
		// distance math.
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				try {
					locData.latitude = location.getLatitude();
					locData.longitude = location.getLongitude();
					locData.accuracy = location.getRadius();
					locData.direction = location.getDerect();
					lon1 = locData.longitude;
					lat1 = locData.latitude;
					Log.i("===lon1", lon1 + "");
					// Stored as latitude first, the reverse of the "lon,lat" order in a shop's
					// Coord.
					cord = lat1 + "," + lon1;
					// 只在第一次定位时请求门店列表
					if (flag == 0) {
						Shopgetask task = new Shopgetask();
						task.execute(pageindex + "", lat1 + "," + lon1, city);
						flag = 1;
					}
					// Every fix clears list and rebuilds it from the current shop_list, then sets
					// a new adapter. On the first fix that is still the empty list from init,
					// because Shopgetask has not yet returned.
					if (shop_list != null) {
						list.clear();
						for (int i = 0; i < shop_list.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("title", shop_list.get(i).Title);
							map.put("Coord", shop_list.get(i).Coord);
							map.put("address", shop_list.get(i).Address);
							map.put("id", shop_list.get(i).Id);
							map.put("Mobilephone", shop_list.get(i).Mobilephone);
							map.put("Telephone", shop_list.get(i).Telephone);
							map.put("Province", shop_list.get(i).Province);
							map.put("City", shop_list.get(i).City);
							map.put("IsOrder", shop_list.get(i).IsOrder);
							map.put("Area", shop_list.get(i).Area);
							// 经纬度
							String[] dcoord = shop_list.get(i).Coord.split(",");
							// Same parsing as mHandler; with no comma both coordinates are 0.
							Double lat2 = dcoord.length > 1 ? Double.valueOf(dcoord[1]) : 0;
							Double lon2 = dcoord.length > 1 ? Double.valueOf(dcoord[0]) : 0;
							map.put("lat2", lat2);
							map.put("lon2", lon2);
							Log.i("lon1", lon1 + " lon2:" + lon2);
							double df = (Double.valueOf(shop_list.get(i).Distance));
							// Same format: 1234 metres gives "距离1.2千米", and shorter distances stay
							// in metres.
							if (df >= 1000) {
								df = df / 1000;
								BigDecimal b = new BigDecimal(df);
								df = b.setScale(1, BigDecimal.ROUND_HALF_UP)
										.doubleValue();
								map.put("distence", "距离" + df + "千米");
							} else {
								map.put("distence", "距离" + df + "米");
							}
							list.add(map);
						}
					}
					adapter = new MotherShopAdpter(MotherShop.this, list);
					mothershop_list.setAdapter(adapter);
				} catch (Exception e) {
					Toast.makeText(MotherShop.this, "定位出错", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 求小范围内两点间的最短距离（近似球面距离）
	 * 
	 * 参数为经纬度（单位是度），结果为以米为单位的值
	 */
	public double GetShortDistance(double lon1, double lat1, double lon2,
			double lat2) {
		// Flat-earth approximation, valid for small distances: it takes the east-west and
		// north-south arc lengths and combines them with Pythagoras.
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		// Degrees times PI/180 gives radians: 30° becomes about 0.5236.
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > DEF_PI)
			dew = DEF_2PI - dew;
		else if (dew < -DEF_PI)
			dew = DEF_2PI + dew;
		// The parallel is scaled by cos of the first point's latitude only. At latitude 0, a 0.01°
		// gap gives 6370693.5 × 0.0001745 ≈ 1111.9 m.
		dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
		dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
		// 勾股定理求斜边长
		distance = Math.sqrt(dx * dx + dy * dy);

		return distance;
	}
	


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Stopping the client ends fixes, so onReceiveLocation no longer rebuilds the list for a
		// closed screen.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// The dialog goes with the screen; a load that ends later finds it closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private ProgressDialog progressDialog;

	/**
	 * Finishes on the first press of back, and only while a progress dialog exists. It never calls
	 * the superclass and returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (progressDialog != null) {
			progressDialog.setCancelable(true);
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				progressDialog.setCancelable(true);
				MotherShop.this.finish();
			}
		}
		return false;
	}

	/**
	 * Fetches the first page of shops on a background thread and builds the rows on the main
	 * thread.
	 */
	class Shopgetask extends AsyncTask<String, Void, List<?>> {

		@Override
		protected List<?> doInBackground(String... arg0) {
			
			// Reads the user id again from stored user info, in case it changed after init.
			String str=ISFirstUntil.isGetUserInfo(MotherShop.this);
			if(str!=null){
				String[]  s= str.split(",");
				if(s[4]!=null){
					uid=s[3];	
				}
			}
			
			// Uses the page, cord, pageindex and uid fields, so cord must already be set by a
			// location fix, as it is when started from onReceiveLocation.
			return DateInfo.getDataFromMathorShop(MotherShop.this,"GetShopList.ashx", page,cord, ""+pageindex,uid,null,null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			// The result replaces shop_list, and its rows are appended to whatever list already
			// holds.
			shop_list = (List<Shop>) result;
			if (shop_list != null) {
				Log.i("shop_list===", " " + shop_list.size());
				for (int i = 0; i < shop_list.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("title", shop_list.get(i).Title);
					map.put("Coord", shop_list.get(i).Coord);
					map.put("address", shop_list.get(i).Address);
					map.put("id", shop_list.get(i).Id);
					map.put("Mobilephone", shop_list.get(i).Mobilephone);
					map.put("Telephone", shop_list.get(i).Telephone);
					map.put("Province", shop_list.get(i).Province);
					map.put("City", shop_list.get(i).City);
					map.put("IsOrder", shop_list.get(i).IsOrder);					
					map.put("Area", shop_list.get(i).Area);
					// 经纬度
					String[] dcoord = shop_list.get(i).Coord.split(",");
					// Without a comma, both are 0, as on the load-more path.
					Double lat2 = dcoord.length > 1 ? Double.valueOf(dcoord[1]) : 0;
					Double lon2 = dcoord.length > 1 ? Double.valueOf(dcoord[0]) : 0;
					map.put("lat2", lat2);
					map.put("lon2", lon2);
					Log.i("lon1", lon1 + " lon2:" + lon2);
					 double df = (Double.valueOf(shop_list.get(i).Distance));
					//四舍五入，并精确到小数点后1位
					if (df >= 1000) {
						df = df / 1000;
						BigDecimal b = new BigDecimal(df);
						df = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
						map.put("distence", "距离" + df + "千米");
					} else {
						map.put("distence", "距离" + df + "米");
					}
					if(list!=null){
						list.add(map);
					}else{
						list=new ArrayList<HashMap<String,Object>>();
						list.add(map);
					}
					
					// getFooterViewsCount keeps the footer from being added twice; adding it
					// before setAdapter keeps it shown.
					if(list.size()>=10 && mothershop_list.getFooterViewsCount()==0){
						//设置listview底部布局，放在listview适配器前
						mothershop_list.addFooterView(moreView);
					}
				}
				adapter = new MotherShopAdpter(MotherShop.this, list);
				mothershop_list.setAdapter(adapter);
			} else {
				Toast.makeText(MotherShop.this, "当前位置暂无门店信息！",
						Toast.LENGTH_SHORT).show();
			}
			// Dismissed whether or not shops came back, so a failed request does not leave the
			// screen blocked.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

}
