/*
 * Binds maps that hold a time text and an enabled flag to the same row layout as AlarmAdapter, but
 * with fixed reminder and every-day labels in place of a clock time and weekdays. Checked state
 * lives in isSelected per position, and enabled rows are forced checked on each bind. Toggles go
 * to AlarmMainActivity.CheckChangeOne, so the context must be that activity.
 */
package com.welvelio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obleria.R;

import java.util.HashMap;
import java.util.List;

public class AlarmAdapterOne extends BaseAdapter {
	Context context;
	List<HashMap<String, Object>> list;
	HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	DaysOfWeek daysOfWeek;

	public AlarmAdapterOne(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
		for (int i = 0; i < list.size(); i++){
			isSelected.put(i, false); 
			}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHourAlarm viewhour = null;
		if (convertView != null && convertView.getTag() != null) {
			viewhour = (ViewHourAlarm) convertView.getTag();
		} else 
		{

			viewhour = new ViewHourAlarm();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.alarm_list_item, null);

			viewhour.tvTime = (TextView) convertView
					.findViewById(R.id.time_text);
			viewhour.tvInfo = (TextView) convertView.findViewById(R.id.miaoshu);
			viewhour.tvday1 = (TextView) convertView.findViewById(R.id.day_text1);
			viewhour.tvCheck = (CheckBox) convertView
					.findViewById(R.id.chockbox);
		}
		
		// Rows whose enabled is "1" are reset to checked on every bind, overriding the stored
		// flag.
		if ("1".equals(list.get(position).get("enabled").toString()))
		{
			isSelected.put(position, true);
			viewhour.tvCheck.setChecked(true);
		 
		}   
		// As in AlarmAdapter, the final setChecked fires this listener, and so CheckChangeOne,
		// whenever it changes the box's state.
		viewhour.tvCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {    
 
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isSelected.put(position, true); 
						} else if (!isChecked){
							isSelected.put(position, false); 
							}
						((AlarmMainActivity)context).CheckChangeOne(position,
								isChecked);
					}
				});
		// The time text is shown as it is in the description slot, while the large time slot gets
		// a fixed reminder label.
		viewhour.tvInfo.setText(list.get(position).get("time").toString());
		viewhour.tvTime.setText("提醒");
		
		viewhour.tvday1.setText("每天");
		viewhour.tvCheck.setChecked(isSelected.get(position));
		return convertView;
	}

}
