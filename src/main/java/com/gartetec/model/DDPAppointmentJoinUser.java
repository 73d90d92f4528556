/*
 * Parses one JSON object into a participant profile with a join time, a selection flag and a tag
 * list. Unlike the appointment classes, it does not check for a null object, so passing null
 * throws NullPointerException at the first has call. A JSONException is printed and swallowed, and
 * the later keys stay unread.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDPAppointmentJoinUser {
	private String userId;
	private String headUrl;
	private String nickname;
	private String age;
	private String height;
	private String educationalBackground;
	private String workPosition;
	private String monthlyPay;
	private String soliloquy;
	private String groupName;
	private String joinTime;
	private List<DDPTag> tagList = new ArrayList<DDPTag>();
	/**
	 * Raw integer from is_selected, exposed only as a boolean through isIs_selected; it is 0 when
	 * the key is missing.
	 */
	private int is_selected;
	
	public DDPAppointmentJoinUser(JSONObject jo) {
		try {
			if(jo.has("user_id"))
				userId = jo.getString("user_id");
			if(jo.has("nickname"))
				nickname = jo.getString("nickname");
			if(jo.has("head_url"))
				headUrl = jo.getString("head_url");
			if(jo.has("age"))
				age = jo.getString("age");
			if(jo.has("height"))
				height = jo.getString("height");
			if(jo.has("educational_background"))
				educationalBackground = jo.getString("educational_background");
			if(jo.has("work_position"))
				workPosition = jo.getString("work_position");
			if(jo.has("monthly_pay"))
				monthlyPay = jo.getString("monthly_pay");
			if(jo.has("soliloquy"))
				soliloquy = jo.getString("soliloquy");
			if(jo.has("group_name"))
				groupName = jo.getString("group_name");
			if(jo.has("join_time"))
				joinTime = jo.getString("join_time");
			// join_time and is_selected are read before tag_list, so a bad tag element cannot
			// leave them unset.
			if(jo.has("is_selected"))
				is_selected = jo.getInt("is_selected");
			if(jo.has("tag_list")) {
				JSONArray jsonArray = jo.getJSONArray("tag_list");
				for (int i=0; i<jsonArray.length(); i++) {
					JSONObject tagJO = jsonArray.getJSONObject(i);
					DDPTag ddpTag = new DDPTag(tagJO);
					tagList.add(ddpTag);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isIs_selected() {
		// Only 1 counts as selected: 0, 2 or a missing key all give false.
		return is_selected == 1;
	}

	public String getJoinTime() {
		return joinTime;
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

	public String getAge() {
		return age;
	}

	public String getHeight() {
		return height;
	}

	public String getEducationalBackground() {
		return educationalBackground;
	}

	public String getWorkPosition() {
		return workPosition;
	}

	public String getMonthlyPay() {
		return monthlyPay;
	}

	public String getSoliloquy() {
		return soliloquy;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<DDPTag> getTagList() {
		// Returns the live list, which is empty rather than null when tag_list is missing.
		return tagList;
	}
	
}
