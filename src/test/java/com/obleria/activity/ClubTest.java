/*
 * Tests the club screens against the stub server: product choice, the gift list, receiving and
 * deleting a gift, the member lookup and the introduction page. VIP is a stored membership string
 * in the shape ApplyVip saves: time, level, phone, member number, shop and product, then one
 * bracket per gift with name, giftpw, giftid, status and receive time. start builds an activity
 * from alternating key and value extras, and gift reads a clubGifts row by its one-based id.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obleria.R;
import com.obleria.Support;
import com.obleria.base.MyApplication;
import com.obleria.entity.GiftList;
import com.obleria.until.ISFirstUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClubTest {
	static final String VIP = "2026-11-20T10:30:00,金卡,13800000002,YYH000001,乐宝母婴春熙路店,贝多灵 二段（6-12个月） 900g,"
			+ "[婴儿湿巾一包;107919;1;已领取;2026-11-25T15:00:00],[宝宝奶瓶一个;115838;2;未领取;],end";

	/**
	 * Expects an even number of strings, each key followed by its value.
	 */
	static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static JsonObject gift(StubServer server, int id) {
		// Gift ids start at 1 while the table list starts at 0, hence id - 1.
		return server.table("clubGifts").get(id - 1).getAsJsonObject();
	}

	@Test
	public void selectProductOffersTheStagesOfTheChosenProduct() {
		Support.server().table("productOptions").remove(12); // 智多灵 keeps five stages
		SelectProduct a = start(SelectProduct.class, "typ", "优惠购买");
		Spinner product = a.findViewById(R.id.selectproduct_leixing_sp);
		Spinner stage = a.findViewById(R.id.selectproduct_sp);
		// The stage spinner follows whichever product is selected, so its count changes when the
		// product changes.
		Support.waitFor(() -> stage.getCount() == 6);
		assertEquals(2, product.getCount()); // 贝多灵, 智多灵: no club-only product
		product.setSelection(1);
		Support.waitFor(() -> stage.getCount() == 5);
		// Stage labels pair a stage with a size, and the result rebuilds the full product name
		// with the age range in brackets.
		assertEquals("一段 900g", stage.getItemAtPosition(0));
		stage.setSelection(2);
		a.findViewById(R.id.selectproduct_submit_but).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("智多灵 二段（6-12个月） 900g", shadowOf(a).getResultIntent().getStringExtra("result"));

		// For a card type, the club product is offered too, at position 1.
		SelectProduct club = start(SelectProduct.class, "typ", "金卡");
		Spinner clubProduct = club.findViewById(R.id.selectproduct_leixing_sp);
		Support.waitFor(() -> clubProduct.getCount() == 2);
		assertEquals("奥多灵", clubProduct.getItemAtPosition(1));

		// With no product options, the submit is refused and the result stays RESULT_CANCELED.
		Support.server().data().add("productOptions", new JsonArray());
		SelectProduct none = start(SelectProduct.class, "typ", "金卡");
		Support.waitFor(() -> none.findViewById(R.id.selectproduct_leixing_sp).isShown()
				&& !ShadowDialog.getLatestDialog().isShowing());
		none.findViewById(R.id.selectproduct_submit_but).performClick();
		assertEquals("产品未选择，不能提交", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
	}

	@Test
	public void getGiftListsTheGiftsAndOpensReceiveOrDelete() {
		ISFirstUntil.saveVipInfo(RuntimeEnvironment.getApplication(), VIP);
		GetGift a = start(GetGift.class, "types", "金卡", "myinfo", "1");
		ListView list = a.findViewById(R.id.gift_list);
		// Waits until both gift rows are laid out. The unreceived gift's button opens SureGiftInfo
		// with its name, giftpw and giftid; the received gift's button opens DeleteGift instead.
		Support.waitFor(() -> list.getChildCount() == 2);
		assertTrue(Support.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(
				"金卡会员 YYH000001", "手机号：13800000002", "开卡时间：2026-11-20 10:30:00",
				"婴儿湿巾一包", "已领取", "宝宝奶瓶一个", "领取")));
		list.getChildAt(1).findViewById(R.id.lingqu).performClick();
		Intent receive = shadowOf(a).getNextStartedActivity();
		assertEquals(SureGiftInfo.class.getName(), receive.getComponent().getClassName());
		assertEquals("宝宝奶瓶一个 115838 2", receive.getStringExtra("giftname") + " "
				+ receive.getStringExtra("giftpw") + " " + receive.getStringExtra("giftid"));
		list.getChildAt(0).findViewById(R.id.lingqu).performClick();
		Intent delete = shadowOf(a).getNextStartedActivity();
		assertEquals(DeleteGift.class.getName(), delete.getComponent().getClassName());
		// The delete screen gets the gift id and the stored receive time.
		assertEquals("1 2026-11-25T15:00:00", delete.getStringExtra("giftid") + " " + delete.getStringExtra("time"));

		// When MyApplication.list_g is set, GetGift lists those gifts and not the stored record.
		// The list is reset to null afterwards so later tests see none.
		GiftList just = new GiftList(); // just applied: the gifts of the answer
		just.Name = "奶粉试用装一盒";
		just.Status = "未领取";
		MyApplication.list_g = Arrays.asList(just);
		ListView justList = start(GetGift.class, "types", "优惠购买").findViewById(R.id.gift_list);
		Support.waitFor(() -> justList.getChildCount() == 1);
		assertEquals(Arrays.asList("奶粉试用装一盒", "领取"), Support.texts(justList));
		MyApplication.list_g = null;
	}

	@Test
	public void sureGiftInfoReceivesTheGift() {
		StubServer server = Support.server();
		SureGiftInfo a = start(SureGiftInfo.class, "giftname", "宝宝奶瓶一个", "giftpw", "115838", "giftid", "2");
		// The first receive succeeds and marks the server row. A second attempt is refused, so no
		// new dialog appears and the button becomes clickable again.
		a.findViewById(R.id.but_ok).performClick();
		Support.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已领取", gift(server, 2).get("Status").getAsString());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜您！领取成功，请向门店工作人员索取您的礼品！", shadowOf(done).getMessage().toString());
		a.findViewById(R.id.but_ok).performClick(); // received already: the server refuses
		Support.waitFor(() -> a.findViewById(R.id.but_ok).isClickable());
		assertSame(done, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void deleteGiftDeletesAReceivedGiftAndCloses() {
		StubServer server = Support.server();
		DeleteGift a = start(DeleteGift.class, "giftname", "婴儿湿巾一包", "giftpw", "107919", "giftid", "1",
				"time", "2026-11-25T15:00:00");
		// The receive time is shown with the T replaced by a space.
		assertEquals("本礼品已经于2026-11-25 15:00:00日领取", ((TextView) a.findViewById(R.id.content)).getText().toString());
		a.findViewById(R.id.but_ok).performClick();
		Support.waitFor(a::isFinishing);
		assertEquals("礼品信息删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting sets IsDel to 1 on the server row and finishes the screen.
		assertEquals("1", gift(server, 1).get("IsDel").getAsString());
	}

	/**
	 * Stores the login, or clears it with null, then opens ShowMyVipInfo and submits the password.
	 */
	static ShowMyVipInfo myVip(String userInfo, String password) {
		ISFirstUntil.saveGetUseInfo(RuntimeEnvironment.getApplication(), userInfo);
		ShowMyVipInfo a = start(ShowMyVipInfo.class);
		EditText pw = a.findViewById(R.id.addpassword_pw);
		shadowOf(a).setCurrentFocus(pw);
		pw.setText(password);
		a.findViewById(R.id.addpassword_next).performClick();
		return a;
	}

	@Test
	public void showMyVipInfoLoadsTheMemberAndOpensTheGifts() {
		Support.server();
		Context c = RuntimeEnvironment.getApplication();
		String member = "13800000002,abcdef,860000000000002,2,t-13800000002";
		myVip(member, "abcdeg");
		// The wrong-password toast is checked without waiting, so this refusal happens before any
		// answer is awaited.
		assertEquals("你输入的密码不正确", ShadowToast.getTextOfLatestToast());

		ShowMyVipInfo a = myVip(member, "abcdef");
		Support.waitFor(a::isFinishing);
		Intent gifts = shadowOf(a).getNextStartedActivity();
		assertEquals(GetGift.class.getName(), gifts.getComponent().getClassName());
		assertEquals("金卡 1", gifts.getStringExtra("types") + " " + gifts.getStringExtra("myinfo"));
		// The lookup rewrites the stored record with the server's gifts, here adding a third
		// unreceived gift, and opens GetGift with myinfo set to 1.
		assertEquals(VIP.replace(",end", ",[婴儿浴巾一条;123757;3;未领取;],end"), ISFirstUntil.getVipInfo(c));

		// With no stored record and a user who is not a member, the screen shows a toast and
		// closes.
		ISFirstUntil.saveVipInfo(c, null);
		ShowMyVipInfo none = myVip("13800000001,123456,860000000000001,1,t-13800000001", "123456");
		Support.waitFor(none::isFinishing);
		assertEquals("你还不是会员，请先加入会员", ShadowToast.getTextOfLatestToast());

		Support.server().handle("GetMember", request -> "[{\"BaceResult\":null}]"); // an entry without its member
		// An entry without its member counts as not a member. The finally registers the usual club
		// handlers again.
		try {
			ShowMyVipInfo empty = myVip("13800000001,123456,860000000000001,1,t-13800000001", "123456");
			Support.waitFor(empty::isFinishing);
			// Three toasts by now: the wrong password and two not-a-member notices.
			assertEquals(3, ShadowToast.shownToastCount()); // 你还不是会员 once more
		} finally {
			new server.Club().register(Support.server());
		}
		// With the login cleared, the screen asks the user to log in.
		myVip(null, "123456"); // logged out meanwhile
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void yinYueHuiShowsTheClubIntroduction() {
		Support.server();
		// The introduction page fills its title and text from the server, then loads an image into
		// the ImageView.
		YinYueHui_C a = start(YinYueHui_C.class);
		TextView text = a.findViewById(R.id.yinyuehui_text);
		Support.waitFor(() -> text.length() > 0);
		assertEquals("妈妈俱乐部：妈妈和宝宝的俱乐部", ((TextView) a.findViewById(R.id.yinyuehui_info_bg)).getText().toString());
		assertTrue(text.getText().toString().startsWith("在门店购买奶粉即可办理妈妈俱乐部会员卡"));
		Support.waitFor(() -> ((ImageView) a.findViewById(R.id.yinyuehuiimg)).getDrawable() != null);
	}
}
