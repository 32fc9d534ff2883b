/*
 * Collects a phone number and starts account setup with it. On tapping next the input is checked;
 * an 11-digit number starting with 1 that PhoneNumberUtils accepts is passed as "tels" to
 * AddPassword, started for a result with request code 100. Other input shows a toast, and
 * onActivityResult closes this screen once AddPassword returns RESULT_OK.
 */
package com.obleria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obleria.R;

public class Register extends Activity implements View.OnClickListener {
	Button regsiter_back;
	EditText regsiter_tel;
	Button register_next;
	TextView register_error_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
	}
	public void init(){
		regsiter_back=(Button)findViewById(R.id.regsiter_back);
		register_next=(Button)findViewById(R.id.register_next);
		regsiter_tel=(EditText)findViewById(R.id.regsiter_tel);
		// Limits the keyboard to digits.
		regsiter_tel.setInputType(InputType.TYPE_CLASS_NUMBER);
		register_error_info=(TextView)findViewById(R.id.register_error_info);
		regsiter_back.setOnClickListener(this);
		register_next.setOnClickListener(this);
		
		// Hides the error text whenever the phone field regains focus.
		regsiter_tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					
					register_error_info.setVisibility(View.GONE);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.regsiter_back:
			finish();
			break;
		case R.id.register_next:
			String tel=regsiter_tel.getText().toString();
			// Example: "12345678901" passes all three checks and moves on; "22345678901" fails
			// only the leading 1 and gets the first toast; "12345" fails the length and falls to
			// the last branch.
			if (PhoneNumberUtils.isGlobalPhoneNumber(tel)&&tel.length()==11&&tel.startsWith("1")) {
				Intent intent= new Intent(this, AddPassword.class);
				intent.putExtra("tels",tel);
				// The request code 100 must match the check in onActivityResult.
				startActivityForResult(intent, 100);
			
			}else if (PhoneNumberUtils.isGlobalPhoneNumber(tel)&&tel.length()==11) {
				Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
			}else{
				// Wrong-length or non-phone input hides the soft keyboard before showing the
				// length message.
				regsiter_tel.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Toast.makeText(this,"你输入的手机号码位数不正确，请输入正确的电话号码",Toast.LENGTH_SHORT).show();

			}
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Register closes only when AddPassword reports success.
		if (requestCode==100&&resultCode==RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
