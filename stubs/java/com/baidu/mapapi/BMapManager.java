/*
 * Stand-in for Baidu's map engine, which can't be had here: it holds the context that
 * the search stand-in works in.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public Context getContext() {
		return context;
	}
}
