/*
 * Binds each FaBiaoInfo post to one list row showing the poster's name, the date part of its time,
 * its text, its images and its avatar. Below these sit a praise header and a comment list. A post
 * with several images fills a nested grid through ImageBaseAdapter, and a post with one image
 * fills a single ImageView. Comments fill a nested list through XinXIBaseAdapter. The two static
 * helpers then set each nested view's height to fit all its content. Every click handler reads the
 * row position from its view's tag and calls back into the hosting MyFriendListActivity. The cast
 * fails unless the context is that activity.
 */
package com.obleria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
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
import com.obleria.friend.MyFriendListActivity;
import com.obleria.lview.MyGridView;
import com.obleria.lview.RoundCornerListView;
import com.obleria.until.ViewHour;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PengYouQuanAdapter_Friend extends BaseAdapter {

	Context context;
	/**
	 * The posts, read by position; getCount and getView follow its current size.
	 */
	List<FaBiaoInfo> list;
	/**
	 * Scratch field overwritten on each getView call with the bound post's image list.
	 */
	List<ImageModel> list_img;
	List<ImageModel> ImageList;
	/**
	 * Scratch field: first an empty list for a praise-only block, then the post's own comments.
	 */
	List<ReviewLists> list_review;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	public PengYouQuanAdapter_Friend(List<FaBiaoInfo> list, Context context) {
		this.context = context;
		this.list = list;
		this.imageLoader = ImageLoader.getInstance();
		// Empty or failing image URLs show the yuantu drawable. Images are cached in memory and on
		// disc and decoded as RGB_565.
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.yuantu)
				.showImageOnFail(R.drawable.yuantu).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
		ViewHour viewhour;
		// A recycled row keeps its ViewHour in the tag, so the view lookups below run only for
		// newly inflated rows.
		if (convertView != null && convertView.getTag() != null) {
			viewhour = (ViewHour) convertView.getTag();

		} else {
			viewhour = new ViewHour();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pengyouquan_adapter, null);
			viewhour.tvTitle = (TextView) convertView.findViewById(R.id.name);
			viewhour.tvTime = (TextView) convertView.findViewById(R.id.time);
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
			viewhour.tvGridView = (MyGridView)convertView.findViewById(R.id.pengyou_gridview);
			convertView.setTag(viewhour);
		}

		viewhour.tvTitle.setText(list.get(position).Name);
		String time = list.get(position).Time.toString();
		// Keeps the text before the first "T", so a value shaped yyyy-MM-ddTHH:mm:ss shows only
		// yyyy-MM-dd. A time with no "T" makes indexOf return -1, and subSequence then throws.
		viewhour.tvTime.setText(time.subSequence(0, time.indexOf("T")));
		viewhour.tvInfo.setText(list.get(position).Content.toString());
		list_img = list.get(position).ImageList;

		if (list_img != null && list_img.size() > 0) {
			// More than one image uses the grid; exactly one uses the single ImageView. With no
			// images, both are hidden.
			if (list_img.size()>1) {
				viewhour.tvImage.setVisibility(View.GONE);
				viewhour.tvGridView.setVisibility(View.VISIBLE);
				// A new grid adapter is built on every bind and holds the list_img reference
				// current at that moment.
				ImageBaseAdapter imgadapter=new ImageBaseAdapter(list_img, context);
				viewhour.tvGridView.setAdapter(imgadapter);
				// Done after setAdapter, because the helper measures items from the grid's
				// adapter.
				setGridsViewHeightBasedOnChildren(viewhour.tvGridView);
				viewhour.tvGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// The grid's tag is the row position (set at the end of getView), and
						// index is the tapped image within that post.
						Integer curPosition = (Integer) parent.getTag();
						((MyFriendListActivity)context)
								.GridbuttonOnclick(curPosition, index);
					}
				});
			} else {
				viewhour.tvImage.setVisibility(View.VISIBLE);
				viewhour.tvGridView.setVisibility(View.GONE);
				// Image URL fields are paths relative to the server base, so the base address is
				// prefixed here and for the avatar below.
				imageLoader.displayImage("http://app.example:10001/"
						+ list_img.get(0).URL, viewhour.tvImage, options);
				viewhour.tvImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the tag at click time rather than capturing position, so a
						// recycled view reports the row it currently shows.
						Integer curPosition = (Integer) v.getTag();
						((MyFriendListActivity) context)
								.ImageViewOnclick(curPosition);
					}
				});
			}

		} else {
			viewhour.tvImage.setVisibility(View.GONE);
			viewhour.tvGridView.setVisibility(View.GONE);
		}
		imageLoader.displayImage("http://app.example:10001/" + list.get(position).Img,
				viewhour.tvImage1, options);
		viewhour.tvImage1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer curPosition = (Integer) v.getTag();
				((MyFriendListActivity) context).TImageViewOnclick(curPosition);
			}
		});
		// Logs each bound row's position and praise count.
		Log.i("=====position", position+" "+list.get(position).Praise);
		// The list holds at most one header. A recycled row's header, the post it showed before, is
		// taken off.
		if (viewhour.tvListView.getHeaderViewsCount() > 0) {
			viewhour.tvListView.removeHeaderView(viewhour.tvListView.getAdapter().getView(0, null, viewhour.tvListView));
		}
		// A positive praise count shows a header like "有3赞了此消息" above an empty comment list, which
		// makes the block visible even before any comments exist.
		if (list.get(position).Praise > 0) {
			View zanView = LayoutInflater.from(context).inflate(R.layout.zanview,
					null);
			TextView zanText = (TextView) zanView.findViewById(R.id.zan_text);
			zanText.setText("有"
					+ list.get(position).Praise + "赞了此消息");
			list_review = new ArrayList<ReviewLists>();
				int count=viewhour.tvListView.getHeaderViewsCount();
				// Adds the header only when the list has none, keeping a single praise header on
				// the list.
				if (count==0) {
					viewhour.tvListView.addHeaderView(zanView);
				}
				XinXIBaseAdapter adapter = new XinXIBaseAdapter(list_review,
						context);
				viewhour.tvListView.setAdapter(adapter);

				// Sizes the list after the adapter is set, so the measurement sees the header and
				// the empty adapter.
				this.setListViewHeightBasedOnChildren(viewhour.tvListView);
				viewhour.tvListView.setVisibility(View.VISIBLE);
				viewhour.tvLinearlayout.setVisibility(View.VISIBLE);

		}

		// Comments replace the empty praise-only adapter; any header already added stays above
		// them.
		list_review = list.get(position).ReviewList;
		if (list_review != null && list_review.size() > 0) {
			viewhour.tvListView.setVisibility(View.VISIBLE);
			viewhour.tvLinearlayout.setVisibility(View.VISIBLE);
			XinXIBaseAdapter adapter = new XinXIBaseAdapter(list_review,
					context);
			viewhour.tvListView.setAdapter(adapter);

			// Resized again because the comment adapter replaced the one measured before.
			this.setListViewHeightBasedOnChildren(viewhour.tvListView);
			viewhour.tvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					Integer curPosition = (Integer) parent.getTag();
					((MyFriendListActivity)context).ListbuttonOnclick(curPosition, index);
				}
			});

		} else if (list.get(position).Praise <= 0) {
			viewhour.tvLinearlayout.setVisibility(View.GONE);
			viewhour.tvListView.setVisibility(View.GONE);
		}

		viewhour.zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer curPosition = (Integer) v.getTag();
				((MyFriendListActivity) context)
				.buttonZan(curPosition);
			}
		});
		viewhour.pinlun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer curPosition = (Integer) v.getTag();
				((MyFriendListActivity) context)
						.buttonOnclick(curPosition);
			}
		});
		// Tags are refreshed on every bind, so each listener reads the row position this view now
		// shows.
		viewhour.zan.setTag(position);
		viewhour.tvImage1.setTag(position);
		viewhour.tvImage.setTag(position);
		viewhour.tvGridView.setTag(position);
		viewhour.tvListView.setTag(position);
		viewhour.pinlun.setTag(position);

		return convertView;
	}

	/**
	 * Builds comment rows reading "Cname回复Bname:" followed by the comment content.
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
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHour viewhour;

			if (convertView != null && convertView.getTag() != null) {
				viewhour = (ViewHour) convertView.getTag();

			} else {
				viewhour = new ViewHour();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pinglunxinxi, null);
				viewhour.tvTitle = (TextView) convertView
						.findViewById(R.id.pinlunxinx_xinxi);
				viewhour.tvFrom = (TextView) convertView
						.findViewById(R.id.pinlunxinx_people);
			}
			// A newly inflated view never gets its holder set as its tag, so the reuse branch
			// above does not match views made here.
			viewhour.tvFrom.setText(list.get(position).Cname + "回复"
					+ list.get(position).Bname + ":");
			viewhour.tvTitle.setVisibility(View.VISIBLE);
			viewhour.tvTitle.setText(list.get(position).Content);
			Log.i("list.get(position).Content:",list.get(position).Content);
			return convertView;
		}
	}
	/**
	 * Fills the multi-image grid, one cell per ImageModel, using the outer adapter's loader and
	 * display options.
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
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHour viewhour;

			if (convertView != null && convertView.getTag() != null) {
				viewhour = (ViewHour) convertView.getTag();

			} else {
				viewhour = new ViewHour();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pengyou_grid_item, null);
				viewhour.tvImage = (ImageView) convertView
						.findViewById(R.id.pengyou_grids_img);
			}

			// Same server base prefix and placeholder options as the single image in the outer
			// row.
			imageLoader.displayImage("http://app.example:10001/"
					+ list.get(position).URL, viewhour.tvImage, options);
			return convertView;
		}
	}

	/**
	 * Sets a ListView's height to the sum of all its items so it can show every row inside a
	 * scrolling parent. When headers exist, getAdapter returns a wrapper whose count includes
	 * them, so headers are measured too.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// Each item is built fresh with a null convertView only to be measured. Passing 0
				// as the spec means unspecified, so each item reports its natural height.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds the dividers between items plus 3 pixels. Example: three 40-pixel items with
			// 1-pixel dividers give 120 + 2 + 3 = 125.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))+3;

			((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
			listView.setLayoutParams(params);
		}
	}
	/**
	 * Sets a GridView's height from an assumed three columns, without reading the grid's actual
	 * column count.
	 */
	public static void setGridsViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter != null) {
			// 按每行3项估算的行数
			int count= (listAdapter.getCount()+2)/3;
			Log.i("count:",""+count);
			int totalHeight = 0;
			for (int i = 0; i<count; i++) {
				View listItem = listAdapter.getView(i, null, gridView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				Log.i("height:",""+listItem.getMeasuredHeight());
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// Example: 5 images give 2 rows; two 100-pixel items with 5-pixel spacing give 200 + 5
			// + 2 = 207.
			params.height = totalHeight
					+ gridView.getVerticalSpacing() * (count - 1)+2;
			Log.i("height:",""+params.height);

			((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
			gridView.setLayoutParams(params);
		}
	}
}
