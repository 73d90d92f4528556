/*
 * Parses a dish package as a three-level tree: this object holds cuisine groups
 * (GPDishesPackageCuisines), and each group holds dishes (GPDishes), all built from nested JSON
 * arrays. The constructor reads the cuisine list first and the scalar fields after, inside a
 * single try block. A failure while walking the list therefore leaves every id, name, date, time
 * and supplier field null. Date and time values are kept as raw strings with no parsing or range
 * check.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜品包
 * 
 */
public class GPDishesPackage {
	
	/**
	 * Never null: it is created here and only appended to, and the getter hands out this same
	 * list.
	 */
	private List<GPDishesPackageCuisines> dishesPackageCuisinesList = new ArrayList<GPDishesPackageCuisines>();
	/** 菜品包Id */
	private String dishes_package_id;
	
	/** 菜品包名称 */
	private String dishes_package_name;

	/** 使用时间段开始日期 */
	private String userful_date_begin;
	
	/** 使用时间段结束日期 */
	private String userful_date_end;
	
	/** 使用时间段开始时间 */
	private String userful_time_begin;
	
	/** 使用时间段结束时间 */
	private String userful_time_end;
	
	/** 供应商地址 */
	private String supplier_address;
	
	/** 供应商电话 */
	private String supplier_tel;
	
	
	
	/**
	 * A null object leaves the list empty and all fields null.
	 */
	public GPDishesPackage(JSONObject jo) {
		try {
			if (jo != null) {
				if(jo.has("dishes_package_cuisines_list")){
					JSONArray ja = jo.getJSONArray("dishes_package_cuisines_list");
					for (int i = 0; i < ja.length(); i++) {
						// getJSONObject throws for a non-object element, which ends the loop and
						// keeps the groups added before it. Errors inside a group's own fields are
						// caught by that group's constructor and do not reach here.
						JSONObject itemJO = ja.getJSONObject(i);
						GPDishesPackageCuisines dishesPackageCuisines = new GPDishesPackageCuisines(itemJO);
						dishesPackageCuisinesList.add(dishesPackageCuisines);
					}
				}
				
				if (jo.has("dishes_package_id")) {
					this.dishes_package_id = jo.getString("dishes_package_id");
				}
				if (jo.has("dishes_package_name")) {
					this.dishes_package_name = jo.getString("dishes_package_name");
				}
				if (jo.has("userful_date_begin")) {
					this.userful_date_begin = jo.getString("userful_date_begin");
				}
				if (jo.has("userful_date_end")) {
					this.userful_date_end = jo.getString("userful_date_end");
				}
				if (jo.has("userful_time_begin")) {
					this.userful_time_begin = jo.getString("userful_time_begin");
				}
				if (jo.has("userful_time_end")) {
					this.userful_time_end = jo.getString("userful_time_end");
				}
				if (jo.has("supplier_address")) {
					this.supplier_address = jo.getString("supplier_address");
				}
				if (jo.has("supplier_tel")) {
					this.supplier_tel = jo.getString("supplier_tel");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	public String getDishes_package_id() {
		return dishes_package_id;
	}



	public String getDishes_package_name() {
		return dishes_package_name;
	}



	public String getUserful_date_begin() {
		return userful_date_begin;
	}



	public String getUserful_date_end() {
		return userful_date_end;
	}



	public String getUserful_time_begin() {
		return userful_time_begin;
	}



	public String getUserful_time_end() {
		return userful_time_end;
	}



	public String getSupplier_address() {
		return supplier_address;
	}



	public String getSupplier_tel() {
		return supplier_tel;
	}



	public List<GPDishesPackageCuisines> getDishesPackageCuisinesList() {
		return dishesPackageCuisinesList;
	}

	
	

}
