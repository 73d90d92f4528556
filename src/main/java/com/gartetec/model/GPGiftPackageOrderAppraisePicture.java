/*
 * Holds one appraisal picture. The JSON constructor reads only the original and thumbnail URLs;
 * the id, appraisal id and create time stay null until their setters are called. A null JSON
 * object leaves all fields null.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GPGiftPackageOrderAppraisePicture implements Serializable{

	private static final long serialVersionUID = -2609482157633791341L;
	
	private String order_item_appraise_id;
	private String id;
	private String orig_url;
	private String thumbnail_url;
	private String create_time;
	
	public GPGiftPackageOrderAppraisePicture(){
		
	}
	
	/**
	 * A JSONException on "orig_url" also skips the thumbnail key. The error is printed, and the
	 * object is returned with whatever was read.
	 */
	public GPGiftPackageOrderAppraisePicture(JSONObject jsonObject){
		
		if(jsonObject != null){
			
			try {
				if(jsonObject.has("orig_url")){
					this.orig_url = jsonObject.getString("orig_url");
				}
				if(jsonObject.has("thumbnail_url")){
					this.thumbnail_url = jsonObject.getString("thumbnail_url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getOrder_item_appraise_id() {
		return order_item_appraise_id;
	}

	public void setOrder_item_appraise_id(String order_item_appraise_id) {
		this.order_item_appraise_id = order_item_appraise_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrig_url() {
		return orig_url;
	}

	public void setOrig_url(String orig_url) {
		this.orig_url = orig_url;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
