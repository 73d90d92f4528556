/*
 * Lets the user pick a delivery time from a list loaded from the server and returns the choice to
 * the caller. DeliveryTimeTask fetches the list in the background, converts each JSON entry with
 * Gson and fills DeliveryTimeAdapter. A tap puts the chosen DeliveryTime under the deliveryTime
 * extra and finishes with RESULT_OK.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.model.DeliveryTime;
import com.gartetec.network.model.NetworkBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DeliveryTimeListActivity extends Activity {

	private ListView mList;
	private DeliveryTimeAdapter mAdapter;
	private BilkApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_time_list);

		mApplication = BilkApplication.getInstance();
		mAdapter = new DeliveryTimeAdapter(this);
		mList = (ListView) findViewById(R.id.lv);
		// Starting the task before setAdapter works, because onPostExecute runs on the main thread
		// only after onCreate returns.
		new DeliveryTimeTask().execute();
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				DeliveryTime dt=mAdapter.getItem(position);
				// The launching intent is reused as the result. It carries the item under
				// deliveryTime, the key DeliveryAddressAddActivity reads.
				getIntent().putExtra("deliveryTime", dt);
				setResult(RESULT_OK,getIntent());
				finish();
			}
		});
	}

	public class DeliveryTimeAdapter extends BaseListAdapter<DeliveryTime>{

		private Context mContext;
		
		public DeliveryTimeAdapter(Context context) {
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeliveryTime deliveryTime=getItem(position);
			// A new centered TextView is built for every row, so convertView is not reused.
			TextView textView=new TextView(mContext);
			textView.setText(deliveryTime.getName());
			textView.setTextSize(30);
			textView.setGravity(Gravity.CENTER);
			return textView;
		}

	}
	
	private class DeliveryTimeTask extends
			AsyncTask<Void, Void, NetworkBean> {
		@Override
		protected NetworkBean doInBackground(Void... arg0) {
			NetworkBean ret = null;
			try {
				NetworkBean res = mApplication.getNetApi()
						.getDeliveryTimeList();
				ret = res;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONArray jsonArray=result.getData().getJSONArray("list");
					List<DeliveryTime> DeliveryTimeList=new ArrayList<DeliveryTime>();
					// Each entry is converted through its JSON text. A failure on any entry skips
					// the whole list, because items are added only after the loop.
					for(int i=0;i<jsonArray.length();i++){
						Gson gson=new Gson();
						DeliveryTime deliveryTime=gson.fromJson(jsonArray.getJSONObject(i).toString(), DeliveryTime.class);
						DeliveryTimeList.add(deliveryTime);
					}
					mAdapter.addAll(DeliveryTimeList);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e("error", "收货时间列表为null");
			}
		}
	}
	

}
