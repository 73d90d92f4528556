// Stand-in for Baidu Map SDK 2.x's MKStep: one step of a route, with its description.
package com.baidu.mapapi.search;

public class MKStep {
	private String content;

	MKStep(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
