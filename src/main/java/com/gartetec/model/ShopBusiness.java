/*
 * Plain record of a shop's contact details and free-delivery amount. The no-arg constructor gives
 * an all-null instance, which ShopGoods keeps as its default when its JSON has no business object.
 * The JSON constructor accepts null and fills a field only for a key that is present. A read
 * failure throws JSONException to the caller.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 商家
 */
public class ShopBusiness {
    private String id; // ID
    private String mobile;// 手机号
    private String business_name;// 商家名称
    private String contact_name;// 联系人姓名
    private String tel;// 联系人电话
    private String logo;// logo
    private String qq;// QQ号
    /**
     * Kept as the text received. Comparing it with an amount needs parsing by the caller first.
     */
    private String free_delivery_price; // 免费配送金额

    public ShopBusiness() {
        super();
    }

    public ShopBusiness(JSONObject jo) throws JSONException {
        super();
        if (jo != null) {
            if (jo.has("id")) this.id = jo.getString("id");
            if (jo.has("mobile")) this.mobile = jo.getString("mobile");
            if (jo.has("business_name")) this.business_name = jo.getString("business_name");
            if (jo.has("contact_name")) this.contact_name = jo.getString("contact_name");
            if (jo.has("tel")) this.tel = jo.getString("tel");
            if (jo.has("logo")) this.logo = jo.getString("logo");
            if (jo.has("qq")) this.qq = jo.getString("qq");
            if (jo.has("free_delivery_price")) this.free_delivery_price = jo.getString("free_delivery_price");
        }
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getTel() {
        return tel;
    }

    public String getLogo() {
        return logo;
    }

    public String getQq() {
        return qq;
    }

    public String getFree_delivery_price() {
        return free_delivery_price;
    }
}
