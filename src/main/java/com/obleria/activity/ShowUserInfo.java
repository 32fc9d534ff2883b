/*
 * Edits the user's profile: baby sex, parent and baby names, phone, province and city, address,
 * consignee, birthday and avatar. show fills the form from the stored login record, intent extras
 * and the stored profile record, and showCity with the shown field keeps the city spinner in step
 * with the province spinner. The avatar path runs camera-then-crop or a cropped pick into
 * onActivityResult, which saves the bitmap to CameraHelpyer.avatarImageFile; upload then posts
 * that file as multipart data on a worker thread. Saving sends the form as JSON through SaveTask
 * and, on success, rewrites the stored profile record and birthday from the server's answer.
 */
package com.obleria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.UseInfo;
import com.obleria.until.CameraHelpyer;
import com.obleria.until.ISFirstUntil;

import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 个人信息：显示并修改宝宝和收货信息，头像拍照或从相册选取后上传
 */
public class ShowUserInfo extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	Button userinfo_back, user_info_save;
	ImageView userinfo_lin_2;// 头像
	RadioButton baby_man, baby_woman;
	EditText baby_mother_mame_ed, baby_name_ed, baby_people_ed, baby_tel_ed, baby_county_ed;
	TextView baby_birther;// 生日 yyyy/MM/dd
	Spinner province_spinner, city_spinner;
	String id;// 用户id
	/**
	 * -1 before the first load; onItemSelected compares against it so a callback for the province
	 * already loaded does not reload and lose the selected city.
	 */
	int shown = -1;// 城市列表所属的省份
	// 各省份的城市，与R.array.province_item的顺序一致
	int[] citys = { R.array.beijin_province_item, R.array.tianjin_province_item, R.array.heibei_province_item,
			R.array.shanxi1_province_item, R.array.neimenggu_province_item, R.array.liaoning_province_item,
			R.array.jilin_province_item, R.array.heilongjiang_province_item, R.array.shanghai_province_item,
			R.array.jiangsu_province_item, R.array.zhejiang_province_item, R.array.anhui_province_item,
			R.array.fujian_province_item, R.array.jiangxi_province_item, R.array.shandong_province_item,
			R.array.henan_province_item, R.array.hubei_province_item, R.array.hunan_province_item,
			R.array.guangdong_province_item, R.array.guangxi_province_item, R.array.hainan_province_item,
			R.array.chongqing_province_item, R.array.sichuan_province_item, R.array.guizhou_province_item,
			R.array.yunnan_province_item, R.array.xizang_province_item, R.array.shanxi2_province_item,
			R.array.gansu_province_item, R.array.qinghai_province_item, R.array.linxia_province_item,
			R.array.xinjiang_province_item, R.array.hongkong_province_item, R.array.aomen_province_item,
			R.array.taiwan_province_item };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showuserinfo);
		init();
		show();
	}

	public void init() {
		userinfo_back = (Button) findViewById(R.id.userinfo_back);
		user_info_save = (Button) findViewById(R.id.user_info_save);
		userinfo_lin_2 = (ImageView) findViewById(R.id.userinfo_lin_2);
		baby_man = (RadioButton) findViewById(R.id.baby_man);
		baby_woman = (RadioButton) findViewById(R.id.baby_woman);
		baby_mother_mame_ed = (EditText) findViewById(R.id.baby_mother_mame_ed);
		baby_name_ed = (EditText) findViewById(R.id.baby_name_ed);
		baby_people_ed = (EditText) findViewById(R.id.baby_people_ed);
		baby_tel_ed = (EditText) findViewById(R.id.baby_tel_ed);
		baby_county_ed = (EditText) findViewById(R.id.baby_county_ed);
		baby_birther = (TextView) findViewById(R.id.baby_birther);
		province_spinner = (Spinner) findViewById(R.id.province_spinner);
		city_spinner = (Spinner) findViewById(R.id.city_spinner);
		// Province entries come from R.array.province_item, and the selected index is used
		// directly into citys.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.province_item,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province_spinner.setAdapter(adapter);
		province_spinner.setOnItemSelectedListener(this);
		userinfo_back.setOnClickListener(this);
		user_info_save.setOnClickListener(this);
		userinfo_lin_2.setOnClickListener(this);
		baby_birther.setOnClickListener(this);
	}

	// 显示已存的信息；注册后进来时只有手机号
	public void show() {
		String user = ISFirstUntil.isGetUserInfo(this);
		id = getIntent().getStringExtra("id");
		// An explicit "id" extra wins; otherwise the user id is field 3 of the stored login
		// record.
		if (id == null && user != null) {
			id = user.split(",")[3];
		}
		String tel = getIntent().getStringExtra("atel");
		// An "atel" extra wins, else field 0 of the login record; a stored profile below
		// overwrites this again with its own phone.
		baby_tel_ed.setText(tel == null && user != null ? user.split(",")[0] : tel);
		String city = null;
		String sex = ISFirstUntil.getSexInfo(this);
		if (sex != null) {
			// Sex,ParentName,PhoneNo,Province,City,Address,Consignee,BabyName,Img,end
			String[] str = sex.split(",");
			baby_man.setChecked("男宝宝".equals(str[0]));
			baby_woman.setChecked("女宝宝".equals(str[0]));
			baby_mother_mame_ed.setText(str[1]);
			baby_tel_ed.setText(str[2]);
			// A province name not in the list gives -1, clamped to 0 so the first province is
			// selected.
			int position = Arrays.asList(getResources().getStringArray(R.array.province_item)).indexOf(str[3]);
			province_spinner.setSelection(Math.max(0, position));
			city = str[4];
			baby_county_ed.setText(str[5]);
			baby_people_ed.setText(str[6]);
			baby_name_ed.setText(str[7]);
		}
		// Loads cities now with the stored city selected; since shown is set here, a later
		// selection callback for the same province leaves that choice alone.
		showCity(province_spinner.getSelectedItemPosition(), city);
		baby_birther.setText(ISFirstUntil.getTimeInfo(this));
		File file = CameraHelpyer.avatarImageFile;
		// A missing avatar file or a failed decode leaves the layout's default image.
		if (file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				userinfo_lin_2.setImageBitmap(bitmap);
			}
		}
	}

	// 填入省份的城市，选中name
	void showCity(int position, String name) {
		// position must be a valid index into citys, which follows the province array order.
		String[] cities = getResources().getStringArray(citys[position]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cities);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city_spinner.setAdapter(adapter);
		// A null or unknown name gives -1 and falls back to the first city.
		city_spinner.setSelection(Math.max(0, Arrays.asList(cities).indexOf(name)));
		shown = position;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long rowid) {
		// Only a real province change reloads the cities, and then the city resets to the first
		// entry.
		if (position != shown) {
			showCity(position, null);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_back:
			finish();
			break;
		case R.id.baby_birther:
			Calendar c = Calendar.getInstance();
			// Text in year/month/day form seeds the picker, otherwise it opens on today; the
			// stored month is 1-based and Calendar's is 0-based, hence the -1.
			String[] day = baby_birther.getText().toString().split("/");
			if (day.length == 3) {
				c.set(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
			}
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// The month comes back 0-based, so +1; zero padding turns month index 2 and
					// day 5 into "/03/05".
					baby_birther.setText(String.format("%d/%02d/%02d", year, month + 1, dayOfMonth));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.userinfo_lin_2:
			new AlertDialog.Builder(this).setTitle("设置头像")
					.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Request code 1 leads to a crop step in onActivityResult, while 3
							// already returns a cropped image.
							if (which == 0) {
								startActivityForResult(CameraHelpyer.takePicture(), 1);
							} else {
								startActivityForResult(CameraHelpyer.pickCroppedPicture(), 3);
							}
						}
					}).show();
			break;
		case R.id.user_info_save:
			JSONObject content = new JSONObject();
			try {
				// With neither radio button checked an empty Sex is sent.
				content.put("Sex", baby_man.isChecked() ? "男宝宝" : baby_woman.isChecked() ? "女宝宝" : "");
				content.put("ParentName", baby_mother_mame_ed.getText().toString());
				content.put("PhoneNo", baby_tel_ed.getText().toString());
				content.put("Province", province_spinner.getSelectedItem().toString());
				content.put("City", city_spinner.getSelectedItem().toString());
				content.put("Address", baby_county_ed.getText().toString());
				content.put("Consignee", baby_people_ed.getText().toString());
				content.put("BabyName", baby_name_ed.getText().toString());
				content.put("Birthday", baby_birther.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The form goes as one JSON string; the same field names come back in UseInfo.
			new SaveTask().execute(content.toString());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed steps end here with nothing saved.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {// 拍照后裁剪
			// The crop result returns with request code 2 and reaches the branch below.
			startActivityForResult(CameraHelpyer.cropPicture(), 2);
		} else if (data != null && data.getParcelableExtra("data") != null) {// 裁剪后的头像
			Bitmap bitmap = data.getParcelableExtra("data");
			try {
				// Saved under the avatar file's own name, so upload and show read the same file.
				CameraHelpyer.saveMyBitmap(CameraHelpyer.avatarImageFile.getName(), bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userinfo_lin_2.setImageBitmap(bitmap);
			// Upload runs after the save because it reads the file, not the bitmap.
			upload();
		}
	}

	/**
	 * 把头像上传到服务器
	 */
	public void upload() {
		new Thread() {
			public void run() {
				// The boundary must match the header and frame the single part: opening line, part
				// headers, blank line, file bytes, then the closing line with trailing dashes.
				String boundary = "*****";
				boolean ok = false;
				try {
					File f = CameraHelpyer.avatarImageFile;
					URL url = new URL(DateInfo.ROOT + DateInfo.UPLOAD_IMG + "?id=" + id);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
					DataOutputStream ds = new DataOutputStream(con.getOutputStream());
					ds.writeBytes("--" + boundary + "\r\n");
					ds.writeBytes("Content-Disposition: form-data;name=\"file1\";filename=\"" + f.getName() + "\"\r\n\r\n");
					FileInputStream fStream = new FileInputStream(f);
					byte[] buffer = new byte[4096];
					int length;
					// Copies the file in chunks of up to 4096 bytes until read reports no more
					// bytes.
					while ((length = fStream.read(buffer)) > 0) {
						ds.write(buffer, 0, length);
					}
					fStream.close();
					ds.writeBytes("\r\n--" + boundary + "--\r\n");
					ds.flush();
					// The response is read through so the request completes; its body is
					// discarded.
					InputStream is = con.getInputStream();
					while (is.read(buffer) > 0) {
					}
					is.close();
					ds.close();
					// Only HTTP 200 counts as success, and any exception leaves ok false.
					ok = con.getResponseCode() == HttpURLConnection.HTTP_OK;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean done = ok;
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShowUserInfo.this, done ? "头像上传成功" : "头像上传失败,请检查是否连接了网络", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	// 保存个人信息，存下服务器返回的信息
	class SaveTask extends AsyncTask<String, Void, List<?>> {

		@Override
		protected List<?> doInBackground(String... params) {
			// Sends the user id and the JSON form with the AddUser type.
			return DateInfo.getDataFromSer(ShowUserInfo.this, DateInfo.AddUser, id, params[0], null, null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			// A null or empty result counts as failure and the form stays open for another try.
			if (result != null && result.size() > 0) {
				UseInfo info = (UseInfo) result.get(0);
				StringBuffer sb = new StringBuffer();
				// Rebuilds the profile record in the order show splits it, ending with Img and
				// "end"; values must not contain commas, since show splits the record on them.
				sb.append(info.Sex).append(",").append(info.ParentName).append(",").append(info.PhoneNo).append(",")
						.append(info.Province).append(",").append(info.City).append(",").append(info.Address)
						.append(",").append(info.Consignee).append(",").append(info.BabyName).append(",")
						.append(info.Img).append(",").append("end");
				ISFirstUntil.saveSexInfo(ShowUserInfo.this, sb.toString());
				// The birthday is stored on its own and read back by show through getTimeInfo.
				ISFirstUntil.saveTimeInfo(ShowUserInfo.this, info.Birthday);
				Toast.makeText(ShowUserInfo.this, "个人信息已保存", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(ShowUserInfo.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
