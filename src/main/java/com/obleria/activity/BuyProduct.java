/*
 * Lets a user order a product by text message. onCreate reads the seller's number from the "tel"
 * extra, wires the views, then starts BuyProducttask, which fetches the product list off the main
 * thread and passes it to addSpanner. addSpanner fills the product spinner with distinct names.
 * Choosing a name refills the stage spinner with that product's entries, and list_allstr keeps
 * those entries at matching positions. The submit button joins the stored user profile, both
 * selections and the typed quantity into a draft message, then opens the messaging app addressed
 * to the seller.
 */
package com.obleria.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.ProductDetail;
import com.obleria.until.ISFirstUntil;

import java.util.ArrayList;
import java.util.List;

public class BuyProduct extends Activity implements OnClickListener {

	ArrayAdapter<String> adapter1;
	Button buyproduct_back, buyproduct_submit_but;
	/**
	 * list_str holds the stage labels and list_allstr the products behind them. They are cleared
	 * and refilled together, so index i in one matches index i in the other.
	 */
	ArrayList<String> list_str;
	ArrayList<ProductDetail> list_allstr;
	ArrayList<String> list_name;
	Spinner buyproduct_leixing_sp, buyproduct_sp;
	EditText edit;
	int flag = 1;
	/**
	 * Full product list from the server, null until a load succeeds. Several entries can share a
	 * Name, and those entries become the stages of that product.
	 */
	List<ProductDetail> list;
	private ProgressDialog progressDialog;
	String tel;
	String productname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyproduct);
		Intent intent = getIntent();
		tel = intent.getStringExtra("tel");
		init();
		BuyProducttask task = new BuyProducttask();
		task.execute("");
	}

	public void init() {
		list_str = new ArrayList<String>();
		list_allstr = new ArrayList<ProductDetail>();
		list_name = new ArrayList<String>();
		buyproduct_back = (Button) findViewById(R.id.buyproduct_back);
		buyproduct_back.setOnClickListener(this);
		// buyproduct_leixing_sp, bound to the buyproduct_sp view, is the stage spinner.
		// buyproduct_sp, bound to the buyproduct_leixing_sp view, is the product spinner.
		buyproduct_leixing_sp = (Spinner) findViewById(R.id.buyproduct_sp);
		buyproduct_sp = (Spinner) findViewById(R.id.buyproduct_leixing_sp);
		edit = (EditText) findViewById(R.id.buyproduct_num_ed);
		buyproduct_submit_but = (Button) findViewById(R.id.buyproduct_submit_but);
		buyproduct_submit_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored profile is one comma-separated string. The message reads fields 2
				// through 6, so it needs at least seven fields.
				String strs = ISFirstUntil.getSexInfo(BuyProduct.this);
				// With no data loaded the stage spinner is empty and its position is -1.
				if (buyproduct_leixing_sp.getSelectedItemPosition() < 0) {
					Toast.makeText(BuyProduct.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				} else if (strs != null) {
					StringBuffer sb = new StringBuffer();
					String[] str = strs.split(",");
					// The stage spinner's position indexes list_allstr directly, which works only
					// because both are filled in step.
					String stage = list_allstr.get(
							buyproduct_leixing_sp.getSelectedItemPosition()).DanGrading;
					String standard = list_allstr.get(
							buyproduct_leixing_sp.getSelectedItemPosition()).ProductStandard;
					sb.append("收货人：").append(str[6]).append("\n");
					sb.append("电话号码:").append(str[2]).append("\n");
					sb.append("\n");
					sb.append("我要订购");
					sb.append(buyproduct_sp.getSelectedItem().toString());
					sb.append(stage).append(" ").append(standard);
					sb.append(" 奶粉");
					sb.append(edit.getText().toString()).append("盒.").append("\n")
							.append("\n");
					sb.append("订货人基本信息:").append("\n");
					sb.append("地址：").append(str[3] + " " + str[4] + " " + str[5])
							.append("\n");
					// ACTION_SENDTO with an smsto: URI opens a messaging app with a draft to the
					// seller. The sms_body extra prefills the text, and the user still has to send
					// it.
					Uri uri = Uri.parse("smsto:" + tel);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", sb.toString());
					startActivity(it);
				} else {
					Toast.makeText(BuyProduct.this, "请先将用户信息完善", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	public void addSpanner() {
		// With no list the product spinner gets an empty adapter, so there is nothing to select
		// and the listener that reads list has nothing to act on.
		if (list != null) {
			list_name.clear();
			for (int i = 0; i < list.size(); i++) {
				list_name.add(list.get(i).Name);
			}
			// remove duplicate product names
			for (int i = 0; i < list_name.size() - 1; i++) {
				// Keeps the first copy of each name. j runs backward, so a removal never shifts
				// entries still to be checked. For [A, B, A, C, B]: i=0 removes the A at 2, giving
				// [A, B, C, B]; i=1 removes the B at 3, giving [A, B, C].
				for (int j = list_name.size() - 1; j > i; j--) {
					if (list_name.get(i).toString()
							.equals(list_name.get(j).toString())) {
						list_name.remove(j);
					}
				}
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list_name);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		buyproduct_sp.setPrompt("选择产品");
		buyproduct_sp.setAdapter(adapter);
		buyproduct_sp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				list_str.clear();
				list_allstr.clear();
				// A Spinner also reports its initial selection, so the stage spinner is filled for
				// the first product without a tap.
				productname = buyproduct_sp.getSelectedItem()
						.toString();
				for (int i = 0; i < list.size(); i++) {
					if (productname.equals(list.get(i).Name)) {
						String object = "";
						// A DanGrading longer than two characters is cut to its first two, so
						// "abcd" with standard "x" shows as "ab x". A null DanGrading shows as
						// "null x" through string concatenation.
						if (list.get(i).DanGrading != null
								&& list.get(i).DanGrading.length() > 2) {
							String s = list.get(i).DanGrading;
							object = s.substring(0, 2) + " "
									+ list.get(i).ProductStandard;
						} else {
							object = list.get(i).DanGrading + " "
									+ list.get(i).ProductStandard;
						}
						list_allstr.add(list.get(i));
						list_str.add(object);
					}

				}
				// Installing a new adapter over the refilled list_str resets the stage selection
				// to the first entry.
				select(buyproduct_leixing_sp, adapter1, list_str);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		buyproduct_leixing_sp
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	private void select(Spinner spin, ArrayAdapter<String> adapter,
			List<String> list) {

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(BuyProduct.this,
				android.R.layout.simple_spinner_item, list);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter1);
		spin.setPrompt("选择使用阶段");
	}

	class BuyProducttask extends AsyncTask<String, Void, List<?>> {

		@Override
		protected List<?> doInBackground(String... params) {

			// Runs on a worker thread and asks GetProductInfo.ashx for the "Order" data. A null
			// return is treated as a load failure.
			return DateInfo.getDataFromSer(BuyProduct.this,
					"GetProductInfo.ashx", "Order", null, null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if (result != null) {
				// Unchecked cast: the elements are assumed to be ProductDetail, because addSpanner
				// reads their Name, DanGrading and ProductStandard.
				list = (List<ProductDetail>) result;
				Log.i("====", "" + list);
				addSpanner();
			} else {
				Toast.makeText(BuyProduct.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created once and then reused. If it is already showing it is closed
			// and shown again, and outside taps cannot dismiss it during the load.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(BuyProduct.this);
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			View view = LayoutInflater.from(BuyProduct.this).inflate(
					R.layout.progressdialog, null);
			progressDialog.setContentView(view);
			super.onPreExecute();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buyproduct_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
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
