/*
 * Shows one shop from the "mothinfo" map extra: name, address and phone numbers in the info panel,
 * a single marker with the map centered at zoom 16, and a call button that opens the dialer with
 * the first number. The text helper turns missing values into empty strings, so absent fields
 * neither print "null" nor disturb the number logic.
 */
package com.obleria.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obleria.R;

import java.util.HashMap;

/**
 * 单个门店的位置：门店信息由 MotherShop 以 "mothinfo" 传入
 */
public class MapActivity extends Activity implements View.OnClickListener {

	Button map_back, map_info_call;
	TextView map_info_title, map_info_info, map_info_num;
	MapView mMapView;
	HashMap<String, Object> map;
	/**
	 * Stays empty until a number is found; onClick checks its length to choose between dialing and
	 * a toast.
	 */
	String tel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumapdetail);
		map = (HashMap<String, Object>) getIntent().getSerializableExtra("mothinfo");
		map_back = (Button) findViewById(R.id.map_back);
		map_info_call = (Button) findViewById(R.id.map_info_call);
		map_info_title = (TextView) findViewById(R.id.map_info_title);
		map_info_info = (TextView) findViewById(R.id.map_info_info);
		map_info_num = (TextView) findViewById(R.id.map_info_num);
		mMapView = (MapView) findViewById(R.id.bmapViewd);
		map_back.setOnClickListener(this);
		map_info_call.setOnClickListener(this);

		String title = text("title");
		String address = text("address");
		map_info_title.setText(title);
		map_info_info.setText(address);
		// 手机号在前，座机在后；拨号用第一个
		String nums = (text("Mobilephone") + " " + text("Telephone")).trim();
		map_info_num.setText(nums);
		if (nums.length() > 0) {
			// Splitting on the first space picks the mobile number when both are present.
			tel = nums.split(" ")[0];
		}

		// lat2、lon2 为门店经纬度（由 Coord 解析）
		GeoPoint point = new GeoPoint((int) ((Double) map.get("lat2") * 1E6),
				(int) ((Double) map.get("lon2") * 1E6));
		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.icon_marka), mMapView);
		overlay.addItem(new OverlayItem(point, title, address));
		mMapView.getOverlays().add(overlay);
		mMapView.getController().setZoom(16);
		mMapView.getController().setCenter(point);
		mMapView.refresh();
	}

	/**
	 * Missing keys map to "" and present values are trimmed.
	 */
	private String text(String key) {
		Object value = map.get(key);
		return value == null ? "" : value.toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_back:
			finish();
			break;
		case R.id.map_info_call:
			if (tel.length() > 0) {
				// 打开拨号界面，由用户拨出
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			} else {
				Toast.makeText(this, "该店暂无电话", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
