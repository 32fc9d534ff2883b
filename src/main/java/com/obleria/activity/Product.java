/*
 * Shows product category names as a horizontally scrolling tab strip above a ViewPager whose pages
 * are embedded ProductInfo activities. onCreate builds the views and a row of five dots, then
 * starts Producttask, which fetches the category list off the main thread while a progress dialog
 * shows. When the list arrives, the non-blank names go into list_name. initTitles then builds one
 * tab per name, and addActivity starts one ProductInfo per name inside this ActivityGroup and
 * pages their decor views. Tab taps and page swipes both end in setSelector, which keeps tab
 * colour, strip scroll and current page in step, so index i means the same category in list_name,
 * textViews and imagePageViews.
 */
package com.obleria.activity;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entity.Products;
import com.obleria.until.SystemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Product extends ActivityGroup  implements View.OnClickListener{
	private ArrayList<TextView> textViews;
	LinearLayout main;
	private int H_width;
	Button product_back;
	private HorizontalScrollView horizontalScrollView;
	ViewPager viewpager;
	Button product_set;
	LinearLayout product_crile;
	/**
	 * Five dot images created by addCircle in init and added to product_crile.
	 */
	ArrayList<ImageView> circle_img;
	/**
	 * Decor views of the embedded ProductInfo activities, in the same order as list_name, so the
	 * pager page i belongs to tab i.
	 */
	private  ArrayList<View> imagePageViews = null;
	private ProgressDialog progressDialog;
	/**
	 * Starts empty and is replaced by the server result in onPostExecute.
	 */
	List<Products> list_product=new ArrayList<Products>();
	List<HashMap<String, Object>> list= new  ArrayList<HashMap<String,Object>>();
	MyApplication app=new MyApplication();
	/**
	 * Tab labels, filled by Producttask before initTitles and addActivity read it; its size fixes
	 * the number of tabs and pages.
	 */
	List<String> list_name;
	private String[] title = { "贝多灵","澳多灵","智多灵","丽多灵","妈妈奶粉","低乳糖配方"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);
		init();
		Producttask producttask= new Producttask();
		// The string argument is not read by doInBackground; execute runs onPreExecute at once, so
		// the dialog shows before the fetch starts.
		producttask.execute("");
	
	}
	@SuppressWarnings("deprecation")
	void initTitles() {
		textViews = new ArrayList<TextView>();
		// Each tab gets a third of the screen width less 20 px, so about three tabs are visible;
		// for a 1080 px wide screen H_width is 360 and each tab is 340 px wide.
		H_width=getWindowManager().getDefaultDisplay().getWidth()/3;//本机屏幕宽度的三分之一
		int height=70;   
		for (int i = 0; i < list_name.size(); i++) {
			TextView textView = new TextView(this);
			textView.setText(list_name.get(i));
			textView.setTextSize(18);
			textView.setTextColor(0xFFFFFFFF);
			textView.setWidth(H_width-20);
			textView.setHeight(height);
			textView.setLines(1);
			Log.e("aa", "text_width="+textView.getWidth());
			textView.setPadding(0, 5, 0,5);  
			textView.setGravity(Gravity.CENTER); 
			// The id doubles as the tab index: onClick sends any id other than the two buttons'
			// ids to setSelector, which treats it as a position.
			textView.setId(i);
			textView.setOnClickListener(this);
			textViews.add(textView);//添加textView进入集合
			View view = new View(this);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.width=1;
			layoutParams.height=50;
			layoutParams.gravity=Gravity.CENTER;
			view.setLayoutParams(layoutParams);
			view.setBackgroundColor(Color.WHITE);
			main.addView(textView);
			// Dividers go only between tabs, so n tabs get n-1 dividers.
			if (i!=list_name.size()-1) {
				main.addView(view);
			}
			Log.e("aa", "linearLayout_width="+main.getWidth());
			
			View views = new View(this);
			LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams1.width=1;
			layoutParams1.height=30;
			layoutParams1.gravity=Gravity.CENTER;
			views.setLayoutParams(layoutParams1);
			views.setBackgroundResource(R.color.transparent);
		}  
		// The strip is built, so the loading dialog opened by Producttask can close here.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		// Highlights the first tab and selects page 0 on first load.
		setSelector(0);
	}
	/**
	 * Loops over all tabs, colouring the chosen one blue and the rest white, and moves the pager
	 * to the chosen page. Tabs 0 to 2 scroll the strip to its start; later tabs scroll to
	 * width*i-180, e.g. tab 4 at 340 px wide scrolls to 1180.
	 */
	public void setSelector(int id) {
		//循环处理进行分类，使选中的字体颜色为蓝色，其它为白色  
		for (int i = 0; i < textViews.size(); i++) {
			if(id == i){
				textViews.get(id).setTextColor(0xff208EDD);
				if (i>2) {
					//点击后居中
					horizontalScrollView.smoothScrollTo((textViews.get(i).getWidth())*i-180, 0);
				}else{
				 horizontalScrollView.smoothScrollTo(0, 0);

				}
				viewpager.setCurrentItem(i);
			}else{
				textViews.get(i).setTextColor(0xFFFFFFFF);
			}
			
		}   
	}  
	/**
	 * One Intent is reused: each pass sets "page" to j before starting a child, and the id
	 * "caseinfo"+j keeps each child a separate embedded activity.
	 */
	public void addActivity(){
		Intent i= new Intent(this,ProductInfo.class); 
		for (int j = 0; j < list_name.size(); j++) {
			i.putExtra("page", j);
			View view = getLocalActivityManager().startActivity("caseinfo" + j, i).getDecorView();
			imagePageViews.add(view);
		}
	 
		viewpager.getCurrentItem();
		
		
		// Pages are the views already built above; instantiateItem adds the stored view and
		// returns it as its own key, which is why isViewFromObject compares by identity.
		PagerAdapter viewapAdapter = new PagerAdapter() {
			
			// 是否由对象生成界面
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return imagePageViews.size();
			}
			
			// 销毁position位置的界面
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(imagePageViews.get(position));
				
			}
			
			// 初始化position位置的界面
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(imagePageViews.get(position));
				return imagePageViews.get(position);
			}
		};
		
		
		viewpager.setAdapter(viewapAdapter);
		viewpager.clearAnimation();
		// Swipes reach setSelector through onPageSelected, so the tab strip follows the pager.
		viewpager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	
	/**
	 * Must run before Producttask finishes, because onPostExecute writes to list_name and the
	 * views found here.
	 */
	public void init() {
		list_name= new ArrayList<String>();
		main = (LinearLayout) findViewById(R.id.ll_main);
		viewpager=(ViewPager)findViewById(R.id.product_img_page);
		imagePageViews = new ArrayList<View>();
		circle_img=new ArrayList<ImageView>();
		product_crile=(LinearLayout) findViewById(R.id.product_cricle);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		product_back=(Button)findViewById(R.id.product_back);
		product_back.setOnClickListener(this);
		product_set=(Button)findViewById(R.id.product_set);
		product_set.setOnClickListener(this);

		addCircle();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_set:
			Intent intent= new Intent(this,CompanyIntroduct.class);
			startActivity(intent);
			break;
		case R.id.product_back:
			// The back button clears the pager's views, requests a garbage collection and waits
			// 200 ms on the main thread before finishing.
			viewpager.removeAllViews();
			System.gc();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
			break;
		default:
		// Any other click comes from a tab, whose id is its index.
		setSelector(v.getId());
			break;
		}
		
	}
	
	/**
	 * 点切换
	 * 
	 * @param index
	 */
	private void dotChange(int index) {
		int j = index % 5;
		for (int i = 0; i < circle_img.size(); i++) {
			if (i == j) {
				circle_img.get(i).setEnabled(false);
			} else {
				circle_img.get(i).setEnabled(true);
			}
		}
	}
	/**
	 * 加入圆点
	 */
	public void addCircle() {
		for (int i = 0; i < 5; i++) {

			LinearLayout.LayoutParams Parames = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			Parames.setMargins(5, 0, 5, 0);
			ImageView ivs = new ImageView(this);
			ivs.setBackgroundResource(R.drawable.loading_ball);
			circle_img.add(ivs);
			product_crile.addView(ivs, Parames);

		}
	}
	/**
	 * 监听页面切换
	 *
	 */
	public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		int index = 0;
		int new_index = 0;

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Keeps the tab strip in step with swipes by routing the new position through setSelector.
		 */
		public void onPageSelected(int position) {
			index = position;
			setSelector(position);
		}
	}
	class Producttask extends AsyncTask<String, Void, List<?>>{

		@Override
		protected List<?> doInBackground(String... params) {
			int w = SystemInfo.getScreenWidth(Product.this);
			int h = SystemInfo.getScreenHeight(Product.this);
			// Screen width and height are sent to the server as strings.
			return DateInfo.getDataFromSer(Product.this, "GetProductCategory.ashx", w+"", h+"", null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if(result!=null){
				// Cutting the first and last characters of the list's text removes its brackets,
				// so an empty list gives "[]" minus two characters, an empty string, and goes to
				// the else branch that only closes the dialog.
				String strstoped=result.toString().substring(1, result.toString().length()-1);
				if ( strstoped!=null&&!"".equals(strstoped)) {
					list_product=(List<Products>) result;

					for (int i = 0; i < list_product.size(); i++) {
						String strs="";
						// Null or blank names are skipped, so list_name can be shorter than
						// list_product.
						if (list_product.get(i).Name!=null&&!"".equals(list_product.get(i).Name.trim())) {
							 strs=list_product.get(i).Name;
						}else{
								continue;
							}
						
					
					// Two longer category names are replaced by shorter tab labels; all other
					// names pass through unchanged.
					if ("妈妈营养奶粉".equals(strs)) {
						strs="妈妈奶粉";
					}else if("低乳糖配方奶粉".equals(strs)){
					strs="低乳糖配方";
					}
						
						list_name.add(strs);
					}
					// With no usable names no tabs or pages are built and only the dialog is
					// closed.
					if (list_name.size()>0) {
						initTitles();
						addActivity();
					}else{
						progressDialog.dismiss();

					}	
				}else{
					progressDialog.dismiss();
				}
					
				}else{
					progressDialog.dismiss();

				}
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created once and reused; one already showing is closed before it is
			// shown again.
			if (progressDialog==null) {
				progressDialog= new ProgressDialog(Product.this);
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog.show();
			View view  = LayoutInflater.from(Product.this).inflate(R.layout.progressdialog, null);
			// The custom layout replaces the dialog's content after show.
			progressDialog.setContentView(view);
			super.onPreExecute();
		}
		
	}

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen; a load that ends later finds it closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
