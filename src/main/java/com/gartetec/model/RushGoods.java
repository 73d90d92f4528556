/*
 * Serializable bean for one item in a timed sale listing. The second constructor fills it from a
 * JSON object, and the no-arg constructor leaves it empty for the setters. Each value is read only
 * when its key is present. A failed conversion throws JSONException out of the constructor, so no
 * object is returned. Times, price and count stay as the raw JSON strings; only the rating and the
 * two coordinates become numbers.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RushGoods implements Serializable {
    private static final long serialVersionUID = 1L;
    private String businessName;
    private String goodsImg;
    /**
     * This is a primitive, so it reads 0 both when avg_rating is absent and when the rating really
     * is 0.
     */
    private int ratingTotality;
    private String goodsDes;
    private String goodsId;
    private String goodsScore;
    private String address;
    /**
     * A boxed Double, so null means the ypoint key was absent. Unboxing it into a double without a
     * check throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;

    private String mealStartTime;
    private String mealEndTime;
    private String saleStartTime;
    private String saleEndTime;
    private String price;
    private String num;

    /**
     * Leaves every field at its default. Fields that have no setter, such as name, image, rating
     * and id, then stay null or 0.
     */
    public RushGoods(){
    }

    public RushGoods(JSONObject jo) throws JSONException {
        if (jo.has("address")) this.address = jo.getString("address");// 地址
        // getInt throws JSONException for a value that cannot be read as a number. A numeric
        // rating such as 4.6 is truncated to 4.
        if (jo.has("avg_rating")) this.ratingTotality = jo.getInt("avg_rating");// 平均评分
        if (jo.has("goods_num")) this.num = jo.getString("goods_num");// 商品数
        // xpoint goes to longitude and ypoint to latitude, and getLongitude and getLatitude rely
        // on this pairing.
        if (jo.has("xpoint")) this.longitude = jo.getDouble("xpoint");// 经度
        if (jo.has("ypoint")) this.latitude = jo.getDouble("ypoint");// 纬度
        if (jo.has("goods_id")) this.goodsId = jo.getString("goods_id");// 商品Id
        if (jo.has("logo")) this.goodsImg = jo.getString("logo");// 商品图片
        if (jo.has("xiangmu_name")) this.businessName = jo.getString("xiangmu_name");// 商品名称
        if (jo.has("lang_name")) this.goodsDes = jo.getString("lang_name");// 简介
        if (jo.has("goods_score")) this.goodsScore = jo.getString("goods_score");// 商品分数
        if (jo.has("meal_start_time")) this.mealStartTime = jo.getString("meal_start_time");
        if (jo.has("meal_end_time")) this.mealEndTime = jo.getString("meal_end_time");
        if (jo.has("sale_start_time")) this.saleStartTime = jo.getString("sale_start_time");
        if (jo.has("sale_end_time")) this.saleEndTime = jo.getString("sale_end_time");
        if (jo.has("price")) this.price = jo.getString("price");
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public int getRatingTotality() {
        return ratingTotality;
    }

    public String getGoodsDes() {
        return goodsDes;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsScore() {
        return goodsScore;
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getMealStartTime() {
        return mealStartTime;
    }

    public void setMealStartTime(String mealStartTime) {
        this.mealStartTime = mealStartTime;
    }

    public String getMealEndTime() {
        return mealEndTime;
    }

    public void setMealEndTime(String mealEndTime) {
        this.mealEndTime = mealEndTime;
    }

    public String getSaleStartTime() {
        return saleStartTime;
    }

    public void setSaleStartTime(String saleStartTime) {
        this.saleStartTime = saleStartTime;
    }

    public String getSaleEndTime() {
        return saleEndTime;
    }

    public void setSaleEndTime(String saleEndTime) {
        this.saleEndTime = saleEndTime;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
