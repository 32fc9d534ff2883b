/*
 * Shows the category at index 1 of the fetched category list: its image and text, with taps
 * opening ProductDetailActivity for that category. Producttask fetches the list in the background
 * and fills the views only when the list has at least two entries. Unlike ProductInfo, it uses a
 * different host prefix, shows bg_3 while loading as well as on empty URI or failure, and caches
 * on disk only.
 */
package com.obleria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.Products;
import com.obleria.until.SystemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductInfo1 extends Activity implements View.OnClickListener {
	ImageView product_info_bg;
	TextView product_text;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Stays empty until a result with at least two entries arrives, which keeps the tap guard
	 * false until then.
	 */
	List<Products> list_product= new ArrayList<Products>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productinfo);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_3)
				.showImageForEmptyUri(R.drawable.bg_3)
				.showImageOnFail(R.drawable.bg_3).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		product_text=(TextView)findViewById(R.id.product_text);
		product_info_bg=(ImageView)findViewById(R.id.product_info_bg);
		product_info_bg.setOnClickListener(this);
		Producttask producttask= new Producttask();
		producttask.execute("");
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.product_info_bg:
			// Index 1 must exist and have a name before a category can be passed on; a list of one
			// entry leaves taps doing nothing.
			if (list_product.size()>1&&list_product.get(1).Name!=null) {
				Intent intent= new Intent(ProductInfo1.this, ProductDetailActivity.class);
				intent.putExtra("catory", list_product.get(1).Name);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}

	class Producttask extends AsyncTask<String, Void, List<?>>{

		@Override
		protected List<?> doInBackground(String... params) {
			int w = SystemInfo.getScreenWidth(ProductInfo1.this);
			int h = SystemInfo.getScreenHeight(ProductInfo1.this);
			return DateInfo.getDataFromSer(ProductInfo1.this, "GetProductCategory.ashx", w+"", h+"", null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			// A result of zero or one entries leaves the views untouched, since index 1 would not
			// exist.
			if(result!=null&&result.size()>1){
				list_product=(List<Products>) result;
				// Logs the full image URL built from the host prefix and the Img path.
				Log.i("====","http://203.0.113.10:8090"+list_product.get(1).Img.toString());
				imageLoader.displayImage("http://203.0.113.10:8090"+list_product.get(1).Img, product_info_bg, options);
				product_text.setText(list_product.get(1).Content.toString());
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
}
