/*
 * Shows gift rows from maps holding "title" and "state" values. Each row has a title, a red
 * divider line and a claim button. The button click passes the row position, read from the
 * button's tag, to the hosting GetGift activity's buttonOnclick. Both keys must map to non-null
 * values, since each is read through toString().
 */
package com.obleria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.activity.GetGift;

import java.util.List;
import java.util.Map;

public class ProductAdapter extends BaseAdapter {

	private Context context;
	List<Map<String, Object>> list;

	public ProductAdapter(List<Map<String, Object>> list, Context context) {
		this.context = context;
		this.list = list;
		Log.i("=====", ":" + list.size());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the map's string form, not the map itself.
		return list.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String, Object> map = list.get(position);
		YuanGongView viewHolder;
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (YuanGongView) convertView.getTag();

		} else {
			viewHolder = new YuanGongView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yinyuehui_list_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.yinyuehui_item_title);
			viewHolder.redLine = (ImageView) convertView
					.findViewById(R.id.red_line);
			viewHolder.button = (Button) convertView.findViewById(R.id.lingqu);
		}
		Log.i("=====ii", "i:" + position);
		viewHolder.title.setText(map.get("title").toString());

		// An empty title hides the divider; nothing in getView sets it visible again.
		if (map.get("title").toString().equals("")) {
			viewHolder.redLine.setVisibility(View.GONE);
		}
		// The last row has no divider below it.
		if (position == list.size() - 1) {
			viewHolder.redLine.setVisibility(View.GONE);
		}
		// Only a state of exactly "已领取" changes the button text; other states keep the layout's
		// text.
		if ("已领取".equals(map.get("state").toString())) {
			viewHolder.button.setText("已领取");
		}
		viewHolder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer curPosition = (Integer) v.getTag();
				((GetGift) context).buttonOnclick(curPosition);
			}
		});
		// Set after the listener and on every bind, so a click reports the row currently shown.
		viewHolder.button.setTag(position);

		return convertView;

	}

}
