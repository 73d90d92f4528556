/*
 * Shows the freight rules of one business in a list. initView reads business_id from the intent,
 * attaches ShopBusinessFreightAdapter and starts GetShopBusinessFreightListTask. That task shows a
 * loading dialog while the request runs, then adds one row per entry of the response's list to the
 * adapter. The title bar's left icon closes the screen.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.ShopBusinessFreightAdapter;
import com.gartetec.model.ShopBusinessRegionFreight;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopBusinessFreightListActivity extends Activity implements View.OnClickListener {
	
	private ImageView title_bar_left;
	private ListView lv_freight;
	private String business_id;
	private ShopBusinessFreightAdapter shopBusinessFreightAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_business_freight_list);
		initView();
	}

	private void initView() {
		
		lv_freight = (ListView)findViewById(R.id.lv_freight);
		title_bar_left = (ImageView)findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Passed unchanged to the freight request as the business whose rules are listed.
		this.business_id = intent.getStringExtra("business_id");
		
		this.shopBusinessFreightAdapter = new ShopBusinessFreightAdapter(getLayoutInflater(),this);
		this.lv_freight.setAdapter(shopBusinessFreightAdapter);
		
		new GetShopBusinessFreightListTask(this).execute();
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.title_bar_left:
			finish();
			break;
		}
		
	}
	
	/**
	 * Pause and resume are reported to StatService for page statistics.
	 */
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	};
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	};
	
	/**
	 * The dialog is created in onPreExecute on the main thread. It is dismissed first thing in
	 * onPostExecute, so it closes even when the result is null or fails to parse.
	 */
	public class GetShopBusinessFreightListTask extends AsyncTask<Void, Void, NetworkBean>{
		private LoadingProgressDialog loadingProgressDialog = null;
		private Context context;
		public GetShopBusinessFreightListTask(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Exceptions from the request are printed and turned into a null result.
			NetworkBean networkBean = null;
			try{
				BilkApplication bilkApplication = BilkApplication.getInstance();
				networkBean = bilkApplication.getNetApi().shopListBusinessFreight(business_id);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean networkBean) {
			super.onPostExecute(networkBean);
			loadingProgressDialog.dismiss();
			try {
				// A null result leaves the list empty. Otherwise data.list is read whatever the
				// response code is.
				if (networkBean == null) {
					return;
				}
				JSONArray jsonArray = networkBean.getData().getJSONArray("list");
				JSONObject jsonObject =  null;
				ShopBusinessRegionFreight shopBusinessRegionFreight = null;
				List<ShopBusinessRegionFreight> shopBusinessRegionFreightList = new ArrayList<ShopBusinessRegionFreight>();
				// Each JSON object becomes one ShopBusinessRegionFreight. A malformed entry
				// throws, and because nothing reaches the adapter until the loop ends, the catch
				// drops the whole batch.
				for(int i= 0;i < jsonArray.length();i++){
					jsonObject = jsonArray.getJSONObject(i);
					shopBusinessRegionFreight =
						new ShopBusinessRegionFreight(jsonObject);
					shopBusinessRegionFreightList.add(shopBusinessRegionFreight);
				}
				
				shopBusinessFreightAdapter.addAll(shopBusinessRegionFreightList);
				shopBusinessFreightAdapter.notifyDataSetChanged();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
