/*
 * Stand-in for Baidu's map SDK: moves a MapView's centre and sets its zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public void setZoom(float zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
	}
}
