package com.gartetec.model;

/**
 * 会员升级所属项目, sent as project_id with the upgrade order.
 */
public enum ProjectEnum {
	baichiwang(1), face2face2food(2);

	private int id;

	private ProjectEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
