/*
 * Fills store rows from hash maps with a title, distance and address, plus optional phone numbers
 * and a highlighted look for the store the user has ordered from. Row views are recycled through a
 * ViewHour holder in the view tag, so every optional part is set to visible or gone on each bind.
 * The buy button and the call area pass the row position, stored in their tags, to the hosting
 * context, which must be a MotherShop.
 */
package com.obleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.activity.MotherShop;
import com.obleria.until.ViewHour;

import java.util.HashMap;
import java.util.List;

public class MotherShopAdpter extends BaseAdapter {
	Context context;
	List<HashMap<String, Object>> list;

	public MotherShopAdpter(Context context,
			List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHour viewhour;
		final HashMap<String, Object> hm = list.get(position);
		if (convertView == null || convertView.getTag() == null) {
			viewhour = new ViewHour();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mothershop_list_item, null);
			viewhour.tvRelative = (RelativeLayout) convertView.findViewById(R.id.mother_shop_bg);
			viewhour.tvTitle = (TextView) convertView.findViewById(R.id.mothershop_item_title);
			viewhour.tvTime = (TextView) convertView.findViewById(R.id.mothershop_item_distence);
			viewhour.tvInfo = (TextView) convertView.findViewById(R.id.mothershop_list_item_address);
			viewhour.tvButton = (Button) convertView.findViewById(R.id.mothershop_item_buy);
			viewhour.tvTel = (TextView) convertView.findViewById(R.id.mothershop_item_tel);
			viewhour.tvPhone = (TextView) convertView.findViewById(R.id.mothershop_item_phone);
			viewhour.tvRelativelayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_call);
			viewhour.tvTop = (TextView) convertView.findViewById(R.id.mother_shop_top);

			convertView.setTag(viewhour);
		} else {
			viewhour = (ViewHour) convertView.getTag();
		}
		// The "title", "distence" and "address" entries must be non-null, because toString is
		// called on each of them directly.
		viewhour.tvTitle.setText(hm.get("title").toString());
		viewhour.tvTime.setText(hm.get("distence").toString());
		viewhour.tvInfo.setText(hm.get("address").toString());

		if ( hm.get("Telephone") != null && hm.get("Telephone").toString().length() > 0) {
			viewhour.tvTel.setText(hm.get("Telephone").toString());
			viewhour.tvTel.setVisibility(View.VISIBLE);
		} else {
			viewhour.tvTel.setVisibility(View.GONE);
		}
		
		// Unlike the landline check above, the mobile value is trimmed first, so a value of only
		// spaces hides the mobile field, while a landline of only spaces would still show.
		if ( hm.get("Mobilephone") != null && hm.get("Mobilephone").toString().trim().length() > 0) {
			viewhour.tvPhone.setText(hm.get("Mobilephone").toString());
			viewhour.tvPhone.setVisibility(View.VISIBLE);
		} else {
			viewhour.tvPhone.setVisibility(View.GONE);
		}
		
		// Only the exact string 已订购 marks the ordered store. Any other value, or a missing entry,
		// restores the plain background and hides the header, which a recycled row may still show
		// from a previous store.
		if(hm.get("IsOrder") != null && "已订购".equals(hm.get("IsOrder").toString())){
			viewhour.tvTop.setVisibility(View.VISIBLE);
			viewhour.tvTop.setText("我的订货商店");
			viewhour.tvRelative.setBackgroundResource(R.drawable.myshop_content);
		}  
		else{
			viewhour.tvTop.setVisibility(View.GONE);
			viewhour.tvRelative.setBackgroundResource(R.drawable.message_item_bg);
		}
		
		viewhour.tvButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer curPosition = (Integer) v.getTag();
				((MotherShop) context).buttonOnclick(curPosition);
			}
		});
		
		viewhour.tvRelativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer curPosition = (Integer) v.getTag();
				((MotherShop) context).ref(curPosition);
			}
		});
		
		// Tags are set after the listeners and are read only when clicked, so they always carry
		// the position of the current bind.
		viewhour.tvButton.setTag(position);
		viewhour.tvRelativelayout.setTag(position);
		return convertView;
	}
}
