/*
 * Holds public references to a set of layouts, text views, buttons, images, a RoundCornerListView
 * and a MyGridView so one object can carry them together; it has no methods, and every field stays
 * null until a caller assigns it.
 */
package com.obleria.until;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleria.lview.MyGridView;
import com.obleria.lview.RoundCornerListView;

public class ViewHour {
	public RelativeLayout tvRelative;
	public TextView tvTitle;
	public TextView tvPrice;
	public TextView tvFrom;
	public Button tvButton;
	public RelativeLayout tvRelativelayout;
	public RoundCornerListView tvListView;
	public LinearLayout tvLinearlayout;
	public Button tvButton1;
	public ImageView tvImage1;
	public ImageView tvImage;
	public TextView tvInfo;
	public TextView tvTime;
	public MyGridView tvGridView;
	public TextView pinlun;
	public TextView zan;
	public TextView tvPhone;
	public TextView tvTel;
	public TextView tvTop;
}
