/*
 * Shows a screen of membership-card tiles whose clicks depend on a stored profile string. It reads
 * that string and sets a three-state flag when created and again each time it resumes. `init`
 * builds the tiles in code, sizing them from the screen width and the bitmap sizes. Each tile's
 * click then either opens ApplyVip with a type extra, asks the user to open ShowUserInfo, or shows
 * a toast. The layout's own buttons close the screen, open YinYueHui_C, or open ShowMyVipInfo when
 * user info is present.
 */
package com.obleria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.entity.GetUserVipOut;
import com.obleria.until.ISFirstUntil;

import java.util.ArrayList;
import java.util.List;

public class UserVip extends Activity implements View.OnClickListener {
	ImageButton user_vip_vip, user_vip_gold, user_vip_diamond, user_vip_plat,
			user_vip_buy;
	Button vip_back;
	ImageButton yingyuehuiint;
	List<GetUserVipOut> list;
	LinearLayout user_vip_lin1, user_vip_lin2, uservip_vip_lin3;
	ImageView img, img1, img2, img3, img4;
	RelativeLayout vip_bottom;
	Button set;
	/**
	 * Gate read by ImageOnClickListener: 1 means every checked profile field is filled, 0 means
	 * one is empty, and 2 means no profile string is stored.
	 */
	int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uservip);
		String str = ISFirstUntil.getSexInfo(this);
		if (str != null) {
			String[] info = str.split(",");
			// The last two comma-separated fields are never checked. For "a,,b,c,d" there are 5
			// entries, so indices 0 to 2 are checked and index 1 gives flag 0. split drops
			// trailing empty fields, which shortens the array and so the checked range.
			for (int i = 0; i < info.length - 2; i++) {
				if ("".equals(info[i]) || info[i] == null) {
					flag = 0;
				}
			}
		} else {
			flag = 2;
		}
		// Runs after the flag is set, though tile clicks read the flag only later, at click time.
		init();
	}

	public void init() {
		list = new ArrayList<GetUserVipOut>();
		vip_back = (Button) findViewById(R.id.vip_back);
		vip_back.setOnClickListener(this);
		yingyuehuiint = (ImageButton) findViewById(R.id.yingyuehuiint);
		yingyuehuiint.setOnClickListener(this);
		user_vip_lin1 = (LinearLayout) findViewById(R.id.user_vip_lin1);
		user_vip_lin2 = (LinearLayout) findViewById(R.id.user_vip_lin2);
		uservip_vip_lin3 = (LinearLayout) findViewById(R.id.uservip_vip_lin3);
		// This bitmap is decoded only to read vip_2's pixel size. It is recycled once the size is
		// known, because the view takes its background from the resource and not from this bitmap.
		Bitmap bim = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.vip_2);

		double width = getWindowManager().getDefaultDisplay().getWidth();
		int w = bim.getWidth();
		int h = bim.getHeight();
		this.img = new ImageView(this);
		// Scale factor that keeps vip_2's aspect ratio in a half-width column, where 65 px is left
		// for padding and margins.
		double bili = (width - 65) / 2 / w;
		img.setBackgroundResource(R.drawable.vip_2);
		bim.recycle();
		// The cast binds before the division, so the width uses integer division. With a 720 px
		// screen, (int)655/2 is 327. If vip_2 is 300 by 200, bili is 655/2/300 ≈ 1.0917 and the
		// height is 218.
		LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(
				(int) (width - 65) / 2, (int) (h * bili));
		// Together with the 5 px left margin on img1, this leaves a 10 px gap between the two
		// tiles in a row.
		vParams.setMargins(0, 0, 5, 0);

		img.setLayoutParams(vParams);

		img.setAdjustViewBounds(true);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setOnClickListener(new ImageOnClickListener());

		img1 = new ImageView(this);
		img1.setBackgroundResource(R.drawable.vip_3);
		// img1 reuses vip_2's height and bili, so every tile takes vip_2's size whatever its own
		// drawable measures.
		LinearLayout.LayoutParams vParams1 = new LinearLayout.LayoutParams(
				(int) (width - 65) / 2, (int) (h * bili));
		vParams1.setMargins(5, 0, 0, 0);
		img1.setLayoutParams(vParams1);

		img1.setAdjustViewBounds(true);
		img1.setScaleType(ImageView.ScaleType.FIT_XY);
		img1.setOnClickListener(new ImageOnClickListener());

		user_vip_lin1.addView(img);
		user_vip_lin1.addView(img1);

		img2 = new ImageView(this);
		// img2 and img3 share the same params objects as img and img1. A later change to vParams
		// or vParams1 therefore resizes both tiles that use it.
		img2.setLayoutParams(vParams); 
		img2.setBackgroundResource(R.drawable.vip_5);
		img2.setAdjustViewBounds(true);
		img2.setScaleType(ImageView.ScaleType.FIT_XY);
		img2.setOnClickListener(new ImageOnClickListener());

		img3 = new ImageView(this);
		img3.setBackgroundResource(R.drawable.vip_4);
		img3.setLayoutParams(vParams1);

		img3.setAdjustViewBounds(true);
		img3.setScaleType(ImageView.ScaleType.FIT_XY);
		img3.setOnClickListener(new ImageOnClickListener());
		user_vip_lin2.addView(img2);
		user_vip_lin2.addView(img3);

		// The bottom banner spans the full padded width, scaled by its own bitmap. With a 720 px
		// screen and a butvip of 600 by 100, bili1 is 655/600 ≈ 1.0917 and the height is 109.
		Bitmap bim1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.butvip);
		int w1 = bim1.getWidth();
		double bili1 = (width - 65) / w1;
		int h1 = bim1.getHeight();
		LinearLayout.LayoutParams vParams2 = new LinearLayout.LayoutParams(
				(int) (width - 65), (int) (h1 * bili1));
		img4 = new ImageView(this);
		img4.setBackgroundResource(R.drawable.butvip);
		img4.setLayoutParams(vParams2);
		img4.setAdjustViewBounds(true);
		img4.setScaleType(ImageView.ScaleType.FIT_XY);
		img4.setOnClickListener(new ImageOnClickListener());
		uservip_vip_lin3.addView(img4);

		vip_bottom = (RelativeLayout) findViewById(R.id.vip_bottom);
		vip_bottom.setOnClickListener(this);
		set = (Button) findViewById(R.id.set);
		set.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		String str = ISFirstUntil.getSexInfo(this);
		// Reset before rechecking, so a profile completed in ShowUserInfo unlocks the tiles on
		// return. Without the reset, a 0 from an earlier check would stay.
		flag = 1;
		if (str != null) {
			String[] info = str.split(",");
			for (int i = 0; i < info.length - 2; i++) {
				if ("".equals(info[i]) || info[i] == null) {
					flag = 0;
				}
			}
		} else {
			flag = 2;
		}
		super.onResume();
	}

	/**
	 * The tiles are created in code without ids, so this listener tells them apart by object
	 * identity. Every branch runs the same three-way test on flag and differs only in the type
	 * extra sent to ApplyVip.
	 */
	private class ImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.equals(img)) {
				// The flag read here is the one set by the latest onResume, so it reflects any
				// profile edits made since the screen was opened.
				if (flag == 1) {
					Intent intent = new Intent(UserVip.this, ApplyVip.class);
					intent.putExtra("type", "金卡");
					startActivity(intent);
				} else if (flag == 0) {
					AlertDialog.Builder dalog = new AlertDialog.Builder(
							UserVip.this);
					dalog.setTitle("提示信息");
					dalog.setMessage("你的个人信息未填写完整，不能进行婴悦会操作，是否进入个人信息页面，进行填写");
					dalog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intents = new Intent(UserVip.this,
											ShowUserInfo.class);
									startActivity(intents);
								}
							}).setNegativeButton("取消", null);
					dalog.create().show();
				} else {
					Toast.makeText(UserVip.this, "请先登录，再进行其他操作",
							Toast.LENGTH_SHORT).show();
				}
			} else if (v.equals(img1)) {
				if (flag == 1) {
					Intent intent = new Intent(UserVip.this, ApplyVip.class);
					intent.putExtra("type", "VIP卡");
					startActivity(intent);
				} else if (flag == 0) {
					AlertDialog.Builder dalog = new AlertDialog.Builder(
							UserVip.this);
					dalog.setTitle("提示信息");
					dalog.setMessage("你的个人信息未填写完整，不能进行婴悦会操作，是否进入个人信息页面，进行填写");
					dalog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intentvip = new Intent(UserVip.this,
											ShowUserInfo.class);
									startActivity(intentvip);
								}
							}).setNegativeButton("取消", null);
					dalog.create().show();
				} else {
					Toast.makeText(UserVip.this, "请先登录，再进行其他操作",
							Toast.LENGTH_SHORT).show();
				}
			} else if (v.equals(img2)) {
				if (flag == 1) {
					Intent intent = new Intent(UserVip.this, ApplyVip.class);
					intent.putExtra("type", "铂金卡");
					startActivity(intent);
				} else if (flag == 0) {
					AlertDialog.Builder dalog = new AlertDialog.Builder(
							UserVip.this);
					dalog.setTitle("提示信息");
					dalog.setMessage("你的个人信息未填写完整，不能进行婴悦会操作，是否进入个人信息页面，进行填写");
					dalog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intentplat = new Intent(UserVip.this,
											ShowUserInfo.class);
									startActivity(intentplat);
								}
							}).setNegativeButton("取消", null);
					dalog.create().show();
				} else {
					Toast.makeText(UserVip.this, "请先登录，再进行其他操作",
							Toast.LENGTH_SHORT).show();
				}
			} else if (v.equals(img3)) {
				if (flag == 1) {
					Intent intent = new Intent(UserVip.this, ApplyVip.class);
					intent.putExtra("type", "钻石卡");
					startActivity(intent);
				} else if (flag == 0) {
					AlertDialog.Builder dalog = new AlertDialog.Builder(
							UserVip.this);
					dalog.setTitle("提示信息");
					dalog.setMessage("你的个人信息未填写完整，不能进行婴悦会操作，是否进入个人信息页面，进行填写");
					dalog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intentdia = new Intent(UserVip.this,
											ShowUserInfo.class);
									startActivity(intentdia);
								}
							}).setNegativeButton("取消", null);
					dalog.create().show();
				} else {
					Toast.makeText(UserVip.this, "请先登录，再进行其他操作",
							Toast.LENGTH_SHORT).show();
				}
			} else if (v.equals(img4)) {
				if (flag == 1) {
					Intent intent = new Intent(UserVip.this, ApplyVip.class);
					// Sent to ApplyVip as the type for the full-width banner, in the same way as
					// the four card tiles.
					intent.putExtra("type", "优惠购买");
					startActivity(intent);
				} else if (flag == 0) {
					AlertDialog.Builder dalog = new AlertDialog.Builder(
							UserVip.this);
					dalog.setTitle("提示信息");
					dalog.setMessage("你的个人信息未填写完整，不能进行婴悦会操作，是否进入个人信息页面，进行填写");
					dalog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intentdia = new Intent(UserVip.this,
											ShowUserInfo.class);
									startActivity(intentdia);
								}
							}).setNegativeButton("取消", null);
					dalog.create().show();
				} else {
					Toast.makeText(UserVip.this, "请先登录，再进行其他操作",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the views inflated from the layout, which have ids. The set and yingyuehuiint
		// buttons both open YinYueHui_C.
		switch (v.getId()) {
		case R.id.vip_back:
			this.finish();
			break;
		case R.id.yingyuehuiint:
			Intent intent = new Intent(UserVip.this, YinYueHui_C.class);
			startActivity(intent);
			break;
		case R.id.set:
			Intent intent1 = new Intent(UserVip.this, YinYueHui_C.class);
			startActivity(intent1);
			break;
		case R.id.vip_bottom:
			// This entry is gated by its own non-null check on user info, not by flag. A user with
			// an incomplete profile can therefore still open ShowMyVipInfo.
			String s = ISFirstUntil.isGetUserInfo(this);
			if (s != null) {
				Intent intent2 = new Intent(UserVip.this, ShowMyVipInfo.class);
				startActivity(intent2);
			} else {
				Toast.makeText(UserVip.this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
