// Stand-in for Baidu Map SDK 2.x's MapView: a plain ViewGroup that keeps its overlays; no map is rendered.
// The centre is the one last given to its MapController; the registered MKMapViewListener hears
// onMapLoadFinish once and onMapAnimationFinish after each animateTo, posted on the main looper.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MapController controller;
	private MKMapViewListener mapViewListener;
	private boolean builtInZoomControls;

	public MapView(Context context) {
		super(context);
		controller = new MapController(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		controller = new MapController(this);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		controller = new MapController(this);
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mapViewListener = listener;
		handler.post(new Runnable() {
			public void run() {
				if (mapViewListener != null) {
					mapViewListener.onMapLoadFinish();
				}
			}
		});
	}

	/** Nothing is drawn, so there is nothing to redraw. */
	public void refresh() {
		invalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		mapViewListener = null;
		overlays.clear();
	}

	void animationFinished() {
		handler.post(new Runnable() {
			public void run() {
				if (mapViewListener != null) {
					mapViewListener.onMapAnimationFinish();
				}
			}
		});
	}

	/** Places a child view at a map point; kept only, as nothing is drawn. */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = 81;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
