/*
 * Holds one way of sorting suppliers as an id and a display name. The JSON constructor fills only
 * the keys present, and the empty constructor with the setters lets callers build an entry by
 * hand.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家排序方式 (m=user&a=supplierSortList)
 */
public class SupplierSortType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public SupplierSortType() {
	}

	public SupplierSortType(JSONObject jo) throws JSONException {
		if (jo.has("id")) this.id = jo.getString("id");
		if (jo.has("name")) this.name = jo.getString("name");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
