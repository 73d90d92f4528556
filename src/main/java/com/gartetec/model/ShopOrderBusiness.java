/*
 * Parses one merchant's group within a shop response: its id and name, freight, free-delivery
 * threshold, totals, and the goods under "goods_list", each element turned into a ShopOrderItem.
 * Missing keys leave fields null and the list empty. A JSONException is not caught, so any bad
 * value aborts construction.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城 商家返回的数据
 */
public class ShopOrderBusiness {
    private String business_id;//商家id
    private String business_name;//商家名称
    private String freight;//运费
    /**
     * Kept as the raw string; nothing here compares it with total_price, so deciding whether
     * freight applies is left to the caller.
     */
    private String free_delivery_price;//免运费金额
    private String total_price;//总费用
    private String total_score;//总分数
    private List<ShopOrderItem> shopGoodsList = new ArrayList<ShopOrderItem>();//商品列表

    public String getFreight() {
        return freight;
    }

    public String getFree_delivery_price() {
        return free_delivery_price;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getTotal_score() {
        return total_score;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public List<ShopOrderItem> getShopGoodsList() {
        return shopGoodsList;
    }

    public ShopOrderBusiness(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("business_id")) {//商家id
            this.business_id = jsonObject.getString("business_id");
        }
        if (jsonObject.has("business_name")) {//商家名称
            this.business_name = jsonObject.getString("business_name");
        }
        if (jsonObject.has("freight")) {//运费
            this.freight = jsonObject.getString("freight");
        }
        if (jsonObject.has("free_delivery_price")) {//免运费金额
            this.free_delivery_price = jsonObject.getString("free_delivery_price");
        }
        if (jsonObject.has("total_price")) {//总费用
            this.total_price = jsonObject.getString("total_price");
        }
        if (jsonObject.has("total_score")) {//总分数
            this.total_score = jsonObject.getString("total_score");
        }
        if (jsonObject.has("goods_list")) {//商品列表
            // Reads "goods_list" rather than the "order_item_list" key that ShopOrder uses, though
            // both feed the same ShopOrderItem parser. A non-object element makes getJSONObject
            // throw and ends the loop and the constructor.
            JSONArray jsonArray = jsonObject.getJSONArray("goods_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJsonObject = jsonArray.getJSONObject(i);
                ShopOrderItem shopOrderItem = new ShopOrderItem(itemJsonObject);
                shopGoodsList.add(shopOrderItem);
            }
        }
    }
}
