/*
 * Shows the pinlun_edittext layout and adds no behavior: no fields, listeners or result handling.
 */
package com.obleria.friend;

import android.app.Activity;
import android.os.Bundle;

import com.obleria.R;

public class PingLunEdite extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinlun_edittext);
	}
	
	
}
