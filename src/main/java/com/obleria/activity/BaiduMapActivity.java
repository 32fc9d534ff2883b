/*
 * Puts a marker for every shop in MyApplication.list on one map and shows a shop's name and
 * address in an info panel when its marker is tapped. Each entry's lat2 and lon2 degrees are
 * scaled to integer micro-degrees for GeoPoint, and the map is centered on the first item added.
 */
package com.obleria.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obleria.R;
import com.obleria.base.MyApplication;

import java.util.HashMap;

/**
 * 所有门店的位置：门店列表由 MotherShop 放在 MyApplication.list 中
 */
public class BaiduMapActivity extends Activity {

	MapView mMapView;
	Button map_back;
	View map_info;
	TextView map_info_title, map_info_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap);
		mMapView = (MapView) findViewById(R.id.bmapView);
		map_info = findViewById(R.id.map_info);
		map_info_title = (TextView) findViewById(R.id.map_info_title);
		map_info_info = (TextView) findViewById(R.id.map_info_info);
		map_back = (Button) findViewById(R.id.map_back);
		map_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// One overlay holds all markers; items are added in list order, so index 0 is the first
		// shop in MyApplication.list.
		ShopOverlay overlay = new ShopOverlay(getResources().getDrawable(R.drawable.icon_marka), mMapView);
		// Degrees times 1E6 truncated to int, e.g. 31.2304 becomes 31230400; both values must be
		// stored as Double for the casts to work.
		for (HashMap<String, Object> map : MyApplication.list) {
			// lat2、lon2 由门店的 Coord（"经度,纬度"）解析而来
			GeoPoint point = new GeoPoint((int) ((Double) map.get("lat2") * 1E6),
					(int) ((Double) map.get("lon2") * 1E6));
			overlay.addItem(new OverlayItem(point, String.valueOf(map.get("title")),
					String.valueOf(map.get("address"))));
		}
		// The overlay has to be attached before refresh for the markers to be drawn.
		mMapView.getOverlays().add(overlay);
		mMapView.getController().setZoom(13);
		// 以最近的门店为中心
		mMapView.getController().setCenter(overlay.getItem(0).getPoint());
		mMapView.refresh();
	}

	/** 点击门店标记，显示其名称和地址 */
	class ShopOverlay extends ItemizedOverlay<OverlayItem> {

		public ShopOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			OverlayItem item = getItem(index);
			map_info_title.setText(item.getTitle());
			map_info_info.setText(item.getSnippet());
			map_info.setVisibility(View.VISIBLE);
			return true;
		}
	}
}
