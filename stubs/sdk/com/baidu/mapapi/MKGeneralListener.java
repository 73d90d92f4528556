// Stand-in for Baidu Map SDK 2.x's MKGeneralListener: network and key-permission events of BMapManager.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
