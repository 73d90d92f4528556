// Stand-in for Baidu Map SDK 2.x's LocationData: the position MyLocationOverlay marks.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
