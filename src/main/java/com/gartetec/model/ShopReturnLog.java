/*
 * Parses one entry of a return request's history from a JSONObject: ids, title, content, operation
 * type, time, and the evidence pictures under "voucher_list", each built as a ShopReturnVoucher. A
 * null argument leaves the entry empty. A JSONException leaves it partly filled, since the
 * exception is printed and not rethrown.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货日志
 */
public class ShopReturnLog {
    private String log_id;//日志id
    private String return_id;//退货id
    private String title;//标题
    private String content;//内容
    private String oper_type;//操作类型
    private String create_time;//创建时间
    private List<ShopReturnVoucher> shopReturnVoucherList = new ArrayList<ShopReturnVoucher>();//凭证列表

    /**
     * Keys are read in a fixed order inside one try. For example, if "title" holds a bad value,
     * log_id and return_id are kept, and everything after it, vouchers included, stays unset.
     */
    public ShopReturnLog(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.has("log_id")) {
                    this.log_id = jsonObject.getString("log_id");
                }
                if (jsonObject.has("return_id")) {
                    this.return_id = jsonObject.getString("return_id");
                }
                if (jsonObject.has("title")) {
                    this.title = jsonObject.getString("title");
                }
                if (jsonObject.has("content")) {
                    this.content = jsonObject.getString("content");
                }
                if (jsonObject.has("oper_type")) {
                    this.oper_type = jsonObject.getString("oper_type");
                }
                if (jsonObject.has("create_time")) {
                    this.create_time = jsonObject.getString("create_time");
                }
                if (jsonObject.has("voucher_list")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("voucher_list");
                    // A non-object element stops the loop at that index; vouchers already added
                    // remain, and the list is never null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject voucherJO = jsonArray.getJSONObject(i);
                        ShopReturnVoucher srv = new ShopReturnVoucher(voucherJO);
                        shopReturnVoucherList.add(srv);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLog_id() {
        return log_id;
    }

    public String getReturn_id() {
        return return_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getOper_type() {
        return oper_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public List<ShopReturnVoucher> getShopReturnVoucherList() {
        return shopReturnVoucherList;
    }
}
