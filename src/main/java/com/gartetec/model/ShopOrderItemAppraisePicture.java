/*
 * Holds one picture attached to an item appraisal. Only the original and thumbnail URLs are read
 * from JSON; the id, creation time and appraisal id are filled only through the setters.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价图片
 */

public class ShopOrderItemAppraisePicture implements Serializable {

    private static final long serialVersionUID = -2609482157633791341L;

    private String id;//订单项评价图片id
    private String orig_url;//原始地址
    private String thumbnail_url;//缩略图地址
    private String create_time;//创建时间
    private String order_item_appraise_id;//订单项评价id

    public ShopOrderItemAppraisePicture() {
    }

    /**
     * A null argument yields an object with all fields null. A JSONException is printed and
     * swallowed; if "orig_url" fails, "thumbnail_url" is never read.
     */
    public ShopOrderItemAppraisePicture(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("orig_url")) {
                    setOrig_url(jsonObject.getString("orig_url"));
                }
                if (jsonObject.has("thumbnail_url")) {
                    setThumbnail_url(jsonObject.getString("thumbnail_url"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getOrder_item_appraise_id() {
        return order_item_appraise_id;
    }

    public void setOrder_item_appraise_id(String order_item_appraise_id) {
        this.order_item_appraise_id = order_item_appraise_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrig_url() {
        return orig_url;
    }

    public void setOrig_url(String orig_url) {
        this.orig_url = orig_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Static accessor for the serial version constant; it does not depend on any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
