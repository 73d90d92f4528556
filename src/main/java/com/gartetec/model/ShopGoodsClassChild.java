package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 商品二级分类, with the goods shown in its strip ("goods_list").
 */
public class ShopGoodsClassChild {
	private String id;// 分类ID
	private String name;// 分类名称
	private List<ShopGoods> shopGoodsList = new ArrayList<ShopGoods>();// 商品列表

	/**
	 * A JSONException from any key or goods entry aborts the whole sub-category. The goods list is
	 * never null, only empty.
	 */
	public ShopGoodsClassChild(JSONObject jo) throws JSONException {
		super();
		if (jo.has("id")) this.id = jo.getString("id");
		if (jo.has("name")) this.name = jo.getString("name");
		if (jo.has("goods_list")) {
			JSONArray ja = jo.getJSONArray("goods_list");
			for (int i = 0; i < ja.length(); i++) {
				shopGoodsList.add(new ShopGoods(ja.getJSONObject(i)));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<ShopGoods> getShopGoodsList() {
		return shopGoodsList;
	}
}
