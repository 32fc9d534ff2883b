/*
 * Loads a product list from the server in the background and lets the user pick a product, then
 * one of that product's stage-and-standard variants, through two spinners, and returns the choice
 * to the calling screen. onCreate picks the query from the "typ" extra and starts
 * SelectProducttask. Its onPostExecute stores the rows in list and calls addSpanner, which fills
 * the product spinner with unique names. Choosing a product refills list_allstr and list_str with
 * that product's rows, and select rebuilds the variant spinner from list_str. list_allstr and the
 * variant spinner therefore share positions, which onClick relies on.
 */
package com.obleria.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entity.ProductDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:选择产品
 * **/
public class SelectProduct extends Activity implements View.OnClickListener {

	// 产品下拉
	Spinner buyproduct_sp;
	// 类型下拉
	Spinner buyproduct_leixing_sp;
	/**
	 * Created lazily in onPreExecute and reused across loads; dismissed after each load and in
	 * onDestroy.
	 */
	private ProgressDialog progressDialog;

	Button back,ok;
	String[] jieduan={ "一阶段", "二阶段","三阶段"};
	
	// 保存所有产品
	List<ProductDetail> list;
	// 保存所有产品类型
	List<String> list_name;
	// 保存产品选择列表
	ArrayAdapter<String> adapter1;
	
	// 保存指定产品类型数据
	ArrayList<String> list_str;
	//保存产品所有数据
	ArrayList<ProductDetail> list_allstr;
	//产品名字
	String productname;
	
	MyApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectproduct);
		init();
		app = new MyApplication();
		list_name = new ArrayList<String>();
		list_name.add("贝多灵");
	
		// The caller must supply this extra: if it is missing, type is null and the equals call
		// below throws.
		String type=getIntent().getStringExtra("typ");
		
		SelectProducttask task = new SelectProducttask();
		// Any "typ" other than "优惠购买" loads the ObleriaClub list.
		if(type.equals("优惠购买")){
			task.execute("PrivilegePurchase");
		}else{
			task.execute("ObleriaClub");
		}
		
	}

	public void init() {
		back=(Button)findViewById(R.id.selectproduct_back);
		ok=(Button)findViewById(R.id.selectproduct_submit_but);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
		list_str = new ArrayList<String>();
		list_allstr = new ArrayList<ProductDetail>();
		list = new ArrayList<ProductDetail>();
		buyproduct_leixing_sp = (Spinner) findViewById(R.id.selectproduct_sp);
		buyproduct_sp = (Spinner) findViewById(R.id.selectproduct_leixing_sp);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectproduct_back:
			finish();
			break;

		case R.id.selectproduct_submit_but:
			// The position must fall inside list_allstr, which holds only the rows of the product
			// currently selected; an empty list or no selection (position -1) goes to the toast
			// branch.
			if(list!=null && buyproduct_leixing_sp.getSelectedItemPosition() >= 0
					&& buyproduct_leixing_sp.getSelectedItemPosition() < list_allstr.size()){
				// 保存产品阶段
				String stage = list_allstr.get(buyproduct_leixing_sp
						.getSelectedItemPosition()).DanGrading;
				// 保存产品规格
				String standard = list_allstr.get(buyproduct_leixing_sp
						.getSelectedItemPosition()).ProductStandard;

				// Example: product "A", stage "X" and standard "Y" give "A X Y"; the same text
				// goes to the static MyApplication.productinfo and to the returned extra "result".
				String result=buyproduct_sp.getSelectedItem().toString()+" "+stage+" "+standard;
				Log.e("=====00000", "***"+result);
				MyApplication.productinfo=result;
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result",result);
				resultIntent.putExtras(bundle);
				// Activity中使用了setResult方法来返回处理结果，
				// 第一个参数是处理结果代码，它一共有三个值可选RESULT_CANCELED、RESULT_OK和RESULT_FIRST_USER
				// 第二个参数是返回的Intent对象
				setResult(Activity.RESULT_OK, resultIntent);
			}else{
				// setResult is not called on this path, so the caller receives RESULT_CANCELED
				// with no data.
				Toast.makeText(this, "产品未选择，不能提交", Toast.LENGTH_SHORT).show();
			}
			
			// Runs after both branches, so the screen closes even after the toast.
			finish();
		break;

		default:
			break;
		}
		
	}



	public void addSpanner(){
		// 显示所有产品类型
		if (list != null) {
			// Replaces the names with one per row of list, duplicates included, before the pass
			// below removes the repeats.
			list_name.clear();
			for (int i = 0; i < list.size(); i++) {
				list_name.add(list.get(i).Name);
			}
			// 删除相同元素
			for (int i = 0; i < list_name.size() - 1; i++) {
				// Walking j downward means remove(j) only shifts elements already compared, and
				// the first occurrence of each name survives in its original order: [A,B,A,C,B]
				// becomes [A,B,C].
				for (int j = list_name.size() - 1; j > i; j--) {
					if (list_name.get(i).toString().equals(list_name.get(j).toString())) {
						list_name.remove(j);
					}
				}
			}
		}
		// Reached only from onPostExecute with a non-null result, so list_name now holds server
		// names.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				list_name);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		buyproduct_sp.setPrompt("选择产品");
		buyproduct_sp.setAdapter(adapter);
	
		buyproduct_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 选择产品后清空产品类型集合和全部信息数据
				list_str.clear();
				// Both lists are emptied together so they stay the same length and in step.
				list_allstr.clear();
				productname = buyproduct_sp.getSelectedItem().toString();

				// Matching rows are appended in list order, so index i of list_allstr and of
				// list_str describe the same row, which is also the variant spinner's position i.
				for (int i = 0; i < list.size(); i++) {
					if (productname.equals(list.get(i).Name)) {
						// 截取产品类型阶段
						String duan = list.get(i).DanGrading.substring(0, 2);
						// DanGrading must have at least two characters or substring throws; only
						// those two go into the label, while onClick later reads the full value
						// from list_allstr.
						String object = duan + " "
								+ list.get(i).ProductStandard;
						list_allstr.add(list.get(i));
						list_str.add(object);
					}
				}
				// 显示所有产品类型
				select(buyproduct_leixing_sp, adapter1, list_str);

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		// 选择产品类型
		buyproduct_leixing_sp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}
	
	// 封装后的，返回下拉框的方法
	private void select(Spinner spin, ArrayAdapter<String> adapter1,
			List<String> obj) {
		// A fresh adapter is built on every product change, so the variant spinner always shows
		// exactly the current list_str.
		adapter1 = new ArrayAdapter<String>(SelectProduct.this,
				android.R.layout.simple_spinner_item, obj);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter1);
		spin.setPrompt("选择使用阶段");

	}
	
	// 异步请求返回产品列表
	class SelectProducttask extends AsyncTask<String, Void, List<?>> {

		@Override
		protected List<?> doInBackground(String... params) {
			// Runs off the UI thread; params[0] is the query chosen in onCreate, and the last
			// three arguments are passed as null.
			return DateInfo.getDataFromSer(SelectProduct.this, "GetProductInfo.ashx",params[0],
					null, null, null);

		}

		@Override
		protected void onPostExecute(List<?> result) {
			if (result != null) {
				// Unchecked cast: the rows are assumed to be ProductDetail. A null result keeps
				// the earlier empty list, and neither spinner gets an adapter.
				list = (List<ProductDetail>) result;
				Log.i("====", "" + list);
				addSpanner();
			}
			// Dismissed whether or not data arrived, so the dialog never stays up after a failed
			// load.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// One dialog is reused across runs; a showing instance is dismissed before it is shown
			// again.
			if (progressDialog == null)
				progressDialog = new ProgressDialog(SelectProduct.this);
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			View view = LayoutInflater.from(SelectProduct.this).inflate(
					R.layout.progressdialog, null);
			// The custom layout replaces the dialog's content after show().
			progressDialog.setContentView(view);
			super.onPreExecute();
		}

	}

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen; a load that ends later finds it closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
