/*
 * Looks up a scanned code on the server in the background and builds the result page by adding
 * views to one LinearLayout. The code arrives in the "url" extra and ErWeiMaTask sends it through
 * DateInfo.getDataFromSer with the ErWeiMa type. onPostExecute then shows a failure line, a
 * not-ours line, or a genuine line followed by an image and a text row for each linked product.
 */
package com.obleria.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.ErWeiMaInfo;
import com.obleria.entity.ProductInfoList;

import java.util.List;

/**
 * 扫描到的二维码(不是网址时)：向服务器查询该码，显示是否为本公司的码以及印有该码的产品
 */
public class ErWeiMaResult extends Activity implements View.OnClickListener {

	private LinearLayout erweimaresult;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		code = getIntent().getStringExtra("url");
		erweimaresult = (LinearLayout) findViewById(R.id.erweimaresult);
		findViewById(R.id.two_set).setOnClickListener(this);
		new ErWeiMaTask().execute(code);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Appends one padded text row at the end of the container, so rows appear in call order.
	 */
	private void addText(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setPadding(10, 10, 10, 10);
		erweimaresult.addView(tv);
	}

	class ErWeiMaTask extends AsyncTask<String, Void, List<?>> {

		@Override
		protected List<?> doInBackground(String... params) {
			// Runs off the main thread; a null or empty list is treated below as a network
			// failure.
			return DateInfo.getDataFromSer(ErWeiMaResult.this, DateInfo.ErWeiMa, params[0], null, null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if (result == null || result.isEmpty()) {
				addText("网络连接失败，无法查询二维码：" + code);
				return;
			}
			ErWeiMaInfo info = (ErWeiMaInfo) result.get(0);
			// Only ResultCode "1" counts as a match; any other value, including null, shows the
			// not-ours line.
			if (!"1".equals(info.ResultCode)) {
				addText("该二维码不是本公司的二维码：" + info.ResultQRCode);
				return;
			}
			addText("正品二维码：" + info.ResultQRCode);
			if (info.ProductInfoList != null) {
				for (ProductInfoList p : info.ProductInfoList) {
					ImageView iv = new ImageView(ErWeiMaResult.this);
					// A fixed 200-by-200 size gives the image room before ImageLoader fills it
					// asynchronously from DateInfo.IP joined with p.Img.
					iv.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
					erweimaresult.addView(iv);
					ImageLoader.getInstance().displayImage(DateInfo.IP + p.Img, iv);
					addText(p.Name + "  " + p.DanGrading + "  " + p.ProductStandard);
				}
			}
		}
	}
}
