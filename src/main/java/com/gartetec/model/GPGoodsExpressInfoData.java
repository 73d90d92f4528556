/*
 * Holds one tracking entry's text and formatted time, parsed from JSON.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流跟踪记录(一条)
 */
public class GPGoodsExpressInfoData {

	/** 跟踪内容 */
	private String context;

	/** 格式化后的时间 */
	private String ftime;

	/**
	 * Null input leaves both fields null; a JSONException is printed, not thrown, so building this
	 * entry never stops the caller.
	 */
	public GPGoodsExpressInfoData(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("context")) {
					this.context = jo.getString("context");
				}
				if (jo.has("ftime")) {
					this.ftime = jo.getString("ftime");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getContext() {
		return context;
	}

	public String getFtime() {
		return ftime;
	}
}
