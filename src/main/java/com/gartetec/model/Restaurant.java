/*
 * Holds one nearby merchant as a mutable bean: position, name, phone, address, id and the two
 * strings difference and distance. It has no parsing of its own, so every value comes from the
 * setters.
 */
package com.gartetec.model;

/**
 * 地图上的附近商家 (a row of the geohash search in BaiduMapActivity).
 */
public class Restaurant {
	/**
	 * Latitude and longitude are boxed Doubles, so they are null until set, and unboxing them
	 * before that throws NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private String name;
	private String tel;
	private String address;
	private String id;
	/**
	 * difference and distance are stored exactly as set; nothing here computes them.
	 */
	private String difference;
	private String distance;

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDifference() {
		return difference;
	}

	public void setDifference(String difference) {
		this.difference = difference;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
