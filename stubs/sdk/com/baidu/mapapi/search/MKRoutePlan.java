// Stand-in for Baidu Map SDK 2.x's MKRoutePlan: one driving or walking plan, holding its routes.
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int index) {
		return index == 0 ? route : null;
	}
}
