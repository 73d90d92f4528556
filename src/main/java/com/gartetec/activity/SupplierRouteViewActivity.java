/*
 * Shows step-by-step directions from a start point to a supplier, fetched from the Baidu map
 * search service for driving, transit or walking. onCreate reads both coordinate pairs and the
 * supplier name from the intent extras, wires the mode radio group, registers one MKSearchListener
 * and then starts a driving search. Each mode change goes through SearchButtonProcess, which
 * records the mode in currentSearchId, empties the list and fires the matching search. The
 * callback for that mode keeps the first route of the first plan and fills the list through
 * initRounteDetail, and tapping any row forwards the extras plus the plan type to
 * SupplierRoutePlanActivity.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.RoutePlanAdapter;
import com.gartetec.model.RoutePlan;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 规划路线查看界面
 * 
 * @ProjectName Bilk
 * @PackageName com.gartetec.activity
 *
 */
public class SupplierRouteViewActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Start and end coordinates in decimal degrees, copied from the extras in onCreate; they stay
	 * null when the intent carries no extras.
	 */
	private Double startLatitude;
	private Double startLongitude;
	private Double endLatitude;
	private Double endLongitude;
	private String supplierName;
	private ImageView ivLeft;
	private TextView tvCenter;
	private TextView tvSupplierName;
	private RelativeLayout rlRouteViewMapError;
	private ListView lvRouteplan;
	private RoutePlanAdapter routePlanAdapter;
	private RadioGroup rgMode;
	private final String TAB_ID_CAR = "tab_car";
	private final String TAB_ID_BUS = "tab_bus";
	private final String TAB_ID_WALK = "tab_walk";
	/**
	 * Holds "car", "bus" or "walk" only after a search of that mode succeeds, and is reset to null
	 * at each new search; onItemClick refuses to open the plan screen while it is blank.
	 */
	private String currentPlanType = null;
	/** Mode id of the most recent search; results for any other mode are ignored. */
	private int currentSearchId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Bundle.getDouble returns 0.0 for a missing key, so an absent coordinate becomes 0
			// rather than null.
			startLatitude = bundle.getDouble("startLatitude");
			startLongitude = bundle.getDouble("startLongitude");
			endLatitude = bundle.getDouble("endLatitude");
			endLongitude = bundle.getDouble("endLongitude");
			supplierName = bundle.getString("supplierName");
		}
		setContentView(R.layout.activity_supplier_route_view);
		// 设置标题栏名称
		CharSequence titleLable = "路线规划功能";
		setTitle(titleLable);
		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("路线查看");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);
		rlRouteViewMapError = (RelativeLayout) findViewById(R.id.rl_route_view_map_error);
		// 添加供应商名称到页面
		tvSupplierName = (TextView) findViewById(R.id.tv_supplier_name);
		tvSupplierName.setText(supplierName);
		rgMode = (RadioGroup) findViewById(R.id.rg_mode);
		// Every check change starts a fresh search keyed by the checked button id.
		rgMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SearchButtonProcess(checkedId);
			}
		});
		// 初始化搜索模块，注册搜索事件监听
		mSearch = new MKSearch();
		// One listener serves all three modes, and each route callback first drops results whose
		// mode no longer matches currentSearchId, so a late reply for an earlier tab cannot
		// replace the current list.
		mSearch.init(BilkApplication.getInstance().getmBMapManager(),
				new MKSearchListener() {
					/**
					 * 返回驾车搜索结果
					 * 
					 * @param res
					 * @param error
					 */
					public void onGetDrivingRouteResult(
							MKDrivingRouteResult res, int error) {
						if (currentSearchId != R.id.rg_car) {
							return;
						}
						// 起始点有歧义，根据前面的消息推荐准确的起始点，继续设置起始点即可
						if (error != 4) {
							// 错误号可参考MKEvent中的定义
							// 驾车路线数据res.getPlan(i).getRoute(j)，
							// 其中i表示路线方案（结果中同时返回的可选路线），j表示路线中第j条路段（路线是由数个路段构成）
							if (error == 0 && res != null) {
								// Only the first route of the first plan is kept; any alternative
								// plans in the result are ignored.
								route = res.getPlan(0).getRoute(0);
								currentPlanType = "car";
								initRounteDetail();
							} else {
								// 处理导航路线出错（起终点相同，网络连接错误等）
								Toast.makeText(SupplierRouteViewActivity.this,
										"抱歉，未找到结果", Toast.LENGTH_SHORT)
										.show();
								// The list stays empty because it was cleared when the search
								// started; initRounteDetail hides this error layout again on the
								// next success.
								rlRouteViewMapError.setVisibility(View.VISIBLE);
							}
						}
					}

					/** 公交搜索结果 */
					public void onGetTransitRouteResult(
							MKTransitRouteResult res, int error) {
						if (currentSearchId != R.id.rg_bus) {
							return;
						}
						// As in the driving callback, code 4 returns with no toast and no error
						// layout, and any other non-zero code or a null result counts as no
						// result.
						if (error != 4) {
							if (error == 0 && res != null) {
								// Transit also checks that plan 0 exists; when it is null nothing
								// is shown and no error is reported.
								if (res != null && res.getPlan(0) != null) {
									route = res.getPlan(0).getRoute(0);
									currentPlanType = "bus";
									initRounteDetail();
								}
							} else {
								// 错误号可参考MKEvent中的定义
								Toast.makeText(SupplierRouteViewActivity.this,
										"抱歉，未找到结果", Toast.LENGTH_SHORT)
										.show();
								rlRouteViewMapError.setVisibility(View.VISIBLE);
							}
						}
					}

					/** 步行搜索结果 */
					public void onGetWalkingRouteResult(
							MKWalkingRouteResult res, int error) {
						if (currentSearchId != R.id.rg_walk) {
							return;
						}
						if (error != 4) {
							if (error == 0 && res != null) {
								route = res.getPlan(0).getRoute(0);
								currentPlanType = "walk";
								initRounteDetail();
							} else {
								Toast.makeText(SupplierRouteViewActivity.this,
										"抱歉，未找到结果", Toast.LENGTH_SHORT)
										.show();
								rlRouteViewMapError.setVisibility(View.VISIBLE);
							}
						}
					}

					// The remaining callbacks belong to search types this screen never starts and
					// are left empty.
					public void onGetAddrResult(MKAddrInfo res, int error) {
					}

					public void onGetPoiResult(MKPoiResult res, int arg1,
							int arg2) {
					}

					public void onGetBusDetailResult(MKBusLineResult result,
							int iError) {
					}

					public void onGetSuggestionResult(MKSuggestionResult res,
							int arg1) {
					}

					public void onGetPoiDetailSearchResult(int type, int iError) {
					}

					public void onGetShareUrlResult(MKShareUrlResult result,
							int type, int error) {
					}
				});

		routePlanAdapter = new RoutePlanAdapter(this);
		lvRouteplan = (ListView) findViewById(R.id.lv_route_plan);
		lvRouteplan.setCacheColorHint(Color.WHITE);
		lvRouteplan.setAdapter(routePlanAdapter);
		lvRouteplan.setOnItemClickListener(this);
		SearchButtonProcess(R.id.rg_car);
	}

	/**
	 * Builds one RoutePlan per step of route, holding that step's text, and appends them to the
	 * adapter, so a route with three steps gives three rows. It relies on SearchButtonProcess
	 * having cleared the adapter, so the list holds only the current route, and it hides the error
	 * layout even when route is null and nothing is added.
	 */
	private void initRounteDetail() {
		rlRouteViewMapError.setVisibility(View.GONE);
		if (route == null || route.getNumSteps() < 0) {
			return;
		}
		List<RoutePlan> list = new ArrayList<RoutePlan>();
		for (int i = 0; i < route.getNumSteps(); i++) {
			RoutePlan routePlan = new RoutePlan();
			String content = route.getStep(i).getContent();
			routePlan.setContent(content);
			list.add(routePlan);
		}
		routePlanAdapter.addAll(list);
		routePlanAdapter.notifyDataSetChanged();
	}

	/**
	 * 选择不同的方式后执行的事件
	 * @param checkedId
	 */
	void SearchButtonProcess(int checkedId) {
		// Resetting route and currentPlanType makes item taps be rejected until the new result
		// arrives, and currentSearchId must be set before the request so the matching callback is
		// accepted.
		route = null;
		currentPlanType = null;
		currentSearchId = checkedId;
		routePlanAdapter.clear();
		routePlanAdapter.notifyDataSetChanged();
		// 设置起终点信息，对于tranist search 来说，城市名无意义
		MKPlanNode stNode = new MKPlanNode();
		MKPlanNode enNode = new MKPlanNode();
		// GeoPoint takes integer microdegrees: a latitude of 39.915 becomes 39915000, and the cast
		// drops any digits past the sixth decimal place.
		stNode.pt = new GeoPoint((int) (startLatitude * 1E6),
				(int) (startLongitude * 1E6));
		enNode.pt = new GeoPoint((int) (endLatitude * 1E6),
				(int) (endLongitude * 1E6));
		// An id matching none of the three modes sends no search, which leaves the list empty and
		// currentPlanType null.
		if (checkedId == R.id.rg_car) {
			// 实际使用中请对起点终点城市进行正确的设定
			mSearch.drivingSearch(null, stNode, null, enNode);
		} else if (checkedId == R.id.rg_bus) {
			mSearch.transitSearch("北京", stNode, enNode);
		} else if (checkedId == R.id.rg_walk) {
			mSearch.walkingSearch(null, stNode, null, enNode);
		}
	}

	/**
	 * 路线搜索对象
	 */
	MKSearch mSearch = null;
	/**
	 * 保存驾车/公交/步行路线数据的变量
	 */
	MKRoute route = null;
	boolean useDefaultIcon = false;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the MKSearch that onCreate initialised.
		mSearch.destory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is not used, so every row opens the same plan view, which receives
		// this intent's original extras plus routePlanType.
		Intent intent = getIntent();
		if (StringUtils.isBlank(currentPlanType)) {
			Toast.makeText(this, "请先选择一种有效的出行方式(驾车、公交或步行)",
					Toast.LENGTH_SHORT).show();
		} else {
			intent.setClass(this, SupplierRoutePlanActivity.class);
			// getExtras returns a copy, so the changed bundle has to be written back with
			// putExtras before starting the activity.
			Bundle bundle = intent.getExtras();
			bundle.putString("routePlanType", currentPlanType);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
