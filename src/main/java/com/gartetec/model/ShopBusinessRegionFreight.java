/*
 * A region name with its freight charge, built from JSON. On parsing, "元" is appended to the
 * freight text, so getFreight returns a display string such as "8元" for "8", not a number. Parse
 * errors are printed and swallowed.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 商家地区运费
 */
public class ShopBusinessRegionFreight {
    private String region_name;// 地区名
    private String freight; // 运费

    public ShopBusinessRegionFreight(JSONObject jo) {
        super();
        if (jo != null) {
            try {
                if (jo.has("region_name")) this.region_name = jo.getString("region_name");
                // If freight is absent, the field stays null rather than becoming "null元".
                if (jo.has("freight")) this.freight = jo.getString("freight") + "元";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getFreight() {
        return freight;
    }
}
