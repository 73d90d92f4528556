// Stand-in for Baidu Map SDK 2.x's MKRoute: a route of steps, as MKSearch computes it.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {
	private List<MKStep> steps = new ArrayList<MKStep>();

	void addStep(String content, GeoPoint point) {
		steps.add(new MKStep(content, point));
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}
}
