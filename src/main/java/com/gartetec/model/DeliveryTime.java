package com.gartetec.model;

import java.io.Serializable;

/**
 * 收货时间 (m=user&a=deliveryTimeList rows, mapped by Gson on the field names).
 */
public class DeliveryTime implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
