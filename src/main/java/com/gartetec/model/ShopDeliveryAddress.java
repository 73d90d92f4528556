package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 电商收货地址. One row of deliveryAddressList; it is also filled by the add form
 * and sent by saveShopDeliveryAddress. It travels as the "delivery_address" extra, so it is
 * Serializable.
 */
public class ShopDeliveryAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 收货地址ID
	private int user_id;// 用户ID
	private String name;// 收货人
	private String mobile;// 联系方式
	private String city;// 所在地区
	private String address;// 详细地址
	private String zipcode;// 邮编
	private String region_id;// 地区(区县)ID
	private String city_id;// 城市ID
	private String province_id;// 省份ID
	private int delivery_time_type;// 收货时间 1不限 2周一至周五 3周六日
	private boolean is_default;// 是否默认地址

	public ShopDeliveryAddress() {
		super();
	}

	/**
	 * Absent keys leave the field empty. A JSONException from any key aborts the row.
	 */
	public ShopDeliveryAddress(JSONObject jo) throws JSONException {
		super();
		if (jo.has("id")) this.id = jo.getInt("id");
		if (jo.has("user_id")) this.user_id = jo.getInt("user_id");
		if (jo.has("name")) this.name = jo.getString("name");
		if (jo.has("mobile")) this.mobile = jo.getString("mobile");
		if (jo.has("city")) this.city = jo.getString("city");
		if (jo.has("address")) this.address = jo.getString("address");
		if (jo.has("zipcode")) this.zipcode = jo.getString("zipcode");
		if (jo.has("region_id")) this.region_id = jo.getString("region_id");
		if (jo.has("city_id")) this.city_id = jo.getString("city_id");
		if (jo.has("province_id")) this.province_id = jo.getString("province_id");
		if (jo.has("delivery_time_type")) this.delivery_time_type = jo.getInt("delivery_time_type");
		if (jo.has("is_default")) this.is_default = jo.getBoolean("is_default");
	}

	public int getId() {
		return id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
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

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getProvince_id() {
		return province_id;
	}

	public int getDelivery_time_type() {
		return delivery_time_type;
	}

	public void setDelivery_time_type(int delivery_time_type) {
		this.delivery_time_type = delivery_time_type;
	}

	public boolean isIs_default() {
		return is_default;
	}
}
