/*
 * Holds one property value's name and value, parsed from JSON.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐属性值 (one entry of a property type's property_list).
 */
public class GoodsProperty implements Serializable {
	private static final long serialVersionUID = 1L;
	private String propertyName;
	private String propertyVal;

	/**
	 * Absent keys stay null; a JSONException propagates, so one bad entry aborts the whole
	 * GoodsPropertyType being built.
	 */
	public GoodsProperty(JSONObject jo) throws JSONException {
		if (jo.has("property_name")) this.propertyName = jo.getString("property_name");
		if (jo.has("property_val")) this.propertyVal = jo.getString("property_val");
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getPropertyVal() {
		return propertyVal;
	}
}
