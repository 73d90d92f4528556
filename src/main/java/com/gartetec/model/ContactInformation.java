/*
 * Holds a city name, tel and address read from a JSON object. A missing key leaves its field null,
 * and a read error is printed and leaves the later fields null.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInformation {
	private String cityName;
	private String tel;
	private String address;
	public ContactInformation(JSONObject jo) {
		try {
			if(jo.has("city_name"))
				cityName = jo.getString("city_name");
			if(jo.has("tel"))
				tel = jo.getString("tel");
			if(jo.has("address"))
				address = jo.getString("address");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getCityName() {
		return cityName;
	}
	
	public String getTel() {
		return tel;
	}
	
	public String getAddress() {
		return address;
	}
}
