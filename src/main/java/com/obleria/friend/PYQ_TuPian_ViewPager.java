/*
 * Full-screen pager over a post's images, opened with the post in info and a start index in
 * position. Each page is inflated on demand and loads its image from DateInfo.IP plus the image
 * URL. A page hides its spinner when loading finishes and is removed from the container when the
 * pager drops it. A counter shows the current page as n/total and is updated on every page change.
 */
package com.obleria.friend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.ImageModel;
import com.obleria.entitys.FaBiaoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志的图片，左右滑动查看，从"position"那张开始
 */
public class PYQ_TuPian_ViewPager extends Activity {
	ViewPager pager;
	TextView text;
	List<ImageModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.penyouquan_tupian_viewpager);
		FaBiaoInfo info = (FaBiaoInfo) getIntent().getSerializableExtra("info");
		// A post without images gives an empty pager rather than a null list.
		list = info.ImageList != null ? info.ImageList : new ArrayList<ImageModel>();
		text = (TextView) findViewById(R.id.text);
		pager = (ViewPager) findViewById(R.id.pengyou_img_page);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so a plain identity
				// check matches a view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = LayoutInflater.from(PYQ_TuPian_ViewPager.this).inflate(R.layout.item_pager_image, container, false);
				final View loading = view.findViewById(R.id.loading);
				// 图片加载完后隐藏进度条
				ImageLoader.getInstance().displayImage(DateInfo.IP + list.get(position).URL,
						(ImageView) view.findViewById(R.id.image), new SimpleImageLoadingListener() {
							public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
								// Only successful completion hides the spinner; after a failed or
								// cancelled load it stays visible.
								loading.setVisibility(View.GONE);
							}
						});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				text.setText((position + 1) + "/" + list.size());
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// The counter is set here because setCurrentItem(0) on a new pager fires no page change.
		// For position 2 with 5 images it reads 3/5, and an empty list shows no counter.
		text.setText(list.isEmpty() ? "" : (position + 1) + "/" + list.size());
	}
}
