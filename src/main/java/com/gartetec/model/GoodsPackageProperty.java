/*
 * Holds a property name and value read from the short JSON keys "pname" and "val" and stored under
 * longer field names. It is Serializable with a fixed serialVersionUID. Missing keys or a null
 * object leave the fields null, and JSON errors are printed and swallowed.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsPackageProperty implements Serializable{

	private static final long serialVersionUID = -4598083263344078007L;

	private String propertyName, propertyValue;
	
	public GoodsPackageProperty(JSONObject jsonObject){
		
		if(jsonObject != null){
			try {
				if(jsonObject.has("pname")){
					this.propertyName = jsonObject.getString("pname");
				}
				if(jsonObject.has("val")){
					this.propertyValue = jsonObject.getString("val");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}
}
