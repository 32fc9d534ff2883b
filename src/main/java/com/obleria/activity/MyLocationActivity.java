/*
 * Finds the device's position once and shows it on a map with its street address. onCreate makes
 * sure the shared map manager exists before inflating the map layout, then sets up an empty marker
 * overlay and a search object and starts a location client. The first non-null fix stops the
 * client, adds the marker, centers the map and requests a reverse geocode, whose answer arrives in
 * onGetAddrResult. The other search callbacks are required by the listener interface and do
 * nothing.
 */
package com.obleria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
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
import com.obleria.R;
import com.obleria.base.MyApplication;

/**
 * 我的位置：在地图上显示当前位置及其地址
 */
public class MyLocationActivity extends Activity implements MKSearchListener {

	MapView mMapView;
	Button map_back;
	TextView map_info_info;
	LocationClient mLocClient;
	MKSearch mSearch;
	ItemizedOverlay<OverlayItem> overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图引擎要先于地图控件初始化
		if (MyApplication.mBMapManager == null) {
			MyApplication.mBMapManager = new BMapManager(this);
			MyApplication.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new MyApplication.MyGeneralListener());
		}
		setContentView(R.layout.mymap_act);
		mMapView = (MapView) findViewById(R.id.bmapView);
		map_info_info = (TextView) findViewById(R.id.map_info_info);
		map_back = (Button) findViewById(R.id.map_back);
		map_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The overlay starts empty and is attached now; the location callback adds its single item
		// later.
		overlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.mylocation), mMapView);
		mMapView.getOverlays().add(overlay);
		mMapView.getController().setZoom(16);
		mSearch = new MKSearch();
		// Registers this activity as the listener, so the reverse geocode result comes back to
		// onGetAddrResult.
		mSearch.init(MyApplication.mBMapManager, this);

		// Shown until the address lookup replaces it with an address or the failure text.
		map_info_info.setText("正在定位...");
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 百度经纬度
		mLocClient = new LocationClient(this);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is ignored and the client keeps running until a real one arrives.
				if (location == null) {
					return;
				}
				// 定位一次即可
				mLocClient.stop();
				// Degrees to integer micro-degrees, e.g. latitude 39.9 becomes 39900000.
				GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				overlay.addItem(new OverlayItem(point, "我的位置", ""));
				mMapView.getController().setCenter(point);
				mMapView.refresh();
				// 反查当前位置的地址
				mSearch.reverseGeocode(point);
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		// Requests start only after the option and listener are set.
		mLocClient.start();
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		// Any non-zero error code or a null result shows the failure text.
		if (error != 0 || result == null) {
			map_info_info.setText("未能获取当前地址");
		} else {
			map_info_info.setText(result.strAddr);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates when the screen closes, including before any fix arrived.
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {
	}
}
