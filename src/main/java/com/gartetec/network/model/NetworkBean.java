package com.gartetec.network.model;

import org.json.JSONObject;

/**
 * The server's reply envelope: {"code": "10020" on success, "message": ..., "result": {...}}.
 * A reply that is not a JSON object leaves the code "", the message null and the data null.
 */
public class NetworkBean {

	private String code = "";
	private String message;
	private JSONObject data;

	public NetworkBean(String json) {
		try {
			JSONObject object = new JSONObject(json);
			code = object.optString("code");
			message = object.optString("message");
			data = object.optJSONObject("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never null; "" when the reply has no code.
	 */
	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The "result" object, or null when the reply has none.
	 */
	public JSONObject getData() {
		return data;
	}
}
