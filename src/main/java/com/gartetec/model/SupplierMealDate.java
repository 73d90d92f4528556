/*
 * Turns one day's meal entry from JSON into a record holding the date, its month text, a weekday
 * name and one id per meal of the day. The weekday number is mapped to a Chinese day name. Each
 * item of the meal list is routed by its type number to the breakfast, lunch or supper slot.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplierMealDate implements Serializable {

    private static final long serialVersionUID = -6780541732026913817L;
    private String mealDate;
    private String breakfastId;
    private String lunchId;
    private String supperId;
    private String week;
    private String mealDateMonth;



    /**
     * A null argument yields an object with every field null. Any JSONException is printed and
     * swallowed, so fields read before the failure keep their values and the rest stay null.
     */
    public SupplierMealDate(JSONObject goods) {
        try {
            if (goods != null) {
                if (goods.has("meal_date")) {
                    mealDate = goods.getString("meal_date");
                }
                if (goods.has("meal_date_month")) {
                    mealDateMonth = goods.getString("meal_date_month");
                }
                if (goods.has("meal_week")) {
                    int weekInt = goods.getInt("meal_week");
                    // 0 maps to Sunday and 1 to 6 map to Monday through Saturday; any other number
                    // leaves week null.
                    switch (weekInt) {
                        case 0:
                            week = "星期日";
                            break;
                        case 1:
                            week = "星期一";
                            break;
                        case 2:
                            week = "星期二";
                            break;
                        case 3:
                            week = "星期三";
                            break;
                        case 4:
                            week = "星期四";
                            break;
                        case 5:
                            week = "星期五";
                            break;
                        case 6:
                            week = "星期六";
                            break;
                        default:
                            break;
                    }
                }
                if (goods.has("meal_type_list")) {
                    JSONArray mealTypeList = goods.getJSONArray("meal_type_list");
                    // Entries are read in order, so if two share a type_id the later id overwrites
                    // the earlier one. A type_id other than 1, 2 or 3 is ignored. An entry missing
                    // type_id or id ends the loop through the catch below, keeping the ids already
                    // stored.
                    for (int i = 0; i < mealTypeList.length(); i++) {
                        JSONObject mealType = mealTypeList.getJSONObject(i);
                        int mealTypeId = mealType.getInt("type_id");
                        String vakue = mealType.getString("id");
                        switch (mealTypeId) {
                            case 1:
                                breakfastId = vakue;
                                break;
                            case 2:
                                lunchId = vakue;
                                break;
                            case 3:
                                supperId = vakue;
                                break;

                            default:
                                break;
                        }
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * @return the week
     */
    public String getWeek() {
        return week;
    }

    public String getMealDate() {
        return mealDate;
    }

    public String getBreakfastId() {
        return breakfastId;
    }


    public String getLunchId() {
        return lunchId;
    }


    public String getSupperId() {
        return supperId;
    }

    public String getMealDateMonth() {
        return mealDateMonth;
    }

    @Override
    public String toString() {
        // mealDateMonth is left out of this text.
        return "SupplierMealDate [mealDate=" + mealDate + ", breakfastId="
                + breakfastId + ", lunchId=" + lunchId + ", supperId="
                + supperId + ", week=" + week + "]";
    }


}
