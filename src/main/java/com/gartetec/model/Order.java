/*
 * Read-only view of one order row, built from a JSON object. Each field is set only when its key
 * is present, so callers must handle null for any missing key. A JSONException from any read stops
 * construction and reaches the caller. Several JSON keys differ from the field names: supplier_id
 * feeds id, goods_name feeds businessName, goods_score feeds score, and 186_dianpu_logo feeds
 * imgUrl.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 *
 */
public class Order implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String orderId;
	private String imgUrl;
	private String businessName;
	/**
	 * Kept as the raw JSON text, not as an OrderStatus constant. Comparing it with the int from
	 * OrderStatus.getStatusCode needs a conversion by the caller.
	 */
	private String orderStatus;//订单状态
	private String mealTimeRange;
	private String appraiseId;//评价id
	private String score;//评分
	private String orderGoodsType;//商品类型
	private String orderGoodsId;//商品id
	private String freeTypeName;
	/**
	 * There is no null guard, so a null jo throws NullPointerException at the first has call.
	 */
	public Order(JSONObject jo) throws JSONException{
		if (jo.has("appraise_id"))this.appraiseId = (jo.getString("appraise_id"));
		if (jo.has("goods_score"))this.score = (jo.getString("goods_score"));
		if (jo.has("supplier_id"))this.id = (jo.getString("supplier_id"));
		if (jo.has("order_id"))this.orderId = (jo.getString("order_id"));
		if (jo.has("186_dianpu_logo"))this.imgUrl = (jo.getString("186_dianpu_logo"));
		if (jo.has("goods_name"))this.businessName = (jo.getString("goods_name"));
		if (jo.has("order_status"))this.orderStatus = (jo.getString("order_status"));
		if (jo.has("meal_time_range"))this.mealTimeRange = (jo.getString("meal_time_range"));
		if (jo.has("goods_type"))this.orderGoodsType = (jo.getString("goods_type"));
		if (jo.has("goods_id"))this.orderGoodsId = (jo.getString("goods_id"));
		if (jo.has("free_type_name")){
			this.freeTypeName = jo.getString("free_type_name");
		}
	}

	public String getFreeTypeName() {
		return freeTypeName;
	}

	public String getAppraiseId() {
		return appraiseId;
	}

	public String getScore() {
		return score;
	}

	public String getId() {
		return id;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getMealTimeRange() {
		return mealTimeRange;
	}

	public String getOrderGoodsType() {
		return orderGoodsType;
	}

	public String getOrderGoodsId() {
		return orderGoodsId;
	}
}
