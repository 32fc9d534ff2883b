/*
 * Tests BuyProduct, which loads product and stage lists from the stub server. On submit it
 * composes an SMS order from the stored profile and opens the messaging app addressed to the tel
 * extra. Without a stored profile, or without any product, it only shows a toast.
 */
package com.obleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.obleria.R;
import com.obleria.Support;
import com.obleria.until.ISFirstUntil;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyProductTest {

	@Test
	public void composesTheOrderFromTheProfileAndOpensTheSmsApp() {
		Support.server();
		Intent start = new Intent().putExtra("tel", "13900000001");
		BuyProduct buy = Robolectric.buildActivity(BuyProduct.class, start).setup().get();
		Spinner products = (Spinner) buy.findViewById(R.id.buyproduct_leixing_sp);
		Spinner stages = (Spinner) buy.findViewById(R.id.buyproduct_sp);
		// Waits for the loaded lists before selecting. Choosing position 1 must then update the
		// activity's productname field.
		Support.waitFor(() -> products.getCount() == 3 && stages.getCount() == 6);
		products.setSelection(1);
		Support.waitFor(() -> "奥多灵".equals(buy.productname));
		stages.setSelection(3);
		((EditText) buy.findViewById(R.id.buyproduct_num_ed)).setText("2");

		buy.findViewById(R.id.buyproduct_submit_but).performClick();
		// With no stored profile, the submit is refused with a toast.
		assertEquals("请先将用户信息完善", ShadowToast.getTextOfLatestToast());

		ISFirstUntil.saveSexInfo(buy, "男宝宝,王芳,13800000001,四川,成都,武侯区人民南路4段1号,王芳,乐乐,UploadFiles/user/1.png,end");
		buy.findViewById(R.id.buyproduct_submit_but).performClick();
		// The order goes out as ACTION_SENDTO to smsto: plus the tel extra. Its body takes the
		// recipient name, phone and address from the stored profile, and the amount from the count
		// field.
		Intent sms = shadowOf(buy).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000001", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.startsWith("收货人：王芳\n电话号码:13800000001\n"));
		assertTrue(body, body.contains("我要订购奥多灵二段（6-12个月） 900g 奶粉2盒."));
		assertTrue(body, body.contains("地址：四川 成都 武侯区人民南路4段1号"));
	}

	@Test
	public void withNoProductsTheSubmitSaysSoAndOpensNothing() {
		// An empty productOptions array leaves nothing to choose. Waiting for the loading dialog
		// to close makes sure that empty answer has arrived before the submit.
		Support.server().data().add("productOptions", new JsonArray());
		BuyProduct buy = Robolectric.buildActivity(BuyProduct.class, new Intent().putExtra("tel", "13900000001")).setup().get();
		Support.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ISFirstUntil.saveSexInfo(buy, "男宝宝,王芳,13800000001,四川,成都,武侯区人民南路4段1号,王芳,乐乐,UploadFiles/user/1.png,end");
		buy.findViewById(R.id.buyproduct_submit_but).performClick();
		assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(buy).getNextStartedActivity());
	}
}
