/*
 * Holds a section id, its name and a supplier count, filled either from JSON or through the
 * no-argument constructor and setters. It is Serializable, so instances can be written out and
 * read back.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeTyp implements Serializable{
	private static final long serialVersionUID = 1L;
	// 版块ID
	private String id;
	// 版块名称
	private String name_1;
	// 供应商数量
	private String supplierCount;

	public FreeTyp() {
	}

	/**
	 * Does not accept null and passes JSONException to the caller.
	 */
	public FreeTyp(JSONObject jo) throws JSONException {
		if (jo.has("id")) {
			this.id = jo.getString("id");
		}
		if (jo.has("name_1")) {
			this.name_1 = jo.getString("name_1");
		}
		if (jo.has("supplier_count")) {
			this.supplierCount = jo.getString("supplier_count");
		}

	}

	public String getId() {
		return id;
	}

	public String getName_1() {
		return name_1;
	}

	@Override
	public String toString() {
		// supplierCount is left out of this text.
		return "FreeTyp [id=" + id + ", name_1=" + name_1 + "]";
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName_1(String name_1) {
		this.name_1 = name_1;
	}

	public String getSupplierCount() {
		return supplierCount;
	}

	public void setSupplierCount(String supplierCount) {
		this.supplierCount = supplierCount;
	}
}
