/*
 * Shows the appraisal list for either one goods item or one supplier. initView reads the Intent
 * extras, fills the title bar, supplier name and overall rating, and attaches the adapter, then
 * starts GetAppraiseListTask. The task shows a loading dialog, fetches the list off the UI thread,
 * and back on the UI thread parses the "list" array into Appraise rows for the adapter. onResume
 * and onPause only forward to StatService.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.AppraiseAdapter;
import com.gartetec.model.Appraise;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppraiseListActivity extends Activity {
	private ImageView Iv_left;
	private TextView Tv_center;
	private String businessName;
	private TextView tvSupplierName;
	private ListView lvAppraise;
	private String goodsId;
	private String supplierId;
	private RatingBar ratingBarTotality;
	private int appraise_rating_totality;
	private TextView tvTotality;
	private AppraiseAdapter appraiseAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise_list);
		initView();
	}

	private void initView() {
		// Assumes the Intent carries extras; getInt yields 0 when "appraise_rating_totality" is
		// absent, so the bar and text then show 0.
		Bundle extras = getIntent().getExtras();
		goodsId = extras.getString("goodsId");
		supplierId = extras.getString("supplierId");
		businessName = extras.getString("business_name");
		appraise_rating_totality = extras.getInt("appraise_rating_totality");
		
		Iv_left = (ImageView) findViewById(R.id.title_bar_left);
		Iv_left.setVisibility(View.VISIBLE);
		Tv_center = (TextView) findViewById(R.id.title_bar_center);
		Tv_center.setText("评价列表");
		Tv_center.setVisibility(View.VISIBLE);
		Iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppraiseListActivity.this.finish();
			}
		});
		
		tvSupplierName = (TextView) findViewById(R.id.tv_supplier_name);
		tvSupplierName.setText(businessName);
		
		lvAppraise = (ListView) findViewById(R.id.lv_appraise);
		appraiseAdapter = new AppraiseAdapter(getLayoutInflater(), this, getCacheDir().getAbsolutePath());
		lvAppraise.setAdapter(appraiseAdapter);
		
		ratingBarTotality = (RatingBar) findViewById(R.id.ratingBar_totality);
		// The whole-number rating drives both widgets, e.g. 4 fills four stars and the text reads
		// "4".
		ratingBarTotality.setRating(appraise_rating_totality);
		
		tvTotality = (TextView) findViewById(R.id.tv_totality);
		tvTotality.setText(appraise_rating_totality + "");
		
		// Started last so the adapter and every view exist before onPostExecute hands it rows.
		new GetAppraiseListTask().execute();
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

	class GetAppraiseListTask extends AsyncTask<Object, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(AppraiseListActivity.this);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}
		
		@Override
		protected NetworkBean doInBackground(Object... params) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			NetworkBean result;
			// goodsId wins whenever it has non-whitespace text; supplierId is used only when
			// goodsId is null, empty or blank.
			if (StringUtils.isNotBlank(goodsId)) {
				result = bilkApplication.getNetApi().getGoodsAppraiseList(goodsId);
			} else {
				result = bilkApplication.getNetApi().getSuppliersAppraiseList(supplierId);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(NetworkBean networkBean) {
			super.onPostExecute(networkBean);
			try {
				// Dismissed before parsing, so the dialog closes even when the JSON turns out
				// malformed.
				loadingProgressDialog.dismiss();
				JSONArray jsonArray = networkBean.getData().getJSONArray("list");
				List<Appraise> list = new ArrayList<Appraise>();
				// A JSONException on any element abandons the whole batch, since rows reach the
				// adapter only after the loop completes.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Appraise appraise = new Appraise(jsonObject);
					list.add(appraise);
				}
				appraiseAdapter.addAll(list);
				// Makes the ListView redraw with the rows just added.
				appraiseAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
