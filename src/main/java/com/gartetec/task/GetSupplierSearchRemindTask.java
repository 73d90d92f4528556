/*
 * Fetches search suggestions for the given keywords and appends them to a
 * SupplierSearchRemindAdapter. doInBackground returns the raw response string, or null if the
 * network call throws. onPostExecute runs on the UI thread, reads result.list from the JSON and
 * converts each element into a SupplierSearchRemind. Unlike the type-list tasks, it adds no
 * placeholder entry, so an empty list adds nothing visible.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.adapter.SupplierSearchRemindAdapter;
import com.gartetec.model.SupplierSearchRemind;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSupplierSearchRemindTask extends AsyncTask<Void, Void, String> {

    private SupplierSearchRemindAdapter supplierSearchRemindAdapter;
    private Context context;
    /**
     * Passed unchanged to getSupplierSearchRemind; this class does not trim or check it.
     */
    private String keywords;

    public GetSupplierSearchRemindTask(Context context, SupplierSearchRemindAdapter supplierSearchRemindAdapter, String keywords) {
        this.context = context;
        this.supplierSearchRemindAdapter = supplierSearchRemindAdapter;
        this.keywords = keywords;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = null;
        try {
            data = BilkApplication.getInstance().getNetApi().getSupplierSearchRemind(keywords);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                JSONObject jsonData = new JSONObject(result);
                // The array sits one level deeper here, as {"result": {"list": [...]}}, so both
                // keys must exist or the catch below takes the error.
                JSONObject jsonObject = jsonData.getJSONObject("result");
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                List<SupplierSearchRemind> typeList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject supplierTypeJsonData = jsonArray.getJSONObject(i);
                    SupplierSearchRemind supplierSearchRemind = new SupplierSearchRemind(supplierTypeJsonData);
                    typeList.add(supplierSearchRemind);
                }
                // The adapter is touched only after all elements parse, so one malformed element
                // means none of them are added.
                supplierSearchRemindAdapter.addAll(typeList);
                supplierSearchRemindAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
