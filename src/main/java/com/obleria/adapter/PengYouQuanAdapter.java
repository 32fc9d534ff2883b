/*
 * Renders a feed of posts, each with an author name, a date, text, an avatar, one image or a grid
 * of images, and a nested list of likes and replies; pictures load through the Universal Image
 * Loader singleton. getView binds each post into a recycled ViewHour holder and builds fresh inner
 * adapters for the image grid and the reply list. It then calls the static height helpers so those
 * nested views, which sit inside a scrolling row, get a fixed height covering their content. Every
 * click listener passes the post position, read from the clicked view's tag, to the hosting
 * context, which must be a PengYouQuanActivity.
 */
package com.obleria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.entity.ImageModel;
import com.obleria.entitys.FaBiaoInfo;
import com.obleria.entitys.ReviewLists;
import com.obleria.friend.PengYouQuanActivity;
import com.obleria.lview.MyGridView;
import com.obleria.lview.RoundCornerListView;
import com.obleria.until.ViewHour;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PengYouQuanAdapter extends BaseAdapter {
	Context context;
	List<FaBiaoInfo> list;
	/**
	 * list_review and list_img are scratch fields that are overwritten on every getView call for
	 * the post being bound. They hold no state between rows.
	 */
	List<ReviewLists> list_review;
	List<ImageModel> list_img;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	List<ImageModel> ImageList;

	public PengYouQuanAdapter(List<FaBiaoInfo> list, Context context) {
		this.context = context;
		this.list = list;
		this.imageLoader = ImageLoader.getInstance();

		// Posts whose image fails to download show the yuantu drawable. Images are cached in
		// memory and on disk, and RGB_565 uses two bytes per pixel instead of four, at the cost of
		// transparency.
		this.options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.yuantu).showImageOnFail(R.drawable.yuantu)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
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
		if (convertView == null || convertView.getTag() == null) {
			viewhour = new ViewHour();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pengyouquan_adapter, null);
			viewhour.tvTitle = (TextView) convertView
					.findViewById(R.id.name);
			viewhour.tvTime = (TextView) convertView
					.findViewById(R.id.time);
			viewhour.tvInfo = (TextView) convertView
					.findViewById(R.id.neirong);
			viewhour.tvImage = (ImageView) convertView
					.findViewById(R.id.penyouquan_tupian);
			viewhour.tvImage1 = (ImageView) convertView
					.findViewById(R.id.touxiang);
			viewhour.tvListView = (RoundCornerListView) convertView
					.findViewById(R.id.pinglun_list);
			viewhour.tvLinearlayout = (LinearLayout) convertView
					.findViewById(R.id.penyouquan_line);
			viewhour.pinlun = (TextView) convertView
					.findViewById(R.id.but_pinglun);
			viewhour.zan = (TextView) convertView.findViewById(R.id.but_zan);
			viewhour.tvGridView = (MyGridView) convertView
					.findViewById(R.id.pengyou_gridview);
			convertView.setTag(viewhour);
		} else {
			viewhour = (ViewHour) convertView.getTag();
		}
		viewhour.tvTitle.setText(list.get(position).Name);
		// Time is expected in a form like YYYY-MM-DDThh:mm:ss, and only the text before the first
		// "T" is shown. If there is no "T", indexOf returns -1 and subSequence throws.
		String time = list.get(position).Time.toString();
		viewhour.tvTime.setText(time.subSequence(0, time.indexOf("T")));
		viewhour.tvInfo.setText(list.get(position).Content.toString());

		list_img = list.get(position).ImageList;
		if(list_img != null && list_img.size() > 0){
			// Several images go in the grid and a single one goes in the plain image view. A post
			// with no images hides both.
			if(list_img.size()>1){
				viewhour.tvImage.setVisibility(View.GONE);
				viewhour.tvGridView.setVisibility(View.VISIBLE);
				ImageBaseAdapter imgadapter = new ImageBaseAdapter(list_img,
						context);
				viewhour.tvGridView.setAdapter(imgadapter);
				setGridsViewHeightBasedOnChildren(viewhour.tvGridView);

				// The grid listener receives the image index as position, while the post position
				// comes from the grid's own tag, which is set to this post at the end of getView.
				// The activity receives both.
				viewhour.tvGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Integer curPosition = (Integer) parent.getTag();
						((PengYouQuanActivity) context).GridbuttonOnclick(
								curPosition, position);
					}
				});

			} else{
				viewhour.tvImage.setVisibility(View.VISIBLE);
				viewhour.tvGridView.setVisibility(View.GONE);
				// A single image goes into tvImage, whose click passes only the post position,
				// since there is no image index to choose.
				imageLoader.displayImage("http://images.example:10001/"+ list_img.get(0).URL, viewhour.tvImage, options);
				viewhour.tvImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer curPosition = (Integer) v.getTag();
						((PengYouQuanActivity) context).ImageViewOnclick(curPosition);
					}
				});
			}
		} else {
			viewhour.tvImage.setVisibility(View.GONE);
			viewhour.tvGridView.setVisibility(View.GONE);
		}


		// The avatar is loaded on every bind, whatever the image branch chose, and its click
		// passes the post position to TImageViewOnclick.
		imageLoader.displayImage("http://images.example:10001/"
				+ list.get(position).Img, viewhour.tvImage1, options);

		viewhour.tvImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer curPosition = (Integer) v.getTag();
				((PengYouQuanActivity) context).TImageViewOnclick(curPosition);
			}
		});

		// A recycled ListView keeps the like header of the post it showed before, so it is taken off.
		if (viewhour.tvListView.getHeaderViewsCount() > 0) {
			viewhour.tvListView.removeHeaderView(viewhour.tvListView.getAdapter().getView(0, null, viewhour.tvListView));
		}
		// When the post has likes, the list gets a header saying how many, e.g. Praise 3 gives
		// 有3人赞了此消息. It also gets an empty review adapter, so the list shows only that header until
		// the review block below replaces the adapter.
		if (list.get(position).Praise > 0){
			View zanView = LayoutInflater.from(context).inflate(R.layout.zanview,null);
			TextView zanText = (TextView)zanView.findViewById(R.id.zan_text);
			zanText.setText("有"+list.get(position).Praise+"人赞了此消息");
			
			list_review = new ArrayList<ReviewLists>();
			
			int count = viewhour.tvListView.getHeaderViewsCount();
			// A recycled ListView's old header was taken off above, so this post's header is added.
			if(count == 0){
				viewhour.tvListView.addHeaderView(zanView);
			}
			
			XinXIBaseAdapter adapter = new XinXIBaseAdapter(list_review, context);

			viewhour.tvListView.setAdapter(adapter);
			// The height helper measures every item of the adapter that the list returns. With a
			// header added, ListView wraps the adapter so its count includes the header, and the
			// header's height is summed too.
			setListViewHeightBasedOnChildren(viewhour.tvListView);
			viewhour.tvListView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					Integer curPosition = (Integer) parent.getTag();
					((PengYouQuanActivity) context).ListbuttonOnclick(
							curPosition, position);
				}
			});
			viewhour.tvListView.setVisibility(View.VISIBLE);
			viewhour.tvLinearlayout.setVisibility(View.VISIBLE);
		}

		list_review = list.get(position).ReviewList;
		// Reviews replace the adapter set in the like block but keep its header, so a post with
		// likes and replies shows both. Only a post with neither likes nor replies hides the list
		// and its container. A post with likes but no replies keeps the visible header-only list.
		if (list_review != null && list_review.size() > 0) {
			viewhour.tvListView.setVisibility(View.VISIBLE);
			viewhour.tvLinearlayout.setVisibility(View.VISIBLE);
			XinXIBaseAdapter adapter = new XinXIBaseAdapter(list_review, context);

			viewhour.tvListView.setAdapter(adapter);
			setListViewHeightBasedOnChildren(viewhour.tvListView);
			viewhour.tvListView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					Integer curPosition = (Integer) parent.getTag();
					((PengYouQuanActivity) context).ListbuttonOnclick(
							curPosition, position);
				}
			});
		} 
		else if (list.get(position).Praise <= 0) {
			viewhour.tvLinearlayout.setVisibility(View.GONE);
			viewhour.tvListView.setVisibility(View.GONE);
		}


		viewhour.zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer curPosition = (Integer) v.getTag();
				((PengYouQuanActivity) context).buttonZan(
						curPosition);
			}
		});

		viewhour.pinlun
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer curPosition = (Integer) v.getTag();
				((PengYouQuanActivity) context).buttonOnclick(
						curPosition);
			}
		});

		// Tags are written after all listeners are attached and are read only on click, so each
		// clickable view reports the position of the post it currently shows.
		viewhour.zan.setTag(position);
		viewhour.tvImage1.setTag(position);
		viewhour.tvImage.setTag(position);
		viewhour.tvGridView.setTag(position);
		viewhour.tvListView.setTag(position);
		viewhour.pinlun.setTag(position);

		return convertView;
	}

	/**
	 * Gives a list a fixed height equal to the measured heights of all its items, plus 2 pixels
	 * per item, the dividers between items and 3 more. For example, 3 items of 40 pixels with a
	 * 1-pixel divider give 3*42 + 1*2 + 3 = 131. Items are measured with both specs 0, which means
	 * unspecified, so each reports its natural size. The layout params must be margin params or
	 * the cast throws, and the margins are reset to zero.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight() + 2; // 统计所有子项的总高度
			}

			// listView.getDividerHeight()获取子项间分隔符占用的高度, params.height最后得到整个ListView完整显示需要的高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
					+ 3;
			((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
			listView.setLayoutParams(params);
		}
	}

	/**
	 * The row count is estimated at three images per row, and one item is measured per row. For
	 * example, 5 images give (5+2)/3 = 2 rows, so items 0 and 1 are measured. It is called only
	 * with more than one image, so the row count never exceeds the item count. The rows are apart
	 * by the grid's vertical spacing.
	 */
	public static void setGridsViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// 按每行3项估算行数
			int hang = (listAdapter.getCount() + 2) / 3;
			for (int i = 0; i < hang; i++) {
				View listItem = listAdapter.getView(i, null, gridView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight() + 2;
			}

			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// For example, two rows of 100-pixel items with a vertical spacing of 5 give 2*102 +
			// 5*1 + 2 = 211. The margin-params cast has the same requirement as in the list
			// helper.
			params.height = totalHeight
					+ (gridView.getVerticalSpacing() * (hang - 1))
					+ 2;
			((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
			gridView.setLayoutParams(params);
		}
	}

	/**
	 * Being an inner class, it shares the outer adapter's imageLoader and options, so grid images
	 * use the same fallback drawable and caching as the avatar.
	 */
	public class ImageBaseAdapter extends BaseAdapter {
		Context context;
		List<ImageModel> list;

		public ImageBaseAdapter(List<ImageModel> list, Context context) {
			this.list = list;
			this.context = context;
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

			if (convertView == null || convertView.getTag() == null) {
				viewhour = new ViewHour();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pengyou_grid_item, null);
				viewhour.tvImage = (ImageView) convertView
						.findViewById(R.id.pengyou_grids_img);
			} else {
				viewhour = (ViewHour) convertView.getTag();
			}

			// Each grid cell loads the image whose URL is at its position, so the cell order
			// follows the post's ImageList.
			imageLoader.displayImage("http://images.example:10001/"+ list.get(position).URL, viewhour.tvImage, options);
			return convertView;
		}
	}

	/**
	 * Supplies reply rows for the nested list. In the like-only case it is given an empty list, so
	 * its count is 0 and only the header shows.
	 */
	public class XinXIBaseAdapter extends BaseAdapter {
		Context context;
		List<ReviewLists> list;

		public XinXIBaseAdapter(List<ReviewLists> list, Context context) {
			this.list = list;
			this.context = context;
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

			if (convertView == null || convertView.getTag() == null) {
				viewhour = new ViewHour();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pinglunxinxi, null);
				viewhour.tvTitle = (TextView) convertView
						.findViewById(R.id.pinlunxinx_xinxi);
				viewhour.tvFrom = (TextView) convertView
						.findViewById(R.id.pinlunxinx_people);
			} else {
				viewhour = (ViewHour) convertView.getTag();
			}

			// Each row reads as Cname 回复 Bname: content, with the content trimmed. Content must be
			// non-null, or trim throws.
			String text = list.get(position).Cname + " 回复 " + list.get(position).Bname
					+ ":" + list.get(position).Content.trim();

			viewhour.tvFrom.setText(text);
			return convertView;
		}
	}
}
