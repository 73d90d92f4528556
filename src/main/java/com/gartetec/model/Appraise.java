/*
 * Holds one appraisal parsed from a JSON object; each key is read only when present, so an absent
 * key leaves its field null and an absent image_list leaves the image list empty.
 */
package com.gartetec.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价 (one appraisal of an order: m=user&a=goodsAppraiseList rows and the integralFree detail's
 * appraise_list).
 */
public class Appraise implements Serializable {
	private static final long serialVersionUID = 1L;
	// 评价人昵称
	private String nickname;
	// 评价时间(秒)
	private String createTime;
	// 评价内容
	private String content;
	// 总评星级
	private String ratingTotality;
	// 评价图片路径
	private List<String> imageList = new ArrayList<String>();

	/**
	 * Errors from getString or getJSONArray go to the caller as JSONException, and no appraisal is
	 * built; image paths keep their array order.
	 */
	public Appraise(JSONObject jo) throws JSONException {
		if (jo.has("nickname")) this.nickname = jo.getString("nickname");
		if (jo.has("create_time")) this.createTime = jo.getString("create_time");
		if (jo.has("content")) this.content = jo.getString("content");
		if (jo.has("rating_totality")) this.ratingTotality = jo.getString("rating_totality");
		if (jo.has("image_list")) {
			JSONArray jsonArray = jo.getJSONArray("image_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				imageList.add(jsonArray.getString(i));
			}
		}
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getRatingTotality() {
		return ratingTotality;
	}

	/**
	 * Returns the internal list itself, so a caller's changes show up in this appraisal.
	 */
	public List<String> getImageList() {
		return imageList;
	}
}
