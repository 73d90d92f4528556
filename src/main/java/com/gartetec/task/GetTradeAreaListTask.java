/*
 * Loads the trade areas within one area of the current city and fills a TradeAreaAdapter, headed
 * by a null-id "全部" (all) entry. The request sends the stored city id, or "1" when that id is
 * blank, together with the areaId given at construction. The "result" array is parsed on the UI
 * thread in onPostExecute.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.adapter.TradeAreaAdapter;
import com.gartetec.model.TradeArea;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetTradeAreaListTask extends AsyncTask<Void, Void, String> {

	private TradeAreaAdapter tradeAreaAdapter;
	private Context context;
	/**
	 * Sent as given; unlike the city id, it gets no fallback value.
	 */
	private String areaId;

	public GetTradeAreaListTask(Context context,
			TradeAreaAdapter tradeAreaAdapter, String areaId) {
		this.context = context;
		this.tradeAreaAdapter = tradeAreaAdapter;
		this.areaId = areaId;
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
			if (StringUtils.isBlank(city_id)) {
				city_id = "1";
			}
			data = BilkApplication.getInstance().getNetApi()
					.listTradeArea(city_id, areaId);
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
				List<TradeArea> typeList = new ArrayList<>();
				// 全部
				TradeArea area = new TradeArea();
				area.setId(null);
				area.setName("全部");
				typeList.add(area);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tradeAreaJsonData = jsonArray.getJSONObject(i);
					TradeArea areaObj = new TradeArea(tradeAreaJsonData);
					typeList.add(areaObj);
				}
				// Any exception while parsing, such as a missing "result" key, skips this update
				// and is only printed.
				tradeAreaAdapter.addAll(typeList);
				tradeAreaAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
