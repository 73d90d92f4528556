/*
 * One image of a goods item at three sizes plus a sort number, built from a JSON object. A null
 * object or a parse error returns a partly or wholly empty picture instead of an exception,
 * because JSONException is printed and swallowed.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 商品图片
 */
public class ShopGoodsPicture {
    private String id;// ID
    private String pic_200_200;// 小图
    private String pic_400_400;// 中等图
    private String pic_720_720;// 原图
    /**
     * Stays 0 when pic_sort is absent or its read fails, so such pictures tie with a real 0.
     */
    private int pic_sort;// 排序

    public ShopGoodsPicture(JSONObject jo) {
        super();
        if (jo != null) {
            try {
                if (jo.has("id")) this.id = jo.getString("id");
                if (jo.has("pic_200_200")) this.pic_200_200 = jo.getString("pic_200_200");
                if (jo.has("pic_400_400")) this.pic_400_400 = jo.getString("pic_400_400");
                if (jo.has("pic_720_720")) this.pic_720_720 = jo.getString("pic_720_720");
                // Read last, so a non-numeric pic_sort still leaves all three URLs set. An error
                // in an earlier read skips every field after it.
                if (jo.has("pic_sort")) this.pic_sort = jo.getInt("pic_sort");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getPic_200_200() {
        return pic_200_200;
    }

    public String getPic_400_400() {
        return pic_400_400;
    }

    public String getPic_720_720() {
        return pic_720_720;
    }

    public int getPic_sort() {
        return pic_sort;
    }
}
