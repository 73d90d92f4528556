/*
 * Holds one city's id and name, read only from a JSON object; absent keys stay null and JSON
 * errors go to the caller.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市 (m=city&a=list)
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public City(JSONObject jo) throws JSONException {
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
