/*
 * Same picture flow as GalleryMainActivity, with its own layout.
 */
package com.gallerys;

import com.obleria.R;

/**
 * 特效相机拍的照片：和GalleryMainActivity一样，用自己的布局
 */
public class GalleryMainActivitySys extends GalleryMainActivity {

	@Override
	protected int layout() {
		return R.layout.gallery_activity_mainsys;
	}
}
