/*
 * Holds one greeting record of another user parsed from JSON; DDPLikeLog and DDPPengLog reuse this
 * constructor for their records.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打招呼记录: the other user (user_id, head_url, nickname) and the time (oper_time, unix seconds)
 * 
 */
public class DDPHiLog {

	// 对方用户id
	private String userId;
	// 对方头像
	private String headUrl;
	// 对方昵称
	private String nickname;
	// 操作时间
	private String operTime;

	/**
	 * Null input yields all-null fields; a JSONException is printed rather than thrown and ends
	 * parsing, so fields after the failing key stay null.
	 */
	public DDPHiLog(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("user_id")) {
					this.userId = jo.getString("user_id");
				}
				if (jo.has("head_url")) {
					this.headUrl = jo.getString("head_url");
				}
				if (jo.has("nickname")) {
					this.nickname = jo.getString("nickname");
				}
				// oper_time is stored as the raw string, with no conversion.
				if (jo.has("oper_time")) {
					this.operTime = jo.getString("oper_time");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOperTime() {
		return operTime;
	}
}
