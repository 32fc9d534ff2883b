/*
 * Shows the static diary layout. Its only behaviour is a back button whose listener finishes the
 * activity, returning to the previous screen; nothing is loaded, saved or passed in.
 */
package com.obleria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.obleria.R;

public class Diary extends Activity {

	Button diary_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary);
		init();
	}

	public void init() {
		diary_back = (Button) findViewById(R.id.diary_back);
		diary_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
