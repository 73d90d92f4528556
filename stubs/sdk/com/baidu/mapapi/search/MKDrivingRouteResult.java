// Stand-in for Baidu Map SDK 2.x's MKDrivingRouteResult: the answer to a driving search, one plan.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private MKRoutePlan plan;

	MKDrivingRouteResult(MKRoutePlan plan) {
		this.plan = plan;
	}

	public MKRoutePlan getPlan(int index) {
		return index == 0 ? plan : null;
	}
}
