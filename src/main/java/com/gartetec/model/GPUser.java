package com.gartetec.model;

/**
 * 福袋用户信息
 * The data of GiftApi/UserSet/getUserInfo, read with Gson, so the field names are the JSON keys.
 */
public class GPUser {

	/** 头像路径(相对路径) */
	private String head_url;

	/** 昵称 */
	private String nickname;

	/** 绑定的手机号 */
	private String mobile_phone;

	/** 生日(时间戳) */
	private long birthday;

	/** 性别,见SexEnum的id */
	private String sex;

	public String getHead_url() {
		return head_url;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getSex() {
		return sex;
	}
}
