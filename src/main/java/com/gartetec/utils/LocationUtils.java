package com.gartetec.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils {

	/**
	 * One Baidu fix (GPS on, with the address, in bd09ll) for the listener; the client is stopped
	 * at the first answer, so the listener is called once.
	 */
	public static void getLoactionByBaiduMap(final BDLocationListener bDLocationListener, Context context) {
		final LocationClient mLocClient = new LocationClient(context.getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				mLocClient.stop();
				bDLocationListener.onReceiveLocation(location);
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
				bDLocationListener.onReceivePoi(poiLocation);
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.disableCache(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation(); // 请求定位
	}
}
