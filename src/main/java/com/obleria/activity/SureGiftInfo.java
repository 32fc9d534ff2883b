/*
 * Shows one gift voucher's name and password, taken from the intent extras "giftname", "giftpw"
 * and "giftid", and on confirmation claims it by sending the id to ReceiveGift.ashx. The confirm
 * button stays unclickable while the request runs. A non-empty response posts a message to hand,
 * which re-enables the button and sets flag to 1, and a dialog tells the user to collect the gift
 * in store. A null or empty response re-enables the button directly.
 */
package com.obleria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.db.DateInfo;

import java.util.List;

/**
 * 显示用户礼品券信息，并进行确认按钮领取动作
 *
 */
public class SureGiftInfo extends Activity implements View.OnClickListener{
	Button back, but_call, but_ok;
	TextView gift_name, gift_pw;
	String name, password,id;
	/**
	 * Stays 0 until hand handles a successful claim, then becomes 1.
	 */
	int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_giftinfo);
		Intent intent = getIntent();
		name = intent.getStringExtra("giftname");
		password = intent.getStringExtra("giftpw");
		// The id is the only value sent when the gift is claimed.
		id = intent.getStringExtra("giftid");
		init();
	}

	public void init() {
		back = (Button) findViewById(R.id.back);
		but_call = (Button) findViewById(R.id.but_call);
		but_ok = (Button) findViewById(R.id.but_ok);
		back.setOnClickListener(this);
		but_call.setOnClickListener(this);
		but_ok.setOnClickListener(this);

		gift_name = (TextView) findViewById(R.id.gift_name);
		gift_name.setText(name);
		gift_pw = (TextView) findViewById(R.id.gift_pw);
		gift_pw.setText(password);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Closes the screen the same way back does.
		case R.id.but_call:
			finish();
			break;
		case R.id.but_ok:
			// Blocks repeated taps until the request result re-enables the button.
			but_ok.setClickable(false);
			ReciveGift t = new ReciveGift();
			// The passed string is ignored, because doInBackground reads the id field.
			t.execute(new String[]{""});
			break;
		}

	}
	
	 class ReciveGift extends AsyncTask<String,Void,List<?>>{
	        @Override
	        protected List<?> doInBackground(String... params) {
	            return DateInfo.getDataFromSer(SureGiftInfo.this,"ReceiveGift.ashx",
	            			id, null, null, null);
	        }

	        @Override
	        protected void onPostExecute(List<?> result) {
	                
	                if(result != null){
	                	   // Strips the list brackets, so an empty response "[]" becomes "" and
	                	   // counts as a failed claim.
	                	   String str =result.toString().substring(1,result.toString().length()-1);	
	                	   if(str != null && !"".equals(str)){
	                		   Log.i("确认领取", "lingqu "+str);
	                		   android.os.Message msg = new android.os.Message();
	                		   msg.what = 1;
	                		   hand.sendMessage(msg);
	                		   Toast.makeText(SureGiftInfo.this, "领取成功", Toast.LENGTH_SHORT).show();
	                		   AlertDialog.Builder builder = new AlertDialog.Builder(SureGiftInfo.this);
	                		   builder.setTitle("礼品电子兑换代码");
	                		   builder.setMessage("恭喜您！领取成功，请向门店工作人员索取您的礼品！");
	                		   // The positive button only dismisses the dialog.
	                		   builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                			   @Override
	                			   public void onClick(DialogInterface dialog, int which) {
	                				   
	                			   }
	                		   });
	                		   builder.create().show();
	                	   }else{
	                		   but_ok.setClickable(true);
	                	   }
	                }else{
	                	but_ok.setClickable(true);
	                }
	            super.onPostExecute(result);
	        }

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }

	    }
	 
	/**
	 * Only what == 1 is handled: it re-enables confirm and records the claim in flag.
	 */
	Handler hand = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				but_ok.setClickable(true);
				flag = 1;
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

}
