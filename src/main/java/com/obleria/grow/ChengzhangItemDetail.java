/*
 * Fills a detail screen from the Kenow object passed in the info extra. Title, time and content
 * are shown as text. When the image list is non-empty, its first image is loaded from DateInfo.IP
 * plus its URL.
 */
package com.obleria.grow;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleria.R;
import com.obleria.db.DateInfo;
import com.obleria.entity.Kenow;

/**
 * 成长知识详情：显示传入的知识（"info"）的标题、时间、内容和图片
 */
public class ChengzhangItemDetail extends Activity {
	TextView title, time, content;
	ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhnagetail);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		img = (ImageView) findViewById(R.id.img);
		// The extra must be present: without it k is null, and the next line throws.
		Kenow k = (Kenow) getIntent().getSerializableExtra("info");
		title.setText(k.Title);
		time.setText(k.Time);
		content.setText(k.Content);
		// 有图片时显示第一张
		if (k.ImageList != null && k.ImageList.size() > 0) {
			ImageLoader.getInstance().displayImage(DateInfo.IP + k.ImageList.get(0).URL, img);
		}
	}
}
