/*
 * Exercises the membership screen's tiles and bars in three states: no saved user, a user whose
 * profile lacks its second field, and a complete profile. Login and profile data are written
 * through ISFirstUntil and are picked up only after a pause and resume, so each change is followed
 * by screen.pause().resume(). The open and opened helpers turn each click into one comparable
 * string: the started activity plus its type extra.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obleria.R;
import com.obleria.until.ISFirstUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserVipTest {

	/**
	 * Clicks the view and describes what it started. opened pops the next started intent, so each
	 * click is read once and in order.
	 */
	static String open(UserVip a, View v) {
		v.performClick();
		return opened(a);
	}

	static String opened(UserVip a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Joins the short class name with the type extra when there is one, giving for example
		// ".activity.ApplyVip 金卡".
		return next.getComponent().getShortClassName() + (next.hasExtra("type") ? " " + next.getStringExtra("type") : "");
	}

	@Test
	public void tilesApplyWithTheirCardAndTheBarsOpenTheClubScreens() {
		ActivityController<UserVip> screen = Robolectric.buildActivity(UserVip.class).setup();
		UserVip a = screen.get();
		ViewGroup tiles1 = a.findViewById(R.id.user_vip_lin1), tiles2 = a.findViewById(R.id.user_vip_lin2);
		tiles1.getChildAt(0).performClick();
		// Without a saved user, the tiles and the bottom bar each toast their own login prompt
		// instead of starting a screen.
		assertEquals("请先登录，再进行其他操作", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.vip_bottom).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		ISFirstUntil.saveGetUseInfo(a, "13800000001,123456,860000000000001,1,t-13800000001");
		// The profile's second field is empty here. The test expects a tile to ask through a
		// dialog and, once confirmed, to open ShowUserInfo rather than ApplyVip.
		ISFirstUntil.saveSexInfo(a, "男宝宝,,13800000001,四川,成都,武侯区,王芳,乐乐,,end");
		screen.pause().resume();
		tiles2.getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that any work queued by the confirmation runs before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(".activity.ShowUserInfo", opened(a));

		// With the second field filled, each tile starts ApplyVip with its own card type as the
		// type extra.
		ISFirstUntil.saveSexInfo(a, "男宝宝,王芳,13800000001,四川,成都,武侯区,王芳,乐乐,,end");
		screen.pause().resume();
		assertEquals(".activity.ApplyVip 金卡", open(a, tiles1.getChildAt(0)));
		assertEquals(".activity.ApplyVip VIP卡", open(a, tiles1.getChildAt(1)));
		assertEquals(".activity.ApplyVip 铂金卡", open(a, tiles2.getChildAt(0)));
		assertEquals(".activity.ApplyVip 钻石卡", open(a, tiles2.getChildAt(1)));
		assertEquals(".activity.ApplyVip 优惠购买", open(a, ((ViewGroup) a.findViewById(R.id.uservip_vip_lin3)).getChildAt(0)));
		assertEquals(".activity.ShowMyVipInfo", open(a, a.findViewById(R.id.vip_bottom)));
		assertEquals(".activity.YinYueHui_C", open(a, a.findViewById(R.id.yingyuehuiint)));
		assertEquals(".activity.YinYueHui_C", open(a, a.findViewById(R.id.set)));
	}
}
