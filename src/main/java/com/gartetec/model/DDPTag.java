/*
 * Holds one tag's id and name from a tag_list element.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动动派用户标签, one element of a tag_list (keys tag_id, tag_name)
 * 
 */
public class DDPTag {

	// 标签id
	private String tagId;
	// 标签名称
	private String tagName;

	/**
	 * Null input or a JSONException leaves the remaining fields null; the exception is printed,
	 * not thrown, so DDPTagType can build tags without its own handling.
	 */
	public DDPTag(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("tag_id")) {
					this.tagId = jo.getString("tag_id");
				}
				if (jo.has("tag_name")) {
					this.tagName = jo.getString("tag_name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}
}
