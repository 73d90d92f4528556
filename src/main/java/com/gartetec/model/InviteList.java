/*
 * Read-only record of one invite entry, a phone number and a time, copied from a JSON object. An
 * absent key leaves its field null, and a failed read escapes as JSONException.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteList implements Serializable{
	private static final long serialVersionUID = 1L;
	private String mobile_phone;//电话
	private String create_time;//时间

	public InviteList(JSONObject jo) throws JSONException{
		if (jo.has("mobile_phone"))this.mobile_phone = jo.getString("mobile_phone");
		if (jo.has("create_time"))this.create_time = jo.getString("create_time");
		
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getCreate_time() {
		return create_time;
	}
}
