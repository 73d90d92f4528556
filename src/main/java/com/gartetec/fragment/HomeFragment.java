/*
 * Builds the home screen: a title bar with city, search and map buttons, a horizontal list of
 * integral-free goods, a supplier list, two slide views and shortcut images. Creating the view
 * starts the goods fetch at once and asks Baidu location for a position. The location callback
 * stores latitude, longitude and address in the BilkApplication singleton and only then loads
 * suppliers. Both fetches are AsyncTasks that read the city id from that singleton and append
 * parsed items to their adapter, so every reload path clears the adapter first. Picking a city in
 * CityListActivity saves the name in the singleton and reloads both lists.
 */
package com.gartetec.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.BaiduMapActivity;
import com.gartetec.activity.CityListActivity;
import com.gartetec.activity.DDPHomeActivity;
import com.gartetec.activity.DDPPerfectUserInfoActivity;
import com.gartetec.activity.GPHomeActivity;
import com.gartetec.activity.IntegralFreeDetailActivity;
import com.gartetec.activity.LoginActivity;
import com.gartetec.activity.SearchActivity;
import com.gartetec.activity.ShopHomeActivity;
import com.gartetec.activity.SupplierDetailActivity;
import com.gartetec.activity.SupplierListActivity;
import com.gartetec.adapter.IntegralFreeHorizontalAdapter;
import com.gartetec.adapter.SupplierAdapter;
import com.gartetec.model.RushGoods;
import com.gartetec.model.Supplier;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.LocationUtils;
import com.gartetec.view.HorizontalListView;
import com.gartetec.view.SlideFreeTypeView;
import com.gartetec.view.SlideShowView;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private HorizontalListView hlvIntegralFree;
	private LinearLayout llIntegralFree;
	private ImageView ivSearch;
	private ListView lvSupplier;
	private IntegralFreeHorizontalAdapter integralFreeHorizontalAdapter;
	private SupplierAdapter supplierAdapter;
	private Handler myHandler;
	/**
	 * what codes for messages the tasks post to myHandler, one for an empty result and one for a
	 * non-empty one.
	 */
	private static final int EMPTYLISTMESSAGEWHAT = 1;
	private static final int NOEMPTYLISTMESSAGEWHAT = 2;

	private SlideShowView slideshowView;

	private LinearLayout llCurrenCity;
	private TextView TleftCity;
	private ImageView Tvright;
	/**
	 * Request code sent with the CityListActivity launch and matched in onActivityResult.
	 */
	public final static int TO_SELECT_CITY = 1004;
	private LinearLayout ll_location_refresh;
	private RelativeLayout rlToSupplierList;
	private ImageView iv_ddp;
	private ImageView iv_shop;

	private SlideFreeTypeView slideFreeTypeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is built in onCreate, before onCreateView starts any task, so the tasks
		// always find myHandler set; built here, it uses the main thread's looper.
		myHandler = new MyHandler();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root element's layout attributes from the XML are not applied by
		// the inflater.
		View view = inflater.inflate(R.layout.fragment_home, null);

		BilkApplication mApplication = BilkApplication.getInstance();

		llCurrenCity = (LinearLayout) view.findViewById(R.id.ll_current_city);
		llCurrenCity.setOnClickListener(this);
		TleftCity = (TextView) view.findViewById(R.id.title_bar_current_city);
		TleftCity.setTextColor(Color.WHITE);
		TleftCity.setVisibility(View.VISIBLE);
		// If no city has been chosen yet, the title shows "北京" but the application's city name
		// stays null.
		if (mApplication.getCityName() != null) {
			TleftCity.setText(mApplication.getCityName());
		} else {
			TleftCity.setText("北京");
		}
		ivSearch = (ImageView) view.findViewById(R.id.title_bar_right_search);
		ivSearch.setVisibility(View.VISIBLE);
		ivSearch.setOnClickListener(this);

		Tvright = (ImageView) view.findViewById(R.id.title_bar_map);
		Tvright.setVisibility(View.VISIBLE);
		Tvright.setOnClickListener(this);

		llIntegralFree = (LinearLayout) view
				.findViewById(R.id.ll_integral_free);
		hlvIntegralFree = (HorizontalListView) view
				.findViewById(R.id.hlv_integralFree);
		hlvIntegralFree
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The detail screen gets only the goods id of the tapped item, read from
						// the adapter at the same position.
						bundle.putString("goodsId",
								integralFreeHorizontalAdapter
										.getItem(position).getGoodsId());
						intent.putExtras(bundle);
						intent.setClass(getActivity(),
								IntegralFreeDetailActivity.class);
						startActivity(intent);
					}
				});
		integralFreeHorizontalAdapter = new IntegralFreeHorizontalAdapter(
				getActivity());
		hlvIntegralFree.setAdapter(integralFreeHorizontalAdapter);

		lvSupplier = (ListView) view.findViewById(R.id.lv_supplier);
		supplierAdapter = new SupplierAdapter(getActivity());
		lvSupplier.setAdapter(supplierAdapter);
		lvSupplier.setCacheColorHint(0);
		lvSupplier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						SupplierDetailActivity.class);
				// The supplier's id, description, business name, type and image URL travel as
				// string extras under the keys below.
				Supplier goods = supplierAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("businessid", goods.getId());
				bundle.putString("goodsname", goods.getGoodsDes());
				bundle.putString("businessname", goods.getBusinessName());
				bundle.putString("goodstype", goods.getGoodsType());
				bundle.putString("goodsurl", goods.getGoodsImg());
				intent.putExtras(bundle);
				intent.setClass(getActivity(), SupplierDetailActivity.class);
				startActivity(intent);
			}
		});

		slideFreeTypeView = (SlideFreeTypeView) view
				.findViewById(R.id.slideshow_free_type);
		slideFreeTypeView.setContext(getActivity());

		slideshowView = (SlideShowView) view.findViewById(R.id.slideshowView);
		slideshowView.setContext(getActivity());

		rlToSupplierList = (RelativeLayout) view
				.findViewById(R.id.rl_to_supplier_list);
		rlToSupplierList.setOnClickListener(this);

		ll_location_refresh = (LinearLayout) view
				.findViewById(R.id.ll_location_refresh);
		ll_location_refresh.setOnClickListener(this);

		iv_ddp = (ImageView) view.findViewById(R.id.iv_ddp);
		iv_ddp.setOnClickListener(this);
		iv_shop = (ImageView) view.findViewById(R.id.iv_shop);
		iv_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShopHomeActivity.class);
				startActivity(intent);
			}
		});

		// Goods load right away with the current city id, while suppliers wait for the location
		// callback below.
		new GetIntegralFreeListTask().execute();
		LocationUtils.getLoactionByBaiduMap(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location stores nothing and loads no suppliers, so the list stays empty
				// until a refresh.
				if (location != null) {
					BilkApplication bilkApplication = BilkApplication
							.getInstance();
					bilkApplication.setLatitude(location.getLatitude());
					bilkApplication.setLongitude(location.getLongitude());
					String address = location.getAddrStr();
					bilkApplication.setAddress(address);
					// A fix that arrives after the fragment has left its activity loads nothing.
					if (getActivity() != null) {
						new GetSupplierListTask(getActivity()).execute();
					}
				}
			}
		}, getActivity());
		return view;
	}

	@Override
	public void onClick(View v) {
		// One intent serves every case; a click from a view whose id has no case does nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_current_city:
			intent.setClass(getActivity(), CityListActivity.class);
			startActivityForResult(intent, TO_SELECT_CITY);
			break;
		case R.id.title_bar_right_search:
			intent.setClass(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.title_bar_map:
			intent.setClass(getActivity(), BaiduMapActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_ddp:
			// Without a userId_2 the user goes to login; with one, a non-blank ddp user id opens
			// the DDP home, otherwise the screen that completes DDP user info.
			if (StringUtils.isBlank(BilkApplication.getInstance()
					.getUserId_2())) {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				String ddpUserId = BilkApplication.getInstance().getDdpUserId();
				if (StringUtils.isNotBlank(ddpUserId)) {
					intent.setClass(getActivity(), DDPHomeActivity.class);
				} else {
					intent.setClass(getActivity(), DDPPerfectUserInfoActivity.class);
				}
				startActivity(intent);
			}
			break;
		case R.id.ll_location_refresh:
			// The supplier task appends to the adapter, so old entries are cleared before the new
			// location's suppliers arrive.
			supplierAdapter.clear();
			Toast.makeText(getActivity(), "重新定位中...", Toast.LENGTH_SHORT).show();
			LocationUtils.getLoactionByBaiduMap(new BDLocationListener() {

				@Override
				public void onReceivePoi(BDLocation arg0) {

				}

				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location != null) {
						BilkApplication bilkApplication = BilkApplication
								.getInstance();
						bilkApplication.setLatitude(location.getLatitude());
						bilkApplication.setLongitude(location.getLongitude());
						String address = location.getAddrStr();
						bilkApplication.setAddress(address);
						if (getActivity() != null) {
							new GetSupplierListTask(getActivity()).execute();
						}
					}
				}
			}, getActivity());
			break;
		case R.id.rl_to_supplier_list:
			intent.setClass(getActivity(), SupplierListActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Starting from "" keeps the check at the end valid when the result is not OK or the
		// request code differs: a cancelled pick leaves "" and opens nothing.
		String cityName = "";
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TO_SELECT_CITY:
				// On RESULT_OK for this request the returned intent is read directly, so the city
				// screen must return data carrying CITY_NAME.
				cityName = data.getStringExtra(CityListActivity.CITY_NAME);
				TleftCity.setText(cityName);
				BilkApplication.getInstance().setCityName(cityName);
				reloadData();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Example: picking "北京" sets the title, saves the name, starts both reloads, then also
		// opens GPHomeActivity; any other name only reloads.
		if (cityName.equals("北京")) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), GPHomeActivity.class);
			startActivity(intent);
		}
	}

	private void reloadData() {
		// Same reason as the relocation path: results are appended, so the adapters must be emptied
		// before the new city's fetch.
		supplierAdapter.clear();
		// Supplier reload comes first, then goods; each adapter is emptied and redrawn before its
		// task starts.
		supplierAdapter.notifyDataSetChanged();
		new GetSupplierListTask(getActivity()).execute();
		integralFreeHorizontalAdapter.clear();
		integralFreeHorizontalAdapter.notifyDataSetChanged();
		new GetIntegralFreeListTask().execute();
	}

	/**
	 * Both message codes hit cases with no action, then fall to the base Handler handling.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EMPTYLISTMESSAGEWHAT:
				break;
			case NOEMPTYLISTMESSAGEWHAT:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Fetches the integral-free goods for the application's city id and appends them to the
	 * horizontal adapter on the main thread.
	 */
	class GetIntegralFreeListTask extends
			AsyncTask<Object, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... params) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			// Runs on a worker thread; unlike the supplier task, the city id is passed as is, even
			// when null.
			NetworkBean networkBean = bilkApplication.getNetApi()
					.listHomeIntegralFree(
							BilkApplication.getInstance().getCityId());

			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					JSONArray rushGoodsArray = result.getData()
							.getJSONArray("list");
					int count = result.getData().getInt("count");
					// Items are added when either the count or the array is non-zero: count 0 with
					// 3 array items still adds 3, while count 5 with an empty array sends the
					// non-empty message but adds nothing.
					if (count != 0 || rushGoodsArray.length() != 0) {
						myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
						List<RushGoods> goodsList = new ArrayList<RushGoods>();
						for (int i = 0; i < rushGoodsArray.length(); i++) {
							RushGoods intergralFreeGoods = new RushGoods(
									rushGoodsArray.getJSONObject(i));
							goodsList.add(intergralFreeGoods);
						}
						// The list is built fully before addAll, so a JSON error part way through
						// the loop adds no items at all.
						integralFreeHorizontalAdapter.addAll(goodsList);
						integralFreeHorizontalAdapter.notifyDataSetChanged();
					} else {
						myHandler.sendEmptyMessage(EMPTYLISTMESSAGEWHAT);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a loading dialog, fetches the suppliers for the city, appends them to the supplier
	 * adapter and reveals the link to the full supplier list.
	 */
	public class GetSupplierListTask extends
			AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;
		private Context context;

		public GetSupplierListTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Posts the non-empty code before every load, whatever the later result.
			myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
			loadingProgressDialog = LoadingProgressDialog
					.createDialog(getActivity());
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean networkBean = null;
			try {
				BilkApplication bilkApplication = BilkApplication.getInstance();
				String cityId = BilkApplication.getInstance().getCityId();
				// A missing city id is replaced by "1" before the request.
				if (cityId == null) {
					cityId = "1";
				}
				networkBean = bilkApplication.getNetApi().listHomeSupplier(
						cityId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONArray rushGoodsArray = result.getData()
							.getJSONArray("list");
					int count = result.getData().getInt("count");
					List<Supplier> goodsList;
					goodsList = new ArrayList<Supplier>();
					// An empty response still reaches addAll with an empty list, and the
					// supplier-list link is shown whenever parsing succeeds, even with no items.
					if (count != 0 || rushGoodsArray.length() != 0) {
						for (int i = 0; i < rushGoodsArray.length(); i++) {
							Supplier supplier = new Supplier(
									rushGoodsArray.getJSONObject(i));
							goodsList.add(supplier);
						}
					}
					supplierAdapter.addAll(goodsList);
					supplierAdapter.notifyDataSetChanged();
					rlToSupplierList.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Dismissed outside the result check, so the dialog closes after a null result or a
			// parse error too.
			loadingProgressDialog.dismiss();
		}
	}

}
