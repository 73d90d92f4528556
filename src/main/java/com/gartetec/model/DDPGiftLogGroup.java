/*
 * Holds one row of a received-gift list parsed from JSON: receiver, gift id, name, picture path
 * and a count, each copied only when its key is present.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物收礼列表
 * 
 */
public class DDPGiftLogGroup{
	
	// 接收人uid
	private String receiveUid;
	// 礼物id
	private String giftId;
	// 礼物名称
	private String giftName;
	
	private String pic_uri;
	/**
	 * Stays 0 when gift_count is absent or an earlier read fails. getInt throws JSONException for
	 * a value it cannot turn into an int, and the catch below handles it like the other reads.
	 */
	private int gift_count;
	
	public DDPGiftLogGroup(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("receive_uid")) {
					this.receiveUid = jo.getString("receive_uid");
				}
				if (jo.has("gift_id")) {
					this.giftId = jo.getString("gift_id");
				}
				if (jo.has("name")) {
					this.giftName = jo.getString("name");
				}
				if (jo.has("pic_uri")) {
					this.pic_uri = jo.getString("pic_uri");
				}
				
				if (jo.has("gift_count")) {
					this.gift_count = jo.getInt("gift_count");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getPic_uri() {
		return pic_uri;
	}

	public int getGift_count() {
		return gift_count;
	}

	public String getReceiveUid() {
		return receiveUid;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftId() {
		return giftId;
	}
}
