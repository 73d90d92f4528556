package com.gartetec.model;

/**
 * 性别. The names are the entries of R.array.sex.
 */
public enum SexEnum {
	man(1, "男"), woman(2, "女"), other(0, "保密");

	private int id;
	private String name;

	private SexEnum(int id, String name) {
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
