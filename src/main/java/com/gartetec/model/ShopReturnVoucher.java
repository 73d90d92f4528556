/*
 * Holds one piece of evidence for a return log: an id, a picture URL and a creation time, read
 * from JSON. A null argument leaves all three null. A JSONException is printed and stops reading
 * at the failing key.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货日志证据
 */
public class ShopReturnVoucher {
    private String id;//日志证据id
    private String pic_url;//图片地址
    private String create_time;//创建时间

    public ShopReturnVoucher(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("id")) {
                    this.id = jsonObject.getString("id");
                }
                if (jsonObject.has("pic_url")) {
                    this.pic_url = jsonObject.getString("pic_url");
                }
                if (jsonObject.has("create_time")) {
                    this.create_time = jsonObject.getString("create_time");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getCreate_time() {
        return create_time;
    }
}
