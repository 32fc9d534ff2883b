/*
 * Groups public references to eight text views, a button and an image view in one plain holder
 * object with no behavior of its own.
 */
package com.garvidex;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHour {
    public TextView tvTitle;
    public TextView tvInfo;
    public TextView tvTop;
    public TextView tvTime;
    public TextView tvPhone;
    public TextView tvFrom;
    public TextView tvTel;
    public Button tvButton;
    public TextView tvPrice;
    public ImageView tvImage;
}
