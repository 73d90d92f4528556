/*
 * Serializable holder for eight strings read from one JSON object by key. Its getters are
 * read-only except for desc and address, which also have setters. Unlike the other models here,
 * the constructor does not catch JSONException, so a bad value aborts construction and the caller
 * must handle it.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Collection implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String goodsImg;
	private String businessName;
	private String goodsType;
	private String goodsPurchase; //人均
	private String tel;
	private String address;
	private String desc; //描述
	
	/**
	 * A missing key leaves its field null. The JSON keys map to fields exactly as written, for
	 * example collect to id and lang_name to desc.
	 */
	public Collection(JSONObject jo) throws JSONException {
		if(jo.has("collect"))
			this.id = jo.getString("collect");
		if(jo.has("186_dianpu_logo"))
			this.goodsImg = jo.getString("186_dianpu_logo");
		if(jo.has("name"))
			this.businessName = jo.getString("name");
		if(jo.has("miandan_name"))
			this.goodsType = jo.getString("miandan_name");
		if(jo.has("avgman"))
			this.goodsPurchase = jo.getString("avgman");
		if(jo.has("tel"))
			this.tel = jo.getString("tel");
		if(jo.has("address"))
			this.address = jo.getString("address");
		if(jo.has("lang_name"))
			this.desc = jo.getString("lang_name");
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	public String getBusinessName() {
		return businessName;
	}
	
	public String getGoodsImg() {
		return goodsImg;
	}
	
	public String getGoodsType() {
		return goodsType;
	}
	
	public String getGoodsPurchase() {
		return goodsPurchase;
	}
	
	public String getTel() {
		return tel;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
