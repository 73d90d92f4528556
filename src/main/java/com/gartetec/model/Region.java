/*
 * Holds one region's id, name and zipcode, parsed from JSON.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省/市/区 (m=shop&a=listProvince, m=shop&a=listRegionByParentId)
 */
public class Region implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	// 邮编
	private String zipcode;

	/**
	 * Leaves every field null, and with no setters such a Region stays empty.
	 */
	public Region() {
	}

	/**
	 * Absent keys stay null; JSON errors propagate to the caller.
	 */
	public Region(JSONObject jo) throws JSONException {
		if (jo.has("id")) this.id = jo.getString("id");
		if (jo.has("name")) this.name = jo.getString("name");
		if (jo.has("zipcode")) this.zipcode = jo.getString("zipcode");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getZipcode() {
		return zipcode;
	}
}
