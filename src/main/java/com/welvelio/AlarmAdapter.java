/*
 * Binds each alarm map (hour, minutes, daysofweek, enabled, message) to a list row showing the
 * zero-padded time, message and repeat days, with a check box for the switch. isSelected keeps one
 * flag per position. Each bind forces the flag true for enabled rows, and each toggle records it
 * and forwards position and state to AlarmMainActivity.CheckChange, so the context must be that
 * activity.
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

public class AlarmAdapter extends BaseAdapter {
	Context context;
	List<HashMap<String, Object>> list;
	/**
	 * Filled with false for every list position when the adapter is built.
	 */
	HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	DaysOfWeek daysOfWeek;

	public AlarmAdapter(Context context, List<HashMap<String, Object>> list) {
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
		
		daysOfWeek=new DaysOfWeek((Integer) list.get(position).get("daysofweek"));
		int hour = (Integer) list.get(position).get("hour");
		int min = (Integer) list.get(position).get("minutes");
        // Pads single digits, so hour 7 and minute 5 show as "07:05".
        String hours="";
        if(hour<10)
        	hours=0+""+hour;
        else
        	hours=""+hour;
        String mins="";
        if(min<10)
        	mins=0+""+min;
        	else
        		mins=""+min;
		// Compared as text, so enabled may be stored as an Integer or a String. Any value other
		// than "1" leaves the stored flag alone.
		if ("1".equals(list.get(position).get("enabled").toString()))
		{
			isSelected.put(position, true);
			viewhour.tvCheck.setChecked(true);
		 
		}   
		// The listener is attached before the final setChecked, so that call reports a changed
		// state to AlarmMainActivity as if the user had toggled it.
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
						((AlarmMainActivity)context).CheckChange(position,
								isChecked);
					}
				});
		viewhour.tvInfo.setText(list.get(position).get("message").toString());
		viewhour.tvTime.setText(hours+":"+mins);
		// A null or empty description becomes the rings-once label.
		String days=daysOfWeek.toString(context, false);
		if(days==null||"".equals(days)){
			days="只响一次";
		}
		viewhour.tvday1.setText(days);
		viewhour.tvCheck.setChecked(isSelected.get(position));
		return convertView;
	}

}
