/*
 * Hosts four embedded screens as swipeable pages and keeps a row of four tab labels matched to the
 * page shown. addActivity starts one ChengZhanagAllDetail with type "all" and three
 * ChengZhanagDetail screens with types "yyzs", "pyzs" and "hlzs" through the local activity
 * manager, and puts their decor views into a ViewPager. A tab tap moves the pager and recolors the
 * labels directly, while a swipe reaches setSelector through GuidePageChangeListener. In both
 * cases the selected label gets 0xff208edd and the other three get 0xfff03010. onCreate runs init
 * before addActivity because addActivity needs viewpager.
 */
package com.obleria.grow;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.base.MyApplication;

import java.util.ArrayList;

public class ChengZhangItemActivity extends ActivityGroup  implements View.OnClickListener{
	Button set, back;
	MyApplication app = new MyApplication();
	TextView pei_t2,pei_t3,pei_t1,pei_t4;
	LinearLayout penyouquanitem_lin1, penyouquanitem_lin2,
			penyouquanitem_lin3, penyouquanitem_lin4;
	ViewPager viewpager;
	/**
	 * The page views in pager order, held for the life of the group so that a page the pager
	 * removes is re-added later as the same view.
	 */
	private ArrayList<View> imagePageViews = null;
	int flagpage =0;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.chengzhangzhishi);
		context = this;
		init();
		addActivity();
	}

	public void init() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		set = (Button) findViewById(R.id.set);
		set.setOnClickListener(this);
		viewpager = (ViewPager) findViewById(R.id.chengzhang_img_viewpage);		
		penyouquanitem_lin4 = (LinearLayout) findViewById(R.id.penyouquanitem_lin4);
		penyouquanitem_lin1 = (LinearLayout) findViewById(R.id.penyouquanitem_lin1);
		penyouquanitem_lin2 = (LinearLayout) findViewById(R.id.penyouquanitem_lin2);
		penyouquanitem_lin3 = (LinearLayout) findViewById(R.id.penyouquanitem_lin3);

		penyouquanitem_lin1.setOnClickListener(this);
		penyouquanitem_lin2.setOnClickListener(this);
		penyouquanitem_lin3.setOnClickListener(this);
		penyouquanitem_lin4.setOnClickListener(this);
		pei_t3 = (TextView)findViewById(R.id.pei_t3);
		pei_t2 = (TextView)findViewById(R.id.pei_t2);
		pei_t1 = (TextView)findViewById(R.id.pei_t1);
		pei_t4 = (TextView)findViewById(R.id.pei_t4);
		// Page 0 is shown first, so its label starts in the selected color.
		pei_t1.setTextColor(0xff208edd);
	}

	public void addActivity(){
		Intent intent = new Intent(context, ChengZhanagAllDetail.class);
		Intent intent2 = new Intent(context, ChengZhanagDetail.class);
		Intent intent3 = new Intent(context, ChengZhanagDetail.class);
		Intent intent4 = new Intent(context, ChengZhanagDetail.class);
		intent.putExtra("type", "all");
		intent2.putExtra("type", "yyzs");
		intent3.putExtra("type", "pyzs");
		intent4.putExtra("type", "hlzs");
		imagePageViews = new ArrayList<View>();
		// Each child is started under its own id, "a" to "d", while the group is being created.
		// Each child's onCreate therefore runs now, and all four start their server requests
		// before any page is viewed.
		View page1 = getLocalActivityManager().startActivity("a", intent).getDecorView();
		View page2 = getLocalActivityManager().startActivity("b", intent2).getDecorView();
		View page3 = getLocalActivityManager().startActivity("c", intent3).getDecorView();
		View page4 = getLocalActivityManager().startActivity("d", intent4).getDecorView();
		viewpager.getCurrentItem();
		viewpager.setCurrentItem(0);
		imagePageViews.add(page1);
		imagePageViews.add(page2);
		imagePageViews.add(page3);
		imagePageViews.add(page4);
		// instantiateItem adds the stored view and returns that view as the page key, which is why
		// isViewFromObject compares by identity. destroyItem only detaches the view from the
		// container.
		PagerAdapter viewapAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {

				return imagePageViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(imagePageViews
						.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imagePageViews.get(position));
				return imagePageViews.get(position);
			}
		};
		
		viewpager.setAdapter(viewapAdapter);
		viewpager.clearAnimation();
		viewpager.setOnPageChangeListener(new GuidePageChangeListener());
	}
     /**
      * Only onPageSelected acts: it records the position in index and forwards it to setSelector.
      */
     public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	int index = 0, new_index = 0;

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		index = position;
		setSelector(position);
	}

	}
     /**
      * Selects page i and highlights its label, recording the chosen index in flagpage. Values 0,
      * 1 and 2 map to their own pages, and any other value maps to page 3. When called from
      * onPageSelected, the setCurrentItem here targets the page already showing.
      */
     public void setSelector(int i) {
		if (i == 0) {
			flagpage = 0;
			viewpager.setCurrentItem(0);
			pei_t1.setTextColor(0xff208edd);
			pei_t2.setTextColor(0xfff03010);
			pei_t3.setTextColor(0xfff03010);
			pei_t4.setTextColor(0xfff03010);
		} else if (i == 1) {
			flagpage = 1;
			viewpager.setCurrentItem(1);
			pei_t2.setTextColor(0xff208edd);
			pei_t1.setTextColor(0xfff03010);
			pei_t3.setTextColor(0xfff03010);
			pei_t4.setTextColor(0xfff03010);
		} else if (i == 2) {
			flagpage = 2;
			viewpager.setCurrentItem(2);
			pei_t3.setTextColor(0xff208edd);
			pei_t2.setTextColor(0xfff03010);
			pei_t1.setTextColor(0xfff03010);
			pei_t4.setTextColor(0xfff03010);
		}else {
			flagpage = 3;
			viewpager.setCurrentItem(3);
			pei_t3.setTextColor(0xfff03010);
			pei_t2.setTextColor(0xfff03010);
			pei_t1.setTextColor(0xfff03010);
			pei_t4.setTextColor(0xff208edd);
		}
	}
	@Override
	public void onClick(View v) {
		// Tabs penyouquanitem_lin1 to lin4 map to pages 0 to 3, and each recolors the labels the
		// same way setSelector does.
		switch (v.getId()) {
		case R.id.back:
			// Back requests a garbage collection and blocks the UI thread for 200 ms before
			// finishing; if the sleep is interrupted, the stack trace is printed and the screen
			// still finishes.
			System.gc();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.penyouquanitem_lin1:
			viewpager.setCurrentItem(0);
			flagpage = 0;
			pei_t1.setTextColor(0xff208edd);
			pei_t2.setTextColor(0xfff03010);
			pei_t3.setTextColor(0xfff03010);
			pei_t4.setTextColor(0xfff03010);
			break;
		case R.id.penyouquanitem_lin2:
			flagpage = 1;
			viewpager.setCurrentItem(1);
			pei_t2.setTextColor(0xff208edd);
			pei_t1.setTextColor(0xfff03010);
			pei_t3.setTextColor(0xfff03010);
			pei_t4.setTextColor(0xfff03010);
			break;
		case R.id.penyouquanitem_lin3:
			flagpage = 2;
			viewpager.setCurrentItem(2);
			pei_t3.setTextColor(0xff208edd);
			pei_t2.setTextColor(0xfff03010);
			pei_t1.setTextColor(0xfff03010);
			pei_t4.setTextColor(0xfff03010);
			break;
		case R.id.penyouquanitem_lin4:
			viewpager.setCurrentItem(3);
			pei_t3.setTextColor(0xfff03010);
			pei_t2.setTextColor(0xfff03010);
			pei_t1.setTextColor(0xfff03010);
			pei_t4.setTextColor(0xff208edd);
			break;	
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
