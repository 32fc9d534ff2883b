/*
 * Drives the membership screen end to end: a member record is saved in the same comma-separated
 * shape ApplyVip writes, and a click on commit must start VipMyInfoActivity. That activity is
 * rebuilt from the captured intent and must show the level, member number, shop and product, plus
 * the gift names one per line. Finally the back control must finish the first screen.
 */
package com.obleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obleria.until.ISFirstUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipBuildActivityTest {

	@Test
	public void commitShowsTheStoredVipInfo() {
		// as ApplyVip stores it: time, level, phone, member number, shop, product, the gifts, end
		ISFirstUntil.saveVipInfo(RuntimeEnvironment.getApplication(), "2026-12-01,金卡会员,13800000001,M0001,"
				+ "成都春熙路店,贝多灵 一段（0-6个月） 900g,[奶瓶;P1;11;0;null],[围兜;P2;12;1;2026-12-02],end");
		VipBuildActivity build = Robolectric.buildActivity(VipBuildActivity.class).setup().get();
		build.findViewById(R.id.bt_vip_commit).performClick();
		Intent started = shadowOf(build).getNextStartedActivity();
		assertEquals(VipMyInfoActivity.class.getName(), started.getComponent().getClassName());
		VipMyInfoActivity info = Robolectric.buildActivity(VipMyInfoActivity.class, started).setup().get();
		// Only each gift's name is listed; the other fields inside each bracket are not shown.
		assertEquals(Arrays.asList("返回", "会员等级：金卡会员", "会员号：M0001", "门店：成都春熙路店",
				"产品：贝多灵 一段（0-6个月） 900g", "礼品：\n奶瓶\n围兜"), Support.texts(info.getWindow().getDecorView()));
		build.findViewById(R.id.test_back).performClick();
		assertTrue(build.isFinishing());
	}
}
