/*
 * Builds a user profile from a JSON object: the constructor copies each present key into a field,
 * parses group_id into an int and is_liked into a boolean, and turns each tag_list element into a
 * DDPTag appended to tagList. Unlike the neighbouring models it has no null check and no catch. A
 * null object or any JSONException from a getter aborts construction and reaches the caller.
 * Profile values stay raw strings, setters exist for only some fields, and getSoliloquy
 * substitutes placeholder text for a blank value.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDPUser {

	private String userId;
	private String headUrl;
	private String nickname;
	private String age;
	private String	groupName;	
	private String height;
	private String	address;
	private String	soliloquy;
	/** 血型 */
	private String blood_type;
	/** 民族 */
	private String nationality;
	/** 星座 */
	private String constellation;
	// 学历
	private String educationalBackground;
	// 职位
	private String workPosition;
	// 工作行业
	private String work_trade;
	private String work_unit;
	private String monthlyPay;
	// 性别			
	private String sex;
	private String weight;
	// 大学		
	private String university;
	private String birthday;
	// 宗教信仰
	private String religious_belief;
	/**
	 * Defaults to 0 when group_id is absent or blank.
	 */
	private int groupId;
	// 生肖
	private String zodiac;
	private String native_place;
	
	/**
	 * Filled from the info_percent key.
	 */
	private String percent;
	
	/**
	 * False unless is_liked is present and reads as true.
	 */
	private boolean isLiked;
	
	/**
	 * Created empty when the object is built, so getTagList never returns null; inside this class
	 * only the constructor appends to it.
	 */
	private List<DDPTag> tagList = new ArrayList<DDPTag>();
	
	/**
	 * The caller must pass a non-null object, since jo.has is called on it directly, and must
	 * handle JSONException; a thrown exception leaves no partly built user behind.
	 */
	public DDPUser(JSONObject jo) throws JSONException {
		if (jo.has("user_id")) {
			this.userId = jo.getString("user_id");
		}
		if (jo.has("nickname")) {
			this.nickname = jo.getString("nickname");
		}
		if (jo.has("head_url")) {
			this.headUrl = jo.getString("head_url");
		}
		if (jo.has("age")) {
			this.age = jo.getString("age");
		}
		if (jo.has("sex")) {
			this.sex = jo.getString("sex");
		}
		if (jo.has("height")) {
			this.height = jo.getString("height");
		}
		if (jo.has("address")) {
			this.address = jo.getString("address");
		}
		if (jo.has("weight")) {
			this.weight = jo.getString("weight");
		}
		if (jo.has("university")) {
			this.university = jo.getString("university");
		}
		if (jo.has("birthday")) {
			this.birthday = jo.getString("birthday");
		}
		if (jo.has("educational_background")) {
			this.educationalBackground = jo.getString("educational_background");
		}
		if (jo.has("work_position")) {
			this.workPosition = jo.getString("work_position");
		}
		if (jo.has("monthly_pay")) {
			this.monthlyPay = jo.getString("monthly_pay");
		}
		if (jo.has("soliloquy")) {
			this.soliloquy = jo.getString("soliloquy");
		}
		if (jo.has("work_trade")) {
			this.work_trade = jo.getString("work_trade");
		}
		if (jo.has("work_unit")) {
			this.work_unit = jo.getString("work_unit");
		}
		// The blank check lets an empty or whitespace group_id leave groupId at 0 instead of
		// making getInt throw. For example "12" becomes 12, while "" is skipped.
		if (jo.has("group_id") && StringUtils.isNotBlank(jo.getString("group_id"))) {
			this.groupId = jo.getInt("group_id");
		}
		if (jo.has("group_name")) {
			this.groupName = jo.getString("group_name");
		}
		if (jo.has("native_place")) {
			this.native_place = jo.getString("native_place");
		}
		if (jo.has("nationality")) {
			this.nationality = jo.getString("nationality");
		}
		if (jo.has("constellation")) {
			this.constellation = jo.getString("constellation");
		}
		if (jo.has("blood_type")) {
			this.blood_type = jo.getString("blood_type");
		}
		if (jo.has("zodiac")) {
			this.zodiac = jo.getString("zodiac");
		}
		if (jo.has("religious_belief")) {
			this.religious_belief = jo.getString("religious_belief");
		}
		
		if (jo.has("info_percent")) {
			this.percent = jo.getString("info_percent");
		}
		if (jo.has("is_liked")) {
			this.isLiked = jo.getBoolean("is_liked");
		}
		
		// Each element must be a JSON object. getJSONObject throws for anything else, which aborts
		// the whole construction.
		if(jo.has("tag_list")){
			JSONArray ja = jo.getJSONArray("tag_list");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject itemJO = ja.getJSONObject(i);
				DDPTag ddpTag = new DDPTag(itemJO);
				tagList.add(ddpTag);
			} 
		}
	}

	
	public String getReligious_belief() {
		return religious_belief;
	}

	/**
	 * Returns the live list, so changes made by the caller change this user's tags.
	 */
	public List<DDPTag> getTagList() {
		return tagList;
	}

	public String getUniversity() {
		return university;
	}


	public String getZodiac() {
		return zodiac;
	}

	public String getBlood_type() {
		return blood_type;
	}


	public int getGroupId() {
		return groupId;
	}
	

	public boolean isLiked() {
		return isLiked;
	}


	public String getConstellation() {
		return constellation;
	}
	
	public String getNationality() {
		return nationality;
	}

	public String getNative_place() {
		return native_place;
	}

	public String getWork_trade() {
		return work_trade;
	}
	
	public String getAddress() {
		return address;
	}

	public String getPercent() {
		return percent;
	}

	public String getSex() {
		return sex;
	}

	public String getWeight() {
		return weight;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Setters cover only some fields; values such as sex, zodiac or the tag list can only come
	 * from the JSON constructor.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}


	public String getEducationalBackground() {
		return educationalBackground;
	}


	public void setEducationalBackground(String educationalBackground) {
		this.educationalBackground = educationalBackground;
	}


	public String getWork_unit() {
		return work_unit;
	}


	public String getWorkPosition() {
		return workPosition;
	}


	public void setWorkPosition(String workPosition) {
		this.workPosition = workPosition;
	}


	public String getMonthlyPay() {
		return monthlyPay;
	}


	public void setMonthlyPay(String monthlyPay) {
		this.monthlyPay = monthlyPay;
	}


	public String getSoliloquy() {
		// Blank includes null, empty and whitespace-only text. The placeholder is written back
		// into the field, so later calls keep returning it until setSoliloquy stores something
		// else.
		if(StringUtils.isBlank(soliloquy)){
			soliloquy = "这家伙很懒！什么也没留下。";
		}
		return soliloquy;
	}


	public void setSoliloquy(String soliloquy) {
		this.soliloquy = soliloquy;
	}

}
