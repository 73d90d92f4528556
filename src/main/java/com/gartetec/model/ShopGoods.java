/*
 * Full detail of one goods item: prices, images, descriptive text, the selling shop, extra
 * pictures and a saved-by-user flag. The constructor copies each present key. It then builds a
 * nested ShopBusiness from business and a ShopGoodsPicture for each picture element. Text fields
 * stay null when absent. shopBusiness and shopGoodsPictureList start as non-null empty values, so
 * callers can use them without a check. A JSONException from a direct read or from the nested
 * ShopBusiness aborts construction, while errors inside a single picture are swallowed by
 * ShopGoodsPicture. Setters exist only for the id, the name and the price and point fields.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 商品
 */
public class ShopGoods {
    private String goods_id;// 商品ID
    private String goods_type;// 商品类型
    private String name;// 商品名称
    private String pic_720_720;// 商品原图
    private String pic_400_400;// 商品中等图
    private String pic_200_200;// 商品小图
    private String quantity;// 库存
    private String price;// 商品售价
    private String member_price;// 商品会员售价
    private String gold_price;// 商品积分金额
    private String gold_score;// 商品积分数量
    private String des;// 商品标签简介
    private String brand;// 商品品牌
    private String country_of_origin;// 商品产地
    private String net_weight;// 商品净重
    private String taste;// 商品口味
    private String durability_period;// 商品保质期
    private String production_date;// 商品生产日期
    private String specefication;// 商品规格
    private String storage_method;// 存储方法
    private String proposed_food_method;// 食用方法
    private String tips;// 美食贴士
    private String return_rules;// 退换货规则
    /**
     * The default empty shop means getShopBusiness never returns null. When the JSON lacks
     * business, all of that shop's getters return null.
     */
    private ShopBusiness shopBusiness = new ShopBusiness();// 店铺
    /**
     * The default empty list means this is never null; it stays empty when picture is absent. Its
     * order follows the JSON array, not pic_sort.
     */
    private List<ShopGoodsPicture> shopGoodsPictureList = new ArrayList<ShopGoodsPicture>();// 商品图片列表
    private boolean is_favorites;// 是否已经收藏

    /**
     * Unlike ShopBusiness, there is no null guard, so a null jo throws NullPointerException at the
     * first has call.
     */
    public ShopGoods(JSONObject jo) throws JSONException {
        super();
        if (jo.has("goods_id")) this.goods_id = jo.getString("goods_id");
        if (jo.has("goods_type")) this.goods_type = jo.getString("goods_type");
        if (jo.has("name")) this.name = jo.getString("name");
        if (jo.has("pic_720_720")) this.pic_720_720 = jo.getString("pic_720_720");
        if (jo.has("pic_400_400")) this.pic_400_400 = jo.getString("pic_400_400");
        if (jo.has("pic_200_200")) this.pic_200_200 = jo.getString("pic_200_200");
        if (jo.has("quantity")) this.quantity = jo.getString("quantity");
        if (jo.has("price")) this.price = jo.getString("price");
        if (jo.has("member_price")) this.member_price = jo.getString("member_price");
        if (jo.has("gold_price")) this.gold_price = jo.getString("gold_price");
        if (jo.has("gold_score")) this.gold_score = jo.getString("gold_score");
        if (jo.has("des")) this.des = jo.getString("des");
        if (jo.has("brand")) this.brand = jo.getString("brand");
        if (jo.has("country_of_origin")) this.country_of_origin = jo.getString("country_of_origin");
        if (jo.has("net_weight")) this.net_weight = jo.getString("net_weight");
        if (jo.has("taste")) this.taste = jo.getString("taste");
        if (jo.has("durability_period")) this.durability_period = jo.getString("durability_period");
        if (jo.has("production_date"))this.production_date = jo.getString("production_date");
        if (jo.has("specefication")) this.specefication = jo.getString("specefication");
        if (jo.has("storage_method")) this.storage_method = jo.getString("storage_method");
        if (jo.has("proposed_food_method")) this.proposed_food_method = jo.getString("proposed_food_method");
        if (jo.has("tips")) this.tips = jo.getString("tips");
        if (jo.has("return_rules")) this.return_rules = jo.getString("return_rules");
        // If business is present but holds a JSON null, getJSONObject throws JSONException. The
        // null check inside ShopBusiness is never reached in that case.
        if (jo.has("business")) this.shopBusiness = new ShopBusiness(jo.getJSONObject("business"));
        // getBoolean accepts true or false, including the strings "true" and "false" in any case.
        // A number such as 1 throws JSONException, unlike the 1/0 flags parsed in the cart
        // classes.
        if (jo.has("is_favorites")) this.is_favorites = jo.getBoolean("is_favorites");
        if (jo.has("picture")) { // 商品图片
            JSONArray ja = jo.getJSONArray("picture");
            JSONObject jo_temp = null;
            ShopGoodsPicture sgp_temp = null;
            // Each element must be an object; a string or number entry makes getJSONObject throw
            // and aborts the whole ShopGoods. A bad field inside an element is only printed, by
            // ShopGoodsPicture.
            for (int i = 0; i < ja.length(); i++) {
                jo_temp = ja.getJSONObject(i);
                sgp_temp = new ShopGoodsPicture(jo_temp);
                shopGoodsPictureList.add(sgp_temp);
            }
        }
    }

    public boolean isIs_favorites() {
        return is_favorites;
    }

    public List<ShopGoodsPicture> getShopGoodsPictureList() {
        return shopGoodsPictureList;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public ShopBusiness getShopBusiness() {
        return shopBusiness;
    }

    public String getNet_weight() {
        return net_weight;
    }

    public String getTaste() {
        return taste;
    }

    public String getDurability_period() {
        return durability_period;
    }

    public String getProduction_date() {
        return production_date;
    }

    public String getSpecefication() {
        return specefication;
    }

    public String getStorage_method() {
        return storage_method;
    }

    public String getProposed_food_method() {
        return proposed_food_method;
    }

    public String getTips() {
        return tips;
    }

    public String getReturn_rules() {
        return return_rules;
    }

    public String getDes() {
        return des;
    }

    public String getBrand() {
        return brand;
    }

    public String getCountry_of_origin() {
        return country_of_origin;
    }

    public String getPic_400_400() {
        return pic_400_400;
    }

    public String getPic_200_200() {
        return pic_200_200;
    }

    public String getGold_price() {
        return gold_price;
    }

    public void setGold_price(String gold_price) {
        this.gold_price = gold_price;
    }

    public String getGold_score() {
        return gold_score;
    }

    public void setGold_score(String gold_score) {
        this.gold_score = gold_score;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_720_720() {
        return pic_720_720;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }
}
