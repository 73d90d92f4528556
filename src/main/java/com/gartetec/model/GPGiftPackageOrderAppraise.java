/*
 * Models one appraisal of a gift-package order. The JSON constructor fills it and also builds a
 * picture list from the "order_appraise_picture" array. Two fields are read under differently
 * named keys, "group_name" and "head_url". The ids and the appraise type are never read from JSON
 * and stay null unless set otherwise. getContent swaps empty text for a fixed default phrase.
 */
package com.gartetec.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPGiftPackageOrderAppraise implements Serializable{

	private static final long serialVersionUID = -2609482157633791341L;
	
	private String order_appraise_id, order_id, content, appraise_type, create_time, 
				   user_id, user_name, user_group_name, user_head_url;
	
	/**
	 * This list is never null; it stays empty when the JSON has no pictures.
	 */
	private List<GPGiftPackageOrderAppraisePicture> orderAppraisePictureList = new ArrayList<GPGiftPackageOrderAppraisePicture>();
	
	/**
	 * Leaves every string null and the picture list empty.
	 */
	public GPGiftPackageOrderAppraise(){
		
	}
	
	public GPGiftPackageOrderAppraise(JSONObject jsonObject){
		// One try covers all keys and picture elements, so an exception at any point stops the
		// rest; what was read before it stays.
		try {
			if(jsonObject.has("create_time")){
				this.create_time = jsonObject.getString("create_time");
			}
			if(jsonObject.has("user_name")){
				this.user_name = jsonObject.getString("user_name");
			}
			if(jsonObject.has("group_name")){
				this.user_group_name = jsonObject.getString("group_name");
			}
			if(jsonObject.has("content")){
				this.content = jsonObject.getString("content");
			}
			if(jsonObject.has("head_url")){
				this.user_head_url = jsonObject.getString("head_url");
			}
			if(jsonObject.has("order_appraise_picture")){
				JSONArray order_item_appraise_picture_jsonArray = jsonObject.getJSONArray("order_appraise_picture");
				
				if (order_item_appraise_picture_jsonArray.length() > 0) {

					for (int i = 0; i < order_item_appraise_picture_jsonArray
							.length(); i++) {
						JSONObject picJO = order_item_appraise_picture_jsonArray.getJSONObject(i);

						// Each picture object reads only its original and thumbnail URLs from its
						// element.
						GPGiftPackageOrderAppraisePicture oap = new GPGiftPackageOrderAppraisePicture(picJO);

						this.orderAppraisePictureList.add(oap);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_head_url() {
		return user_head_url;
	}

	public String getUser_group_name() {
		return user_group_name;
	}

	public List<GPGiftPackageOrderAppraisePicture> getOrderAppraisePictureList() {
		return orderAppraisePictureList;
	}

	public String getOrder_appraise_id() {
		return order_appraise_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getContent() {
		// The default is written back into the field, so toString and later calls also see it.
		// Null content is returned as null, unchanged.
		if(content != null){
			if(content.equals("")){
				content = "默认好评";
			}
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAppraise_type() {
		return appraise_type;
	}

	public void setAppraise_type(String appraise_type) {
		this.appraise_type = appraise_type;
	}

	public String getCreate_time() {
		return create_time;
	}
	
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	@Override
	public String toString() {
		// This reads the content field directly, so an empty content shows as empty until
		// getContent has been called once.
		return "GPGiftPackageOrderAppraise [order_appraise_id="
				+ order_appraise_id + ", order_id=" + order_id + ", content="
				+ content + ", appraise_type=" + appraise_type
				+ ", create_time=" + create_time + ", orderAppraisePictureList="
				+ orderAppraisePictureList + ", user_id=" + user_id
				+ ", user_name=" + user_name + ", user_group_name="
				+ user_group_name + ", user_head_url=" + user_head_url + "]";
	}
}
