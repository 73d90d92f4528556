/*
 * One goods line in a shopping cart, parsed from a JSON object that ShopCartBusiness passes in for
 * each goods_list element. Prices, point amounts and quantity stay as the received strings, so
 * callers must parse them before doing arithmetic. Only is_selected is converted, from an integer
 * flag. Any JSONException leaves the constructor and also stops the enclosing cart group from
 * being built.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 购物车 商品
 */
public class ShopCartItem {
    private String goods_id;// 商品id
    private String goods_type;// 商品类型
    private String name;// 商品名称
    private String pic_200_200;// 商品小图
    private String price;// 商品单价
    private String member_price;// 商品会员价格
    private String gold_price;// 商品积分金额
    private String gold_score;// 商品积分数量
    private String des;// 商品标签简介
    /**
     * Kept as a string such as "3", so Integer.parseInt is needed before adding or comparing
     * counts.
     */
    private String quantity;// 购买数量
    private boolean is_selected;// 选择状态

    public ShopCartItem(JSONObject jo) throws JSONException {
        super();
        if (jo.has("goods_id")) this.goods_id = jo.getString("goods_id");
        if (jo.has("goods_type")) this.goods_type = jo.getString("goods_type");
        if (jo.has("name")) this.name = jo.getString("name");
        if (jo.has("pic_200_200")) this.pic_200_200 = jo.getString("pic_200_200");
        if (jo.has("price")) this.price = jo.getString("price");
        if (jo.has("member_price")) this.member_price = jo.getString("member_price");
        if (jo.has("gold_price")) this.gold_price = jo.getString("gold_price");
        if (jo.has("gold_score")) this.gold_score = jo.getString("gold_score");
        if (jo.has("des")) this.des = jo.getString("des");
        if (jo.has("quantity")) this.quantity = jo.getString("quantity");
        // Uses the same rule as the shop flag: 1 means selected and any other number means false.
        // An absent key also leaves it false.
        if (jo.has("is_selected")) this.is_selected = (jo.getInt("is_selected") == 1 ? true : false);
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getPic_200_200() {
        return pic_200_200;
    }

    public String getPrice() {
        return price;
    }

    public String getMember_price() {
        return member_price;
    }

    public String getGold_price() {
        return gold_price;
    }

    public String getGold_score() {
        return gold_score;
    }

    public String getDes() {
        return des;
    }
}
