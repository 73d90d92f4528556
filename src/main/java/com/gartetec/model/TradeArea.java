/*
 * Holds one trade area as an id and a name, filled from a JSON object or set by hand through the
 * empty constructor and setters. Absent keys leave their fields null.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商圈 (m=tradeArea&a=list)
 */
public class TradeArea implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public TradeArea() {
	}

	public TradeArea(JSONObject jo) throws JSONException {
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
