/*
 * A ScrollView subclass with only the two pass-through constructors, so it behaves as a plain
 * ScrollView in code and in layouts.
 */
package com.obleria.lview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 个人主页的滚动区域
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
