/*
 * Lists the products of one category, passed in as the "catory" extra. onCreate stores that name
 * in fenlei, init creates the empty lists, and ProductDetailtask fetches products for fenlei while
 * a progress dialog shows. onPostExecute keeps matching entries, turns each into a map for a
 * SimpleAdapter that shows title and info, and wires item taps to load the product image and open
 * ShowImageActivity with the bitmap.
 */
package com.obleria.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.ProductDetail;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailActivity extends Activity implements View.OnClickListener {
	Button productdetail_back;
	ListView listview;
	List<ProductDetail> list;
	List<ProductDetail> listcat ;
	private ProgressDialog progressDialog;
	List<Map<String, Object>> listmap ;
	SimpleAdapter adapter;
	/**
	 * Category name, used both as the request parameter and as the filter on the returned entries.
	 */
	String fenlei;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productdetail);
		fenlei=getIntent().getStringExtra("catory");
		init();
		ProductDetailtask product= new ProductDetailtask();
		// execute runs onPreExecute at once, so progressDialog is set before onDestroy can read
		// it.
		product.execute("");
		
	}
	public void init(){
		productdetail_back=(Button)findViewById(R.id.productdetail_back);
		productdetail_back.setOnClickListener(this);
		listview=(ListView)findViewById(R.id.productdetail_list);
		list= new ArrayList<ProductDetail>();
        listcat= new ArrayList<ProductDetail>();
        listmap= new ArrayList<Map<String,Object>>();

		
	}
	public void addList(){
		
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.productdetail_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		// The dialog goes with the screen; a fetch that ends later finds it closed.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	class ProductDetailtask extends AsyncTask<String, Void, List<?>>{

		@Override
		protected List<?> doInBackground(String... arg0) {
			return DateInfo.getDataFromSer(ProductDetailActivity.this, "GetProduct2.ashx", fenlei, null, null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if(result!=null){
				// The untyped result is cast to product entries; the loop below reads their fields
				// directly.
				list=(List<ProductDetail>) result;
				for (int i = 0; i < list.size(); i++) {
					// Only entries whose Name equals fenlei exactly are kept.
					if (list.get(i).Name.equals(fenlei)) {
						listcat.add(list.get(i));
						// Each map carries six fields, but only "title" and "info" are bound to
						// views; "img" is read on tap.
						Map<String, Object> map= new HashMap<String, Object>();
						map.put("title", list.get(i).Name);
						map.put("id", list.get(i).Id);
						map.put("duanwei", list.get(i).DanGrading);
						map.put("baozhuan", list.get(i).ProductStandard);
						map.put("info", list.get(i).Content);
						map.put("img", list.get(i).Img);
                        listmap.add(map);
					}
				}
			}
			// The adapter is set even when the result is null, so the list then shows empty.
			adapter=new SimpleAdapter(ProductDetailActivity.this, listmap, R.layout.productdetail_list_item, 
					new String[]{"title","info"},
					new int[]{R.id.productdetail_item_title,R.id.productdetail_item_info});
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The tap position indexes listmap because the adapter was built from it; the
					// image path is appended to DateInfo.IP.
					ImageLoader.getInstance().loadImage(DateInfo.IP + listmap.get(position).get("img"), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Intent intent = new Intent(ProductDetailActivity.this, ShowImageActivity.class);
							// The loaded Bitmap is passed in the Intent extras to
							// ShowImageActivity.
							intent.putExtra("image", loadedImage);
							startActivity(intent);
						}
					});
				}
			});
			// Closes the dialog shown in onPreExecute once the list is in place.
			progressDialog.dismiss();
			super.onPostExecute(result);
			
		}
		

		@Override
		protected void onPreExecute() {
			if (progressDialog==null) {
				progressDialog= new ProgressDialog(ProductDetailActivity.this);
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog.show();
			View view  = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.progressdialog, null);
			progressDialog.setContentView(view);
			super.onPreExecute();
		}
		
	}
}
