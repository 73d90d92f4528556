/*
 * Holds one supplier type: its id, its label and how many suppliers carry it, all kept as strings.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家口味类型 (m=list&a=type)
 */
public class SupplierType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	private String supplierCount;

	public SupplierType() {
	}

	/**
	 * The JSON key "name" fills the type field. Any of the three keys that is absent leaves its
	 * field null.
	 */
	public SupplierType(JSONObject jo) throws JSONException {
		if (jo.has("id")) this.id = jo.getString("id");
		if (jo.has("name")) this.type = jo.getString("name");
		if (jo.has("supplier_count")) this.supplierCount = jo.getString("supplier_count");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSupplierCount() {
		return supplierCount;
	}
}
