/*
 * Holds one component name/value pair from the "component_name" and "component_val" keys.
 * GPGiftPackage builds one per "nutrition_component_list" element. Missing keys or a null object
 * leave the fields null, and JSON errors are printed and swallowed.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GPNutritionComponent {
	
	private String component_name,  component_val;
	
	public GPNutritionComponent(JSONObject jsonObject){
		if(jsonObject != null){
			try{
				if(jsonObject.has("component_name")){
					this.component_name = jsonObject.getString("component_name");
				}
				if(jsonObject.has("component_val")){
					this.component_val = jsonObject.getString("component_val");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getComponent_name() {
		return component_name;
	}

	public String getComponent_val() {
		return component_val;
	}
	
}
