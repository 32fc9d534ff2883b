/*
 * Asks for a 6 to 8 character password, checks it against the locally stored login record, and
 * then opens GetGift with the member's level. The stored login record is a comma-separated string
 * whose field 0 is the phone number and field 1 the password. If VIP info is already cached, its
 * field 1 is sent as "types". Otherwise GetUserVip fetches the member from the server, flattens
 * the member into a comma-separated string ending in "end", saves it and opens GetGift.
 * UserLogintask logs in with the device id, phone number and typed password, saves a new login
 * record, and then takes the same cached-or-fetch path.
 */
package com.obleria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entity.GetUserVipOut;
import com.obleria.entity.GiftList;
import com.obleria.entity.UserMessages;
import com.obleria.until.ISFirstUntil;
import com.obleria.until.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowMyVipInfo extends Activity implements View.OnClickListener{
	Button addpassword_back,addpassword_next;
	EditText addpassword_pw;
    /**
     * Filled from the GetUserVip response in onPostExecute; only element 0 supplies the profile
     * fields.
     */
    List<GetUserVipOut> list_get;
    List<UserMessages> lists;
    String result;
    /**
     * Holds the UserLogintask response, whose first element is a comma-separated status line.
     */
    List<String> list = new ArrayList<String>();
	TextView t1;
	TelephonyManager tm;
	String imei;

	MyApplication app= new MyApplication();
	/**
	 * Field 0 of the stored login record; stays null when no record is saved.
	 */
	String telnum;
	/**
	 * Overwritten with the first line of the login response.
	 */
	String register = "unregistered";
	String firstregist="registered";
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.showmyvipinfo);
		  init();
		  //获取用户名
		  String  isget = ISFirstUntil.isGetUserInfo(this);
		  // isGetUserInfo returns null when nobody has logged in, so telnum is left null in that
		  // case.
		  if (isget != null){
			  String[] s = isget.split(",");
			  telnum = s[0];
		  }
		  //获取唯一机器id
		  tm =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		  // Sent to UserLogin.ashx as the device identity and stored as field 2 of the login
		  // record.
		  imei = (tm.getDeviceId());
	  }
	    public void init(){
	    	addpassword_back = (Button)findViewById(R.id.addpassword_back);
	    	addpassword_next = (Button)findViewById(R.id.addpassword_next);
	    	addpassword_pw = (EditText)findViewById(R.id.addpassword_pw);
	    	addpassword_back.setOnClickListener(this);
	    	addpassword_next.setOnClickListener(this);
	    	t1 = (TextView)findViewById(R.id.t1);
	    }
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addpassword_back:
				finish();
				break;
			case R.id.addpassword_next:
				String str = addpassword_pw.getText().toString();
				InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);					
				// Only lengths 6, 7 and 8 pass; for example "12345" (5) and "123456789" (9) are
				// rejected.
				if(str.length()>8 || str.length()<6){
					Toast.makeText(this, "你输入的密码位数不正确", Toast.LENGTH_SHORT).show();
				}else{
					String isget = ISFirstUntil.isGetUserInfo(ShowMyVipInfo.this);
					if(isget == null){
						Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
						break;
					}
					String[] s = isget.split(",");
					// The password is checked against stored field 1 without contacting the
					// server.
					if(str.equals(s[1])){
						// The cached string is the one built in onPostExecute, so field 1 is
						// LevelName.
						String strs = ISFirstUntil.getVipInfo(this);
						if(strs != null){
							String[] st = strs.split(",");
							Intent intent = new Intent(this,GetGift.class);
							intent.putExtra("types", st[1]);
							intent.putExtra("myinfo", "1");
							startActivity(intent);
							finish();
						}else{
							//判断网络连接成功否
							if(NetWorkHelper.isInternetConnected(this)){
								GetUserVip task = new GetUserVip();
								// The member lookup is keyed by the stored phone number.
								task.execute(new String[]{s[0]});
							}else{
								Toast.makeText(this, "网络连接失败，不能加载会员信息", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(this, "你输入的密码不正确", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			
		}

		//从服务器获取用户的信息	
	 class GetUserVip extends AsyncTask<String,Void,List<?>>{
			@Override
			protected List<?> doInBackground(String... params) {
				// Only the phone number is sent; the other request fields are null.
				return DateInfo.getDataFromSer(ShowMyVipInfo.this, "GetMember.ashx",
						params[0], null,
						null,null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				list_get =(List<GetUserVipOut>) result;
					if(list_get !=null){
					// Strips the brackets from List.toString(), so an empty list "[]" becomes ""
					// and is treated as not a member.
					String st = list_get.toString().substring(1,list_get.toString().length()-1);
					if(!"".equals(st) && list_get.get(0).BaceResult != null){
					StringBuffer str = new StringBuffer();	
					GetUserVipOut list_vip = list_get.get(0);
					com.obleria.entity.GetUserVip vipinfo = list_vip.BaceResult;
					if(vipinfo !=null){
						// Field order
						// CreateTime,LevelName,UserPhoneNo,MemberNumber,ShopName,OrderProductName
						// is what readers rely on, taking index 1 as the level.
						str.append(vipinfo.CreateTime).append(",");
						str.append(vipinfo.LevelName).append(",");
						str.append(vipinfo.UserPhoneNo).append(",");
						str.append(vipinfo.MemberNumber).append(",");
						str.append(vipinfo.ShopName).append(",");  
						str.append(vipinfo.OrderProductName);
					
					   if(list_get.size()>0){
						   // Gifts from every element are appended, each as
						   // ",[Name;GiftPassword;Id;Status;TradeTime]". For example, one gift
						   // yields "...,OrderProductName,[Cake;1234;7;0;t],end".
						   for(int j = 0;j<list_get.size();j++){
							   GetUserVipOut list_vips = list_get.get(j);
							   com.obleria.entity.GetUserVip vipinfos = list_vips.BaceResult;
							   List<GiftList> giftlist = vipinfos == null ? null : vipinfos.GiftList;
								//获取到vip用户礼品券
								if(giftlist !=null){
									for(int i = 0; i < giftlist.size(); i++){
									    str.append(",[").append(giftlist.get(i).Name).append(";").append(giftlist.get(i).GiftPassword)
									    .append(";").append(giftlist.get(i).Id).append(";").append(giftlist.get(i).Status).append(";").append(giftlist.get(i).TradeTime).append("]");
									}
								}
						   }
					   }
					   // "end" marks the last field after any gift entries.
					   str.append(",").append("end");
					   //将获取到会员用户信息存储到本地
					   ISFirstUntil.saveVipInfo(ShowMyVipInfo.this, str.toString());
					}
					  
						Intent intent = new Intent(ShowMyVipInfo.this,GetGift.class);
						// Same "types" and "myinfo" extras as the cached path in onClick, so
						// GetGift sees both cases alike.
						intent.putExtra("types", vipinfo.LevelName);
						intent.putExtra("myinfo", "1");
						startActivity(intent);
						finish();
					}else{
						// The element exists but has no BaceResult, so the user is told to join
						// and the screen closes.
						Toast.makeText(ShowMyVipInfo.this, "你还不是会员，请先加入会员", Toast.LENGTH_SHORT).show();
						finish();
					}
					}else{
						Toast.makeText(ShowMyVipInfo.this, "你还不是会员，请先加入会员", Toast.LENGTH_SHORT).show();
						finish();
					}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				
				super.onPreExecute();
			}
	 }
	   
	 class UserLogintask extends AsyncTask<String,Void,List<?>>{
	        @Override
	        protected List<?> doInBackground(String... params) {
	            // Sends the device id, phone number, typed password and firstregist in that order.
	            return DateInfo.getDataFromSer(ShowMyVipInfo.this, "UserLogin.ashx",
						    imei,telnum,
							addpassword_pw.getText().toString(),firstregist);
	        }
	        @Override
	        protected void onPostExecute(List<?> result) {
	                list = (List<String>) result;
	             
	                if (list != null){
	                	// Only the first response line is read; field 0 is the status, and fields
	                	// 1 and 3 are kept in the login record.
	                	register = list.get(0);
	                	String str[] = register.split(",");
	                	StringBuffer sb= new StringBuffer();
	                	if(str[0].equals("登录成功")){
	                		// The record is laid out as phone,password,imei,str[3],str[1], so
	                		// later reads of s[0] and s[1] give phone and password.
	                		sb.append(telnum).append(",").append(addpassword_pw.getText().toString()).append(",").append(imei).append(",").append(str[3]).append(",").append(str[1]);
	                		ISFirstUntil.saveGetUseInfo(ShowMyVipInfo.this,sb.toString());
	                		// After login, the same cached-or-fetch path as onClick runs.
	                		String strs = ISFirstUntil.getVipInfo(ShowMyVipInfo.this);
							if(strs != null){
								String[] st = strs.split(",");
								Intent intent = new Intent(ShowMyVipInfo.this,GetGift.class);
								intent.putExtra("types", st[1]);
								intent.putExtra("myinfo", "1");
								startActivity(intent);
								finish();
							}else{
								 GetUserVip task = new GetUserVip();
								task.execute(new String[]{telnum});	
							}
	                	}else if(str[0].equals("登录失败")){
	                		InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                		// Toggles the keyboard back up so the password can be retyped.
	                		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	                		Toast.makeText(ShowMyVipInfo.this, "用户密码错误，请确认密码是否正确", Toast.LENGTH_SHORT).show();
	                	}
	                }
	            super.onPostExecute(result);
	        }

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }

	    }

}
