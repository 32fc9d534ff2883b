/*
 * Takes one picture into the shared post-image list and shows it. On create it decodes either the
 * gallery image named by the "uri" extra (when "type" is "tuku") or the camera temp file. It saves
 * the decoded bitmap under a timestamped name through CameraHelpyer.saveMyBitmap and appends that
 * name to MyApplication.list_pic. PicAdapter reads the same static list to show a thumbnail for
 * every name collected so far, so the list carries picks across repeated visits. The next button
 * opens FaBiaoXinXiActivity and closes this screen.
 */
package com.gallerys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.obleria.R;
import com.obleria.base.MyApplication;
import com.obleria.friend.FaBiaoXinXiActivity;
import com.obleria.until.BitmapCalculater;
import com.obleria.until.CameraHelpyer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 发表日志的图片：拍的照片（"拍照"：临时图片）或图库选的图片（"tuku"：它的uri）存到Obleria目录，
 * 记入MyApplication.list_pic；显示它和已选的图片，"下一步"去写日志
 */
public class GalleryMainActivity extends Activity implements View.OnClickListener {

	/**
	 * Subclasses override this hook to reuse the whole flow with another layout; onCreate reads it
	 * before any findViewById call, so a replacement layout must hold the same view ids.
	 */
	protected int layout() {
		return R.layout.gallery_activity_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		// The list lives in the application class and is created only once, so earlier picks stay
		// in the grid.
		if (MyApplication.list_pic == null) {
			MyApplication.list_pic = new ArrayList<String>();
		}
		Bitmap bitmap = null;
		try {
			// Any other type, including a missing extra, falls to the camera branch.
			if ("tuku".equals(getIntent().getStringExtra("type"))) {
				InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("uri")));
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} else {
				bitmap = BitmapFactory.decodeFile(CameraHelpyer.tempImageFile.getPath());
			}
			// A failed decode leaves bitmap null, so nothing is saved or listed, and the frame
			// below gets a null bitmap.
			if (bitmap != null) {
				// The millisecond timestamp keeps names apart between picks, e.g.
				// test1400000000000.jpg.
				String name = "test" + System.currentTimeMillis() + ".jpg";
				CameraHelpyer.saveMyBitmap(name, bitmap);
				MyApplication.list_pic.add(name);
			}
		} catch (IOException e) {
			// Only IOException from opening or closing the stream lands here; the frame and grid
			// are still set up afterwards.
			e.printStackTrace();
		}
		((ImageView) findViewById(R.id.xiangkuang)).setImageBitmap(bitmap);
		((GridView) findViewById(R.id.gallery)).setAdapter(new PicAdapter(this));
		((Button) findViewById(R.id.but)).setOnClickListener(this);
	}

	//下一步
	@Override
	public void onClick(View v) {
		// finish removes this screen so going back from the post editor skips it, while the chosen
		// names stay in MyApplication.list_pic.
		startActivity(new Intent(this, FaBiaoXinXiActivity.class));
		finish();
	}

	/** MyApplication.list_pic里的图片（Obleria目录下的文件名） */
	public static class PicAdapter extends BaseAdapter {
		Context context;

		public PicAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Count and items read the static list directly, so the grid reflects its current contents
		 * without a copy.
		 */
		public int getCount() {
			return MyApplication.list_pic.size();
		}

		public Object getItem(int position) {
			return MyApplication.list_pic.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is given; a recycled row just gets its
			// image replaced below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_image, null);
			}
			// Names in the list are relative to CameraHelpyer.DIR, where onCreate saved them.
			String path = new File(CameraHelpyer.DIR, MyApplication.list_pic.get(position)).getPath();
			((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(BitmapCalculater.decodeFile(path, 100, 100));
			return convertView;
		}
	}
}
