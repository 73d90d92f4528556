/*
 * Holds one search suggestion: a single name read from a JSON object, left null when the "name"
 * key is absent.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索提示 (m=user&a=searchRemind)
 */
public class SupplierSearchRemind implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public SupplierSearchRemind(JSONObject jo) throws JSONException {
		if (jo.has("name")) this.name = jo.getString("name");
	}

	public String getName() {
		return name;
	}
}
