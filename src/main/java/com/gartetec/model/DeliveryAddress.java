/*
 * Holds a delivery address as a mutable bean with a getter and setter per field; there is no JSON
 * constructor, so every value comes from the setters. Being Serializable lets it be put into an
 * Intent extra or a Bundle.
 */
package com.gartetec.model;

import java.io.Serializable;

/**
 * 收货地址. Filled by the address forms and the region pickers, and sent by saveDeliveryAddress
 * and updateShopDeliveryAddress.
 */
public class DeliveryAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id and user_id are ints and read 0 until set, while region_id is kept as a string.
	 */
	private int id;
	private String name;
	private String mobile;
	private String city;
	private String address;
	private String postcode;
	/**
	 * A plain int code with no range check here; it reads 0 until set.
	 */
	private int delivery_time_type;
	private int user_id;
	private String region_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public int getDelivery_time_type() {
		return delivery_time_type;
	}

	public void setDelivery_time_type(int delivery_time_type) {
		this.delivery_time_type = delivery_time_type;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}
}
