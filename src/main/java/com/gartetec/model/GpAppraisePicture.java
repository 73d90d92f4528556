/*
 * Holds one picture attached to an order-item appraisal as a serializable bean. The JSON
 * constructor copies only the large and small image URLs. The id, appraisal id and create time
 * stay null until their setters are called. A JSONException while parsing is printed and
 * swallowed, so the caller can get a partly filled object instead of an exception.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 商品评价图片
 */
public class GpAppraisePicture implements Serializable{
    private static final long serialVersionUID = -2609482157633791341L;
    private String id;
    private String order_item_appraise_id;//订单评价ID
    private String thumbnail_url;//小图
    private String orig_url;//大图
    private String create_time;

    public GpAppraisePicture() {
        super();
    }

    /**
     * A null jo leaves every field null. Both reads share one try block, so if reading orig_url
     * throws, thumbnail_url is never read.
     */
    public GpAppraisePicture(JSONObject jo) {
        super();
        if (jo != null) {
            try {
                if (jo.has("orig_url")) this.orig_url = jo.getString("orig_url");
                if (jo.has("thumbnail_url")) this.thumbnail_url = jo.getString("thumbnail_url");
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

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // Null fields show as the text null, because Java string concatenation renders a null
        // reference that way.
        return "GpAppraisePicture [order_item_appraise_id="
                + order_item_appraise_id + ", id=" + id + ", orig_url="
                + orig_url + ", thumbnail_url=" + thumbnail_url
                + ", create_time=" + create_time + "]";
    }
}
