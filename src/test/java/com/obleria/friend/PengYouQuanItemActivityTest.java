/*
 * Robolectric tests for the tabbed screen that hosts four local activities, finds the user's city
 * and offers a picture source. The first test feeds a shadow location fix and a canned geocoder
 * answer, waits for MyApplication.city and cord, then clicks each tab. The second checks that the
 * location client stops on destroy. The third walks the set button's dialog through download,
 * camera and gallery. The helpers choose and takePicture share the screen's shadow, so the order
 * in which started intents are peeked or taken matters.
 */
package com.obleria.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.gallerys.GalleryMainActivity;
import com.gallerys.GalleryMainActivitySys;
import com.obleria.R;
import com.obleria.Support;
import com.obleria.base.MyApplication;
import com.obleria.service.DownloadServiceDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PengYouQuanItemActivityTest {

	@Test
	public void positionGivesCordAndCityAndTheTabsSwitchAndRecolour() throws Exception {
		Support.server();
		Support.allowLocalActivities();
		PengYouQuanItemActivity a = Robolectric.buildActivity(PengYouQuanItemActivity.class).setup().get();
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		// The geocoder that the map manager hands out answers any lookup with this one address, so
		// the city can only come from here.
		shadowOf(MyApplication.mBMapManager.getGeocoder()).setFromLocation(Arrays.asList(address));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		// Delivers a fix to the location manager, which starts the lookup.
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Support.waitFor(() -> "北京市".equals(MyApplication.city));
		// The first four characters of cord are the latitude.
		assertEquals("39.9", MyApplication.cord.substring(0, 4));

		// The three arrays go together by index. The loop ends on the first tab, so every click
		// moves away from the page shown before it.
		Class<?>[] pages = { HotPengYouQuanActivity.class, MyFriendListActivity.class, MyPengYouShareActivity.class, PengYouQuanActivity.class };
		int[] tabs = { R.id.penyouquanitem_lin2, R.id.penyouquanitem_lin3, R.id.penyouquanitem_lin4, R.id.penyouquanitem_lin1 };
		int[] titles = { R.id.pei_t2, R.id.pei_t3, R.id.pei_t4, R.id.pei_t1 };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			assertEquals(pages[i], a.getLocalActivityManager().getCurrentActivity().getClass());
			for (int title : titles) {
				// Only the chosen tab's title turns white; the others all take the one other
				// colour.
				assertEquals(title == titles[i] ? Color.WHITE : 0xfff03010, ((TextView) a.findViewById(title)).getCurrentTextColor());
			}
		}
	}

	@Test
	public void closingBeforeACityIsFoundStopsTheLocationClient() throws Exception {
		Support.server();
		Support.allowLocalActivities();
		ActivityController<PengYouQuanItemActivity> screen = Robolectric.buildActivity(PengYouQuanItemActivity.class).setup();
		screen.destroy();
		// Destroying the screen right after start-up, before any fix arrives, must leave the
		// client stopped.
		assertFalse(screen.get().mLocClient.isStarted());
	}

	@Test
	public void setOffersTheEffectsCameraItsDownloadTheCameraOrTheGallery() throws Exception {
		StubServer server = Support.server();
		Support.allowLocalActivities();
		Support.allowCamera();
		DownloadServiceDate service = Robolectric.buildService(DownloadServiceDate.class).create().get();
		// Binding to the download service from the screen now reaches this instance, so its file
		// can be watched.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadServiceDate.class), service.onBind(null));
		PengYouQuanItemActivity a = Robolectric.buildActivity(PengYouQuanItemActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(a);

		// no effects camera: download it, or use the system camera
		choose(a, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download is done once the file is as long as the one the stub server serves.
		Support.waitFor(() -> service.getFile().length() == server.getFile("/download/camera360.apk").length);
		choose(a, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative answer falls back to the system camera; idling lets that intent go out.
		shadowOf(Looper.getMainLooper()).idle();
		takePicture(a, GalleryMainActivity.class);

		PackageInfo camera = new PackageInfo();
		camera.packageName = "vStudio.Android.Camera360";
		// With the package installed, item 0 starts that app directly instead of asking.
		shadowOf(a.getPackageManager()).installPackage(camera);
		choose(a, 0);
		// peek leaves the intent queued so that takePicture can take it.
		assertEquals("vStudio.Android.Camera360", shadow.peekNextStartedActivityForResult().intent.getPackage());
		takePicture(a, GalleryMainActivitySys.class);

		choose(a, 1);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// -1 is RESULT_OK. The picked picture's address is passed on to the next screen as the
		// "uri" extra.
		shadow.receiveResult(pick.intent, -1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent gallery = shadow.getNextStartedActivity();
		assertEquals("content://media/external/images/media/7", gallery.getStringExtra("uri"));
	}

	/** Picks that item of the set button's dialog; the dialog shown after. */
	private static AlertDialog choose(PengYouQuanItemActivity a, int item) {
		a.findViewById(R.id.set).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The latest dialog is the one the item opened, if any; callers that expect none ignore
		// it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The camera answers request 100 with a picture in the temp file; the screen that opens it. */
	private static void takePicture(PengYouQuanItemActivity a, Class<?> gallery) throws Exception {
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// Joining the action and the request code checks both in one assertion.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + 100, camera.intent.getAction() + camera.requestCode);
		File photo = new File(PengYouQuanItemActivity.path);
		// The camera's answer carries no data, so the screen must find the picture at path; a real
		// picture is copied there first, after its folder is made.
		photo.getParentFile().mkdirs();
		Files.copy(new File("stubs/server/files/UploadFiles/journal/p1.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(camera.intent, -1, null);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The next screen's class and its "type" extra are checked together.
		assertEquals(gallery.getName() + " 拍照", next.getComponent().getClassName() + " " + next.getStringExtra("type"));
	}
}
