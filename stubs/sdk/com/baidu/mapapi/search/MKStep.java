// Stand-in for Baidu Map SDK 2.x's MKStep: one step of a route, with its description and point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKStep {
	private String content;
	private GeoPoint point;

	MKStep(String content, GeoPoint point) {
		this.content = content;
		this.point = point;
	}

	public String getContent() {
		return content;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
