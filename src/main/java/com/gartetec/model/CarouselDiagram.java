/*
 * Holds three strings copied from a JSON object under the keys city_id, img_url and href_url. A
 * missing key leaves its field null. A read error is printed and stops the remaining reads, so
 * every field after the failing key also stays null.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CarouselDiagram {
	private String cityId;
	private String imgUrl;
	private String hrefUrl;
	public CarouselDiagram(JSONObject jo) {
		try {
			if (jo.has("city_id")) {
				cityId = jo.getString("city_id");
			}
			if (jo.has("img_url")) {
				imgUrl = jo.getString("img_url");
			}
			if (jo.has("href_url")) {
				hrefUrl = jo.getString("href_url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getCityId() {
		return cityId;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	
	public String getHrefUrl() {
		return hrefUrl;
	}
}
