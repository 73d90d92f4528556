/*
 * Shows the goods and logistics entries of one gift-package order. initView reads the order id
 * from the Intent and attaches an empty GPLogisticsGoodsAdapter to the list view. It then starts
 * GPGetLogisticsGoodsListTask, which fetches in the background behind a loading dialog. On the UI
 * thread the task parses the "list" array of the response data into GPLogisticsGoods objects and
 * replaces the adapter's contents. The title bar icon closes the screen.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.GPLogisticsGoodsAdapter;
import com.gartetec.model.GPLogisticsGoods;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 *类说明：礼包物流查询页面
 */
public class GPLogisticsQueryActivity extends Activity implements View.OnClickListener {
	
	private ImageView title_bar_left;
	private String gift_package_order_id;
	public static final int REQUESTCODE_TO_APPRAISE = 1;
	private ListView lv_goods;
	
	private GPLogisticsGoodsAdapter gpLogisticsGoodsAdapter;
	
	public static final int WHAT_REFRESH_LIST = 1;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_logistics_query);
		initView();
	}
	
	private void initView() {
		gift_package_order_id = getIntent().getStringExtra("gift_package_order_id");
		
		title_bar_left = (ImageView)findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		
		lv_goods = (ListView)findViewById(R.id.lv_goods);
		
		gpLogisticsGoodsAdapter = new GPLogisticsGoodsAdapter(getLayoutInflater(), GPLogisticsQueryActivity.this);
		lv_goods.setAdapter(gpLogisticsGoodsAdapter);
		
		// The list loads once per creation and is not reloaded on resume.
		new GPGetLogisticsGoodsListTask(this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
			
		}
	}
	
	public class GPGetLogisticsGoodsListTask extends AsyncTask<Void, Void, NetworkBean> {
		
		private LoadingProgressDialog loadingProgressDialog = null;
		private Context context;
		
		public GPGetLogisticsGoodsListTask(Context context) {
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
			NetworkBean result = null;
			try {
				BilkApplication api = BilkApplication.getInstance();
				// A null order id is passed through unchanged, and any exception leaves result
				// null.
				result = api.getNetApi().gpGetLogisticsGoodsList(gift_package_order_id);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		 
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			// A null result shows the network toast, and the list keeps its current contents.
			if (result == null) {
				Toast.makeText(context, "加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}
			try {
				if (result != null ) {
					// A missing "list" key or bad entry throws, is caught below, and leaves the
					// adapter unchanged.
					JSONArray jsonArray = result.getData().getJSONArray("list");
					List<GPLogisticsGoods> list = new ArrayList<GPLogisticsGoods>();
					
					for (int i = 0; i < jsonArray.length(); i++) {
						GPLogisticsGoods gplg = new GPLogisticsGoods(jsonArray.getJSONObject(i));
						list.add(gplg);
					}
					// Clear before addAll replaces the rows rather than appending, so an empty
					// array empties the list.
					gpLogisticsGoodsAdapter.clear();
					gpLogisticsGoodsAdapter.addAll(list);
					gpLogisticsGoodsAdapter.notifyDataSetChanged();
					
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	 
	}

	
}
