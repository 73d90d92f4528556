/*
 * Reads the same "prototype_name" and "prototype_val" keys as GPGiftPackagePrototype into two
 * string fields exposed by getters. Absent keys or a null object leave them null, and a
 * JSONException is printed and swallowed.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDishes {
	

private String prototype_name;
	
	private String prototype_val;
	
	public GiftDishes(JSONObject jsonObject){
		if(jsonObject != null){
			try{
				if(jsonObject.has("prototype_name")){
					this.prototype_name = jsonObject.getString("prototype_name");
				}
				if(jsonObject.has("prototype_val")){
					this.prototype_val = jsonObject.getString("prototype_val");
				}
			}catch(JSONException e1){
				e1.printStackTrace();
			}
		}
		
	}

	public String getPrototype_name() {
		return prototype_name;
	}

	public String getPrototype_val() {
		return prototype_val;
	}
	
}
