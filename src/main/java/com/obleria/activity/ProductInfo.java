/*
 * Shows one category page inside Product's pager: the category image and its text. onCreate reads
 * the "page" index, sets up image options and starts Producttask, which fetches the same category
 * list Product uses and, on return, shows entry page. Tapping the image opens
 * ProductDetailActivity for that entry's name.
 */
package com.obleria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class ProductInfo extends Activity implements View.OnClickListener {
	ImageView product_info_bg;
	TextView product_text;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	List<Products> list_product= new ArrayList<Products>();
	/**
	 * Index into the fetched list; 0 when the "page" extra is absent.
	 */
	int page=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productinfo);
		imageLoader = ImageLoader.getInstance();
		// Shows the bg drawable when the URI is empty or loading fails, caches in memory and on
		// disk, and decodes as RGB_565.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg).showImageOnFail(R.drawable.bg)
		.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		product_text=(TextView)findViewById(R.id.product_text);
		product_info_bg=(ImageView)findViewById(R.id.product_info_bg);
		product_info_bg.setOnClickListener(this);
		page=getIntent().getIntExtra("page", 0);
	
		Producttask producttask= new Producttask();
		producttask.execute("");
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.product_info_bg:
			// Until the fetch returns the list is empty and taps do nothing.
			if (list_product.size()>0) {
				Intent intent= new Intent(ProductInfo.this, ProductDetailActivity.class);
				intent.putExtra("catory", list_product.get(page).Name);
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
			int w = SystemInfo.getScreenWidth(ProductInfo.this);
			int h = SystemInfo.getScreenHeight(ProductInfo.this);
			return DateInfo.getDataFromSer(ProductInfo.this, "GetProductCategory.ashx", w+"", h+"", null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			
			if(result!=null){
				list_product=(List<Products>) result;
				// The image URL is a fixed host prefix plus the entry's Img path; the entry's
				// Content fills the text view.
				imageLoader.displayImage("http://app.example:10001/"+list_product.get(page).Img.toString(), product_info_bg, options);
				product_text.setText(list_product.get(page).Content.toString());
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
}
