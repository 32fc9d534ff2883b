/*
 * Exercises the account screens against a stub server under Robolectric: registering a number,
 * setting or entering a password, editing the profile and avatar, and changing or recovering the
 * password. Static helpers open an activity with a fixed device id, type into fields and click
 * buttons, draining the main looper each time so posted work has run before any assertion. The
 * stored login is a comma-separated string of phone, password, device id, user id and token. logIn
 * writes that string straight from a server user row, and most tests check both the string and the
 * server's users table after the flow.
 */
package com.obleria.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleria.R;
import com.obleria.Support;
import com.obleria.until.CameraHelpyer;
import com.obleria.until.ISFirstUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;
import server.Account;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * This is the device id the telephony shadow reports. It is the third field of every saved
	 * login and is expected in the server's MobileId after a login.
	 */
	static final String IMEI = "860000000000009";

	/**
	 * The device id is fixed before the activity is built, so the activity reads IMEI as it
	 * starts. A null intent is passed on as null; any other intent is retargeted at the requested
	 * class.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		T activity = Robolectric.buildActivity(type, intent == null ? null : intent.setClass(context, type)).setup().get();
		// Runs whatever the activity posted while starting, before the caller looks at it.
		shadowOf(getMainLooper()).idle();
		// Robolectric keeps the focus that the screen gives apart from the views
		View focus = activity.getWindow().getDecorView().findFocus();
		// Falls back to the decor view when no view holds focus, so the activity always reports
		// some current focus.
		shadowOf(activity).setCurrentFocus(focus != null ? focus : activity.getWindow().getDecorView());
		return activity;
	}

	/**
	 * The field is focused both on the view and in the shadow before its text is set, as a tap
	 * would leave it. The looper is then drained so any work posted in response has run.
	 */
	static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		edit.requestFocus();
		shadowOf(activity).setCurrentFocus(edit);
		edit.setText(text);
		shadowOf(getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Returns the zero-based row of the stub server's users table. The tests use positions 0 and 1
	 * for the two existing accounts and 2 for the first newly registered one.
	 */
	static JsonObject user(StubServer server, int index) {
		return server.table("users").get(index).getAsJsonObject();
	}

	/**
	 * Stores a login as the app keeps it: phone, password, IMEI, Id and token, in that order. Id
	 * is taken as a raw JSON element, so a numeric id such as 1 is written unquoted as 1.
	 */
	static void logIn(JsonObject user) {
		ISFirstUntil.saveGetUseInfo(RuntimeEnvironment.getApplication(), user.get("PhoneNo").getAsString() + ","
				+ user.get("Password").getAsString() + "," + IMEI + "," + user.get("Id") + "," + user.get("Token").getAsString());
	}

	@Test
	public void aPhoneNumberLeadsToThePassword() {
		Register register = open(Register.class, null);
		type(register, R.id.regsiter_tel, "13900000009");
		click(register, R.id.register_next);
		Intent next = shadowOf(register).getNextStartedActivity();
		// A number of valid length and prefix leads to AddPassword, with the number passed in the
		// tels extra.
		assertEquals(AddPassword.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000009", next.getStringExtra("tels"));
	}

	@Test
	public void aNewNumberRegistersWithItsCode() {
		StubServer server = Support.server();
		final AddPassword add = open(AddPassword.class, new Intent().putExtra("tels", "13900000009"));
		// Waits for the register heading, which signals that the answer about this unknown number
		// has arrived before a code is requested.
		Support.waitFor(() -> ((TextView) add.findViewById(R.id.t1)).getText().toString().startsWith("注册账号"));
		click(add, R.id.get_yanzhengma);
		Support.waitFor(() -> Account.lastCode("13900000009") != null);
		// A second request right after the first is refused with the ten-minute wait toast.
		click(add, R.id.get_yanzhengma);
		assertEquals("验证码正在获取中，请10分钟后再点击获取", ShadowToast.getTextOfLatestToast());
		type(add, R.id.addpassword_yanzheng, Account.lastCode("13900000009"));
		type(add, R.id.addpassword_pw, "pass99");
		click(add, R.id.addpassword_next);
		Support.waitFor(add::isFinishing);

		// The new account is the third row, so its Id is 3. That Id is the fourth field of the
		// saved login and the id extra handed to ShowUserInfo.
		JsonObject user = user(server, 2);
		assertEquals("pass99", user.get("Password").getAsString());
		assertEquals("13900000009,pass99," + IMEI + ",3," + user.get("Token").getAsString(), ISFirstUntil.isGetUserInfo(add));
		// Registration also sets the push alias to the phone number.
		assertEquals("13900000009", JPushInterface.getAlias());
		Intent profile = shadowOf(add).getNextStartedActivity();
		assertEquals(ShowUserInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals("13900000009", profile.getStringExtra("atel"));
		assertEquals("3", profile.getStringExtra("id"));
	}

	@Test
	public void aRegisteredNumberLogsInWithItsPassword() throws Exception {
		StubServer server = Support.server();
		final AddPassword add = open(AddPassword.class, new Intent().putExtra("tels", "13800000001"));
		// For a number the server already knows, the code row r1 is hidden and only the password
		// is asked for.
		Support.waitFor(() -> add.findViewById(R.id.r1).getVisibility() == View.GONE);
		assertEquals("你的手机号已注册，请输入你的密码", ((TextView) add.findViewById(R.id.t1)).getText().toString());
		type(add, R.id.addpassword_pw, "654321");
		click(add, R.id.addpassword_next);
		// A wrong password shows a toast and stores no login.
		Support.waitFor(() -> "登录失败，请确认密码是否正确".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ISFirstUntil.isGetUserInfo(add));

		type(add, R.id.addpassword_pw, "123456");
		click(add, R.id.addpassword_next);
		Support.waitFor(add::isFinishing);
		// A correct password stores the login, the profile fields and the baby's birth date. It
		// also downloads the avatar from the server's Img path into Obleria/avatar.jpg on external
		// storage, byte for byte.
		assertEquals("13800000001,123456," + IMEI + ",1,t-13800000001", ISFirstUntil.isGetUserInfo(add));
		assertEquals("男宝宝,王芳,13800000001,四川,成都,武侯区人民南路4段1号,王芳,乐乐,UploadFiles/user/1.png,end",
				ISFirstUntil.getSexInfo(add));
		assertEquals("2026/06/01", ISFirstUntil.getTimeInfo(add));
		assertArrayEquals(server.getFile("/UploadFiles/user/1.png"), Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "Obleria/avatar.jpg").toPath()));
		// The server records this device's id against the account.
		assertEquals(IMEI, user(server, 0).get("MobileId").getAsString());
		assertEquals("13800000001", JPushInterface.getAlias());

		// With only the login cleared and the profile and date still stored, a second login must
		// produce the same login string.
		ISFirstUntil.saveGetUseInfo(add, null); // the login is gone, the profile is kept
		AddPassword again = open(AddPassword.class, new Intent().putExtra("tels", "13800000001"));
		Support.waitFor(() -> again.findViewById(R.id.r1).getVisibility() == View.GONE);
		type(again, R.id.addpassword_pw, "123456");
		click(again, R.id.addpassword_next);
		Support.waitFor(again::isFinishing);
		assertEquals("13800000001,123456," + IMEI + ",1,t-13800000001", ISFirstUntil.isGetUserInfo(again));
	}

	@Test
	public void theProfileShowsAndSaves() {
		StubServer server = Support.server();
		logIn(user(server, 1));
		ISFirstUntil.saveSexInfo(RuntimeEnvironment.getApplication(),
				"女宝宝,李娜,13800000002,四川,绵阳,锦江区春熙路8号,李娜,朵朵,,end");
		ISFirstUntil.saveTimeInfo(RuntimeEnvironment.getApplication(), "2026/03/15");
		ShowUserInfo show = open(ShowUserInfo.class, new Intent());
		Spinner province = (Spinner) show.findViewById(R.id.province_spinner);
		Spinner city = (Spinner) show.findViewById(R.id.city_spinner);
		// The city spinner is opened on the stored city, and the stored baby name and date appear
		// among the screen's texts.
		assertEquals("绵阳", city.getSelectedItem());
		assertTrue(Support.texts(show.getWindow().getDecorView()).containsAll(Arrays.asList("朵朵", "2026/03/15")));

		type(show, R.id.baby_name_ed, "小米");
		type(show, R.id.baby_tel_ed, "13911112222");
		// Changing the province reloads the city list, so the wait checks that the new list is in
		// place before position 2 is selected. Selecting earlier would pick from the old list.
		province.setSelection(18);
		Support.waitFor(() -> "深圳".equals(((Spinner) show.findViewById(R.id.city_spinner)).getAdapter().getItem(2)));
		city.setSelection(2);
		click(show, R.id.baby_birther);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 0, day 9 is saved as 01/09 in the stored date
		// string.
		date.updateDate(2026, 0, 9);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		click(show, R.id.user_info_save);
		Support.waitFor(show::isFinishing);

		// The saved profile keeps the untouched fields, takes the new phone, province, city and
		// baby name, and leaves the avatar field empty.
		assertEquals("女宝宝,李娜,13911112222,广东,深圳,锦江区春熙路8号,李娜,小米,,end", ISFirstUntil.getSexInfo(show));
		assertEquals("2026/01/09", ISFirstUntil.getTimeInfo(show));
		// The server row receives the new baby name as well.
		JsonObject user = user(server, 1);
		assertEquals("小米", user.get("BabyName").getAsString());
		// the login keeps its number
		assertEquals("13800000002", user.get("PhoneNo").getAsString());
	}

	@Test
	public void theAvatarFromTheGalleryIsSavedAndUploaded() throws Exception {
		StubServer server = Support.server();
		logIn(user(server, 1));
		ShowUserInfo show = open(ShowUserInfo.class, new Intent().putExtra("id", "2"));
		click(show, R.id.userinfo_lin_2);
		// The avatar row opens a chooser; the assertion below shows that item 1 is the gallery
		// entry, which fires ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 30 by 30 bitmap is returned in the data extra as a picker would return it. The
		// activity then writes it to CameraHelpyer.avatarImageFile and uploads that file.
		shadowOf(show).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		Support.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String img = user(server, 1).get("Img").getAsString();
		// The stored upload name begins with the user id 2 and an underscore. The server must hold
		// exactly the bytes of the local avatar file.
		assertTrue(img.startsWith("UploadFiles/user/2_"));
		assertArrayEquals(Files.readAllBytes(CameraHelpyer.avatarImageFile.toPath()), server.getFile("/" + img));
	}

	@Test
	public void thePasswordChangesWithTheCode() {
		StubServer server = Support.server();
		logIn(user(server, 0));
		ChangePassword change = open(ChangePassword.class, null);
		// No phone is typed here; the code is requested for the logged-in account's number.
		click(change, R.id.get_cp);
		Support.waitFor(() -> Account.lastCode("13800000001") != null);
		type(change, R.id.cp_ed1, "000000");// codes have 6 digits from 100000 on
		type(change, R.id.cp_ed2, "newpw1");
		type(change, R.id.cp_ed3, "newpw1");
		click(change, R.id.cp_but);
		// The wrong code is refused with a toast while the screen stays open, so the same screen
		// is reused with the real code.
		Support.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(change, R.id.cp_ed1, Account.lastCode("13800000001"));
		click(change, R.id.cp_but);
		Support.waitFor(change::isFinishing);
		assertEquals("newpw1", user(server, 0).get("Password").getAsString());
		// A successful change rewrites only the password field of the stored login; the device id,
		// user id and token stay as they were.
		assertEquals("13800000001,newpw1," + IMEI + ",1,t-13800000001", ISFirstUntil.isGetUserInfo(change));

		// The forgot-password link leads to GetPassword.
		click(change, R.id.cp_findpw);
		assertEquals(GetPassword.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aForgottenPasswordIsSetAgain() {
		StubServer server = Support.server();
		GetPassword get = open(GetPassword.class, null);
		// Recovery needs no login: the phone is typed and the code sent to it is entered back.
		type(get, R.id.et_phone, "13800000002");
		click(get, R.id.get_cp);
		Support.waitFor(() -> Account.lastCode("13800000002") != null);
		type(get, R.id.yazhengm, Account.lastCode("13800000002"));
		type(get, R.id.pw, "abc123");
		click(get, R.id.ysubmit);
		Support.waitFor(get::isFinishing);
		assertEquals("abc123", user(server, 1).get("Password").getAsString());
		// the code is used up
		assertNull(Account.lastCode("13800000002"));
	}

	@Test
	public void numbersAndPasswordsOutsideTheRulesAreRefused() {
		StubServer server = Support.server();
		Register register = open(Register.class, null);
		// Ten digits fail the length check, and eleven digits not starting with 1 fail the number
		// check. Neither case starts another screen.
		type(register, R.id.regsiter_tel, "1380000000");
		click(register, R.id.register_next);
		assertEquals("你输入的手机号码位数不正确，请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.regsiter_tel, "23800000001");
		click(register, R.id.register_next);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(register).getNextStartedActivity());

		AddPassword add = open(AddPassword.class, new Intent().putExtra("tels", "13800000001"));
		// Five and nine characters both fall outside the six-to-eight character password rule.
		for (String pw : new String[] { "12345", "123456789" }) {
			type(add, R.id.addpassword_pw, pw);
			click(add, R.id.addpassword_next);
			assertEquals("你输入的密码位数不正确", ShadowToast.getTextOfLatestToast());
		}

		ChangePassword change = open(ChangePassword.class, null);
		// With no stored login, ChangePassword refuses at once. The later logIn takes effect on
		// this same open screen, which the test relies on when it clicks again.
		click(change, R.id.cp_but);
		assertEquals("你还未登录，不能修改密码", ShadowToast.getTextOfLatestToast());
		logIn(user(server, 0));
		type(change, R.id.cp_ed2, "12345");
		click(change, R.id.cp_but);
		// A short new password is reported as an error on the field rather than as a toast.
		assertEquals("请输入6-8位密码", ((EditText) change.findViewById(R.id.cp_ed2)).getError().toString());
		type(change, R.id.cp_ed2, "123456");
		type(change, R.id.cp_ed3, "123457");
		click(change, R.id.cp_but);
		assertEquals("你两次输入的新密码不相同,请重新输入", ShadowToast.getTextOfLatestToast());

		GetPassword get = open(GetPassword.class, null);
		type(get, R.id.et_phone, "13800000002");
		// Ten characters exceed the same limit in GetPassword.
		type(get, R.id.pw, "1234567890");
		click(get, R.id.ysubmit);
		assertEquals("请输入6-8位密码", ((EditText) get.findViewById(R.id.pw)).getError().toString());
		// nothing refused reached the server
		Support.waitFor(() -> true);
		// Both existing users' LoginTime and Password values are unchanged, whereas a login or a
		// reset would have rewritten them.
		assertEquals("2026/12/01 09:00:00", user(server, 0).get("LoginTime").getAsString());
		assertEquals("abcdef", user(server, 1).get("Password").getAsString());
	}
}
