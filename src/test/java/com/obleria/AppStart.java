/*
 * Starts the server replacement and finds the manifest's launcher activity through the package
 * manager. It starts that activity under Robolectric and runs the main looper for about three
 * seconds, so background loads can post their results. It then prints the visible texts and, when
 * present, how many pictures the slide show holds. It asserts nothing, so its output is read
 * rather than checked.
 */
package com.obleria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start (see README): launches the manifest's launcher activity under Robolectric, with
 * the server replacement running, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Support.server();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
		// The first matching launcher activity is the one started.
		String name = found.get(0).activityInfo.name;
		System.out.println("== launching " + name);
		Class<? extends Activity> launcher;
		try {
			launcher = (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			System.out.println("== " + name + " is not in the build yet");
			return;
		}
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Three seconds of looper runs in 50 ms steps let background work that posts to the main
		// thread finish before the screen is read.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		System.out.println("== the screen shows:");
		for (String text : Support.texts(activity.getWindow().getDecorView())) {
			System.out.println("   " + text);
		}
		android.support.v4.view.ViewPager slides = (android.support.v4.view.ViewPager) activity.findViewById(R.id.main_img_page);
		// Only launchers with that pager and an adapter print a slide count.
		if (slides != null && slides.getAdapter() != null) {
			System.out.println("   (slide show: " + slides.getAdapter().getCount() + " pictures)");
		}
	}
}
