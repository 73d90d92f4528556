// Stand-in for Baidu Map SDK 2.x's MKPlanNode: a route search's start or end point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
	public String name;
}
