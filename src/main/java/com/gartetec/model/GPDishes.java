/*
 * Holds one dish's id and name from JSON. GPDishesPackageCuisines builds one per dishes_list
 * element, and a failed read here is printed and swallowed, so a bad dish does not abort that
 * loop.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜品
 * 
 */
public class GPDishes {
	
	/** 菜品Id */
	private String dishes_id;
	
	/** 菜品名称 */
	private String dishes_name;
	
	public GPDishes(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("dishes_id")) {
					this.dishes_id = jo.getString("dishes_id");
				}
				if (jo.has("dishes_name")) {
					this.dishes_name = jo.getString("dishes_name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getDishes_id() {
		return dishes_id;
	}

	public String getDishes_name() {
		return dishes_name;
	}

}
