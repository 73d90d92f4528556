/*
 * Loads the supplier sort options and fills a SupplierSortTypeAdapter, putting a "智能排序" (smart
 * sort) default with a null id at the top. The fetch runs off the UI thread and hands back the raw
 * JSON string, or null on error. onPostExecute builds one SupplierSortType per element of the
 * "result" array and passes the finished list to the adapter.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.adapter.SupplierSortTypeAdapter;
import com.gartetec.model.SupplierSortType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSupplierSortTypeListTask extends AsyncTask<Void, Void, String> {

    private SupplierSortTypeAdapter supplierSortTypeAdapter;
    private Context context;

    public GetSupplierSortTypeListTask(Context context, SupplierSortTypeAdapter supplierTypeAdapter) {
        this.context = context;
        this.supplierSortTypeAdapter = supplierTypeAdapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = null;
        try {
            // Exceptions are logged and swallowed, so a failed request reaches onPostExecute as
            // null and is skipped.
            data = BilkApplication.getInstance().getNetApi().getSupplierSortTypeList();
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
                JSONArray jsonArray = jsonData.getJSONArray("result");
                List<SupplierSortType> typeList = new ArrayList<>();
                // 默认排序项
                SupplierSortType supplierSortType = new SupplierSortType();
                // With a response of three options, the adapter gets four rows: the null-id
                // default at index 0 and the three options at indexes 1 to 3, in response order.
                supplierSortType.setId(null);
                supplierSortType.setName("智能排序");
                typeList.add(supplierSortType);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject supplierTypeJsonData = jsonArray.getJSONObject(i);
                    SupplierSortType supplierSortTypeObj = new SupplierSortType(supplierTypeJsonData);
                    typeList.add(supplierSortTypeObj);
                }
                supplierSortTypeAdapter.addAll(typeList);
                supplierSortTypeAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
