/*
 * Holds six unread counters, each read from JSON with getInt. A missing key, a null object or a
 * failed read leaves a counter at 0. One try block covers all six reads and catches every
 * Exception, so a value that cannot become an int also leaves every counter after it at 0.
 */
package com.gartetec.model;

import org.json.JSONObject;

/**
 * 个人页面:未读信息
 * 
 */
public class DDPUserUnReadNum{
	
	// 彭友未读数
	private int peng_num;
	// 邀请未读数
	private int invite_num;
	// 系统通知未读数
	private int system_notify_num;
	// 赞未读数
	private int like_num;
	// 礼物未读数
	private int gift_num;
	// Hi未读数
	private int hi_num;
	
	public DDPUserUnReadNum(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("peng_num")) {
					this.peng_num = jo.getInt("peng_num");
				}
				if (jo.has("invite_num")) {
					this.invite_num = jo.getInt("invite_num");
				}
				if (jo.has("system_notify_num")) {
					this.system_notify_num = jo.getInt("system_notify_num");
				}
				if (jo.has("like_num")) {
					this.like_num = jo.getInt("like_num");
				}
				if (jo.has("gift_num")) {
					this.gift_num = jo.getInt("gift_num");
				}
				if (jo.has("hi_num")) {
					this.hi_num = jo.getInt("hi_num");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public int getPeng_num() {
		return peng_num;
	}
	public int getInvite_num() {
		return invite_num;
	}
	public int getSystem_notify_num() {
		return system_notify_num;
	}
	public int getLike_num() {
		return like_num;
	}
	public int getGift_num() {
		return gift_num;
	}
	public int getHi_num() {
		return hi_num;
	}
}
