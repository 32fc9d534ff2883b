/*
 * Groups the title, divider image and claim button views ProductAdapter fills per row.
 */
package com.obleria.adapter;

import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

class YuanGongView {
	TextView title;
	HorizontalScrollView horizontal;
	ImageView redLine;
	Button button;
}
