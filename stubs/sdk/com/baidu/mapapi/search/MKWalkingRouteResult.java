// Stand-in for Baidu Map SDK 2.x's MKWalkingRouteResult: the answer to a walking search, one plan.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
	private MKRoutePlan plan;

	MKWalkingRouteResult(MKRoutePlan plan) {
		this.plan = plan;
	}

	public MKRoutePlan getPlan(int index) {
		return index == 0 ? plan : null;
	}
}
