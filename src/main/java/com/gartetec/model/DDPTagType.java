/*
 * Holds one tag type and its tags, building a DDPTag for each tag_list element in array order.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动动派标签类型, with the tags of that type (keys id, name, tag_list)
 * 
 */
public class DDPTagType {

	// 标签类型id
	private String id;
	// 标签类型名称
	private String name;
	// 该类型下的标签
	private List<DDPTag> tagList = new ArrayList<DDPTag>();

	/**
	 * Errors are printed, not thrown: if the element at index 3 is not an object, the tags at
	 * indexes 0 to 2 stay in the list and the rest are skipped.
	 */
	public DDPTagType(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("id")) {
					this.id = jo.getString("id");
				}
				if (jo.has("name")) {
					this.name = jo.getString("name");
				}
				if (jo.has("tag_list")) {
					JSONArray jsonArray = jo.getJSONArray("tag_list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tagJO = jsonArray.getJSONObject(i);
						tagList.add(new DDPTag(tagJO));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the internal list itself, empty when tag_list is absent.
	 */
	public List<DDPTag> getTagList() {
		return tagList;
	}
}
