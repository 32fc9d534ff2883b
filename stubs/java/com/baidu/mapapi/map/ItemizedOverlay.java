/*
 * Stand-in for Baidu's map SDK: a layer of markers, each drawn with the marker picture
 * centred on its point; a tap inside a marker's picture calls onTap with its index.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	private Rect bounds(Item item, MapView mapView) {
		Point p = mapView.toPixels(item.getPoint());
		int w = Math.max(marker.getIntrinsicWidth(), 1) / 2, h = Math.max(marker.getIntrinsicHeight(), 1) / 2;
		return new Rect(p.x - w, p.y - h, p.x + w, p.y + h);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : items) {
			marker.setBounds(bounds(item, mapView));
			marker.draw(canvas);
		}
	}

	@Override
	boolean tap(int x, int y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (bounds(items.get(i), mapView).contains(x, y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
