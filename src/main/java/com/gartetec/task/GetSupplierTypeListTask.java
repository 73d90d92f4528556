/*
 * Fetches the supplier type list through the network API's GetRestaurant call and loads it into a
 * SupplierTypeAdapter. The needUnlimited flag is fixed at construction and decides whether a
 * null-id "不限" (no limit) entry goes first. Fetched items follow in response order.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.adapter.SupplierTypeAdapter;
import com.gartetec.model.SupplierType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSupplierTypeListTask extends AsyncTask<Void, Void, String> {

	private SupplierTypeAdapter supplierTypeAdapter;
	private Context context;
	/**
	 * The constructor always replaces this false initializer with its own argument.
	 */
	private boolean needUnlimited = false;

	public GetSupplierTypeListTask(Context context,
			SupplierTypeAdapter supplierTypeAdapter, boolean needUnlimited) {
		this.context = context;
		this.supplierTypeAdapter = supplierTypeAdapter;
		this.needUnlimited = needUnlimited;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String data = null;
		try {
			data = BilkApplication.getInstance().getNetApi().GetRestaurant();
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
				List<SupplierType> typeList = new ArrayList<>();
				// With needUnlimited true and two types returned, the adapter gets three entries;
				// with it false, it gets just the two.
				if (needUnlimited) {
					// 全部
					SupplierType supplierType = new SupplierType();
					supplierType.setId(null);
					supplierType.setType("不限");
					typeList.add(supplierType);
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject supplierTypeJsonData = jsonArray.getJSONObject(i);
					SupplierType supplierTypeObj = new SupplierType(supplierTypeJsonData);
					typeList.add(supplierTypeObj);
				}
				// A parse error at any element throws before this line, so the adapter gets either
				// all entries or none.
				supplierTypeAdapter.addAll(typeList);
				supplierTypeAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
