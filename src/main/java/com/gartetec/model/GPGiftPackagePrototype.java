/*
 * Holds one name/value pair read from the "prototype_name" and "prototype_val" keys of a JSON
 * object. Missing keys or a null object leave the fields null, and a JSONException is printed and
 * swallowed. GPGiftPackage builds one of these per element of its prototype list.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GPGiftPackagePrototype {
	
	private String prototype_name,  prototype_val;
	
	public GPGiftPackagePrototype(JSONObject jsonObject){
		if(jsonObject != null){
			try{
				if(jsonObject.has("prototype_name")){
					this.prototype_name = jsonObject.getString("prototype_name");
				}
				if(jsonObject.has("prototype_val")){
					this.prototype_val = jsonObject.getString("prototype_val");
				}
			} catch (JSONException e) {
				e.printStackTrace();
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
