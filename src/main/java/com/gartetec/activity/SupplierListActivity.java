/*
 * Shows a paged list of suppliers fetched from the app's network API, narrowed by free type,
 * supplier type, sort order, area or trade area, and an optional keyword. Each filter popup stores
 * its chosen id in a field and calls reloadList, which restarts at page 1, empties the list
 * adapter and runs GetSupplierListTask. That task reads the same fields in the background and
 * appends the returned suppliers to the list. Scrolling to the last row fetches the next page
 * while page does not exceed totalPage. MyHandler shows or hides the no-data panel, and the
 * location bar can re-locate through Baidu and then reload the list.
 */
package com.gartetec.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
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

public class SupplierListActivity extends Activity implements View.OnClickListener {
	public static final int TO_SELECT_CITY = 1004;
    private TextView tvCenter;
    private ImageView Tvright,ivLeft;
    private RelativeLayout rlSearch,rlLocation,rlLocationLoading;
    private RelativeLayout rlLocationInfo,rlNodata;
	private ListView lvSupplier;
	private SupplierAdapter supplierAdapter;
	private BilkApplication mApplication;
	
	/**
	 * page is the 1-based index of the last page requested; totalPage is overwritten from each
	 * response's total_page, and load-more fetches only while page <= totalPage.
	 */
	public int page = 1;
	public int totalPage =1;
	/**
	 * Filter ids are passed unchanged to listSupplier, and null means the filter is off; the area
	 * popup handlers set at most one of areaId and tradeAreaId at a time.
	 */
	private String freeTypeId;
	private String supplierTypeId;
	private String supplierSortId;
 	private String tradeAreaId;
	private String areaId;
	/**
	 * Set only from the launching intent's "keyword" extra; no handler here changes it afterwards.
	 */
	private String keyword;//搜索关键字
	
	//分类筛选技术
	private TextView tvFreeType ;
	private TextView tvSupplierType ;
	private TextView tvSupplierSort ;
	private TextView tvArea ;
	private TextView tvSupplierNum;
	TextView tvKeyword;
	private LinearLayout llArea ;
	private LinearLayout llFreeType ;
	private LinearLayout llSupplierType ;
	private LinearLayout llSupplierSort ;
	private LinearLayout llKeyword;
	TextView tvAddress;//地址
	
	private ListView lvFreeType ;
	private ListView lvSupplierType ;
	private ListView lvSupplierSort ;
	private ListView lvArea ;
	private ListView lvTradeArea ;
	
	private LinearLayout llAreaSelect;
	
	private FreeTypeAdapter freeTypeAdapter;
	private SupplierTypeAdapter supplierTypeAdapter;
	private SupplierSortTypeAdapter supplierSortTypeAdapter;
	private AreaAdapter areaAdapter;
	
	private TradeAreaAdapter tradeAreaAdapter;
	
