/*
 * Holds one cuisine group of a dish package: its id and name, then a GPDishes for each dishes_list
 * element, in array order.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPDishesPackageCuisines {
	
	private List<GPDishes> dishesList = new ArrayList<GPDishes>();
	
	/** 菜品类别ID */
	private String cuisines_id;
	
	/** 菜品类别名称 */
	private String cuisines_name;
	
	public GPDishesPackageCuisines(JSONObject jo) {
		try {
			if (jo != null) {
				if (jo.has("cuisines_id")) {
					this.cuisines_id = jo.getString("cuisines_id");
				}
				if (jo.has("cuisines_name")) {
					this.cuisines_name = jo.getString("cuisines_name");
				}
				// The list is read after the id and name. A non-object element stops the loop,
				// keeps the dishes added so far and does not lose the id or name.
				if(jo.has("dishes_list")){
					JSONArray ja = jo.getJSONArray("dishes_list");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject itemJO = ja.getJSONObject(i);
						GPDishes gpDishes = new GPDishes(itemJO);
						dishesList.add(gpDishes);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCuisines_id() {
		return cuisines_id;
	}

	public String getCuisines_name() {
		return cuisines_name;
	}

	public List<GPDishes> getDishesList() {
		return dishesList;
	}
}
