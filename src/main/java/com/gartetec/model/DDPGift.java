/*
 * Holds one gift's id, name, required score and picture URI, all kept as strings parsed from JSON.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动动派礼物 (keys id, name, score, pic_uri)
 * 
 */
public class DDPGift {

	// 礼物id
	private String id;
	// 礼物名称
	private String name;
	// 所需积分
	private String score;
	// 礼物图片
	private String picUri;

	/**
	 * Never throws: null input leaves every field null, and a JSONException is printed and stops
	 * parsing, keeping the fields read before it.
	 */
	public DDPGift(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("id")) {
					this.id = jo.getString("id");
				}
				if (jo.has("name")) {
					this.name = jo.getString("name");
				}
				if (jo.has("score")) {
					this.score = jo.getString("score");
				}
				if (jo.has("pic_uri")) {
					this.picUri = jo.getString("pic_uri");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getPicUri() {
		return picUri;
	}
}
