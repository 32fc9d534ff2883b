/*
 * Stand-in for Baidu's search SDK, which can't be had here: reverse geocoding hands on to
 * Android's Geocoder, off the main thread, and answers the listener on the main thread
 * (a null result with error 100 when the Geocoder finds nothing).
 */
package com.baidu.mapapi.search;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKSearch {
	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(final GeoPoint point) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				MKAddrInfo info = null;
				try {
					List<Address> found = manager.getGeocoder().getFromLocation(
							point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, 1);
					if (found != null && !found.isEmpty()) {
						Address address = found.get(0);
						info = new MKAddrInfo();
						info.geoPt = point;
						info.strAddr = address.getAddressLine(0);
						info.addressComponents = new MKGeocoderAddressComponent();
						info.addressComponents.province = address.getAdminArea();
						info.addressComponents.city = address.getLocality();
						info.addressComponents.district = address.getSubLocality();
						info.addressComponents.street = address.getThoroughfare();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final MKAddrInfo result = info;
				handler.post(new Runnable() {
					public void run() {
						listener.onGetAddrResult(result, result == null ? 100 : 0);
					}
				});
			}
		}.start();
		return 0;
	}
}
