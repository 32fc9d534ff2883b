/*
 * Tests the Setting screen. The opens helper clicks a row and returns the started intent's class
 * name, or its action when the intent has no component. One test walks every row while logged out
 * and then opens the profile row logged in. The other stores a user, sex, time and VIP entries and
 * an avatar file, then logs out through the confirm dialog. It checks that everything is cleared
 * and that Register opens.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.until.CameraHelpyer;
import com.obleria.until.ISFirstUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private static String opens(Setting setting, int row) {
		setting.findViewById(row).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		// Row 6 starts an implicit ACTION_SENDTO intent with no component, hence the fallback to
		// the action.
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
	}

	@Test
	public void showsTheVersionAndOpensEachRow() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("版本  Android v1.0.2", ((TextView) setting.findViewById(R.id.t_vison)).getText().toString());
		assertEquals(HotLine.class.getName(), opens(setting, R.id.set_rels_1));
		setting.findViewById(R.id.set_rels_2).performClick();
		// With no stored user, row 2 shows a toast instead of starting an activity. After a user
		// is saved below, the same row opens ShowUserInfo.
		assertEquals("你还未登陆，不能查看个人信息", ShadowToast.getTextOfLatestToast());
		assertEquals(ChangePassword.class.getName(), opens(setting, R.id.set_rels_3));
		assertEquals(MyLocationActivity.class.getName(), opens(setting, R.id.set_rels_4));
		setting.findViewById(R.id.set_rels_5).performClick();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_SENDTO, opens(setting, R.id.set_rels_6));
		assertEquals(YiJianFanKui.class.getName(), opens(setting, R.id.set_rels_7));

		ISFirstUntil.saveGetUseInfo(setting, "13800000001,123456,null,1,t-13800000001");
		assertEquals(ShowUserInfo.class.getName(), opens(setting, R.id.set_rels_2));
	}

	@Test
	public void logOutClearsTheStoredUserAndOpensRegister() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ISFirstUntil.saveGetUseInfo(context, "13800000001,123456,null,1,t-13800000001");
		ISFirstUntil.saveSexInfo(context, "男宝宝,王芳,13800000001,四川,成都,人民南路,王芳,乐乐,,end");
		ISFirstUntil.saveTimeInfo(context, "2026/06/01");
		ISFirstUntil.saveVipInfo(context, "vip,end");
		CameraHelpyer.DIR.mkdirs();
		// createNewFile returns false when the file already exists, so either outcome means the
		// file is present before log-out.
		assertTrue(CameraHelpyer.avatarImageFile.createNewFile() || CameraHelpyer.avatarImageFile.exists());

		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.set_rels_8).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the log-out runs before the stored values and
		// the file are checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(ISFirstUntil.isGetUserInfo(context));
		assertNull(ISFirstUntil.getSexInfo(context));
		assertNull(ISFirstUntil.getTimeInfo(context));
		assertNull(ISFirstUntil.getVipInfo(context));
		assertTrue(!CameraHelpyer.avatarImageFile.exists());
		assertEquals(Register.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}
}
