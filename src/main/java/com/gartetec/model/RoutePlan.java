package com.gartetec.model;

/**
 * 路线中的一段 (the text of one step of a route).
 */
public class RoutePlan {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
