/*
 * Holds one photo record read from JSON: id, URL and creation time are copied as strings when
 * their keys exist. Any exception during the reads is printed and swallowed, leaving the remaining
 * fields null.
 */
package com.gartetec.model;

import org.json.JSONObject;

/**
 * 照片
 * 
 */
public class DDPUserPhoto{
	
	// id
	private String photo_id;
	private String photo_url;
	private String create_time;
	
	public DDPUserPhoto(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("photo_id")) {
					this.photo_id = jo.getString("photo_id");
				}
				if (jo.has("photo_url")) {
					this.photo_url = jo.getString("photo_url");
				}
				if (jo.has("create_time")) {
					this.create_time = jo.getString("create_time");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public String getPhoto_id() {
		return photo_id;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public String getCreate_time() {
		return create_time;
	}
}
