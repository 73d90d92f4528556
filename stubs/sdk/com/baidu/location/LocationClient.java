// Stand-in for Baidu Location SDK's LocationClient (the device's position): reports the position set
// for the run, from the system properties "bilk.latitude", "bilk.longitude" and "bilk.address"
// (defaults 39.915, 116.404, "北京市东城区"; city "北京市"), to the registered listeners on the main
// looper: once on start() and once on requestLocation() (a report still waiting is not doubled).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;
	private boolean reportPending;

	private final Runnable report = new Runnable() {
		public void run() {
			reportPending = false;
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		postReport();
	}

	public void stop() {
		started = false;
		reportPending = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 when a fix will be reported; 6 (the SDK's "not started") otherwise. */
	public int requestLocation() {
		if (!started) {
			return 6;
		}
		postReport();
		return 0;
	}

	private void postReport() {
		if (!reportPending) {
			reportPending = true;
			handler.post(report);
		}
	}

	private static BDLocation currentLocation() {
		BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(System.getProperty("bilk.latitude", "39.915")));
		location.setLongitude(Double.parseDouble(System.getProperty("bilk.longitude", "116.404")));
		location.setAddrStr(System.getProperty("bilk.address", "北京市东城区"));
		location.setCity("北京市");
		location.setRadius(30f);
		return location;
	}
}
