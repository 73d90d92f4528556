package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流信息: the express_info object of one shipped good. Its "data" array holds the tracking
 * entries, newest first.
 */
public class GPGoodsExpressInfo {

	private List<GPGoodsExpressInfoData> gpGoodsExpressInfoDataList = new ArrayList<GPGoodsExpressInfoData>();

	public GPGoodsExpressInfo(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("data")) {
					JSONArray ja = jo.getJSONArray("data");
					for (int i = 0; i < ja.length(); i++) {
						gpGoodsExpressInfoDataList.add(new GPGoodsExpressInfoData(ja.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public List<GPGoodsExpressInfoData> getGpGoodsExpressInfoDataList() {
		return gpGoodsExpressInfoDataList;
	}
}
