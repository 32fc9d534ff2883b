/*
 * Both constructors only pass through to ListView, so this works from code and from XML inflation
 * and otherwise acts as a plain ListView.
 */
package com.obleria.lview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 圆角列表（圆角来自布局中的背景）
 */
public class RoundCornerListView extends ListView {

	public RoundCornerListView(Context context) {
		super(context);
	}

	public RoundCornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
