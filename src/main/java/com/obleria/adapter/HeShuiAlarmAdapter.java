/*
 * Binds a list of per-row hash maps to alarm rows that show a 1-based ordinal and the map's "time"
 * value, reusing row views through a ViewHour holder kept in the view tag. Clicks on the time and
 * delete buttons go to the hosting context, which must be a HeShuiAlarm, along with the row
 * position stored in each button's tag.
 */
package com.obleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvelio.HeShuiAlarm;
import com.obleria.R;
import com.obleria.until.ViewHour;

import java.util.HashMap;
import java.util.List;

public class HeShuiAlarmAdapter extends BaseAdapter {
	Context context;
	List<HashMap<String, Object>> list;

	public HeShuiAlarmAdapter(Context context,
			List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHour viewhour;
		// Each map must hold a non-null "time" entry, because toString is called on it below.
		final HashMap<String, Object> hm = list.get(position);
		if (convertView == null || convertView.getTag() == null) {
			viewhour = new ViewHour();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.heshuiaralm_list_item, null);
			viewhour.tvTitle = (TextView) convertView.findViewById(R.id.num);
			viewhour.tvButton = (Button) convertView.findViewById(R.id.time);
			viewhour.tvButton1 = (Button) convertView.findViewById(R.id.del);
			convertView.setTag(viewhour);
		} else {
			viewhour = (ViewHour) convertView.getTag();
		}
		viewhour.tvTitle.setText("第"+(position + 1)+"次");
		viewhour.tvButton.setText(hm.get("time").toString());

		// The listener reads the position from the button's tag at click time, and the tag is
		// reset on every bind, so a recycled row reports its current position rather than the one
		// it was created for.
		viewhour.tvButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Button iv = (Button) v;
				Integer curPosition = (Integer) iv.getTag();
				((HeShuiAlarm) context).buttonOnclick(curPosition,iv);
			}
		});
		viewhour.tvButton.setTag(position);

			viewhour.tvButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer curPosition = (Integer) v.getTag();
					((HeShuiAlarm) context).buttonOnclickdel(curPosition);
				}
			});
			viewhour.tvButton1.setTag(position);

		return convertView;
	}
}
