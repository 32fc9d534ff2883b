/*
 * Shows the member card and a list of gift coupons. The coupons come from the GiftList objects in
 * MyApplication.list_g right after joining, or from the bracketed entries of the stored member
 * record when the "myinfo" extra is set. Every coupon becomes a String array of name, password,
 * id, status and time. The title/state maps given to ProductAdapter are built in the same order,
 * so one row position indexes both. buttonOnclick sends a claimed coupon to DeleteGift and any
 * other to SureGiftInfo.
 */
package com.obleria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.adapter.ProductAdapter;
import com.obleria.base.MyApplication;
import com.obleria.entity.GiftList;
import com.obleria.until.ISFirstUntil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员礼品：显示会员信息和礼品券，未领取的进入领取页面，已领取的进入删除页面
 */
public class GetGift extends Activity implements View.OnClickListener {
	Button getgift_back;
	TextView card, telnumber, shoping, openinfo, buyinfo;
	ListView gift_list;
	// 会员等级
	String types;
	// 礼品券：名称、密码、编号、状态、领取时间
	List<String[]> gifts = new ArrayList<String[]>();
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getgift);
		types = getIntent().getStringExtra("types");
		init();
	}

	public void init() {
		getgift_back = (Button) findViewById(R.id.getgift_back);
		getgift_back.setOnClickListener(this);
		card = (TextView) findViewById(R.id.card);
		telnumber = (TextView) findViewById(R.id.telnumber);
		shoping = (TextView) findViewById(R.id.shoping);
		openinfo = (TextView) findViewById(R.id.openinfo);
		buyinfo = (TextView) findViewById(R.id.buyinfo);
		gift_list = (ListView) findViewById(R.id.gift_list);

		// 本地保存的会员信息："开卡时间,等级,手机号,卡号,门店,产品,[礼品],...,end"
		String strs = ISFirstUntil.getVipInfo(this);
		// A missing record gives an empty array, which skips the card text and yields no stored
		// gifts.
		String[] st = strs == null ? new String[0] : strs.split(",");
		// At least six fields are needed for indexes 0 to 5.
		if (st.length > 5) {
			card.setText(types + "会员 " + st[3]);
			telnumber.setText("手机号：" + st[2]);
			shoping.setText("门店：" + st[4]);
			// The 'T' between the date and time parts is shown as a space.
			openinfo.setText("开卡时间：" + st[0].replace("T", " "));
			buyinfo.setText("购买产品：" + st[5]);
		}
		// 刚办理会员时礼品来自办理结果，查看我的会员信息时来自本地保存的信息
		if (getIntent().getStringExtra("myinfo") == null && MyApplication.list_g != null) {
			for (GiftList g : MyApplication.list_g) {
				gifts.add(new String[] { g.Name, g.GiftPassword, g.Id + "", g.Status, g.TradeTime });
			}
		} else {
			for (String s : st) {
				if (s.startsWith("[")) {
					// Limit -1 keeps trailing empty fields, so an entry whose time is empty still
					// splits into five parts and g[4] exists.
					gifts.add(s.substring(1, s.length() - 1).split(";", -1));
				}
			}
		}
		for (String[] g : gifts) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", g[0]);
			map.put("state", g[3]);
			list.add(map);
		}
		gift_list.setAdapter(new ProductAdapter(list, this));
	}

	// 列表中按钮的点击事件
	public void buttonOnclick(int position) {
		// The position comes from the adapter row, which matches gifts because list was built from
		// it in order.
		String[] g = gifts.get(position);
		Intent intent;
		// Only the exact status "已领取" goes to deletion, with its claim time; every other status
		// goes to the claim page.
		if ("已领取".equals(g[3])) {
			intent = new Intent(this, DeleteGift.class);
			intent.putExtra("time", g[4]);
		} else {
			intent = new Intent(this, SureGiftInfo.class);
		}
		intent.putExtra("giftname", g[0]);
		intent.putExtra("giftpw", g[1]);
		intent.putExtra("giftid", g[2]);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getgift_back:
			finish();
			break;
		}
	}
}
