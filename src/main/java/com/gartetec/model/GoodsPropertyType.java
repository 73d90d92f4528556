/*
 * Holds one property type's name and its values, building a GoodsProperty for each property_list
 * element in array order.
 */
package com.gartetec.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐属性类型 (one entry of the integralFree detail's property_type_list) with its values.
 */
public class GoodsPropertyType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String typeName;
	private List<GoodsProperty> propertyList = new ArrayList<GoodsProperty>();

	/**
	 * Unlike the DDP models, errors propagate: a non-object element in property_list throws out of
	 * this constructor and no type is built.
	 */
	public GoodsPropertyType(JSONObject jo) throws JSONException {
		if (jo.has("type_name")) this.typeName = jo.getString("type_name");
		if (jo.has("property_list")) {
			JSONArray jsonArray = jo.getJSONArray("property_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				propertyList.add(new GoodsProperty(jsonArray.getJSONObject(i)));
			}
		}
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * Returns the internal list, empty when property_list is absent.
	 */
	public List<GoodsProperty> getPropertyList() {
		return propertyList;
	}
}
