/*
 * Holds the member profile read from one JSON object: nickname, member code, phone, grade name,
 * score and validity time, each kept as the string the server sent.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员信息 (m=user&a=info).
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	// 昵称
	private String nickName;
	// 会员码
	private String userCode;
	// 手机号
	private String mobilePhone;
	// 会员等级名称
	private String gradeName;
	// 积分
	private String score;
	// 会员有效期(秒)
	private String usefulTime;

	/**
	 * Each field is read only when its snake_case key is present, so a partial reply gives a User
	 * whose missing fields are null instead of an exception.
	 */
	public User(JSONObject jo) throws JSONException {
		if (jo.has("nickname")) this.nickName = jo.getString("nickname");
		if (jo.has("user_code")) this.userCode = jo.getString("user_code");
		if (jo.has("mobile_phone")) this.mobilePhone = jo.getString("mobile_phone");
		if (jo.has("grade_name")) this.gradeName = jo.getString("grade_name");
		if (jo.has("score")) this.score = jo.getString("score");
		if (jo.has("useful_time")) this.usefulTime = jo.getString("useful_time");
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getScore() {
		return score;
	}

	public String getUsefulTime() {
		return usefulTime;
	}
}
