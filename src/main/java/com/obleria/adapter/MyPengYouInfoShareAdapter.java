/*
 * Binds a list of posts to rows showing day, month, text and either one image or a grid of images.
 * The image view and the grid are switched on and off by how many images a post has. When the
 * adapter's context is a MyPengYouShareActivity, taps on the image, the grid cells and the comment
 * button are forwarded to that activity with the row position. In any other context the comment
 * button is hidden and no click handlers are set. The nested ImageAdapter fills the grid, one cell
 * per image.
 */
package com.obleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.ImageModel;
import com.obleria.entitys.FaBiaoInfo;
import com.obleria.friend.MyPengYouShareActivity;
import com.obleria.lview.MyGridView;

import java.util.List;

/**
 * 个人主页的日志列表：日、月，内容，一张图片或图片网格；
 * 在我的主页(MyPengYouShareActivity)里图片和评论可以点击
 */
public class MyPengYouInfoShareAdapter extends BaseAdapter {
	List<FaBiaoInfo> list;
	Context context;

	public MyPengYouInfoShareAdapter(List<FaBiaoInfo> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mypengyouinfo_list_item, null);
		}
		// The date views below cut fixed positions out of info.Time, so it must be at least ten
		// characters long. In the format shown in the next comment, characters 8 to 10 give the
		// day and characters 5 to 7 give the month.
		FaBiaoInfo info = list.get(position);
		// 时间形如 2026-12-01T09:00:00
		((TextView) convertView.findViewById(R.id.mypengyou_list_item_timeday)).setText(info.Time.substring(8, 10));
		((TextView) convertView.findViewById(R.id.mypengyou_list_item_timemonth)).setText(info.Time.substring(5, 7) + "月");
		((TextView) convertView.findViewById(R.id.neirong)).setText(info.Content);
		ImageView tupian = (ImageView) convertView.findViewById(R.id.penyouquan_tupian);
		MyGridView grid = (MyGridView) convertView.findViewById(R.id.pengyou_gridview);
		View pinglun = convertView.findViewById(R.id.but_pinglun);
		final List<ImageModel> images = info.ImageList;
		// A null image list counts as zero images. Zero hides both the single view and the grid,
		// exactly one uses the single view, and two or more use the grid.
		int count = images == null ? 0 : images.size();
		tupian.setVisibility(count == 1 ? View.VISIBLE : View.GONE);
		grid.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
		// Rows are recycled through convertView, so both visibilities are set on every bind above
		// rather than only when a view is shown.
		if (count == 1) {
			ImageLoader.getInstance().displayImage(DateInfo.IP + images.get(0).URL, tupian);
		} else if (count > 1) {
			grid.setAdapter(new ImageAdapter(images));
		}
		// position is final, so each listener reports the row it was bound for. The grid listener
		// passes both the row and the index of the tapped cell.
		final MyPengYouShareActivity owner = context instanceof MyPengYouShareActivity ? (MyPengYouShareActivity) context : null;
		pinglun.setVisibility(owner != null ? View.VISIBLE : View.GONE);
		if (owner != null) {
			tupian.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					owner.ImageBut(position);
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					owner.GridbuttonOnclick(position, index);
				}
			});
			pinglun.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					owner.buttonOnclick(position);
				}
			});
		}
		return convertView;
	}

	/** 网格里的图片 */
	class ImageAdapter extends BaseAdapter {
		List<ImageModel> images;

		ImageAdapter(List<ImageModel> images) {
			this.images = images;
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return images.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pengyou_grid_item, null);
			}
			// Each cell loads its picture from DateInfo.IP plus that image's relative URL.
			ImageLoader.getInstance().displayImage(DateInfo.IP + images.get(position).URL,
					(ImageView) convertView.findViewById(R.id.pengyou_grids_img));
			return convertView;
		}
	}
}
