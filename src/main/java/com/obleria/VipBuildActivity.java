/*
 * Shows the VIP build screen and routes its two buttons through one onClick switch on view id. The
 * back control closes the activity. The commit button opens VipMyInfoActivity and leaves this
 * screen on the back stack.
 */
package com.obleria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class VipBuildActivity extends Activity implements View.OnClickListener{

	private Button commit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_build);
		
		commit = (Button) this.findViewById(R.id.bt_vip_commit);
		findViewById(R.id.test_back).setOnClickListener(this);
		commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test_back:
			this.finish();
			break;
		case R.id.bt_vip_commit:
			startActivity(new Intent(this,VipMyInfoActivity.class));
			break;
		default:
			break;
		}
	}
	
}
