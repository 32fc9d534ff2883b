/*
 * Shows a company picture fetched from the server. onCreate sets up the image loader options and
 * the buttons, then Companytask sends the screen width and height to CompanyInfo.ashx off the main
 * thread. On a non-empty reply, the first item's Img path is joined to a fixed server base and
 * loaded into the background view. A progress dialog covers the request.
 */
package com.obleria.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.CompanyInfo;
import com.obleria.until.SystemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CompanyIntroduct extends Activity implements OnClickListener {

	Button back, set;
	ImageView company_info_bg;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Starts empty and is replaced by the server's list on success. Only its first element is
	 * used.
	 */
	List<CompanyInfo> list = new ArrayList<CompanyInfo>();
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.companyintroduct);
		init();
		Companytask task = new Companytask();
		task.execute("");
	}

	public void init() {
		// The loader is one shared instance. The options built next decode with RGB_565, two bytes
		// per pixel instead of four, and cache images both in memory and on disk.
		imageLoader = ImageLoader.getInstance();
		// bg_3 is shown while loading, for an empty address and on failure.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_3)
				.showImageForEmptyUri(R.drawable.bg_3)
				.showImageOnFail(R.drawable.bg_3).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		back = (Button) findViewById(R.id.company_back);
		set = (Button) findViewById(R.id.company_set);
		company_info_bg = (ImageView) findViewById(R.id.company_info_bg);
		back.setOnClickListener(this);
		set.setOnClickListener(this);
	}

	class Companytask extends AsyncTask<String, Void, List<?>> {

		@Override
		protected List<?> doInBackground(String... params) {
			// The screen's width and height go to the server as text parameters.
			int w = SystemInfo.getScreenWidth(CompanyIntroduct.this);
			int h = SystemInfo.getScreenHeight(CompanyIntroduct.this);
			return DateInfo.getDataFromSer(CompanyIntroduct.this,
					"CompanyInfo.ashx", w + "", h + "", null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if (result != null) {
				list = (List<CompanyInfo>) result;
				// Skips an empty list or a null first entry. Nothing past the first entry is
				// shown.
				if (list.size() > 0 && list.get(0) != null) {
					imageLoader.displayImage("http://app.example:10001/"+list.get(0).Img, company_info_bg,
							options);
				}
			}
			// Dismissed on success and on failure. A failed load leaves the placeholder image in
			// place.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			if (progressDialog == null) {
				progressDialog = new ProgressDialog(CompanyIntroduct.this);
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			progressDialog.show();
			View view = LayoutInflater.from(CompanyIntroduct.this).inflate(
					R.layout.progressdialog, null);
			progressDialog.setContentView(view);
			super.onPreExecute();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_set:
			// Both buttons clear the loader's memory cache before closing. The disk cache enabled
			// in the options is left as it is.
			imageLoader.clearMemoryCache();
			finish();
			break;
		case R.id.company_back:
			imageLoader.clearMemoryCache();
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen; a load that ends later finds it closed.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
