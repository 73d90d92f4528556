/*
 * Five appointment states, each pairing an id from 1 to 5 with a Chinese display label. Each id is
 * one above the ordinal, so unConsume has ordinal 1 and id 2.
 */
package com.gartetec.model;

public enum DDPAppointmentStatusEnum {
	recruiting(1, "招募中"),
	unConsume(2, "待消费"),
	unAppraise(3, "待评价"),
	appraised(4, "已评价"),
	timeout(5, "已超时"),
	;
	
	private int id;
	private String name;
	
	private DDPAppointmentStatusEnum(int id, String name) {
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
