/*
 * Holds one buyer's appraisal of an order item, parsed from a JSONObject together with its
 * pictures, which are built from "order_item_appraise_picture" through
 * ShopOrderItemAppraisePicture. The JSON constructor sets only the time, user name, group name,
 * content, head URL and pictures. The ids and the appraise type are left for the setters. A
 * JSONException is caught and printed, so it never escapes the constructor.
 */
package com.gartetec.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价
 *
 */
public class ShopOrderItemAppraise implements Serializable {

    private static final long serialVersionUID = -2609482157633791341L;

    private String user_id;//用户id
    private String user_name;//用户名称
    private String user_head_url;//用户头像
    private String user_group_name;//用户群昵称
    
    private String order_item_appraise_id;//订单项评价id
    private String order_item_id;//订单项id
    private String content;//评价内容
    private String appraise_type;//评价类型
    private String create_time;//创建时间
    /**
     * 图片列表
     */
    private List<ShopOrderItemAppraisePicture> orderItemAppraisePictureList = new ArrayList<ShopOrderItemAppraisePicture>();

    /**
     * Leaves every field null and the picture list empty, for callers that fill the object through
     * setters.
     */
    public ShopOrderItemAppraise() {
    }

    /**
     * Keys are read in a fixed order, and the first failure jumps to the catch. Fields read before
     * it keep their values and later ones stay null. For example, a bad "content" leaves
     * create_time, user_name and user_group_name set, but the head URL and pictures unset.
     */
    public ShopOrderItemAppraise(JSONObject jsonObject) {
        try {
            if (jsonObject.has("create_time")) {
                setCreate_time(jsonObject.getString("create_time"));
            }
            if (jsonObject.has("user_name")) {
                this.user_name = jsonObject.getString("user_name");
            }
            // The JSON keys are "group_name" here and "head_url" below, without the user_ prefix
            // of the fields.
            if (jsonObject.has("group_name")) {
                this.user_group_name = jsonObject.getString("group_name");
            }
            if (jsonObject.has("content")) {
                setContent(jsonObject.getString("content"));
            }
            if (jsonObject.has("head_url")) {
                this.user_head_url = jsonObject.getString("head_url");
            }
            if (jsonObject.has("order_item_appraise_picture")) {
                JSONArray order_item_appraise_picture_jsonArray = jsonObject.getJSONArray("order_item_appraise_picture");
                if (order_item_appraise_picture_jsonArray.length() > 0) {
                    // If element i is not an object, getJSONObject throws; pictures 0 to i-1 stay
                    // in the list and the rest are skipped.
                    for (int i = 0; i < order_item_appraise_picture_jsonArray.length(); i++) {
                        JSONObject picJO = order_item_appraise_picture_jsonArray.getJSONObject(i);
                        ShopOrderItemAppraisePicture soiap = new ShopOrderItemAppraisePicture(picJO);
                        orderItemAppraisePictureList.add(soiap);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public String getUser_group_name() {
        return user_group_name;
    }

    public String getOrder_item_appraise_id() {
        return order_item_appraise_id;
    }

    public void setOrder_item_appraise_id(String order_item_appraise_id) {
        this.order_item_appraise_id = order_item_appraise_id;
    }

    public List<ShopOrderItemAppraisePicture> getOrderItemAppraisePictureList() {
        return orderItemAppraisePictureList;
    }

    public String getOrder_item_id() {
        return order_item_id;
    }

    public void setOrder_item_id(String order_item_id) {
        this.order_item_id = order_item_id;
    }

    public String getContent() {
    	// Blank content (null, empty or whitespace) is replaced by "默认好评" and written back into
    	// the field. So toString shows null before the first getContent call and the default text
    	// after it.
    	if (StringUtils.isBlank(content)) {
			 content = "默认好评";
		}
		return content;
	}

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppraise_type() {
        return appraise_type;
    }

    public void setAppraise_type(String appraise_type) {
        this.appraise_type = appraise_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        // Lists the appraisal and its pictures but none of the user fields.
        return "OrderItemAppraise [order_item_appraise_id=" + order_item_appraise_id + ", order_item_id=" + order_item_id + ", content=" + content + ", appraise_type=" + appraise_type + ", create_time=" + create_time + ", orderItemAppraisePictureList=" + orderItemAppraisePictureList + "]";
    }
}
