/*
 * Stand-in for Baidu's map SDK: a layer of a MapView, drawn in order and tapped from the top.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	void draw(Canvas canvas, MapView mapView) {
	}

	boolean tap(int x, int y, MapView mapView) {
		return false;
	}
}
