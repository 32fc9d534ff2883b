/*
 * Stand-in for Baidu's search SDK, which can't be had here: reverse geocoding converts Baidu's
 * bd09 point back to WGS-84 (the inverse of LocationClient's conversion) and hands it on to
 * Android's Geocoder, off the main thread, and answers the listener on the main thread
 * (a null result with error 100 when the Geocoder finds nothing).
 */
package com.baidu.mapapi.search;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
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
					// bd09 back to gcj02, then gcj02 back to WGS-84 (the shift at a point is
					// nearly the shift at its shifted point)
					double x = point.getLongitudeE6() / 1E6 - 0.0065, y = point.getLatitudeE6() / 1E6 - 0.006;
					double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
					double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
					double lat = z * Math.sin(theta), lon = z * Math.cos(theta);
					double[] shifted = LocationClient.toGcj02(lat, lon);
					List<Address> found = manager.getGeocoder().getFromLocation(
							2 * lat - shifted[0], 2 * lon - shifted[1], 1);
					if (found != null && !found.isEmpty()) {
						Address address = found.get(0);
						info = new MKAddrInfo();
						info.strAddr = address.getAddressLine(0);
						info.addressComponents = new MKGeocoderAddressComponent();
						info.addressComponents.city = address.getLocality();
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
