/*
 * Runs as a started, unbound service that fills the application's stored latitude and longitude
 * when they are not yet set. On start it copies the last known GPS or network fix into the
 * application, then asks the Baidu location client for a fresh fix. Whichever callback delivers a
 * usable result updates the application and stops the service. The LocationManager is obtained in
 * onCreate, and onDestroy stops the Baidu client. getLocationByGPS is a separate path that
 * registers this service itself as the LocationListener.
 */
package com.gartetec.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gartetec.BilkApplication;

/**
 * 后台获取GPS信息服务
 * 
 */
public class LocationService extends Service implements LocationListener {

	private LocationManager locationManager;
	private final String TAG = "LocationService";
	private LocationClient mLocClient;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is used only through start
		// requests.
		return null;
	}

	/**
	 * 初始化工作
	 */
	@Override
	public void onCreate() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		// Stopping and clearing the client here ends Baidu location delivery whenever the service
		// is destroyed, including after stopSelf from a callback.
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}
		super.onDestroy();
	}

	/**
	 * 中断服务
	 */
	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	/**
	 * 开始服务
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		// The lookup is skipped only when both coordinates are already stored; one missing
		// coordinate is enough to run it again.
		BilkApplication app = BilkApplication.getInstance();
		Double lat = app.getLatitude();
		Double lng = app.getLongitude();
		if (lat != null && lng != null) {
			return;
		}

		// The cached fix gives the application a position before the Baidu result arrives; a null
		// fix is ignored by updateLocation.
		Location location = getLastKnowLocation();
		updateLocation(location);
		getLoactionByBaiduMap(new BDLocationListenerImpl());
	}

	/**
	 * 通过GPS获取位置信息
	 */
	public void getLocationByGPS() {
		// GPS is preferred over network; with minTime and minDistance of 0, each update goes to
		// onLocationChanged, which stores it and calls stopSelf.
		if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) { // 优先使用GPS定位
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		} else if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) { // 使用基站定位
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		} else {
			Toast.makeText(LocationService.this, "无法定位", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A new LocationClient replaces any earlier one on every call, with GPS on, the address included and
	 * coordinates in bd09ll; results go to the given listener.
	 */
	public void getLoactionByBaiduMap(BDLocationListener bDLocationListener) {
		// The previous client is stopped before its reference is overwritten, so only the new
		// client keeps running.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this.getApplicationContext()); // 声明LocationClient类
		mLocClient.registerLocationListener(bDLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.disableCache(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation(); // 请求定位
	}

	/**
	 * A GPS fix wins even when a network fix exists; null is returned when neither provider has a
	 * cached fix.
	 */
	private Location getLastKnowLocation() {
		Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (gpsLocation != null) {
			return gpsLocation;
		} else if (networkLocation != null) {
			return networkLocation;
		} else {
			return null;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		updateLocation(location);
		stopSelf();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Writes only usable coordinates; a null location or a NaN latitude or longitude leaves the
	 * stored values unchanged, e.g. a fix of (NaN, 116.4) is dropped entirely.
	 */
	public void updateLocation(Location location) {
		if (location == null) {
			return;
		}
		if (Double.isNaN(location.getLatitude()) || Double.isNaN(location.getLongitude())) {
			return;
		}
		BilkApplication app = BilkApplication.getInstance();
		app.setLatitude(location.getLatitude());
		app.setLongitude(location.getLongitude());
	}


	/**
	 * Handles Baidu results; besides the coordinates it also stores the address string, which the
	 * LocationManager path does not, then stops the service.
	 */
	public class BDLocationListenerImpl implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result is ignored and the service is not stopped.
			if (location != null) {
				BilkApplication app = BilkApplication.getInstance();
				app.setLatitude(location.getLatitude());
				app.setLongitude(location.getLongitude());
				app.setAddress(location.getAddrStr());
				stopSelf();
			}
		}
	}
}
