/*
 * Parses one shop order from a JSONObject into text fields plus a list of ShopOrderItem built from
 * the nested "order_item_list" array. Each field is filled only when its key is present, so an
 * absent key leaves null. Getters hand values out as stored, except the merchant QQ, which falls
 * back to a placeholder. No JSONException is caught here, so one bad field or item aborts the
 * whole order.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城,订单
 */
public class ShopOrder {
    private String status;//状态
    private String id;//订单id
    private String business_id;//商家id
    private String business_name;//商家名称
    private String business_mobile;//商家手机号码
    private String business_qq;//商家qq
    /**
     * Amounts and scores stay strings exactly as received; nothing here parses, compares or sums
     * them.
     */
    private String freight;//运费
    private String total_price;//总费用
    private String total_score;//总分数
    private String sn;//订单编号
    private String create_time;//下单时间
    /**
     * The three delivery fields are filled from the JSON keys "address", "mobile" and "name", not
     * from keys with a delivery_ prefix, so "name" here is the recipient's name.
     */
    private String delivery_address;//收货地址
    private String delivery_mobile;//收件人电话
    private String delivery_name;//收件人姓名
    private String logistics_express_name;//物流名称
    private String logistics_express_sn;//物流编号
    private String logistics_delivery_time;//发货时间
    /**
     * Created up front so it is empty, never null, when the JSON has no item list.
     */
    private List<ShopOrderItem> shopGoodsList = new ArrayList<ShopOrderItem>();//订单项列表
    
    public String getLogistics_express_name() {
		return logistics_express_name;
	}

	public String getLogistics_express_sn() {
		return logistics_express_sn;
	}

	public String getLogistics_delivery_time() {
		return logistics_delivery_time;
	}

	public String getDelivery_address() {
		return delivery_address;
	}

	public String getDelivery_mobile() {
		return delivery_mobile;
	}

	public String getDelivery_name() {
		return delivery_name;
	}

	public String getBusiness_mobile() {
		return business_mobile;
	}

    public String getBusiness_qq() {
    	// Null, empty or whitespace-only values return the placeholder "暂无", so this getter never
    	// returns null; the stored field itself is left unchanged.
    	return StringUtils.isBlank(business_qq) ? "暂无" : business_qq;
	}

    public String getSn() {
        return sn;
    }

    public String getStatus() {
		return status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getId() {
		return id;
	}

	public String getFreight() {
        return freight;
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

	/**
	 * Returns the live list, not a copy, so changes made by the caller alter this order.
	 */
	public List<ShopOrderItem> getShopGoodsList() {
        return shopGoodsList;
    }

    /**
     * A present key holding an unusable value makes getString or getJSONArray throw, and the
     * caller then gets no order object at all.
     */
    public ShopOrder(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("status")) {//状态
            this.status = jsonObject.getString("status");
        }
        if (jsonObject.has("id")) {//订单id
            this.id = jsonObject.getString("id");
        }
        if (jsonObject.has("business_id")) {//商家id
            this.business_id = jsonObject.getString("business_id");
        }
        if (jsonObject.has("business_name")) {//商家名称
            this.business_name = jsonObject.getString("business_name");
        }
        if (jsonObject.has("business_mobile")) {//商家手机号码
            this.business_mobile = jsonObject.getString("business_mobile");
        }
        if (jsonObject.has("business_qq")) {//商家qq
            this.business_qq = jsonObject.getString("business_qq");
        }
        if (jsonObject.has("freight")) {//运费
            this.freight = jsonObject.getString("freight");
        }
        if (jsonObject.has("total_price")) {//总费用
            this.total_price = jsonObject.getString("total_price");
        }
        if (jsonObject.has("total_score")) {//总分数
            this.total_score = jsonObject.getString("total_score");
        }
        if (jsonObject.has("sn")) {//订单编号
            this.sn = jsonObject.getString("sn");
        }
        if (jsonObject.has("create_time")) {//下单时间
            this.create_time = jsonObject.getString("create_time");
        }
        if (jsonObject.has("address")) {//收货地址
            this.delivery_address = jsonObject.getString("address");
        }
        if (jsonObject.has("mobile")) {//收件人电话
            this.delivery_mobile = jsonObject.getString("mobile");
        }
        if (jsonObject.has("name")) {//收件人姓名
            this.delivery_name = jsonObject.getString("name");
        }
        if (jsonObject.has("logistics_express_name")) {//物流名称
            this.logistics_express_name = jsonObject.getString("logistics_express_name");
        }
        if (jsonObject.has("logistics_express_sn")) {//物流编号
            this.logistics_express_sn = jsonObject.getString("logistics_express_sn");
        }
        if (jsonObject.has("logistics_delivery_time")) {//发货时间
            this.logistics_delivery_time = jsonObject.getString("logistics_delivery_time");
        }

        //订单项列表
        if (jsonObject.has("order_item_list")) {
            // Each element must be a JSON object, otherwise getJSONObject throws and the
            // constructor fails; items are appended in array order, so list index i matches JSON
            // index i.
            JSONArray jsonArray = jsonObject.getJSONArray("order_item_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJsonObject = jsonArray.getJSONObject(i);
                ShopOrderItem shopOrderItem = new ShopOrderItem(itemJsonObject);
                shopGoodsList.add(shopOrderItem);
            }
        }
    }
}
