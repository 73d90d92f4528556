/*
 * Holds one gift send/receive record built from a JSON object: the constructor copies each present
 * key into a string field, and the getters only return those fields. Keys are read in a fixed
 * order inside one try block. The first value the JSON library refuses stops the copy and leaves
 * that field and every later one null. The exception is printed rather than thrown.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物收发记录
 * 
 */
public class DDPGiftLog{
	
	// id
	private String id;
	// 发送人uid
	private String sendUid; 
	// 接收人uid
	private String receiveUid;
	// 发送时间
	private String operTime;
	// 礼物id
	private String giftId;
	// 礼物名称
	private String giftName;
	// 接收人昵称
	private String receiverNickname;
	// 发送人昵称
	private String senderNickname;
	private String pic_uri;
	
	/**
	 * A null object leaves every field null, and an absent key likewise leaves its field null
	 * rather than failing.
	 */
	public DDPGiftLog(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("id")) {
					this.id = jo.getString("id");
				}
				if (jo.has("send_uid")) {
					this.sendUid = jo.getString("send_uid");
				}
				if (jo.has("receive_uid")) {
					this.receiveUid = jo.getString("receive_uid");
				}
				if (jo.has("id")) {
					this.id = jo.getString("id");
				}
				if (jo.has("gift_id")) {
					this.giftId = jo.getString("gift_id");
				}
				if (jo.has("name")) {
					this.giftName = jo.getString("name");
				}
				if (jo.has("oper_time")) {
					this.operTime = jo.getString("oper_time");
				}
				if (jo.has("receiver_nickname")) {
					this.receiverNickname = jo.getString("receiver_nickname");
				}
				if (jo.has("sender_nickname")) {
					this.senderNickname = jo.getString("sender_nickname");
				}
				if (jo.has("sender_nickname")) {
					this.senderNickname = jo.getString("sender_nickname");
				}
				// Read last, so any earlier failed read also leaves pic_uri null.
				if (jo.has("pic_uri")) {
					this.pic_uri = jo.getString("pic_uri");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getPic_uri() {
		return pic_uri;
	}

	public String getId() {
		return id;
	}

	public String getSendUid() {
		return sendUid;
	}

	public String getReceiveUid() {
		return receiveUid;
	}

	public String getOperTime() {
		return operTime;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftId() {
		return giftId;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public String getReceiverNickname() {
		return receiverNickname;
	}
}
