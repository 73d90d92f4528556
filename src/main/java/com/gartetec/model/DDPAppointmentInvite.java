/*
 * Parses one JSON object into an appointment invitation. It carries the same profile, tag,
 * requirement and appointment fields as DDPAppointment, plus request and response times, an
 * agreement flag and an invite status. The constructor reads each key in a fixed order, and only
 * if the key is present. The getters return what it stored with no defaults, so getSoliloquy may
 * return null here. A null object gives an instance with defaults and an empty tag list. A
 * JSONException is printed and swallowed, and every key after the failing one stays unread.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDPAppointmentInvite {
	private String id;
	private String sendUid;
	private String receiveUid;
	private String payUid;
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
	/**
	 * Set once and never reassigned, so it is empty rather than null when tag_list is missing;
	 * getTagList hands out this same list.
	 */
	private List<DDPTag> tagList = new ArrayList<DDPTag>();
	private String targetRequireSex;
	private String targetRequireAge;
	private String targetRequireConstellation;
	private String targetRequireCharacter;
	private String appointmentTime;
	private String appointmentStatus;
	private String suppliersId;
	private String supplierName;
	private String joinCount;
	/**
	 * Stays 0 when group_id is missing.
	 */
	private int groupId;
	private String requestTime;
	private String responseTime;
	/**
	 * Stays false unless is_agree is present and equals 1.
	 */
	private boolean isAgree;
	/**
	 * Holds the raw integer from invite_status, or 0 when the key is missing; nothing here maps it
	 * to a status type.
	 */
	private int inviteStatus;
	
	public DDPAppointmentInvite(JSONObject jo) {
		try {
			// A null object skips parsing, and every field keeps its default instead of a
			// NullPointerException being thrown.
			if (jo != null) {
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
				if(jo.has("tag_list")) {
					// Each array element must be a JSON object. A failure partway through keeps
					// the tags already added and skips every key read after tag_list, including id
					// and the invite fields.
					JSONArray jsonArray = jo.getJSONArray("tag_list");
					for (int i=0; i<jsonArray.length(); i++) {
						JSONObject tagJO = jsonArray.getJSONObject(i);
						DDPTag ddpTag = new DDPTag(tagJO);
						tagList.add(ddpTag);
					}
				}
				if(jo.has("id"))
					id = jo.getString("id");
				if(jo.has("send_uid"))
					sendUid = jo.getString("send_uid");
				if(jo.has("receive_uid"))
					receiveUid = jo.getString("receive_uid");
				if(jo.has("pay_uid"))
					payUid = jo.getString("pay_uid");
				if(jo.has("target_require_sex"))
					targetRequireSex = jo.getString("target_require_sex");
				if(jo.has("target_require_age"))
					targetRequireAge = jo.getString("target_require_age");
				if(jo.has("target_require_constellation"))
					targetRequireConstellation = jo.getString("target_require_constellation");
				if(jo.has("target_require_character"))
					targetRequireCharacter = jo.getString("target_require_character");
				if(jo.has("appointment_time"))
					appointmentTime = jo.getString("appointment_time");
				if(jo.has("appointment_status"))
					appointmentStatus = jo.getString("appointment_status");
				if(jo.has("suppliers_id"))
					suppliersId = jo.getString("suppliers_id");
				if(jo.has("supplier_name"))
					supplierName = jo.getString("supplier_name");
				if(jo.has("join_count"))
					joinCount = jo.getString("join_count");
				if(jo.has("group_id"))
					groupId = jo.getInt("group_id");
				if(jo.has("request_time"))
					requestTime = jo.getString("request_time");
				if(jo.has("response_time"))
					responseTime = jo.getString("response_time");
				// is_agree is read as an integer: 1 gives true, while 0, 2 or -1 all give false,
				// and a missing key leaves the default false. A non-numeric value throws, and
				// invite_status is then skipped as well.
				if(jo.has("is_agree")) {
					if(jo.getInt("is_agree") == 1) {
						isAgree = true;
					} else {
						isAgree = false;
					}
				}
				// Read last, so any earlier failure leaves it at 0, the same value as when the key
				// is missing.
				if(jo.has("invite_status"))
					inviteStatus = jo.getInt("invite_status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getInviteStatus() {
		return inviteStatus;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public String getResponseTime() {
		return responseTime;
	}

	public boolean isAgree() {
		return isAgree;
	}

	public int getGroupId() {
		return groupId;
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
	
	public String getPayUid() {
		return payUid;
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

	/**
	 * No default is applied for blank text here, unlike DDPAppointment.getSoliloquy, so this
	 * returns null when soliloquy was missing.
	 */
	public String getSoliloquy() {
		return soliloquy;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<DDPTag> getTagList() {
		return tagList;
	}

	public String getTargetRequireSex() {
		return targetRequireSex;
	}

	public String getTargetRequireAge() {
		return targetRequireAge;
	}

	public String getTargetRequireConstellation() {
		return targetRequireConstellation;
	}

	public String getTargetRequireCharacter() {
		return targetRequireCharacter;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}
	
	public String getAppointmentStatus() {
		return appointmentStatus;
	}

	public String getSuppliersId() {
		return suppliersId;
	}
	
	public String getSupplierName() {
		return supplierName;
	}
	
	public String getJoinCount() {
		return joinCount;
	}

	@Override
	public String toString() {
		// Lists the String fields and the tag list but not groupId, requestTime, responseTime,
		// isAgree or inviteStatus. Its label reads DDPAppointment, the same format DDPAppointment
		// uses.
		return "DDPAppointment [id=" + id + ", sendUid=" + sendUid
				+ ", receiveUid=" + receiveUid + ", payUid=" + payUid
				+ ", userId=" + userId + ", headUrl=" + headUrl
				+ ", nickname=" + nickname + ", age=" + age + ", height="
				+ height + ", educationalBackground=" + educationalBackground
				+ ", workPosition=" + workPosition + ", monthlyPay="
				+ monthlyPay + ", soliloquy=" + soliloquy + ", groupName="
				+ groupName + ", tagList=" + tagList + ", targetRequireSex="
				+ targetRequireSex + ", targetRequireAge=" + targetRequireAge
				+ ", targetRequireConstellation=" + targetRequireConstellation
				+ ", targetRequireCharacter=" + targetRequireCharacter
				+ ", appointmentTime=" + appointmentTime
				+ ", appointmentStatus=" + appointmentStatus
				+ ", suppliersId=" + suppliersId + ", supplierName="
				+ supplierName + ", joinCount=" + joinCount + "]";
	}	
	
}
