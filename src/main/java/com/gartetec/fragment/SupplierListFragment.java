/*
 * Shows a paged list of suppliers for the current city, narrowed by four dropdown filters: free
 * type, supplier type, sort order, and area or trade area. Each filter popup stores an id in a
 * shared field and calls reloadList, which resets the page to 1, clears the adapter and starts
 * GetSupplierListTask. That task reads the page number and every filter field in the background
 * and appends the returned suppliers. Scrolling to the last row requests the next page until
 * totalPage is reached. MyHandler shows or hides the no-data panel on request from the task, and
 * choosing a city or re-locating also reloads the list.
 */
package com.gartetec.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.BaiduMapActivity;
import com.gartetec.activity.CityListActivity;
import com.gartetec.activity.SearchActivity;
import com.gartetec.activity.SupplierDetailActivity;
import com.gartetec.adapter.AreaAdapter;
import com.gartetec.adapter.FreeTypeAdapter;
import com.gartetec.adapter.SupplierAdapter;
import com.gartetec.adapter.SupplierSortTypeAdapter;
import com.gartetec.adapter.SupplierTypeAdapter;
import com.gartetec.adapter.TradeAreaAdapter;
import com.gartetec.model.Area;
import com.gartetec.model.FreeTyp;
import com.gartetec.model.Supplier;
import com.gartetec.model.SupplierSortType;
import com.gartetec.model.SupplierType;
import com.gartetec.model.TradeArea;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.GetAreaListTask;
import com.gartetec.task.GetFreeTypeListTask;
import com.gartetec.task.GetSupplierSortTypeListTask;
import com.gartetec.task.GetSupplierTypeListTask;
import com.gartetec.task.GetTradeAreaListTask;
import com.gartetec.utils.LocationUtils;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

@SuppressLint("InlinedApi") 
public class SupplierListFragment extends Fragment implements OnClickListener{

	/**
	 * Message codes for MyHandler: EMPTYLISTMESSAGEWHAT shows the no-data panel and
	 * NOEMPTYLISTMESSAGEWHAT hides it.
	 */
	private static final int EMPTYLISTMESSAGEWHAT = 1;
	private static final int NOEMPTYLISTMESSAGEWHAT = 2;
	/**
	 * One-based page to request next. The scroll listener increases it, reloadList resets it to 1,
	 * and a failed load steps it back. GetSupplierListTask reads it on its background thread.
	 */
	public int page = 1;
	/**
	 * Set from the response's total_page. It starts at 1, so before the first response no second
	 * page is requested.
	 */
	public int totalPage = 1;
	private ListView lvSupplier = null;
	private SupplierAdapter supplierAdapter;
	private LinearLayout llFreeType, llSupplierType,llSupplierSort, llCurrenCity, llArea, llAreaSelect;
	private TextView tvFreeType, tvSupplierType,tvSupplierSort, TleftCity, tvArea, tvSupplierNum;
	private FreeTypeAdapter freeTypeAdapter;
	private SupplierTypeAdapter supplierTypeAdapter;
	private SupplierSortTypeAdapter supplierSortTypeAdapter;
	/**
	 * Filter ids sent with each list request; null means no filter. areaId and tradeAreaId are
	 * kept exclusive: each area or trade-area pick sets one of them and nulls the other.
	 */
	private String freeTypeId, supplierTypeId, supplierSortId, tradeAreaId, areaId;
	private ImageView Tvright;
	private PopupWindow freeTypePop, supplierTypePop,supplierSortPop, areaPop;
	/**
	 * Request code for the city picker; onActivityResult acts only on results carrying it.
	 */
	public static final int TO_SELECT_CITY = 1004;
	private BilkApplication mApplication; 
	private Handler myHandler;
	private RelativeLayout rlNodata; //没有数据
	private ListView lvFreeType;
	private ListView lvSupplierType;
	private ListView lvSupplierSort;
	private ListView lvArea, lvTradeArea;
	private AreaAdapter areaAdapter;
	private TradeAreaAdapter tradeAreaAdapter;
	private RelativeLayout rlLocation;
	private RelativeLayout rlLocationLoading;
	private RelativeLayout rlLocationInfo;
	private TextView tvAddress;

