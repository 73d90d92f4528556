package com.gartetec.model;

/**
 * 约会对象性别. The names are the values sent as target_require_sex ("男" / "女").
 */
public enum DDPUserSexEnum {
	man("男"),
	woman("女"),
	;

	private String name;

	private DDPUserSexEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
