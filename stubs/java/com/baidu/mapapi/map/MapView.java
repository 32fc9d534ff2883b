/*
 * Stand-in for Baidu's map SDK, which can't be had here: the map view. A plain view that
 * holds its centre, zoom level and overlays and draws the overlays' markers around its
 * centre on a plain ground, without tiles; a tap on a marker goes to its overlay.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	GeoPoint center;
	float zoom = 12;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void refresh() {
		invalidate();
	}

	/** Where a point shows: the centre in the middle, 256 * 2^zoom pixels to 360 degrees. */
	Point toPixels(GeoPoint point) {
		double scale = 256 * Math.pow(2, zoom) / 360 / 1E6;
		GeoPoint c = center != null ? center : point;
		return new Point((int) Math.round(getWidth() / 2 + (point.getLongitudeE6() - c.getLongitudeE6()) * scale),
				(int) Math.round(getHeight() / 2 - (point.getLatitudeE6() - c.getLatitudeE6()) * scale));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEAE6DC);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
	}

	/**
	 * Only a finger lifted on a marker does anything here; unlike Baidu's map view, dragging never
	 * pans the map and pinching never zooms it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).tap((int) event.getX(), (int) event.getY(), this)) {
					break;
				}
			}
		}
		return true;
	}
}
