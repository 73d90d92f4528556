/*
 * Fixed member grades, each pairing a numeric id from 1 to 3 with its display name.
 */
package com.gartetec.model;

/**
 * 会员等级 (the user's group_id).
 */
public enum UserGroup {
	star(1, "星星会员"), silver_star(2, "银星会员"), gold_star(3, "金星会员");

	private int id;
	private String name;

	private UserGroup(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
