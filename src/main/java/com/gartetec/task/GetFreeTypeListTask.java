/*
 * Fetches the list of free types and loads it into a FreeTypeAdapter, with a null-id "不限" (no
 * limit) item as the first entry. The network call runs in doInBackground and returns the raw
 * response text, or null on any exception. onPostExecute parses the "result" array on the UI
 * thread and appends the items after the placeholder.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.adapter.FreeTypeAdapter;
import com.gartetec.model.FreeTyp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFreeTypeListTask extends AsyncTask<Void, Void, String> {

    private FreeTypeAdapter freeTypeAdapter;
    private Context context;

    public GetFreeTypeListTask(Context context, FreeTypeAdapter freeTypeAdapter) {
        this.context = context;
        this.freeTypeAdapter = freeTypeAdapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = null;
        try {
            data = BilkApplication.getInstance().getNetApi().GetType();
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
                List<FreeTyp> typeList = new ArrayList<>();
                // 全部
                FreeTyp freeTyp = new FreeTyp();
                freeTyp.setId(null);
                freeTyp.setName_1("不限");
                // For a response holding two types, the adapter receives three items: this
                // placeholder first, then the two types in response order.
                typeList.add(freeTyp);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject supplierTypeJsonData = jsonArray.getJSONObject(i);
                    FreeTyp freeTypObj = new FreeTyp(supplierTypeJsonData);
                    typeList.add(freeTypObj);
                }
                // addAll runs only after the whole array is parsed, so any JSON error caught below
                // adds nothing to the adapter.
                freeTypeAdapter.addAll(typeList);
                freeTypeAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
