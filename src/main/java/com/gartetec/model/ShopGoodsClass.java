package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 商品一级分类, with its sub-categories ("child_list").
 */
public class ShopGoodsClass {
	private String id;// 分类ID
	private String name;// 分类名称
	private List<ShopGoodsClassChild> childShopGoodsList = new ArrayList<ShopGoodsClassChild>();// 二级分类

	/**
	 * Parses one entry of listCategoryParent. A JSONException from any key or sub-category aborts
	 * the whole entry. The child list is never null, only empty.
	 */
	public ShopGoodsClass(JSONObject jo) throws JSONException {
		super();
		if (jo.has("id")) this.id = jo.getString("id");
		if (jo.has("name")) this.name = jo.getString("name");
		if (jo.has("child_list")) {
			JSONArray ja = jo.getJSONArray("child_list");
			for (int i = 0; i < ja.length(); i++) {
				childShopGoodsList.add(new ShopGoodsClassChild(ja.getJSONObject(i)));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<ShopGoodsClassChild> getChildShopGoodsList() {
		return childShopGoodsList;
	}
}
