/*
 * Picks a province, city and district from three spinners that GetRegionTask fills. Loading the
 * provinces selects the first one and loads its cities, which selects the first city and loads its
 * districts; choosing another item reloads only the levels below it. selectProvince, selectCity
 * and selectDistrict hold the current choice and are reset whenever a higher level changes, so
 * confirming works only once all three have loaded. The result is the launching intent with the
 * DeliveryAddress added.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.RegionAdapter;
import com.gartetec.model.DeliveryAddress;
import com.gartetec.model.Region;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 选择所在地区: province, city and district pickers that load in a cascade. Confirming returns
 * RESULT_OK with "deliveryAddress", a DeliveryAddress holding the joined region names as city,
 * the district's postcode and its region id.
 */
public class SelectCityActivity extends Activity implements View.OnClickListener {

	/**
	 * Levels passed to GetRegionTask: provinces need no parent id, while cities and districts are
	 * fetched by their parent's id.
	 */
	private static final int LEVEL_PROVINCE = 1;
	private static final int LEVEL_CITY = 2;
	private static final int LEVEL_DISTRICT = 3;

	private ImageView ivLeft;
	private TextView tvCenter;
	private Spinner spinnerProvince;
	private Spinner spinnerCity;
	private Spinner spinnerDistrict;
	private Button btnConfirm;
	private RegionAdapter provinceAdapter;
	private RegionAdapter cityAdapter;
	private RegionAdapter districtAdapter;
	/**
	 * The current choice at each level; null until that level has loaded a row, and checked by the
	 * confirm button.
	 */
	private Region selectProvince;
	private Region selectCity;
	private Region selectDistrict;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("选择地区");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);

		provinceAdapter = new RegionAdapter(this);
		spinnerProvince = (Spinner) findViewById(R.id.id_province);
		spinnerProvince.setAdapter(provinceAdapter);
		spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				// The first row is already selected and loaded by GetRegionTask.
				if (provinceAdapter.getItem(pos) == selectProvince) {
					return;
				}
				// A different province drops the city and district choices before the city list
				// for it is requested.
				selectProvince = provinceAdapter.getItem(pos);
				selectCity = null;
				selectDistrict = null;
				new GetRegionTask(LEVEL_CITY, selectProvince.getId()).execute();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		cityAdapter = new RegionAdapter(this);
		spinnerCity = (Spinner) findViewById(R.id.id_city);
		spinnerCity.setAdapter(cityAdapter);
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				// Same identity check as for provinces: if selecting row 0 in GetRegionTask fires
				// this listener, the city is already stored, and returning here stops its
				// districts from loading a second time.
				if (cityAdapter.getItem(pos) == selectCity) {
					return;
				}
				selectCity = cityAdapter.getItem(pos);
				selectDistrict = null;
				new GetRegionTask(LEVEL_DISTRICT, selectCity.getId()).execute();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		districtAdapter = new RegionAdapter(this);
		spinnerDistrict = (Spinner) findViewById(R.id.id_district);
		spinnerDistrict.setAdapter(districtAdapter);
		spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				// Districts have no lower level to load, so each selection is just stored.
				selectDistrict = districtAdapter.getItem(pos);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		new GetRegionTask(LEVEL_PROVINCE, null).execute();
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
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.btn_confirm:
			// A missing level, such as a province whose city list came back empty, blocks
			// confirming.
			if (selectProvince == null || selectCity == null || selectDistrict == null) {
				ToastUtil.showMessage("请选择所在地区");
				break;
			}
			DeliveryAddress da = new DeliveryAddress();
			// Names are joined with single spaces, e.g. province A, city B and district C give "A
			// B C"; the postcode and region id come from the district alone.
			da.setCity(selectProvince.getName() + " " + selectCity.getName() + " " + selectDistrict.getName());
			da.setPostcode(selectDistrict.getZipcode());
			da.setRegion_id(selectDistrict.getId());
			// The extra goes onto the intent that started this screen, and that same intent is
			// returned as the result.
			getIntent().putExtra("deliveryAddress", da);
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads one level: the provinces, or the children of parentId. The first row is selected,
	 * which loads the next level in turn.
	 */
	private class GetRegionTask extends AsyncTask<Void, Void, NetworkBean> {
		private int level;
		private String parentId;

		public GetRegionTask(int level, String parentId) {
			this.level = level;
			this.parentId = parentId;
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				// Only the province level ignores parentId; cities and districts share one request
				// by parent.
				if (level == LEVEL_PROVINCE) {
					bean = BilkApplication.getInstance().getNetApi().getShopProvinceData();
				} else {
					bean = BilkApplication.getInstance().getNetApi().shopListRegionByParentId(parentId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result == null) {
				ToastUtil.showMessage("加载地区失败，请检查网络");
				return;
			}
			// Only code 10020 carries a list; any other code shows the server's message and leaves
			// the spinners unchanged.
			if (!"10020".equals(result.getCode())) {
				ToastUtil.showMessage(result.getMessage());
				return;
			}
			try {
				JSONArray jsonArray = result.getData().getJSONArray("list");
				List<Region> list = new ArrayList<Region>();
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(new Region(jsonArray.getJSONObject(i)));
				}
				RegionAdapter adapter;
				Spinner spinner;
				if (level == LEVEL_PROVINCE) {
					adapter = provinceAdapter;
					spinner = spinnerProvince;
				} else if (level == LEVEL_CITY) {
					adapter = cityAdapter;
					spinner = spinnerCity;
					// A new city list makes the old city and district choices invalid, and the
					// district list is emptied so the previous city's districts don't stay visible
					// if this province has no cities.
					selectCity = null;
					selectDistrict = null;
					districtAdapter.clear();
					districtAdapter.notifyDataSetChanged();
				} else {
					adapter = districtAdapter;
					spinner = spinnerDistrict;
					selectDistrict = null;
				}
				adapter.clear();
				adapter.addAll(list);
				adapter.notifyDataSetChanged();
				// An empty list leaves this level's choice null and loads no lower level.
				if (list.size() > 0) {
					if (level == LEVEL_PROVINCE) {
						selectProvince = list.get(0);
						// The next level is loaded directly here rather than through the spinner
						// listener, which returns early because selectProvince already equals row
						// 0.
						new GetRegionTask(LEVEL_CITY, selectProvince.getId()).execute();
					} else if (level == LEVEL_CITY) {
						selectCity = list.get(0);
						new GetRegionTask(LEVEL_DISTRICT, selectCity.getId()).execute();
					} else {
						selectDistrict = list.get(0);
					}
					// If this fires the item-selected listener, the stored choice already matches
					// row 0, so the listener returns without starting another load.
					spinner.setSelection(0, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
