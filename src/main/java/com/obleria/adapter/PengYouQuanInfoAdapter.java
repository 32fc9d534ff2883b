/*
 * Binds comment entries to rows showing the commenter's avatar, name and date. The avatar is
 * loaded from DateInfo.IP plus the comment's image path. A last line reads 回复, the replied-to
 * name, a colon and the comment text. Rows are reused through convertView.
 */
package com.obleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entitys.ReviewLists;

import java.util.List;

/**
 * 日志详情的评论列表：评论人的头像、名字、日期和"回复某人:内容"
 */
public class PengYouQuanInfoAdapter extends BaseAdapter {
	List<ReviewLists> list;
	Context context;

	public PengYouQuanInfoAdapter(List<ReviewLists> list, Context context) {
		this.list = list;
		this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pengyouquaninfo_list_item, null);
		}
		ReviewLists review = list.get(position);
		ImageLoader.getInstance().displayImage(DateInfo.IP + review.Cimg,
				(ImageView) convertView.findViewById(R.id.item_touxiang));
		((TextView) convertView.findViewById(R.id.item_name)).setText(review.Cname);
		// A null Time shows as empty text. Otherwise the text before the first T is kept, so
		// 2026-12-01T09:00:00 shows 2026-12-01. A string with no T, or with a T at index 0, is
		// shown whole.
		String time = review.Time == null ? "" : review.Time;
		((TextView) convertView.findViewById(R.id.item_time)).setText(time.indexOf("T") > 0 ? time.substring(0, time.indexOf("T")) : time);
		((TextView) convertView.findViewById(R.id.item_pinlun)).setText("回复" + review.Bname + ":" + review.Content);
		return convertView;
	}
}
