/*
 * Loads the areas of the current city and fills an AreaAdapter with them, preceded by a "不限" (no
 * limit) entry whose id is null. doInBackground fetches the raw JSON string and falls back to city
 * id "1" when none is stored. onPostExecute runs on the UI thread, parses the "result" array into
 * Area objects and pushes the whole list to the adapter at once.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.adapter.AreaAdapter;
import com.gartetec.model.Area;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetAreaListTask extends AsyncTask<Void, Void, String> {

    private AreaAdapter areaAdapter;
    private Context context;

    public GetAreaListTask(Context context, AreaAdapter areaAdapter) {
        this.context = context;
        this.areaAdapter = areaAdapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = null;
        try {
            String city_id = BilkApplication.getInstance().getCityId();
            // isBlank is true for null, empty or whitespace-only ids, so both "" and "  " become
            // "1".
            if (StringUtils.isBlank(city_id)) {
                city_id = "1";
            }
            data = BilkApplication.getInstance().getNetApi().listArea(city_id);
        } catch (Exception ex) {
            // Any failure leaves data null, which onPostExecute treats as nothing to show.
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
                List<Area> typeList = new ArrayList<>();
                // 全部
                Area area = new Area();
                area.setId(null);
                area.setName("不限");
                typeList.add(area);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject supplierTypeJsonData = jsonArray.getJSONObject(i);
                    Area areaObj = new Area(supplierTypeJsonData);
                    typeList.add(areaObj);
                }
                // The list is handed over only after every element parses. A missing "result" key
                // or a bad element throws into the catch below and leaves the adapter unchanged.
                areaAdapter.addAll(typeList);
                areaAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
