/*
 * Holds one review's id and content, copied from JSON when the keys exist. A null object or a
 * failed read leaves the fields null, and the exception is only printed.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评
 * 
 */
public class GPAppraise  {
	
	/** 点评id */
	private String appraise_id;
	
	/** 点评内容 */
	private String appraise_content;
	
	public GPAppraise(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("appraise_id")) {
					this.appraise_id = jo.getString("appraise_id");
				}
				if (jo.has("appraise_content")) {
					this.appraise_content = jo.getString("appraise_content");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getAppraise_id() {
		return appraise_id;
	}

	public String getAppraise_content() {
		return appraise_content;
	}
}
