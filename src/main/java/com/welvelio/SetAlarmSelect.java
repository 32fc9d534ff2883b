/*
 * Shows six alarm kinds in a grid built from the parallel arrays imgs and names, and on a tap
 * starts the matching screen and closes itself.
 */
package com.welvelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.obleria.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择要添加的闹铃：四种闹钟（AddSetAlarm 的 type 1 到 4）、喝水提醒（HeShuiAlarm）、产品提醒（ProductAlarm）
 */
public class SetAlarmSelect extends Activity {

	GridView gridview;
	/**
	 * imgs and names are matched by index, cell by cell, and the click handler maps positions to
	 * screens, so adding a kind means changing all three together.
	 */
	int[] imgs = { R.drawable.alarm_icon_days, R.drawable.alarm_icon_birthday, R.drawable.alarm_icon_drink,
			R.drawable.alarm_icon_medicine, R.drawable.alarm_icon_count_back, R.drawable.alarm_icon_credit };
	String[] names = { "基本闹钟", "喂奶闹钟", "喝水闹钟", "吃药闹钟", "喝水提醒", "产品提醒" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_alarm);
		gridview = (GridView) findViewById(R.id.alarm_gridview);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// SimpleAdapter binds "img" to the ImageView as a drawable resource id and "text" to
			// the TextView, in the order of the from and to arrays.
			map.put("img", imgs[i]);
			map.put("text", names[i]);
			list.add(map);
		}
		gridview.setAdapter(new SimpleAdapter(this, list, R.layout.add_alarm_item, new String[] { "img", "text" },
				new int[] { R.id.add_alarm_item_img, R.id.add_alarm_item_text }));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// Positions 0 to 3 become AddSetAlarm types 1 to 4; the extra is named "type".
				if (position < 4) {
					intent = new Intent(SetAlarmSelect.this, AddSetAlarm.class);
					intent.putExtra("type", position + 1);
				} else if (position == 4) {
					intent = new Intent(SetAlarmSelect.this, HeShuiAlarm.class);
				} else {
					intent = new Intent(SetAlarmSelect.this, ProductAlarm.class);
				}
				startActivity(intent);
				// Closing this selection means that Back from the chosen screen skips it.
				finish();
			}
		});
	}
}
