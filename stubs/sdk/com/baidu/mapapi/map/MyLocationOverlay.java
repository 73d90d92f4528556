// Stand-in for Baidu Map SDK 2.x's MyLocationOverlay: keeps the marker; nothing is drawn.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
	private MapView mapView;
	private Drawable marker;
	private boolean compassEnabled;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void enableCompass() {
		compassEnabled = true;
	}

	protected boolean dispatchTap() {
		return false;
	}
}
