/*
 * Shows the stored membership record by splitting it on commas and putting fixed fields into text
 * views; with no record it shows only a join prompt.
 */
package com.obleria;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obleria.until.ISFirstUntil;

/**
 * 我的会员信息：显示本地保存的会员信息(等级、会员号、门店、产品、礼品)
 * 保存格式：时间,等级,手机号,会员号,门店,产品,[礼品名;密码;Id;状态;...],...,end
 */
public class VipMyInfoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_my_info);
		findViewById(R.id.bt_back).setOnClickListener(this);
		TextView level = (TextView) findViewById(R.id.tv_duanwei);
		String vip = ISFirstUntil.getVipInfo(this);
		if (vip == null) {
			level.setText("你还不是会员，请先加入会员");
			return;
		}
		String[] s = vip.split(",");
		// Fields by index: 1 level, 3 member number, 4 shop, 5 product.
		level.setText("会员等级：" + s[1]);
		((TextView) findViewById(R.id.textView2)).setText("会员号：" + s[3]);
		((TextView) findViewById(R.id.textView3)).setText("门店：" + s[4]);
		((TextView) findViewById(R.id.tv_product_)).setText("产品：" + s[5]);
		StringBuilder gifts = new StringBuilder("礼品：");
		// Gift entries run from index 6 up to but excluding the last field, the "end" marker; each
		// is bracketed and ';'-separated and only its first part, the name, is shown, e.g.
		// "[Cup;pw;7;state]" gives "Cup".
		for (int i = 6; i < s.length - 1; i++) {
			gifts.append("\n").append(s[i].substring(1, s[i].length() - 1).split(";")[0]);
		}
		((TextView) findViewById(R.id.tv_gift_title_1)).setText(gifts);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
