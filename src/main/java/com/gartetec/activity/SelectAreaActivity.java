/*
 * Lets the user pick a province, city and district from three linked spinners and returns the
 * choice to the caller as a DeliveryAddress. onCreate reads the starting ids from the intent and
 * starts GetProvinceTask. After filling its spinner, the province task starts the city load and
 * the city task starts the area load. User picks on the province or city spinner restart the chain
 * from the level below. The tasks, listeners and confirm button all share the selected id and
 * Region fields. While is_init is true, loads restore the intent's ids; after that, each reload
 * defaults to its first row.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.RegionAdapter;
import com.gartetec.model.DeliveryAddress;
import com.gartetec.model.Region;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectAreaActivity extends Activity implements View.OnClickListener {

	private Button btn_confirm;
	private Spinner spinner_province = null;
	private Spinner spinner_city = null;
	private Spinner spinner_area = null;
	private RegionAdapter regionAdapterProvince;
	private RegionAdapter regionAdapterCity;
	private RegionAdapter regionAdapterArea;
	
	/**
	 * The province id is the parent GetCityTask loads children for, and the city id is the parent
	 * GetAreaTask uses. The area id is what confirm returns as region_id. All three start as the
	 * intent's extras and are replaced by spinner picks or by a reload's first row.
	 */
	private String selectProvinceId;
	private String selectCityId;
	private String selectAreaId;
	
	/**
	 * While true, each load looks for the id passed in the intent instead of taking the first row.
	 * Only the area load clears it, once it has read its first list.
	 */
	private boolean is_init = true;
	
	/**
	 * These Regions supply the names joined into the address text. Confirm refuses to finish while
	 * any of their names is null.
	 */
	private Region selectProvince = new Region();
	private Region selectCity = new Region();
	private Region selectArea = new Region();
	
	/**
	 * Each holds the row index matching the intent's id, found during the initial load, or -1 when
	 * nothing matched. The city and area tasks reset theirs to -1 after applying it with
	 * setSelection.
	 */
	private int initSelectProvincePosition = -1;
	private int initSelectCityPosition = -1;
	private int initSelectAreaPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		spinner_province = (Spinner)findViewById(R.id.spinner_province);
		spinner_city = (Spinner)findViewById(R.id.spinner_city);
		regionAdapterCity = new RegionAdapter(this);
		spinner_city.setAdapter(regionAdapterCity);
		// Picking a city takes its Region from the row's view holder and reloads the districts
		// under it. The listener also runs when a task changes the selection from code.
		spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				RegionAdapter.ViewHolder selectedViewHolder = (RegionAdapter.ViewHolder) v.getTag();
				SelectAreaActivity.this.selectCityId = selectedViewHolder.region.getId();
				SelectAreaActivity.this.selectCity = selectedViewHolder.region;
				new GetAreaTask(SelectAreaActivity.this).execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinner_area = (Spinner)findViewById(R.id.spinner_area);
		regionAdapterArea = new RegionAdapter(this);
		spinner_area.setAdapter(regionAdapterArea);
		// Only records the chosen district; no further load depends on it.
		spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				RegionAdapter.ViewHolder selectedViewHolder = (RegionAdapter.ViewHolder) v.getTag();
				SelectAreaActivity.this.selectAreaId = selectedViewHolder.region.getId();
				SelectAreaActivity.this.selectArea = selectedViewHolder.region;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		regionAdapterProvince = new RegionAdapter(this);
		spinner_province.setAdapter(regionAdapterProvince);
		// Picking a province reloads its cities, which then reload the districts, so both lower
		// spinners follow the new province.
		spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				RegionAdapter.ViewHolder selectedViewHolder = (RegionAdapter.ViewHolder) v.getTag();
				SelectAreaActivity.this.selectProvinceId = selectedViewHolder.region.getId();
				SelectAreaActivity.this.selectProvince = selectedViewHolder.region;
				new GetCityTask(SelectAreaActivity.this).execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Any of these extras may be null. That level then finds no matching row and no
		// setSelection is made for it.
		Intent intent = getIntent();
		this.selectAreaId = intent.getStringExtra("area_id");
		this.selectCityId = intent.getStringExtra("city_id");
		this.selectProvinceId = intent.getStringExtra("province_id");
		// Must be true before the first load, so the three tasks restore the caller's ids rather
		// than replacing them with first rows.
		this.is_init = true;
		new GetProvinceTask(this).execute();
	}
	
	@Override
	public void onClick(View arg0) {
		Integer viewId = arg0.getId();
		switch(viewId){
		case R.id.btn_confirm:
			// Finishing needs a non-blank area id and a name on all three Regions; otherwise a
			// toast is shown and the screen stays open.
			if(StringUtils.isBlank(selectAreaId) || selectProvince.getName() == null || selectCity.getName() == null || selectArea.getName() == null){
				ToastUtil.showMessage("请选择城市");
				return;
			}
			DeliveryAddress da = new DeliveryAddress();
			Log.d("debug", "selectProvince"+":"+selectProvince);
			Log.d("debug", "selectCity"+":"+selectCity);
			Log.d("debug", "selectArea"+":"+selectArea);
			// The names are joined with no separator. For example, province "P", city "C" and area
			// "A" give "PCA".
			da.setCity(new StringBuilder( String.valueOf(selectProvince.getName()) ).append( selectCity.getName() ).append( selectArea.getName() ).toString() );
			da.setRegion_id(selectAreaId);
			// The result goes back in the same intent that started this screen, under the key
			// "deliveryAddress", with RESULT_OK.
			getIntent().putExtra("deliveryAddress", da);
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads the districts under selectCityId into the area spinner. It is the last step of the
	 * chain and starts no further load.
	 */
	public class GetAreaTask extends AsyncTask<Void, Void, NetworkBean>{
		private Context context;
		public GetAreaTask(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Any exception during the request yields null, and onPostExecute then returns without
			// touching the spinner.
			NetworkBean networkBean = null;
			try{
				networkBean = BilkApplication.getInstance().getNetApi().shopListRegionByParentId(selectCityId);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean networkBean) {
			super.onPostExecute(networkBean);
			try {
				if (networkBean == null) {
					return;
				}
				String code = networkBean.getCode();
				// Only the code "10020" is read as a list. Any other code shows the server's
				// message and leaves the spinner's rows as they were.
				if("10020".equals(code)){
					JSONArray jsonArray = networkBean.getData().getJSONArray("list");
					List<Region> list = new ArrayList<Region>();
					JSONObject jo = null;
					Region region = null;
					for(int i = 0;i < jsonArray.length();i++){
						jo = jsonArray.getJSONObject(i);
						region = new Region(jo);
						// On the initial pass, only the row matching the intent's area id is
						// remembered. On later passes, row 0 becomes the selection, so switching
						// city resets the district to the head of the new list; for rows [d1, d2],
						// d1 is chosen.
						if(is_init){
							if(StringUtils.isNotBlank(selectAreaId) && region.getId().equals(selectAreaId)){
								initSelectAreaPosition = i;
								is_init = false;
							}
						}else{
							if(i == 0){
								SelectAreaActivity.this.selectAreaId = region.getId();
								SelectAreaActivity.this.selectArea = region;
							}
						}
						list.add(region);
					}
					// Cleared even when no row matched, so only the first area load ever restores
					// from the intent.
					is_init = false;
					regionAdapterArea.clear();
					regionAdapterArea.addAll(list);
					regionAdapterArea.notifyDataSetChanged();
				} else {
					ToastUtil.showMessage(networkBean.getMessage());
				}
				
				// Applied after the adapter holds the new rows, so the index refers to this list.
				// Resetting it keeps a later load from jumping back to it.
				if(initSelectAreaPosition != -1){
					spinner_area.setSelection(initSelectAreaPosition, true);
					initSelectAreaPosition = -1;
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Loads the cities under selectProvinceId, fills the city spinner and then starts GetAreaTask.
	 */
	public class GetCityTask extends AsyncTask<Void, Void, NetworkBean>{
		private Context context;
		public GetCityTask(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean networkBean = null;
			try{
				networkBean = BilkApplication.getInstance().getNetApi().shopListRegionByParentId(selectProvinceId);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean networkBean) {
			super.onPostExecute(networkBean);
			try {
				if (networkBean == null) {
					return;
				}
				String code = networkBean.getCode();
				if("10020".equals(code)){
					JSONArray jsonArray = networkBean.getData().getJSONArray("list");
					List<Region> list = new ArrayList<Region>();
					JSONObject jo = null;
					Region region = null;
					for(int i = 0;i < jsonArray.length();i++){
						jo = jsonArray.getJSONObject(i);
						region = new Region(jo);
						// is_init is still true on the first pass, because only the area load
						// clears it. A matching row is remembered; on later passes, the first row
						// replaces the city selection instead.
						if(is_init){
							if(StringUtils.isNotBlank(selectCityId) && region.getId().equals(selectCityId)){
								initSelectCityPosition = i;
							}
						}else{
							if(i == 0){
								SelectAreaActivity.this.selectCityId = region.getId();
								SelectAreaActivity.this.selectCity = region;
							}
						}
						list.add(region);
					}
					regionAdapterCity.clear();
					regionAdapterCity.addAll(list);
					regionAdapterCity.notifyDataSetChanged();
				} else {
					ToastUtil.showMessage(networkBean.getMessage());
				}
				
				if(initSelectCityPosition != -1){
					spinner_city.setSelection(initSelectCityPosition, true);
					initSelectCityPosition = -1;
				}
				// The area load starts even after a code other than "10020". In that case it uses
				// whichever city id is already held.
				new GetAreaTask(SelectAreaActivity.this).execute();
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}
	
	/**
	 * First step of the chain: fetches the top-level list, fills the province spinner and then
	 * starts GetCityTask.
	 */
	public class GetProvinceTask extends AsyncTask<Void, Void, NetworkBean>{
		private Context context;
		public GetProvinceTask(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean networkBean = null;
			try{
				networkBean = BilkApplication.getInstance().getNetApi().getShopProvinceData();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean networkBean) {
			super.onPostExecute(networkBean);
			try {
				if (networkBean == null) {
					return;
				}
				String code = networkBean.getCode();
				if("10020".equals(code)){
					JSONArray jsonArray = networkBean.getData().getJSONArray("list");
					List<Region> list = new ArrayList<Region>();
					JSONObject jo = null;
					Region region = null;
					for(int i = 0;i < jsonArray.length();i++){
						jo = jsonArray.getJSONObject(i);
						region = new Region(jo);
						if(is_init){
							if(StringUtils.isNotBlank(selectProvinceId) && region.getId().equals(selectProvinceId)){
								initSelectProvincePosition = i;
							}
						}else{
							if(i == 0){
								SelectAreaActivity.this.selectProvinceId = region.getId();
								SelectAreaActivity.this.selectProvince = region;
							}
						}
						list.add(region);
					}
					regionAdapterProvince.clear();
					regionAdapterProvince.addAll(list);
					regionAdapterProvince.notifyDataSetChanged();
				} else {
					ToastUtil.showMessage(networkBean.getMessage());
				}
				// Restores the caller's province when found. Either way, the city load that
				// follows reads selectProvinceId, which on the first pass still holds the intent's
				// value.
				if(initSelectProvincePosition != -1){
					spinner_province.setSelection(initSelectProvincePosition, true);
				}
				
				new GetCityTask(SelectAreaActivity.this).execute();
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}

}
