/*
 * Holds a goods id and name copied as strings from a JSON object. GPGiftPackage creates one per
 * "goods_list" element, and absent keys or a null object leave the fields null.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GPGoods {
	
	private String goods_id,  goods_name;
	
	public GPGoods(JSONObject jsonObject){
		if(jsonObject != null){
			try{
				if(jsonObject.has("goods_id")){
					this.goods_id = jsonObject.getString("goods_id");
				}
				if(jsonObject.has("goods_name")){
					this.goods_name = jsonObject.getString("goods_name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}
	
}
