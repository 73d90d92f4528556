package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 省份, one entry of listProvince. The list travels as the "provinceList" extra, so
 * it is Serializable.
 */
public class ShopProvince implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 省份ID
	private String name;// 省份名称

	public ShopProvince(JSONObject jo) throws JSONException {
		super();
		if (jo.has("id")) this.id = jo.getString("id");
		if (jo.has("name")) this.name = jo.getString("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