	private RelativeLayout rlSearch;
	
	private String keyword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here on the main thread, so messages sent from the task's onPreExecute and
		// onPostExecute are handled on that thread.
		myHandler = new MyHandler();
		mApplication = BilkApplication.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater);
		return view;
	}

	private View initView(LayoutInflater inflater) {
		// Page, keyword and every filter are reset so that a recreated view, whose freshly
		// inflated labels show no selection, also requests an unfiltered first page.
		page = 1;
		keyword = null;
		freeTypeId = null;
		supplierTypeId = null;
		supplierSortId = null;
		tradeAreaId = null;
		areaId = null;
		View view = inflater.inflate(R.layout.fragment_supplier_list, null);
		supplierAdapter = new SupplierAdapter(getActivity());
		llCurrenCity = (LinearLayout) view.findViewById(R.id.ll_current_city);
		llCurrenCity.setOnClickListener(this);
		TleftCity = (TextView) view.findViewById(R.id.title_bar_current_city);
		
		TleftCity.setTextColor(Color.WHITE);
		TleftCity.setVisibility(View.VISIBLE);
		// Falls back to a default city label when the application has no city name yet.
		if(mApplication.getCityName()!=null){
			TleftCity.setText(mApplication.getCityName());
		}else{
			TleftCity.setText("北京");
		}
		tvFreeType = (TextView) view.findViewById(R.id.tv_free_type);
		tvSupplierType = (TextView) view.findViewById(R.id.tv_supplier_type);
		tvSupplierSort = (TextView) view.findViewById(R.id.tv_supplier_sort);
		tvArea = (TextView) view.findViewById(R.id.tv_area);
		tvSupplierNum = (TextView) view.findViewById(R.id.tv_supplier_num);
		llArea = (LinearLayout) view.findViewById(R.id.ll_area);
		llFreeType = (LinearLayout) view.findViewById(R.id.ll_free_type);
		llSupplierType = (LinearLayout) view.findViewById(R.id.ll_supplier_type);
		llSupplierSort=(LinearLayout) view.findViewById(R.id.ll_supplier_sort);
		rlNodata=(RelativeLayout)view.findViewById(R.id.rl_no_data);
		
		TleftCity.setVisibility(View.VISIBLE);
		TleftCity.setOnClickListener(this);
		
		rlSearch=(RelativeLayout)view.findViewById(R.id.rl_search);
		rlSearch.setOnClickListener(this);
		
		Tvright=(ImageView) view.findViewById(R.id.title_bar_map);
		Tvright.setVisibility(View.VISIBLE);
		
		rlLocation = (RelativeLayout) view.findViewById(R.id.rl_location);
		rlLocationLoading = (RelativeLayout) view.findViewById(R.id.rl_location_loading);
		rlLocationInfo=(RelativeLayout)view.findViewById(R.id.rl_location_info);
		rlLocation.setOnClickListener(this);
		tvAddress=(TextView) view.findViewById(R.id.tv_address);
		// With a known address the info row shows it. Otherwise the loading row stays visible
		// until a location callback fills in the address.
		String address = BilkApplication.getInstance().getAddress();
		if(StringUtils.isNotBlank(address)) {
			tvAddress.setText(address);
		} else {
			rlLocationInfo.setVisibility(View.GONE);
			rlLocationLoading.setVisibility(View.VISIBLE);
		}
		Tvright.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
	            intent.setClass(getActivity(), BaiduMapActivity.class);        
	            startActivity(intent);  
			}
		});
		lvSupplier = (ListView) view.findViewById(R.id.lv_supplier);
		lvSupplier.setAdapter(supplierAdapter);
		lvSupplier.setCacheColorHint(0);
		// Opens the supplier's detail screen, passing its id, description, name, type and image
		// URL as string extras.
		lvSupplier.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//商家商品购物车存储
				mApplication.setCartStatus("0");
				Intent supplierDetailIntent = new Intent(getActivity(), SupplierDetailActivity.class);
				Supplier goods = supplierAdapter.getItem(position);
				Bundle extras = new Bundle();
				extras.putString("businessid", goods.getId());
				extras.putString("goodsname", goods.getGoodsDes());
				extras.putString("businessname", goods.getBusinessName());
				extras.putString("goodstype", goods.getGoodsType());
				extras.putString("goodsurl", goods.getGoodsImg());
				supplierDetailIntent.putExtras(extras);
				supplierDetailIntent.setClass(getActivity(), SupplierDetailActivity.class);
				startActivity(supplierDetailIntent);
			}
		});
		// Loads more only when scrolling stops with the adapter's last row on screen. For example,
		// with 20 rows and last visible position 19, page goes from 1 to 2 and, if totalPage is at
		// least 2, page 2 is fetched and appended.
		lvSupplier.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					 if(view.getLastVisiblePosition()==supplierAdapter.getCount()-1){
						 page++;
						 // Past the last page no request is made; only a toast is shown.
						 if(page <= totalPage) {
							 new GetSupplierListTask(getActivity()).execute();
						 } else {
							 ToastUtil.showMessage("没有更多了");
						 }
					 }
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		// Starts the first page before the popups exist; the filter lists load on their own tasks
		// below.
		reloadList();
		initPopupWindows(inflater);
		return view;
	}
	

	/**
	 * Builds one selection list per filter for this view. Each adapter is filled asynchronously by
	 * its own task. The popups are nulled so that onClick creates them on first tap around these
	 * new lists.
	 */
	private void initPopupWindows(LayoutInflater inflater) {
		// A new view gets new popups around its own lists, built on first tap.
		freeTypePop = null;
		supplierTypePop = null;
		supplierSortPop = null;
		areaPop = null;
		lvFreeType = (ListView) inflater.inflate(R.layout.listview_select, null);
		llFreeType.setOnClickListener(this);
		
		// The tapped row becomes the highlighted selection. A blank id restores the default label,
		// and its id is stored as is before the list reloads.
		lvFreeType.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					freeTypeAdapter.setSelectItem(position);
					freeTypeAdapter.notifyDataSetInvalidated();
					FreeTyp freeTyp = freeTypeAdapter.getItem(position);
					if (StringUtils.isNotBlank(freeTyp.getId())) {
						tvFreeType.setText(freeTyp.getName_1());
					} else {
						tvFreeType.setText("免单类型");
					}
					freeTypeId = freeTyp.getId();
					freeTypePop.dismiss();
					reloadList();
				}
			});
		// The listener above reads this field only when tapped, so assigning the adapter after
		// registering the listener is fine.
		freeTypeAdapter = new FreeTypeAdapter(inflater);
		new GetFreeTypeListTask(getActivity(), freeTypeAdapter).execute();
		lvFreeType.setAdapter(freeTypeAdapter);
		
		lvSupplierType = (ListView) inflater.inflate(R.layout.listview_select, null);
		llSupplierType.setOnClickListener(this);
		
		lvSupplierType.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				supplierTypeAdapter.setSelectItem(position);
				supplierTypeAdapter.notifyDataSetInvalidated();
				SupplierType supplierType = supplierTypeAdapter.getItem(position);
				if (StringUtils.isNotBlank(supplierType.getId())) {
					tvSupplierType.setText(supplierType.getType());
				} else {
					tvSupplierType.setText("口味");
				}
				supplierTypeId = supplierType.getId();
				supplierTypePop.dismiss();
				reloadList();
			}
		});
		supplierTypeAdapter = new SupplierTypeAdapter(inflater);
		new GetSupplierTypeListTask(getActivity(), supplierTypeAdapter, true).execute();
		lvSupplierType.setAdapter(supplierTypeAdapter);
		
		//智能排序
		lvSupplierSort = (ListView) inflater.inflate(R.layout.listview_select, null);
		llSupplierSort.setOnClickListener(this);
		
		// Same pattern as the other filters: highlight the row, label it (the default label for a
		// blank id), store the id, close the popup and reload.
		lvSupplierSort.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				supplierSortTypeAdapter.setSelectItem(position);
				supplierSortTypeAdapter.notifyDataSetInvalidated();
				SupplierSortType supplierSortType = supplierSortTypeAdapter.getItem(position);
				if (StringUtils.isNotBlank(supplierSortType.getId())) {
					tvSupplierSort.setText(supplierSortType.getName());
				} else {
					tvSupplierSort.setText("智能排序");
				}
				supplierSortId = supplierSortType.getId();
				supplierSortPop.dismiss();
				reloadList();
			}
		});
		supplierSortTypeAdapter = new SupplierSortTypeAdapter(inflater);
		new GetSupplierSortTypeListTask(getActivity(), supplierSortTypeAdapter).execute();
		lvSupplierSort.setAdapter(supplierSortTypeAdapter);
		
		llArea.setOnClickListener(this);
		// The area popup is a two-pane layout: areas on the left and the chosen area's trade areas
		// on the right.
		llAreaSelect = (LinearLayout) inflater.inflate(R.layout.layout_area_select, null);
		lvArea = (ListView) llAreaSelect.findViewById(R.id.lv_left);
		lvTradeArea = (ListView) llAreaSelect.findViewById(R.id.lv_right);
		lvTradeArea.setBackgroundResource(R.color.bg_area_selected);
		tradeAreaAdapter = new TradeAreaAdapter(inflater);
		// A trade area with a blank id stands for the whole area highlighted on the left. In that
		// case the filter becomes that area's id and tradeAreaId is nulled. Otherwise the trade
		// area id is used and areaId is nulled.
		lvTradeArea.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tradeAreaAdapter.setSelectItem(position);
				tradeAreaAdapter.notifyDataSetInvalidated();
				TradeArea tradeArea = tradeAreaAdapter.getItem(position);
				if (StringUtils.isBlank(tradeArea.getId())) {
					int selectItem = areaAdapter.getSelectItem();
					Area area = areaAdapter.getItem(selectItem);
					tradeAreaId = null;
					areaId = area.getId();
					tvArea.setText(area.getName());
				} else {
					areaId = null;
					tradeAreaId = tradeArea.getId();
					tvArea.setText(tradeArea.getName());
				}
				areaPop.dismiss();
				reloadList();
			}
		});
		lvTradeArea.setAdapter(tradeAreaAdapter);
		
		// Every tap empties the right pane and clears its highlight. A blank-id area means no area
		// filter: both ids are cleared and the list reloads at once. Any other area is only
		// highlighted and its trade areas fetched; the supplier list reloads only after a trade
		// area is picked on the right.
		lvArea.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Area area = areaAdapter.getItem(position);
				tradeAreaAdapter.clear();
				tradeAreaAdapter.setSelectItem(-1);
				if (StringUtils.isBlank(area.getId())) {
					tvArea.setText("地区");
					areaId = null;
					tradeAreaId = null;
					areaPop.dismiss();
					reloadList();
				} else {
					areaAdapter.setSelectItem(position);
					areaAdapter.notifyDataSetInvalidated();
					new GetTradeAreaListTask(getActivity(), tradeAreaAdapter, area.getId()).execute();
				}
			}
		});
		areaAdapter = new AreaAdapter(inflater);
		new GetAreaListTask(getActivity(), areaAdapter).execute();
		lvArea.setAdapter(areaAdapter);
	}

	
	/**
	 * Starts a fresh list. Page is reset before the task runs because the task reads it in the
	 * background. The adapter is cleared because onPostExecute only appends.
	 */
	private void reloadList() {
		page = 1;
		supplierAdapter.clear();
		new GetSupplierListTask(getActivity()).execute();
	}
	
	//免单
	public void initFreeTypePop(){
		// Popup height is fixed at 492 pixels regardless of content.
		freeTypePop = new PopupWindow(lvFreeType, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		freeTypePop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		freeTypePop.setHeight(492);
		// The white background set above is replaced by a ColorDrawable of color 0, which is fully
		// transparent.
		ColorDrawable dw = new ColorDrawable(0);
		freeTypePop.setBackgroundDrawable(dw);
		freeTypePop.update();
	}

	//口味
	public void initSupplierTypePop() {
		supplierTypePop = new PopupWindow(lvSupplierType, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		supplierTypePop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		supplierTypePop.setHeight(492);
	}
	
	//智能排序
	private void initSupplierSortTypePop(){
		supplierSortPop = new PopupWindow(lvSupplierSort, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		supplierSortPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		supplierSortPop.setHeight(492);
	}
	
	//地区
	private void initAreaPop() {
		// Here the 492-pixel height is passed straight to the constructor instead of through
		// setHeight.
		areaPop = new PopupWindow(llAreaSelect, LayoutParams.MATCH_PARENT, 492, true);
		areaPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			// The title label and the city row both open the city picker for a result.
			case R.id.title_bar_current_city:
			case R.id.ll_current_city:
				intent.setClass(getActivity(), CityListActivity.class);
				startActivityForResult(intent, TO_SELECT_CITY);
				break;
			case R.id.rl_search:
				intent.setClass(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_area:
				if (areaPop == null) {
					initAreaPop();
				}
				// The area list is emptied and refetched on every opening. notifyDataSetChanged
				// shows the emptied list at once while the task refills it.
				if (!areaPop.isShowing()) {
					areaAdapter.clear();
					new GetAreaListTask(getActivity(), areaAdapter).execute();
					areaAdapter.notifyDataSetChanged();
					areaPop.showAsDropDown(llArea, 0, -5);
				} else {
					areaPop.dismiss();
				}
				break;
			case R.id.ll_free_type:
				if (freeTypePop == null) {
					initFreeTypePop();
				}
				if (!freeTypePop.isShowing()) {
					freeTypePop.showAsDropDown(llFreeType, 0, -5);
				} else {
					freeTypePop.dismiss();
				}
				break;
			case R.id.ll_supplier_type:
				if (supplierTypePop == null) {
					initSupplierTypePop();
				}
				if (!supplierTypePop.isShowing()) {
					supplierTypePop.showAsDropDown(llSupplierType, 0, -5);
				} else {
					supplierTypePop.dismiss();
				}
				break;
			case R.id.ll_supplier_sort:
				if (supplierSortPop == null) {
					initSupplierSortTypePop();
				}
				if (!supplierSortPop.isShowing()) {
					supplierSortPop.showAsDropDown(llSupplierSort, 0, -5);
				} else {
					supplierSortPop.dismiss();
				}
				break;
			// Hides the address row, shows loading and asks for a new location. On a non-null
			// result the coordinates and address are stored in the application and the address row
			// is shown again.
			case R.id.rl_location:
				Toast.makeText(getActivity(), "重新定位中...", Toast.LENGTH_SHORT).show();
				rlLocationInfo.setVisibility(View.GONE);
				rlLocationLoading.setVisibility(View.VISIBLE);
				LocationUtils.getLoactionByBaiduMap(new BDLocationListener() {
					@Override
					public void onReceivePoi(BDLocation bdLocation) {}
					@Override
					public void onReceiveLocation(BDLocation bdLocation) {
						if (bdLocation != null) {
							BilkApplication brilkApplication = BilkApplication.getInstance();
							brilkApplication.setLatitude(bdLocation.getLatitude());
							brilkApplication.setLongitude(bdLocation.getLongitude());
							String addrStr = bdLocation.getAddrStr();
							brilkApplication.setAddress(addrStr);
							tvAddress.setText(addrStr);
							rlLocationLoading.setVisibility(View.GONE);
							rlLocationInfo.setVisibility(View.VISIBLE);
							// A new position may change distance-based results, so the list
							// restarts from page 1, unless the fragment has left its activity.
							if (getActivity() != null) {
								reloadList();
							}
						}
					}
				}, getActivity());
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a successful return from the city picker. The new name updates the label
		// and the application before the list reloads from page 1.
		if(resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_CITY){
			String cityName = data.getStringExtra(CityListActivity.CITY_NAME);
			TleftCity.setText(cityName);
			mApplication.setCityName(cityName);
			reloadList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Loads one page of suppliers using the fragment's current page and filter fields, and appends
	 * the result to supplierAdapter. A loading dialog is shown from start to finish.
	 */
	public class GetSupplierListTask extends AsyncTask<Void, Void, NetworkBean> {
		private Context context;
		private LoadingProgressDialog loadingProgressDialog = null;

		public GetSupplierListTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the no-data panel before the request, so an earlier empty state does not
			// linger while loading.
			myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean networkBean = null;
			try {
				BilkApplication bilkApplication = BilkApplication.getInstance();
				String cityId= BilkApplication.getInstance().getCityId();
				// Falls back to city id "1" when the application has no city id.
				if(cityId == null) {
					cityId = "1";
				}
				networkBean = bilkApplication.getNetApi().listSupplier(cityId, page, supplierTypeId, 
						freeTypeId, supplierSortId, tradeAreaId, areaId, keyword);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return networkBean;

		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				// A null result (request threw or returned nothing) leaves the list and counters
				// unchanged, steps page back and tells the user.
				if (result != null) {
					// The response data must hold list, total_page and count. A missing key
					// throws, which the catch below swallows without stepping page back.
					JSONArray jsonArray = result.getData().getJSONArray("list");
					int total_page = result.getData().getInt("total_page");
					int count = result.getData().getInt("count");
					tvSupplierNum.setText(count + "家");
					totalPage = total_page;
					List<Supplier> supplierList = new ArrayList<Supplier>();
					// Shows the no-data panel only when both the total count and this page's array
					// are zero. Otherwise it hides the panel and parses each array entry into a
					// Supplier.
					if(count == 0 && jsonArray.length() == 0) {
						myHandler.sendEmptyMessage(EMPTYLISTMESSAGEWHAT);
					} else {
						myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
						for (int i = 0; i < jsonArray.length(); i++) {
							Supplier goods = new Supplier(jsonArray.getJSONObject(i));
							supplierList.add(goods);
						}
					}
				
					// Appends rather than replaces, so paging extends the list.
					supplierAdapter.addAll(supplierList);
					supplierAdapter.notifyDataSetChanged(); 
				} else {
					// Undoes the scroll listener's increment so the same page is retried. For
					// example, a failed page 3 leaves page at 2, and the next scroll to the end
					// requests 3 again. Page 1 is never decremented.
					if (page > 1) {
						page--;
					}
					ToastUtil.showMessage("加载失败，请重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success, on failure and after a swallowed exception, so the dialog never
				// stays open.
				loadingProgressDialog.dismiss();
			}
		}
	}
	/**
	 * Applies the panel state asked for by the list task, changing visibility only when it differs
	 * from the requested state.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EMPTYLISTMESSAGEWHAT:
					//设置提示没有数据界面显示出来
					if(rlNodata.getVisibility() != View.VISIBLE) {
						rlNodata.setVisibility(View.VISIBLE);
					}
					break;	
				case NOEMPTYLISTMESSAGEWHAT:
					//设置提示没有数据界面不显示
					if(rlNodata.getVisibility() != View.GONE) {
						rlNodata.setVisibility(View.GONE);
					}
					break;	
			}
			super.handleMessage(msg);
		}
		
	}

}
