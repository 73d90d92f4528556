// Stand-in for Baidu Map SDK 2.x's MapController: records the centre of its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	private boolean clickEnabled;
	/** The SDK's default centre, Beijing, until animateTo moves it. */
	GeoPoint center = new GeoPoint(39915000, 116404000);

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	public int setZoom(int zoom) {
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
		mapView.animationFinished();
	}
}