	/**
	 * Each popup stays null until its filter bar is first tapped; onClick creates it lazily.
	 */
	private PopupWindow freeTypePop;
	private PopupWindow supplierTypePop;
	private PopupWindow supplierSortPop;
	private PopupWindow areaPop;
	private MyHandler myHandler;
	/**
	 * Message codes for MyHandler: 1 shows the no-data panel, 2 hides it.
	 */
	private final static int EMPTYLISTMESSAGEWHAT = 1;
	private final static int NOEMPTYLISTMESSAGEWHAT = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_list);
		// Must exist before initView, because initView calls reloadList, and the task's
		// onPreExecute posts to myHandler straight away.
		myHandler = new MyHandler();
		
		mApplication = BilkApplication.getInstance();
		initView();
	}
	 
	/**
	 * Resets all paging and filter state, binds views and listeners, applies intent extras, then
	 * loads the first page and builds the filter lists in that order.
	 */
	private void initView(){
		page = 1;
		keyword=null;
		
		freeTypeId=null;
		supplierTypeId=null;
		supplierSortId=null;
		tradeAreaId = null;
		areaId = null;
		
		supplierAdapter = new SupplierAdapter(this);	
		tvCenter = (TextView)findViewById(R.id.title_bar_center);
		
		tvFreeType = (TextView) findViewById(R.id.tv_free_type);
		tvSupplierType = (TextView) findViewById(R.id.tv_supplier_type);
		tvSupplierSort = (TextView) findViewById(R.id.tv_supplier_sort);
		tvArea = (TextView) findViewById(R.id.tv_area);
		tvSupplierNum= (TextView) findViewById(R.id.tv_supplier_num);
		
		llArea= (LinearLayout) findViewById(R.id.ll_area);
		llFreeType = (LinearLayout) findViewById(R.id.ll_free_type);
		llSupplierType = (LinearLayout) findViewById(R.id.ll_supplier_type);
		llSupplierSort = (LinearLayout) findViewById(R.id.ll_supplier_sort);
		
		rlNodata = (RelativeLayout) findViewById(R.id.rl_no_data);
		
		rlSearch = (RelativeLayout)findViewById(R.id.rl_search);
		rlSearch.setOnClickListener(this);
		Tvright = (ImageView)findViewById(R.id.title_bar_map);
		Tvright.setVisibility(View.VISIBLE);
		ivLeft = (ImageView)findViewById(R.id.title_bar_left);
		ivLeft.setOnClickListener(this);
		
		// The map icon opens BaiduMapActivity with no extras.
		Tvright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(SupplierListActivity.this, BaiduMapActivity.class);
				startActivity(intent);
			}
		});
		
		lvSupplier = (ListView)findViewById(R.id.lv_supplier);
		lvSupplier.setAdapter(supplierAdapter);
		lvSupplier.setCacheColorHint(0);
		// Sets the application's cart status to "0" before passing the tapped supplier's id,
		// description, name, type and image to SupplierDetailActivity.
		lvSupplier.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mApplication.setCartStatus("0");
				Intent intent = new Intent(SupplierListActivity.this, SupplierDetailActivity.class);
				Supplier goods = supplierAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("businessid", goods.getId());
				bundle.putString("goodsname",goods.getGoodsDes());
				bundle.putString("businessname", goods.getBusinessName());
				bundle.putString("goodstype", goods.getGoodsType());
				bundle.putString("goodsurl", goods.getGoodsImg());
				intent.putExtras(bundle);
				intent.setClass(SupplierListActivity.this, SupplierDetailActivity.class);
				startActivity(intent);
			}
			
		});

		//加载更多
		lvSupplier.setOnScrollListener(new AbsListView.OnScrollListener() {
		            
			public void onScrollStateChanged(AbsListView view,
	               	  int scrollState) {
		         switch (scrollState) {
		         //滑动停止时
		         case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		       	   //加载更多功能的代码
	                   if (view.getLastVisiblePosition() == supplierAdapter.getCount() - 1) {
	                               page++;
	                               if (page <=totalPage) {
	                            	   new GetSupplierListTask(SupplierListActivity.this).execute();
		                       } else {
		                    	   ToastUtil.showMessage("没有更多了");
		                       }
		             }
		         }
	         }    
			public void onScroll(AbsListView view, int firstVisibleItem,
	                int visibleItemCount, int totalItemCount) {
			}
	    });		
	

		// A non-blank "free_type_name" extra presets the free type filter and also becomes the
		// title, so the first load is already filtered.
		if(getIntent().getExtras()!=null){
			Bundle bundle = getIntent().getExtras();
			String freeTypeName = bundle.getString("free_type_name");
			if(StringUtils.isNotBlank(freeTypeName)){
				freeTypeId = bundle.getString("free_type_id");
				tvCenter.setText(freeTypeName);
				tvFreeType.setText(freeTypeName);
			}
			String key = bundle.getString("keyword");
			if(StringUtils.isNotBlank(key)){
				keyword = bundle.getString("keyword");
				// These keyword views are looked up only when a keyword arrives, so llKeyword and
				// tvKeyword stay null otherwise.
				llKeyword =(LinearLayout) findViewById(R.id.ll_keyword);
				tvKeyword = (TextView)findViewById(R.id.tv_keyword);
				tvKeyword.setText(keyword);
				llKeyword.setVisibility(View.VISIBLE);
				
				
				// The extras bundle is cleared once the keyword has been read.
				bundle.clear();
			}
			
			
		}
		

		 
		
		rlLocation  = (RelativeLayout) findViewById(R.id.rl_location);
		rlLocationLoading = (RelativeLayout) findViewById(R.id.rl_location_loading);
		rlLocationInfo = (RelativeLayout) findViewById(R.id.rl_location_info);
		
		rlLocation.setOnClickListener(this);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		
		// Uses the address already cached on the application; when it is blank, the loading panel
		// is shown in place of the address row.
		String address = BilkApplication.getInstance().getAddress();
		if(StringUtils.isNotBlank(address)){
			tvAddress.setText(address);
		}else{
			rlLocationInfo.setVisibility(View.GONE);
			rlLocationLoading.setVisibility(View.VISIBLE);
		}
		
		// The first page is requested before the filter popups and their lists are set up.
		reloadList();
		initPopupWindows(getLayoutInflater());
		
	}
	
	
	/**
	 * 加载每页数据
	 */
	private void reloadList(){
		// Every filter change comes through here, so results restart at page 1 instead of
		// appending to pages loaded under an older filter. The clear is needed because
		// GetSupplierListTask only ever adds rows.
		page = 1;
		supplierAdapter.clear();
		new GetSupplierListTask(SupplierListActivity.this).execute();
	}
	
	/**
	 * 初始化筛选列表
	 */
	private void  initPopupWindows(LayoutInflater inflater){
		//免单筛选部分
		lvFreeType = (ListView) inflater.inflate(R.layout.listview_select, null);
		// Each filter list is inflated here and filled by its own async task, but the PopupWindow
		// that shows it is created later, on the first tap of its bar.
		llFreeType.setOnClickListener(this);
		lvFreeType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				freeTypeAdapter.setSelectItem(position);
				freeTypeAdapter.notifyDataSetInvalidated();
				FreeTyp freeTyp = freeTypeAdapter.getItem(position);
				// An entry with a blank id acts as "no filter": the label goes back to its default
				// text and freeTypeId takes that blank id.
				if(StringUtils.isNotBlank(freeTyp.getId())){
					tvFreeType.setText(freeTyp.getName_1());
				}else{
					tvFreeType.setText("免单类型");
				}
				freeTypeId = freeTyp.getId();
				freeTypePop.dismiss();
				reloadList();
			}
		});
		freeTypeAdapter = new FreeTypeAdapter(inflater);
		// The task is started before setAdapter; it fills freeTypeAdapter when it finishes, and
		// the list then shows the new rows.
		new GetFreeTypeListTask(this,freeTypeAdapter).execute();
		lvFreeType.setAdapter(freeTypeAdapter);
		
		//口味筛选部分
		lvSupplierType = (ListView) inflater.inflate(R.layout.listview_select, null);
		llSupplierType.setOnClickListener(this);
		lvSupplierType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				supplierTypeAdapter.setSelectItem(position);
				supplierTypeAdapter.notifyDataSetInvalidated();
				SupplierType supplierType = supplierTypeAdapter.getItem(position);
				// Same pattern as the free type list: a blank id restores the default label, and
				// the id is stored and the list reloaded.
				if(StringUtils.isNotBlank(supplierType.getId())){
					tvSupplierType.setText(supplierType.getType());
				}else{
					tvSupplierType.setText("口味");
				}
				supplierTypeId = supplierType.getId();
				supplierTypePop.dismiss();
				reloadList();
			}
		});
		supplierTypeAdapter = new SupplierTypeAdapter(inflater);
		new GetSupplierTypeListTask(this,supplierTypeAdapter,true).execute();
		lvSupplierType.setAdapter(supplierTypeAdapter);
		
		//智能排序筛选部分
		lvSupplierSort = (ListView) inflater.inflate(R.layout.listview_select, null);
		llSupplierSort.setOnClickListener(this);
		lvSupplierSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				supplierSortTypeAdapter.setSelectItem(position);
				supplierSortTypeAdapter.notifyDataSetInvalidated();
				SupplierSortType sortType = supplierSortTypeAdapter.getItem(position);
				// A blank-id sort entry restores the default label; the chosen id is sent as
				// supplierSortId on the next load.
				if(StringUtils.isNotBlank(sortType.getId())){
					tvSupplierSort.setText(sortType.getName());
				}else{
					tvSupplierSort.setText("智能排序");
				}
				supplierSortId = sortType.getId();
				supplierSortPop.dismiss();
				reloadList();
			}
		});
		supplierSortTypeAdapter = new SupplierSortTypeAdapter(inflater);
		new GetSupplierSortTypeListTask(this,supplierSortTypeAdapter).execute();
		lvSupplierSort.setAdapter(supplierSortTypeAdapter);
		
		//区域筛选部分
		llArea.setOnClickListener(this);
		// Two-pane area picker: the left list holds areas and the right list holds the trade areas
		// of the selected area.
		llAreaSelect = (LinearLayout) inflater.inflate(R.layout.layout_area_select,null);
		lvArea = (ListView) llAreaSelect.findViewById(R.id.lv_left);
		lvTradeArea= (ListView) llAreaSelect.findViewById(R.id.lv_right);
		lvTradeArea.setBackgroundResource(R.color.bg_area_selected);
		
		tradeAreaAdapter = new TradeAreaAdapter(inflater);
		
		lvTradeArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tradeAreaAdapter.setSelectItem(position);
				tradeAreaAdapter.notifyDataSetInvalidated();
				TradeArea tradeArea = tradeAreaAdapter.getItem(position);
				// A blank-id trade area entry means the whole area selected on the left, so the
				// filter switches to that area's id and tradeAreaId is cleared. Otherwise the
				// trade area id is used and areaId is cleared, so only one of the two is ever
				// sent.
				if(StringUtils.isBlank(tradeArea.getId())){
					int selItem = areaAdapter.getSelectItem();
					Area area = areaAdapter.getItem(selItem);
					tradeAreaId = null;
					areaId = area.getId();
					tvArea.setText(area.getName());
				}else{
					areaId = null;
					tradeAreaId = tradeArea.getId();
					tvArea.setText(tradeArea.getName());
				}
				areaPop.dismiss();
				reloadList();
			}
		});
		
		lvTradeArea.setAdapter(tradeAreaAdapter);
		
		lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Area area = areaAdapter.getItem(position);
				// The right pane and its selection are emptied on every left tap, so stale trade
				// areas from another area never show.
				tradeAreaAdapter.clear();
				tradeAreaAdapter.setSelectItem(-1);
				// A blank-id area clears both area filters, closes the popup and reloads. Any
				// other area is highlighted and its trade areas are fetched, and the popup stays
				// open until a trade area is picked.
				if(StringUtils.isBlank(area.getId())){
					tvArea.setText("地区");
					areaId = null;
					tradeAreaId = null;
					areaPop.dismiss();
					reloadList();
				}else{
					areaAdapter.setSelectItem(position);
					areaAdapter.notifyDataSetInvalidated();
					new GetTradeAreaListTask(SupplierListActivity.this,tradeAreaAdapter,area.getId()).execute();
				}
			}
		});
		areaAdapter = new AreaAdapter(inflater);
		new GetAreaListTask(this,areaAdapter).execute();
		lvArea.setAdapter(areaAdapter);
		
	}
	
	/**
	 * 免单类型筛选POP
	 */
	public void initFreeTypePop(){
		// The fourth constructor argument makes the popup focusable. The white background set
		// first is replaced by a transparent one a few lines later, and the height is fixed at 492
		// pixels.
		freeTypePop = new PopupWindow(lvFreeType, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,true);
		freeTypePop.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		freeTypePop.setHeight(492);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		freeTypePop.setBackgroundDrawable(dw);
		freeTypePop.update();
	}
	
	/**
	 * 口味筛选POP
	 */
	public void initSupplierTypePop(){
		supplierTypePop = new PopupWindow(lvSupplierType, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,true);
		supplierTypePop.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		supplierTypePop.setHeight(492);
	}
	/**
	 * 智能排序POP
	 */
	private void  initSupplierSortTypePop(){
		supplierSortPop = new PopupWindow(lvSupplierSort, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,true);
		supplierSortPop.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		supplierSortPop.setHeight(492);
	}
	
	/**
	 * 区域筛选POP
	 */
	private void  initAreaPop(){
		// Unlike the other popups, the area popup takes its 492-pixel height in the constructor.
		areaPop = new PopupWindow(llAreaSelect, ActionBar.LayoutParams.MATCH_PARENT, 492,true);
		areaPop.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

    public void onClick(View v) {
    	Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.rl_search:
            	intent.setClass(SupplierListActivity.this, SearchActivity.class);
				startActivity(intent);
                break;
            case R.id.ll_area://区域筛选
            	// The first tap creates the popup. A tap while it is showing closes it; otherwise
            	// the area list is cleared and fetched again before the popup drops down under the
            	// bar.
            	if(areaPop==null){
            		initAreaPop();
				}
            	if (areaPop.isShowing()) {
            		areaPop.dismiss();
				}else{
					areaAdapter.clear();
					new GetAreaListTask(SupplierListActivity.this,areaAdapter).execute();
					areaAdapter.notifyDataSetChanged();
					areaPop.showAsDropDown(llArea, 0, -5);
				}
            	break;
            case R.id.ll_free_type://免单筛选
            	// Free type, supplier type and sort popups toggle the same way, but they reuse the
            	// lists loaded once in initPopupWindows without fetching again.
            	if(freeTypePop==null){
    				initFreeTypePop();
    			}
    			if (!freeTypePop.isShowing()) {
    				freeTypePop.showAsDropDown(llFreeType, 0, -5);
    			}else{
    				freeTypePop.dismiss();
    			}
            	break;
            case R.id.ll_supplier_type://口味筛选
            	if(supplierTypePop==null){
            		initSupplierTypePop();
				}
            	if (!supplierTypePop.isShowing()) {
            		supplierTypePop.showAsDropDown(llSupplierType, 0, -5);
            	}else{
            		supplierTypePop.dismiss();
            	}
            	break;
            case R.id.ll_supplier_sort://智能筛选
            	if(supplierSortPop==null){
					initSupplierSortTypePop();
				}
				if (!supplierSortPop.isShowing()) {
					supplierSortPop.showAsDropDown(llSupplierSort, 0, -5);
				}else{
					supplierSortPop.dismiss();
				}
            	break;
            case R.id.rl_location:
            	// Switches the location bar to its loading state before asking Baidu for a fix. On
            	// a non-null fix, latitude, longitude and address are stored on the application,
            	// the address is shown and the list is reloaded. A null fix leaves the loading
            	// panel visible.
            	Toast.makeText(this, "重新定位中...", Toast.LENGTH_SHORT).show();
            	rlLocationInfo.setVisibility(View.GONE);
    			rlLocationLoading.setVisibility(View.VISIBLE);
            	
            	LocationUtils.getLoactionByBaiduMap(new BDLocationListener() {
					

					@Override
					public void onReceiveLocation(BDLocation location) {
						if(location!=null){
							BilkApplication app = BilkApplication.getInstance();
							app.setLatitude(location.getLatitude());
				        	app.setLongitude(location.getLongitude());
				        	//设置地址
				        	String address = location.getAddrStr();
				        	app.setAddress(address);
				        	tvAddress.setText(address);
				        	
				        	rlLocationLoading.setVisibility(View.GONE);
				        	rlLocationInfo.setVisibility(View.VISIBLE);
				        	//重载列表
				        	reloadList();
						}
					}
					
					@Override
					public void onReceivePoi(BDLocation location) {
					}
					}, SupplierListActivity.this);
            	break;
        }
    }
    
    /**
     * Reads page and the filter fields of the enclosing activity when doInBackground runs, not
     * when the task is created.
     */
    public class GetSupplierListTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;
		private Context context;
		public GetSupplierListTask(Context context) {
			super();
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The no-data panel is hidden before each load, so it is never shown during a fetch.
			myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}


		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean nb =null;
			try {
				BilkApplication mApplication = BilkApplication.getInstance();
				String cityId =BilkApplication.getInstance().getCityId();
				// A null city id falls back to "1".
				if(cityId==null){
					cityId="1";
				}
				nb =  mApplication.getNetApi().listSupplier(cityId,page,supplierTypeId,freeTypeId,supplierSortId,tradeAreaId,areaId,keyword);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return nb;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if (null != result) {
					// The response data must hold "list", "total_page" and "count". A missing key
					// throws, and the catch below skips the adapter update, but the dialog is
					// still dismissed.
					JSONArray jsonArray = result.getData().getJSONArray("list");
					int total_page = result.getData().getInt("total_page");
					int count = result.getData().getInt("count");
					tvSupplierNum.setText(new StringBuilder(String.valueOf(count)).append("家").toString());
					totalPage = total_page;
					List<Supplier> lists = new ArrayList<Supplier>();
					// The empty panel is shown only when count is 0 and the list array is empty at
					// the same time.
					if(count==0&&jsonArray.length()==0){
						myHandler.sendEmptyMessage(EMPTYLISTMESSAGEWHAT);
					}else{
						myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
						for(int i=0;i<jsonArray.length();i++){
							Supplier supplier = new Supplier(jsonArray.getJSONObject(i));
							lists.add(supplier);
						}
					}
					// Rows are appended, so a fresh result set relies on reloadList having cleared
					// the adapter first.
					supplierAdapter.addAll(lists);
					supplierAdapter.notifyDataSetChanged();
				} else {
					// Rolls page back so the next scroll to the bottom asks for the same page
					// again. For example, if page 3 fails, page returns to 2 and the next scroll
					// requests 3 again; a failed page 1 stays at 1.
					if (page > 1) {
						page--;
					}
					ToastUtil.showMessage("加载失败，请重试");
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// 请求失败时也要关闭加载框
				loadingProgressDialog.dismiss();
			}
		}

	}
    
    /**
     * Created in onCreate on the main thread, so its messages are handled there and may touch
     * rlNodata. Visibility is changed only when it differs from the requested state.
     */
    class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case EMPTYLISTMESSAGEWHAT:
				if(rlNodata.getVisibility()!=View.VISIBLE){
					rlNodata.setVisibility(View.VISIBLE);
				}
				break;
			case NOEMPTYLISTMESSAGEWHAT:
				if(rlNodata.getVisibility()!=View.GONE){
					rlNodata.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}

	}
	 @Override  
     protected void onPause() {  
         super.onPause();  
         // Reports the pause to Baidu mobile statistics; it is paired with StatService.onResume in
         // onResume.
         StatService.onPause(this);  
     }  
       
     @Override  
     protected void onResume() {  
         super.onResume();  
         
         StatService.onResume(this);  
     }  
}
