/*
 * Displays the login_2 layout and adds no behavior beyond the standard Activity lifecycle.
 */
package com.obleria.activity;

import android.app.Activity;
import android.os.Bundle;

import com.obleria.R;

public class LoginActivity_2 extends Activity {

	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.login_2);
	}
}
