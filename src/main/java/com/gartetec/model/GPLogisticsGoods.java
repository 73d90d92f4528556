/*
 * Holds logistics details for one item: express number, express id, goods name and express name as
 * strings, plus an express-info object built from the "express_info" sub-object. Absent keys leave
 * their fields null, and expressInfo stays null when "express_info" is missing.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GPLogisticsGoods {
	
	private String express_sn, express_id, goods_name, express_name;
	
	private GPGoodsExpressInfo expressInfo;
	
	public GPLogisticsGoods(JSONObject jsonObject){
		if(jsonObject != null){
			try{
				if(jsonObject.has("express_sn")){
					this.express_sn = jsonObject.getString("express_sn");
				}
				if(jsonObject.has("express_id")){
					this.express_id = jsonObject.getString("express_id");
				}
				if(jsonObject.has("goods_name")){
					this.goods_name = jsonObject.getString("goods_name");
				}
				if(jsonObject.has("express_name")){
					this.express_name = jsonObject.getString("express_name");
				}
				if(jsonObject.has("express_info")){
					// getJSONObject throws if "express_info" is not a JSON object. The catch below
					// then leaves expressInfo null. Because this is the last key read, the string
					// fields above are already set by then.
					this.expressInfo = new GPGoodsExpressInfo(jsonObject.getJSONObject("express_info"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getExpress_sn() {
		return express_sn;
	}

	public String getExpress_id() {
		return express_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getExpress_name() {
		return express_name;
	}

	public GPGoodsExpressInfo getExpressInfo() {
		return expressInfo;
	}
}
