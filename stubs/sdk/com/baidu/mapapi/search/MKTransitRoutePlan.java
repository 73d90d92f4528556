// Stand-in for Baidu Map SDK 2.x's MKTransitRoutePlan: one public-transport plan, holding its routes.
package com.baidu.mapapi.search;

public class MKTransitRoutePlan {
	private MKRoute route;

	MKTransitRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int index) {
		return index == 0 ? route : null;
	}
}
