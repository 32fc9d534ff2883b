/*
 * Runs a complete post with pictures under Robolectric against StubServer. A camera picture and a
 * gallery picture are collected through two GalleryMainActivity screens into the static
 * MyApplication.list_pic, and the button opens FaBiaoXinXiActivity. Posting is refused before
 * login and succeeds after it. The test then checks the stored row's text, area and coordinate,
 * and that the second uploaded image matches its saved file byte for byte.
 */
package com.gallerys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obleria.R;
import com.obleria.Support;
import com.obleria.base.MyApplication;
import com.obleria.friend.FaBiaoXinXiActivity;
import com.obleria.until.CameraHelpyer;
import com.obleria.until.ISFirstUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryMainActivityTest {

	@Test
	public void picturesTakenAndPickedGoWithTheTextIntoANewPost() throws Exception {
		StubServer server = Support.server();
		// The static picture list and location values carry state between activities and between
		// tests, so they are set up front.
		MyApplication.list_pic = null;
		MyApplication.city = "成都市";
		MyApplication.cord = "30.66,104.07";
		CameraHelpyer.DIR.mkdirs();
		// Places a real JPEG where the camera would write, so the "拍照" path finds a photo without
		// a camera.
		Files.copy(new File("stubs/server/files/UploadFiles/journal/p1.jpg").toPath(), CameraHelpyer.tempImageFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		GalleryMainActivity taken = Robolectric.buildActivity(GalleryMainActivitySys.class, new Intent().putExtra("type", "拍照")).setup().get();
		assertNotNull(((ImageView) taken.findViewById(R.id.xiangkuang)).getDrawable());
		Uri picked = Uri.parse("content://media/external/images/media/3");
		// The content resolver returns p2's bytes for this URI, standing in for the gallery's
		// picture.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
				new FileInputStream("stubs/server/files/UploadFiles/journal/p2.jpg"));
		GalleryMainActivity gallery = Robolectric.buildActivity(GalleryMainActivity.class,
				new Intent().putExtra("type", "tuku").putExtra("uri", picked.toString())).setup().get();
		// Two cells: the picture from the first activity is still in the shared list, alongside
		// the picked one.
		assertEquals(2, ((GridView) gallery.findViewById(R.id.gallery)).getAdapter().getCount());
		gallery.findViewById(R.id.but).performClick();
		assertEquals(FaBiaoXinXiActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

		FaBiaoXinXiActivity post = Robolectric.buildActivity(FaBiaoXinXiActivity.class).setup().get();
		assertEquals(2, ((GridView) post.findViewById(R.id.tupian_img_grid)).getAdapter().getCount());
		((EditText) post.findViewById(R.id.fb_context)).setText("新的一天");
		post.findViewById(R.id.set).performClick();
		// No user is stored yet, so the click only shows the login message and posts nothing.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// With a user stored, the same click below posts.
		ISFirstUntil.saveGetUseInfo(post, "13800000001,x,imei,1,t");
		// Read before posting, because a successful post empties list_pic, as the last assertion
		// of this part shows.
		byte[] second = Files.readAllBytes(new File(CameraHelpyer.DIR, MyApplication.list_pic.get(1)).toPath());
		post.findViewById(R.id.set).performClick();
		// The upload runs in the background and the activity finishes when it is done, so the main
		// looper is run until then.
		Support.waitFor(post::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(MyApplication.list_pic.isEmpty());

		JsonObject added = server.table("posts").get(7).getAsJsonObject();
		String fields = "";
		// Joining the fields with spaces lets one assertion compare all four at once.
		for (String field : new String[] { "MainId", "Content", "Area", "Coordinate" }) {
			fields += added.get(field).getAsString() + " ";
		}
		assertEquals("1 新的一天 成都市 30.66,104.07 ", fields);
		JsonArray images = added.getAsJsonArray("ImageList");
		assertEquals(2, images.size());
		// The stored image URL is a server path; the leading "/" is added so getFile finds the
		// uploaded bytes.
		assertArrayEquals(second, server.getFile("/" + images.get(1).getAsJsonObject().get("URL").getAsString()));
	}
}
