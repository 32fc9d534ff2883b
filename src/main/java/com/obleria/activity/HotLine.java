/*
 * Shows a hotline picture scaled to screen width inside hotlin_line, with one click listener that
 * switches on the view id. Tapping the container opens the dialer with a fixed tel: number, and
 * the back button finishes the activity. init must run after setContentView, because it looks up
 * views in the hotline layout.
 */
package com.obleria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obleria.R;

public class HotLine extends Activity implements View.OnClickListener {

	LinearLayout hotlin_line;
	Button hotline_back;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.hotline);
        init();
    } 
	public void init(){
		hotlin_line=(LinearLayout)findViewById(R.id.hotlin_line);
		
		// Decoded only to read the picture's pixel size. For example, 480x200 on a 1080-wide
		// screen gives bili 2.25 and a 1080x450 view.
		Bitmap bitmap =BitmapFactory.decodeResource(getResources(), R.drawable.hotline_pic);  
	    int w = bitmap.getWidth();  
	    int h = bitmap.getHeight();  
	    //获取屏幕的宽度  
	    double width=getWindowManager().getDefaultDisplay().getWidth();  
	    // Scale factor that stretches the picture to screen width while keeping its aspect ratio.
	    double bili=width/w;  
	    // The ImageView loads the drawable again as its background, so this copy is freed once its
	    // size is read.
	    bitmap.recycle();  
	          
	    ImageView zhanshi_img = new ImageView(this);
	    zhanshi_img.setBackgroundResource(R.drawable.hotline_pic);
	    LinearLayout.LayoutParams vParams  =new LinearLayout.LayoutParams((int)width,(int) (h*bili));  
	    zhanshi_img.setLayoutParams(vParams);  
	    zhanshi_img.setAdjustViewBounds(true);  
	    zhanshi_img.setScaleType(ImageView.ScaleType.FIT_XY); 
	    hotlin_line.addView(zhanshi_img);  
	    hotlin_line.setOnClickListener(this);
	    
	    hotline_back=(Button)findViewById(R.id.hotline_back);
	    hotline_back.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		Uri uri= Uri.parse("tel:400-000-0000");
		switch (v.getId()) {
		case R.id.hotlin_line:
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			Intent intent = new Intent( Intent.ACTION_DIAL, uri);      
			startActivity(intent);
			break;
		case R.id.hotline_back:
			finish();
			break;
		}
		
	}
	
}
