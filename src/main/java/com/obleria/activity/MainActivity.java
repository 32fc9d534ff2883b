/*
 * Drives the app's home screen: a day count, the user's round avatar and a gender badge, a
 * swipeable banner with page dots, and buttons that open the other screens. onCreate stamps
 * today's date into time1, reads the stored user info and calls init, which wires every view and
 * builds the banner's first, local page. It then starts Messagetask, whose result appends server
 * images to the banner and only afterwards creates the dots. onResume redraws the day count,
 * avatar and badge so that changes made on other screens show on return. Back presses are
 * intercepted for an exit dialog, and scan results come back through onActivityResult.
 */
package com.obleria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelio.AlarmMainActivity;
import com.obleria.R;
import com.obleria.VipBuildActivity;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.db.ImageUtil;
import com.obleria.entity.ImageModel;
import com.obleria.entity.SlideModel;
import com.obleria.friend.PengYouQuanItemActivity;
import com.obleria.grow.ChengZhangItemActivity;
import com.obleria.until.CameraHelpyer;
import com.obleria.until.GetDay;
import com.obleria.until.ISFirstUntil;
import com.obleria.until.NetWorkHelper;
import com.obleria.until.SystemInfo;
import com.obleria.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the single click listener for the header, avatar, badge and grow and alarm entries;
 * the four bottom buttons act through touch listeners set in init instead.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Slide images from the last server reply; stays null until Messagetask gets a non-empty
	 * reply, and addCircle sizes the dots from it.
	 */
	List<ImageModel> list;
	LinearLayout main_lin_circle;
	Intent intent;
	/**
	 * Pager pages in order: index 0 is always the local background page made in init, followed by
	 * one page per server image.
	 */
	ArrayList<View> arraylist_img;// 图片的集合
	/**
	 * Page dots: one per page in arraylist_img when images arrived, otherwise a single dot.
	 * dotChange reads this list and needs it non-empty.
	 */
	ArrayList<ImageView> circle_img;
	int screenWidth;
	int screenHeight;
	TextView textView1;
	LinearLayout imageLinearLayout;
	LinearLayout.LayoutParams imageLinerLayoutParames;
	protected ImageLoader imageLoader;
	ImageView iv;
	ViewPager img_slide;
	Button main_back;
	ImageButton but1, but2, but3, but4;
	LinearLayout but_main_grow;// 成长历程
	LinearLayout but_main_setalarm; // 设置闹钟
	Button main_set;
	ImageView imageView1;
	LinearLayout main_touxiang_lin;
	DisplayImageOptions options;
	Context context;
	String userInfo;
	ImageView main_touxiang;
	ImageView main_name;
	int back = 0;
	MyApplication app = new MyApplication();
	/**
	 * Today's date as zero-padded year/month/day, set once in onCreate and compared with the
	 * stored date for the day count.
	 */
	String time1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UmengUpdateAgent.update(MainActivity.this);
		this.context = this;
		circle_img = new ArrayList<ImageView>();
		userInfo = ISFirstUntil.isGetUserInfo(this);
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH);// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

		// Calendar months start at 0, hence the +1. Month index 2 and day 5 become "03" and "05",
		// so the string ends in "/03/05". This must run before init, which already reads time1.
		time1 = new StringBuilder().append(mYear).append("/")
				.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("/")
				.append((mDay < 10) ? ("0" + mDay) : (mDay)).toString();
		// init also reads userInfo, so the read above has to come first.
		init();
		// 获取服务器图片
		Messagetask task = new Messagetask();
		// The background step reads screenWidth and screenHeight, which init has just set; the
		// argument string is not used.
		task.execute("");
	}

	@Override
	public void onPause() {
		super.onPause();
		/* 友盟消息回传消息分析 */
		MobclickAgent
				.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/* 友盟消息回传消息分析 */
		MobclickAgent
				.onResume(this);
		// Everything below redraws state that other screens may change, so returning here shows
		// the latest day count, avatar and badge.
		this.main_touxiang = (ImageView) this.findViewById(R.id.main_touxiang);
		File file = CameraHelpyer.avatarImageFile;
	
		// 时间显示
		if (ISFirstUntil.getTimeInfo(this) != null) {

			// The count compares the stored date with time1, which was fixed in onCreate rather
			// than recomputed here.
			long days = GetDay.getQuot(time1, ISFirstUntil.getTimeInfo(this));
			textView1.setText(days + "");
		} else {
			textView1.setText("0");
		}

		// 用户头像
		userInfo = ISFirstUntil.isGetUserInfo(this);
		// A custom avatar is used only for a registered user whose saved file exists and is
		// between 1 and 499,999 bytes. Every other case falls back to the bundled baby drawable.
		if (userInfo != null) {// 一旦注册过赋给userInfo 否则为空
			if (file.isFile() && file.length() > 0 && file.length() < 500000) {
				InputStream is;
				try {
					is = new FileInputStream(file);
					// decodeStream returns null for data it cannot decode, and in that case the
					// view keeps its previous image.
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					if (bitmap != null) {
						main_touxiang.setImageBitmap(ImageUtil
								.toRoundBitmap(bitmap));
						bitmap.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Bitmap bit = BitmapFactory.decodeResource(getResources(),
						R.drawable.main_baby);
				main_touxiang.setImageBitmap(ImageUtil.toRoundBitmap(bit));
				bit.recycle();
			}
		} else {
			Bitmap bit = BitmapFactory.decodeResource(getResources(),
					R.drawable.main_baby);
			main_touxiang.setImageBitmap(ImageUtil.toRoundBitmap(bit));
			bit.recycle();
		}
		// 用户性别
		if (ISFirstUntil.getSexInfo(this) != null) {
			// Only the first comma-separated field is compared. An exact match with the literal
			// picks the boy badge, and any other value, including an empty field, picks the other
			// one. With no stored value the badge keeps its layout background.
			String sex = ISFirstUntil.getSexInfo(this)
					.split(",")[0];
			if (sex.equals("男宝宝")) {
				this.main_name.setBackgroundResource(R.drawable.nan);

			} else {
				this.main_name.setBackgroundResource(R.drawable.woman);
			}
		}
		
	}

	public void init() {
		but_main_grow = (LinearLayout) findViewById(R.id.but_main_grow);
		but_main_setalarm = (LinearLayout) findViewById(R.id.but_main_setalarm);
		but_main_grow.setOnClickListener(MainActivity.this);
		but_main_setalarm.setOnClickListener(MainActivity.this);
		// Screen size and density are published through static MyApplication fields for use
		// elsewhere.
		MyApplication.width = getWindowManager().getDefaultDisplay().getWidth();
		MyApplication.height = getWindowManager().getDefaultDisplay().getHeight();
		DisplayMetrics dm;
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		main_touxiang = (ImageView) findViewById(R.id.main_touxiang);
		textView1 = (TextView) findViewById(R.id.textView1);
		File file = CameraHelpyer.avatarImageFile;
		imageLoader = ImageLoader.getInstance();
		// Banner images show bg_3 while loading, for an empty address and on failure. They are
		// cached in memory and on disk, and decoded as RGB_565, which takes two bytes per pixel
		// instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_3)
				.showImageForEmptyUri(R.drawable.bg_3)
				.showImageOnFail(R.drawable.bg_3).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		if (ISFirstUntil.getTimeInfo(this) != null) {
			long days = GetDay.getQuot(time1, ISFirstUntil.getTimeInfo(this));
			textView1.setText(days + "");
		} else {
			textView1.setText("0");
		}
		if (userInfo != null) {// 一旦注册过赋给userInfo 否则为空
			if (file.isFile() && file.length() > 0 && file.length() < 500000) {
				InputStream is;
				try {
					is = new FileInputStream(file);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					if (bitmap != null) {
						main_touxiang.setImageBitmap(ImageUtil
								.toRoundBitmap(bitmap));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Bitmap bit = BitmapFactory.decodeResource(getResources(),
						R.drawable.main_baby);
				main_touxiang.setImageBitmap(ImageUtil.toRoundBitmap(bit));
				bit.recycle();
			} 
		}  else {
			Bitmap bit = BitmapFactory.decodeResource(getResources(),
					R.drawable.main_baby);
			main_touxiang.setImageBitmap(ImageUtil.toRoundBitmap(bit));
			bit.recycle();
		}

		dm = getResources().getDisplayMetrics();
		screenWidth = SystemInfo.getScreenWidth(this);
		screenHeight = SystemInfo.getScreenHeight(this);
		MyApplication.density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		MyApplication.densityDPI = dm.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

		main_lin_circle = (LinearLayout) findViewById(R.id.main_lin_circle);
		arraylist_img = new ArrayList<View>();
		// The first pager page is a local background image that always exists. Taps on it open the
		// product screen.
		imageLinearLayout = new LinearLayout(this);
		imageLinerLayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		iv = new ImageView(this);
		iv.setOnClickListener(new ImageOnClickListener());
		iv.setBackgroundResource(R.drawable.main_bg);
		imageLinearLayout.addView(iv, imageLinerLayoutParames);
		arraylist_img.add(imageLinearLayout);

		img_slide = (ViewPager) findViewById(R.id.main_img_page);

		main_back = (Button) findViewById(R.id.main_back);

		main_set = (Button) findViewById(R.id.main_set);
		main_touxiang.setOnClickListener(MainActivity.this);
		but1 = (ImageButton) findViewById(R.id.but1);
		but2 = (ImageButton) findViewById(R.id.but2);
		but3 = (ImageButton) findViewById(R.id.but3);
		but4 = (ImageButton) findViewById(R.id.but4);
		imageView1.setOnClickListener(MainActivity.this);
		main_name = (ImageView) findViewById(R.id.main_name);
		if (ISFirstUntil.getSexInfo(this) != null) {
			String sex = ISFirstUntil
					.getSexInfo(this).split(",")[0];
			if (sex.equals("男宝宝")) {
				this.main_name.setBackgroundResource(R.drawable.nan);
			} else {
				this.main_name.setBackgroundResource(R.drawable.woman);
			}
		}
		main_name.setOnClickListener(MainActivity.this);
		main_back.setOnClickListener(MainActivity.this);
		main_set.setOnClickListener(MainActivity.this);
		but1.setOnClickListener(MainActivity.this);
		but2.setOnClickListener(MainActivity.this);
		but3.setOnClickListener(MainActivity.this);
		but4.setOnClickListener(MainActivity.this);

		// 妈妈学点啥
		but1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					but1.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.main_buttom_press1));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					but1.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.main_bottom11));
					Intent intent = new Intent(MainActivity.this,
							UserVip.class);
					startActivity(intent);
				}
				return false;
			}
		});
		// 扫一扫
		but2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					but2.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.main_buttom_press2));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					but2.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.main_bottom21));
					Intent openCameraIntent = new Intent(MainActivity.this,
							CaptureActivity.class);
					// Request code 2 is the one onActivityResult checks before it handles the
					// scanned text.
					startActivityForResult(openCameraIntent, 2);
				}
				return false;
			}
		});
		// 妈妈社区
		but3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					but3.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.main_buttom_press3));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					but3.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.main_bottom31));
					// This button reuses the intent field and creates it only on the first
					// release.
					if (intent == null)
						intent = new Intent(MainActivity.this,
								PengYouQuanItemActivity.class);
					startActivity(intent);
				}
				return false;
			}
		});
		// 妈妈商城
		but4.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					but4.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.main_buttom_press4));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					but4.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.main_bottom41));
					Intent intent = new Intent(MainActivity.this,
							MotherShop.class);
					startActivity(intent);
				}
				return false;
			}
		});

	}

	/**
	 * Each handled id opens one screen; ids with no case here, such as the four bottom buttons, do
	 * nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			Intent intent4 = new Intent(MainActivity.this, Product.class);
			startActivity(intent4);
			break;

		case R.id.main_set:
			Intent intent2 = new Intent(MainActivity.this, Setting.class);
			startActivity(intent2);// 设置页面
			break;

		case R.id.main_back:
			Intent intent3 = new Intent(MainActivity.this, Message.class);
			startActivity(intent3);// 消息页面
			break;

		case R.id.but_main_grow:// 成长历程
			Intent intent6 = new Intent(MainActivity.this,
					ChengZhangItemActivity.class);
			startActivity(intent6);
			break;

		case R.id.but_main_setalarm:// 设置闹钟
			// 跳转到设置闹钟
			Intent intent7 = new Intent(MainActivity.this,
					AlarmMainActivity.class);
			startActivity(intent7);
			break;

		case R.id.main_touxiang:

			// userInfo is the comma-separated stored record, and an empty first field ends the
			// click without opening a screen. A null record means the user is not registered:
			// registration opens only with a network connection, and otherwise a toast is shown.
			if (this.userInfo != null) {// 已经注册过 查看用户信息
				String[] str = userInfo.split(",");
				if (str[0] == null || "".equals(str[0])) {
					return;
				}
				Intent intent22 = new Intent(MainActivity.this,
						ShowUserInfo.class);
				startActivity(intent22);// 显示修改用户信息中的头像和昵称
			} else {// 未注册过需要注册
				if (NetWorkHelper.isInternetConnected(MainActivity.this)) {
					Intent intent1 = new Intent(MainActivity.this,
							Register.class);
					startActivity(intent1);// 注册页面
				} else {
					Toast.makeText(this, "网络断开状态，不能进行此操作",
							Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.main_name: // 同上头像
			if (this.userInfo != null) {// 已经注册过 查看用户信息
				String[] str = userInfo.split(",");
				if (str[0] == null || "".equals(str[0])) {
					return;
				}
				Intent intent22 = new Intent(MainActivity.this,
						ShowUserInfo.class);
				startActivity(intent22);// 显示修改用户信息中的头像和昵称
			} else {// 未注册过需要注册
				if (NetWorkHelper.isInternetConnected(MainActivity.this)) {
					Intent intent1 = new Intent(MainActivity.this,
							Register.class);
					startActivity(intent1);// 注册页面
				} else {
					Toast.makeText(this, "网络断开状态，不能进行此操作",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	// 添加小点
	public void addCircle() {
		// 如果有数据的话显示数据地下的加载里标
		if (this.list != null) {
			// Makes list.size() + 1 dots because the pager holds the local first page plus one
			// page per image; three images give four pages and four dots. A null list still gets
			// one dot, so circle_img is never empty once this has run.
			for (int i = 0; i < this.list.size() + 1; i++) {
				LinearLayout.LayoutParams Parames = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 设置间距
				Parames.setMargins(5, 0, 5, 0);
				ImageView ivs = new ImageView(this);
				// 设置选中背景
				ivs.setBackgroundResource(R.drawable.loading_ball);
				// 把图片放给集合中
				circle_img.add(ivs);
				// 显示在画面上
				this.main_lin_circle.addView(ivs, Parames);

			}
		} else {
			// 如果没有任何数据显示一个小点
			LinearLayout.LayoutParams Parames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 设置间距
			Parames.setMargins(5, 0, 5, 0);
			ImageView ivs = new ImageView(this);
			// 设置选中背景
			ivs.setBackgroundResource(R.drawable.loading_ball);
			// 把图片放给集合中
			circle_img.add(ivs);
			// 显示在画面上
			this.main_lin_circle.addView(ivs, Parames);
		}

	}

	/**
	 * Appends one page per image after the local page, then installs the adapter and page
	 * listener. With a null list nothing is installed, so the pager gets an adapter only when
	 * server images arrived.
	 */
	public void getImage(List<ImageModel> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				imageLinearLayout = new LinearLayout(this);
				imageLinerLayoutParames = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				iv = new ImageView(this);
				iv.setOnClickListener(new ImageOnClickListener()); 
				// The address is a fixed server base plus the model's URL field. The loader
				// fetches the image asynchronously and shows the stub drawable in the meantime.
				imageLoader.displayImage(
						"http://slides.example:10001/"
								+ list.get(i).URL.toString(),
						iv, options);// 显示图片（自动异步加载）

				imageLinearLayout.addView(iv, imageLinerLayoutParames);
				arraylist_img.add(imageLinearLayout);
			}

			// Pages are the stored LinearLayouts themselves. instantiateItem adds the view kept in
			// arraylist_img and returns it as the key, which is why isViewFromObject compares by
			// identity. destroyItem only detaches the view, so it can be added again later.
			PagerAdapter aPagerAdapter = new PagerAdapter() {
				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {

					return arraylist_img.size();
				}

				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					((ViewPager) container).removeView(arraylist_img
							.get(position));
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					// 将图片添加到viewPager中
					((ViewPager) container).addView(arraylist_img.get(position));
					return arraylist_img.get(position);
				}
			};

			img_slide.setAdapter(aPagerAdapter); // 显示轮播区
			img_slide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				// Keeps the highlighted dot in step with the visible page.
				@Override
				public void onPageSelected(int position) {
					// 切换页面时 显示图片区域的小点颜色变化
				dotChange(position);

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			}); // 给viewpager设置图片滑动的监听
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		back += 1;
		boolean flag = true;

		// Every back event returns true without reaching the default handler, so back never closes
		// the screen directly. Only the ACTION_DOWN half opens the dialog, which gives one dialog
		// per press. Other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				// 对话框
				new AlertDialog.Builder(MainActivity.this)
						.setTitle("").setMessage("是否确认退出系统？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Confirming clears the shared MyApplication.list_pic
										// before finishing; cancel just closes the dialog.
										if (MyApplication.list_pic!=null) {
											MyApplication.list_pic.clear();
										}
										MainActivity.this.finish();
									}
								}).setNegativeButton("取消", null).create()
						.show();
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	// 扫一扫之后 跳转到新的界面 显示主界面地址
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果（在界面上显示）
		if (resultCode == RESULT_OK && requestCode == 2) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			// The index of a fixed vendor prefix is stored as length. It is 0 or more whenever the
			// text contains that prefix anywhere, not only at the start.
			int length = scanResult.indexOf("http://www.vendor.example/a/?f=");
			// The checks run in order. The exact download link gives a notice dialog whose buttons
			// only close it. "123" opens VipBuildActivity. Text containing the vendor prefix, or
			// starting with "http:", is handed to whatever app handles VIEW for that URI. Anything
			// else goes to ErWeiMaResult under the "url" extra.
			if ("http://app.vendor.example/download/".equals(scanResult)) {
				new AlertDialog.Builder(MainActivity.this).setTitle("提示信息")
						.setMessage("用户已经安装了软件")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						}).setNegativeButton("取消", null).create().show();
			} else if (scanResult.equals("123")) {
				startActivity(new Intent(MainActivity.this, VipBuildActivity.class));
				Toast.makeText(getApplicationContext(), scanResult, 1000).show();
			} else if (length >= 0) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(scanResult);
				intent.setData(content_url);
				startActivity(intent);
			} else if (scanResult.startsWith("http:")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(scanResult);
				intent.setData(content_url);
				startActivity(intent);
			} else {
				Intent intentt = new Intent(this, ErWeiMaResult.class);
				intentt.putExtra("url", scanResult);
				startActivity(intentt);
			}

		}
	}



	/**
	 * Fetches the slide list off the main thread and applies it on the main thread; it is started
	 * only once, from onCreate.
	 */
	class Messagetask extends AsyncTask<String, Void, List<?>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<?> doInBackground(String... urls) {
			// Sends the screen width and height as strings along with the GetSlide.ashx endpoint
			// name.
			return DateInfo.getDataFromSer(MainActivity.this,
					"GetSlide.ashx", screenWidth + "", screenHeight + "", null,
					null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			// Any previous list is emptied before the reply is read.
			if (MainActivity.this.list != null) {
				MainActivity.this.list.clear();
			}
			// 如果列表不为空
			if (result != null && !result.isEmpty()) {
				// Only the first element is used, cast to SlideModel; its ImageList becomes list
				// and is turned into pages.
				SlideModel slide = (SlideModel) result.get(0);
				MainActivity.this.list = slide.ImageList;
				MainActivity.this.getImage(MainActivity.this.list);

			}
			
			// Dots are made only now, after the pages. dotChange(0) follows addCircle so that
			// circle_img is non-empty when it takes the modulo.
			MainActivity.this.addCircle();
			MainActivity.this.dotChange(0);// 默认传入0 显示一个小圆点
			super.onPostExecute(result);
		}

	}

	/**
	 * Marks index as the current page by disabling its dot and enabling all the others. The modulo
	 * folds index into the dot range, so with four dots, index 5 selects dot 1.
	 */
	private void dotChange(int index) {
		// 取模
		int i = index % circle_img.size();
		// 小点的显示
		for (int j = 0; j < circle_img.size(); j++) {
			if (j == i) {
				circle_img.get(j).setEnabled(false);
			} else {
				circle_img.get(j).setEnabled(true);
			}
		}
	}
	
	/**
	 * Every banner page, local or remote, opens the same product screen as imageView1.
	 */
	private class ImageOnClickListener implements View.OnClickListener {
		public void onClick(View arg0) {
			Intent intent4 = new Intent(MainActivity.this, Product.class);
			startActivity(intent4);
		}
	}

}
