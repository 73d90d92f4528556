/*
 * One shop's group in a shopping cart: its id, name, selection flag and the cart items under it.
 * The constructor reads the flat fields first. It then builds a ShopCartItem for each goods_list
 * element, in array order. Any JSONException, whether in this object or in a nested item, aborts
 * the whole group.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 购物车 商家
 */
public class ShopCartBusiness {
    private String business_id;// 商家id
    private String business_name;// 商家name
    private boolean is_selected;// 勾选状态
    /**
     * Starts empty and is never null, so a missing goods_list gives an empty list.
     * getShopGoodsList returns this same list object, so a caller's changes to it show here.
     */
    private List<ShopCartItem> shopGoodsList = new ArrayList<ShopCartItem>();// 商品列表

    public ShopCartBusiness(JSONObject jo) throws JSONException {
        super();
        if (jo.has("business_id")) this.business_id = jo.getString("business_id");
        if (jo.has("business_name")) this.business_name = jo.getString("business_name");
        // Only the integer 1 counts as selected. A value of 0, 2 or any other number gives false,
        // and a non-numeric value throws JSONException.
        if (jo.has("is_selected")) this.is_selected = (jo.getInt("is_selected") == 1 ? true : false);
        if (jo.has("goods_list")) {
            JSONArray ja = jo.getJSONArray("goods_list");
            JSONObject jo_temp = null;
            ShopCartItem scActivity_temp = null;
            for (int i = 0; i < ja.length(); i++) {
                jo_temp = ja.getJSONObject(i);
                scActivity_temp = new ShopCartItem(jo_temp);
                shopGoodsList.add(scActivity_temp);
            }
        }
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public List<ShopCartItem> getShopGoodsList() {
        return shopGoodsList;
    }

    @Override
    public String toString() {
        return "ShopCartBusiness [business_id=" + business_id
                + ", business_name=" + business_name
                + ", is_selected=" + is_selected
                + ", shopGoodsList=" + shopGoodsList + "]";
    }
}
