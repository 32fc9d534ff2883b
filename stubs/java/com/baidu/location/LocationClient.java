/*
 * Stand-in for Baidu's location SDK, which can't be had here. It delivers the device's
 * position as Android's LocationManager gives it (WGS-84), converted into the coordinate
 * type asked for: "gcj02" (China's offset datum) or "bd09ll" (Baidu's, built on gcj02);
 * one fix for each start.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener androidListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		Location last = null;
		for (String provider : manager.getProviders(true)) {
			if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			manager.requestLocationUpdates(provider, 1000, 0, androidListener, Looper.getMainLooper());
			Location known = manager.getLastKnownLocation(provider);
			if (known != null && (last == null || known.getTime() > last.getTime())) {
				last = known;
			}
		}
		final Location first = last;
		if (first != null) {
			handler.post(new Runnable() {
				public void run() {
					deliver(first);
				}
			});
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(androidListener);
	}

	public boolean isStarted() {
		return started;
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		if ("gcj02".equalsIgnoreCase(option.coorType) || "bd09ll".equalsIgnoreCase(option.coorType)) {
			double[] gcj = toGcj02(lat, lon);
			lat = gcj[0];
			lon = gcj[1];
		}
		if ("bd09ll".equalsIgnoreCase(option.coorType)) {
			double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
			double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * Math.PI * 3000.0 / 180.0);
			lon = z * Math.cos(theta) + 0.0065;
			lat = z * Math.sin(theta) + 0.006;
		}
		BDLocation fix = new BDLocation(lat, lon, location.getAccuracy(), location.getBearing());
		// Every delivered fix stops the client, so it locates only once per start; Baidu's own
		// client, given a scan span of 1000 ms or more, keeps locating until stop is called.
		stop();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	/** WGS-84 to GCJ-02; positions outside China stay as they are. */
	public static double[] toGcj02(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lat, lon };
		}
		double x = lon - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lon + dLon };
	}
}
