/*
 * Holds one gift-package order read from a JSON object. The constructor copies each listed key
 * that is present into a string field, and the getters return those values unchanged. A null
 * argument leaves every field null. Nothing is parsed into numbers or dates, so amounts, quantity,
 * status and times stay as the JSON strings.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GPGiftPackageOrder {
	
	/**
	 * A key absent from the JSON leaves its field null, so callers must check each getter result
	 * before using it.
	 */
	private String freight, create_time, delivery_name, delivery_mobile, 
				   invoice_title, invoice_type, take_delivery_time,
				   gift_package_order_id, gift_package_order_sn, gift_package_cover_860_500, 
				   gift_package_name, gift_package_id, gift_package_price, quantity,
				   order_status, amount, delivery_address;

	/**
	 * Only the JSON object passed in is read. With no setters, the fields cannot change after
	 * construction.
	 */
	public GPGiftPackageOrder(JSONObject jsonObject){
		if(jsonObject != null){
			// All keys share one try, so a JSONException on any key skips every key after it. For
			// example, a failure on "invoice_title" leaves invoice_type through amount null, while
			// freight, create_time and the delivery fields already read are kept.
			try{
				if(jsonObject.has("freight")){
					this.freight = jsonObject.getString("freight");
				}
				if(jsonObject.has("create_time")){
					this.create_time = jsonObject.getString("create_time");
				}
				if(jsonObject.has("delivery_name")){
					this.delivery_name = jsonObject.getString("delivery_name");
				}
				if(jsonObject.has("delivery_mobile")){
					this.delivery_mobile = jsonObject.getString("delivery_mobile");
				}
				if(jsonObject.has("delivery_address")){
					this.delivery_address = jsonObject.getString("delivery_address");
				}
				if(jsonObject.has("invoice_title")){
					this.invoice_title = jsonObject.getString("invoice_title");
				}
				if(jsonObject.has("invoice_type")){
					this.invoice_type = jsonObject.getString("invoice_type");
				}
				if(jsonObject.has("take_delivery_time")){
					this.take_delivery_time = jsonObject.getString("take_delivery_time");
				}
				if(jsonObject.has("freight")){
					this.freight = jsonObject.getString("freight");
				}
				if(jsonObject.has("gift_package_order_id")){
					this.gift_package_order_id = jsonObject.getString("gift_package_order_id");
				}
				if(jsonObject.has("gift_package_order_sn")){
					this.gift_package_order_sn = jsonObject.getString("gift_package_order_sn");
				}
				if(jsonObject.has("gift_package_cover_860_500")){
					this.gift_package_cover_860_500 = jsonObject.getString("gift_package_cover_860_500");
				}
				if(jsonObject.has("gift_package_name")){
					this.gift_package_name = jsonObject.getString("gift_package_name");
				}
				if(jsonObject.has("gift_package_id")){
					this.gift_package_id = jsonObject.getString("gift_package_id");
				}
				if(jsonObject.has("gift_package_price")){
					this.gift_package_price = jsonObject.getString("gift_package_price");
				}
				if(jsonObject.has("quantity")){
					this.quantity = jsonObject.getString("quantity");
				}
				// This keeps the raw status string. The constants in GPGiftPackageOrderStatusEnum
				// carry codes "1" to "9", but no mapping to them happens here.
				if(jsonObject.has("order_status")){
					this.order_status = jsonObject.getString("order_status");
				}
				if(jsonObject.has("amount")){
					this.amount = jsonObject.getString("amount");
				}
			} catch (JSONException e) {
				// The exception is printed and dropped, so the constructor returns normally with
				// whatever fields were read so far.
				e.printStackTrace();
			}
		}
	} 
	
	/**
	 * @return the delivery_address
	 */
	public String getDelivery_address() {
		return delivery_address;
	}

	public String getAmount() {
		return amount;
	}

	public String getFreight() {
		return freight;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getDelivery_name() {
		return delivery_name;
	}

	public String getDelivery_mobile() {
		return delivery_mobile;
	}

	public String getInvoice_title() {
		return invoice_title;
	}

	public String getInvoice_type() {
		return invoice_type;
	}

	public String getTake_delivery_time() {
		return take_delivery_time;
	}

	public String getGift_package_order_id() {
		return gift_package_order_id;
	}

	public String getGift_package_order_sn() {
		return gift_package_order_sn;
	}

	public String getGift_package_cover_860_500() {
		return gift_package_cover_860_500;
	}

	public String getGift_package_name() {
		return gift_package_name;
	}

	public String getGift_package_id() {
		return gift_package_id;
	}

	public String getGift_package_price() {
		return gift_package_price;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getOrder_status() {
		return order_status;
	}
	

}
