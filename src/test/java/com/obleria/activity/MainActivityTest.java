/*
 * Exercises the home screen MainActivity against the stub server and the values stored through
 * ISFirstUntil. The next helper pops the started intent from the shadow. The touch helper feeds
 * raw down and up events to the bottom buttons. The routed helper runs a scan round trip and feeds
 * a result back through receiveResult. Tests cover the slide pager and its dots, the baby-age
 * text, every navigation button, the logged-in avatar route, the exit dialog on back, and how each
 * kind of scanned string is routed.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.Support;
import com.obleria.VipBuildActivity;
import com.obleria.friend.PengYouQuanItemActivity;
import com.obleria.grow.ChengZhangItemActivity;
import com.obleria.until.ISFirstUntil;
import com.obleria.zxing.CaptureActivity;
import com.welvelio.AlarmMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Calling this once after each click checks that click's target. If nothing was started, the
	 * shadow returns null and getComponent throws.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** A finger pressed and lifted on a bottom button, which acts on the touch. */
	private static void touch(View button) {
		// Both events share one timestamp, no meta state and the point (5,5) in the view's own
		// coordinates.
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void homeShowsSlidesAndTheBabysAgeAndOpensEachArea() {
		Support.server();
		Context context = RuntimeEnvironment.getApplication();
		Calendar born = Calendar.getInstance();
		// A birth date 45 days back, saved in yyyy/MM/dd form, is what makes the age view read
		// "45" further down.
		born.add(Calendar.DAY_OF_MONTH, -45);
		ISFirstUntil.saveTimeInfo(context, new SimpleDateFormat("yyyy/MM/dd").format(born.getTime()));
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LinearLayout dots = (LinearLayout) home.findViewById(R.id.main_lin_circle);
		// The dots appear only after the slide data is applied, so this wait also covers the slide
		// load before any counts are read.
		Support.waitFor(() -> dots.getChildCount() > 0);

		ViewPager slides = (ViewPager) home.findViewById(R.id.main_img_page);
		// Both counts come from the stub's slide data plus one page. With an empty slide list the
		// other test sees a single dot.
		assertEquals(4, slides.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		// a server slide's picture fills the slide area, as the first page's does
		View slide = ((ViewGroup) slides.getChildAt(1)).getChildAt(0);
		assertEquals(slides.getHeight(), slide.getHeight());
		// The current page's dot is the disabled one. Moving to page 2 disables dot 2 and
		// re-enables dot 0.
		assertFalse(dots.getChildAt(0).isEnabled());
		slides.setCurrentItem(2);
		assertFalse(dots.getChildAt(2).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertEquals("45", ((TextView) home.findViewById(R.id.textView1)).getText().toString());

		home.findViewById(R.id.imageView1).performClick();
		assertEquals(Product.class.getName(), next(home));
		home.findViewById(R.id.main_set).performClick();
		assertEquals(Setting.class.getName(), next(home));
		home.findViewById(R.id.main_back).performClick();
		assertEquals(Message.class.getName(), next(home));
		home.findViewById(R.id.but_main_grow).performClick();
		assertEquals(ChengZhangItemActivity.class.getName(), next(home));
		home.findViewById(R.id.but_main_setalarm).performClick();
		assertEquals(AlarmMainActivity.class.getName(), next(home));
		touch(home.findViewById(R.id.but1));
		assertEquals(UserVip.class.getName(), next(home));
		touch(home.findViewById(R.id.but2));
		// The scanner is started for a result with request code 2. routed() later hands this same
		// intent to receiveResult to deliver a scan.
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(2, scan.requestCode);
		touch(home.findViewById(R.id.but3));
		assertEquals(PengYouQuanItemActivity.class.getName(), next(home));
		touch(home.findViewById(R.id.but4));
		assertEquals(MotherShop.class.getName(), next(home));

		home.findViewById(R.id.main_touxiang).performClick();
		assertEquals(Register.class.getName(), next(home));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network makes the name tap show the offline toast instead of
		// starting an activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.main_name).performClick();
		assertEquals("网络断开状态，不能进行此操作", ShadowToast.getTextOfLatestToast());

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back only opens the confirm dialog. The activity finishes after the positive button, and
		// waitFor covers any delay before that happens.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(home.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Support.waitFor(home::isFinishing);
	}

	@Test
	public void homeWithoutServerSlidesShowsOneDot() {
		// Swaps the GetSlide handler for an empty list. The finally block registers server.Home
		// again so later tests on the same stub get the normal slides.
		Support.server().handle("GetSlide", request -> "[]");
		try {
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			final LinearLayout dots = (LinearLayout) home.findViewById(R.id.main_lin_circle);
			Support.waitFor(() -> dots.getChildCount() > 0);
			// One dot remains with no server slides, so one page exists apart from them.
			assertEquals(1, dots.getChildCount());
		} finally {
			new server.Home().register(Support.server());
		}
	}

	@Test
	public void aLoggedInUserOpensTheProfileFromTheAvatarAndTheSign() {
		Context context = RuntimeEnvironment.getApplication();
		// The user string is comma-separated. With this stored sex string the name view is
		// expected to use the woman drawable, checked last.
		ISFirstUntil.saveGetUseInfo(context, "13800000001,123456,null,1,t-13800000001");
		ISFirstUntil.saveSexInfo(context, "女宝宝,王芳,13800000001,四川,成都,人民南路,王芳,乐乐,,end");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_touxiang).performClick();
		assertEquals(ShowUserInfo.class.getName(), next(home));
		home.findViewById(R.id.main_name).performClick();
		assertEquals(ShowUserInfo.class.getName(), next(home));
		assertEquals(R.drawable.woman, shadowOf(home.findViewById(R.id.main_name).getBackground()).getCreatedFromResId());
	}

	/**
	 * Opens a fresh home, starts the scanner through the second bottom button and delivers
	 * RESULT_OK with the code under "result". It returns whatever the home starts next, or null
	 * when it starts nothing.
	 */
	private static Intent routed(String code) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		touch(home.findViewById(R.id.but2));
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", code));
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void routesEachKindOfScanResult() {
		Support.server();
		// This download address starts no activity. A dialog is shown instead, and its message is
		// read from the latest alert.
		assertEquals(null, routed("http://app.vendor.example/download/"));
		assertEquals("用户已经安装了软件", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A bare number goes to VipBuildActivity. Both web addresses open as ACTION_VIEW carrying
		// the same string as data. Any other code opens ErWeiMaResult with the code in "url".
		assertEquals(VipBuildActivity.class.getName(), routed("123").getComponent().getClassName());
		Intent vendor = routed("http://www.vendor.example/a/?f=77");
		assertEquals(Intent.ACTION_VIEW, vendor.getAction());
		assertEquals("http://www.vendor.example/a/?f=77", vendor.getDataString());
		assertEquals("http://other.example/x", routed("http://other.example/x").getDataString());
		Intent code = routed("OB20261201A001");
		assertEquals(ErWeiMaResult.class.getName(), code.getComponent().getClassName());
		assertEquals("OB20261201A001", code.getStringExtra("url"));
	}
}
