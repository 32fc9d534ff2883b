/*
 * Stand-in for Baidu's map engine, which can't be had here: it holds the context and the
 * Geocoder that the search stand-in works with.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

public class BMapManager {
	private final Context context;
	private Geocoder geocoder;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Always returns true and ignores the key and listener, whereas Baidu's manager checks the key
	 * and reports problems through the listener.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public synchronized Geocoder getGeocoder() {
		if (geocoder == null) {
			geocoder = new Geocoder(context, Locale.CHINA);
		}
		return geocoder;
	}
}
