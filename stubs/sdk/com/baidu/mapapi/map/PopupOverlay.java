// Stand-in for Baidu Map SDK 2.x's PopupOverlay: records the popup it is asked to show. A View popup
// is added to the MapView as a child (so it can be found and clicked); a Bitmap popup is only kept.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private MapView mapView;
	private PopupClickListener listener;
	private Bitmap bitmap;
	private View view;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		hidePop();
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
	}

	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mapView.addView(view, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER));
		this.view = view;
		this.point = point;
		this.yOffset = yOffset;
	}

	public void hidePop() {
		if (view != null) {
			mapView.removeView(view);
		}
		bitmap = null;
		view = null;
		point = null;
	}
}
