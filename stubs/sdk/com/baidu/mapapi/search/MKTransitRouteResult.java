// Stand-in for Baidu Map SDK 2.x's MKTransitRouteResult: the answer to a transit search, one plan.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	private MKTransitRoutePlan plan;

	MKTransitRouteResult(MKTransitRoutePlan plan) {
		this.plan = plan;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return index == 0 ? plan : null;
	}
}
