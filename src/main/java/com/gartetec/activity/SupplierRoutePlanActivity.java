/*
 * Shows a Baidu map with start and end markers at the coordinates passed in the launching intent.
 * It runs one route search of the requested kind between those points and lets the user step
 * through the found route with the pre and next buttons. onCreate builds the views and overlays,
 * initialises MKSearch with its listener, and then issues the search. The result arrives later in
 * the listener, which either stores the first route through showRoute or shows a toast. The
 * listener, showStep and onClick share route and nodeIndex, and the map view and search follow the
 * activity's lifecycle until onDestroy releases them.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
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
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gartetec.BilkApplication;
import com.gartetec.R;

/**
 * 路线规划地图: draws the start and end of the route of extra "routePlanType" (car, bus or walk)
 * between the extras' coordinates, and steps through the route's steps with the pre/next
 * buttons.
 */
public class SupplierRoutePlanActivity extends Activity implements View.OnClickListener {

	private ImageView ivLeft;
	private TextView tvCenter;
	private MapView mMapView;
	private MapController mMapController;
	private PopupOverlay mPopupOverlay;
	private TextView popupText;
	private Button btnPre;
	private Button btnNext;
	private MKSearch mSearch;
	/**
	 * The first route of the first plan in the search result. It stays null until a search
	 * succeeds, and while it is null the pre and next buttons do nothing.
	 */
	private MKRoute route;
	/** 当前浏览的路段, -1 before the first */
	private int nodeIndex = -1;
	private GeoPoint startPoint;
	private GeoPoint endPoint;
	private String supplierName;
	private String routePlanType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_route_plan);
		Bundle bundle = getIntent().getExtras();
		// GeoPoint takes degrees times 1E6 as ints, so 31.2304 becomes 31230400, with the cast
		// truncating toward zero. A missing extra reads as 0.0, which gives the point 0,0.
		startPoint = new GeoPoint((int) (bundle.getDouble("startLatitude") * 1E6),
				(int) (bundle.getDouble("startLongitude") * 1E6));
		endPoint = new GeoPoint((int) (bundle.getDouble("endLatitude") * 1E6),
				(int) (bundle.getDouble("endLongitude") * 1E6));
		supplierName = bundle.getString("supplierName");
		routePlanType = bundle.getString("routePlanType");

		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		// Any type other than "bus" or "walk", including null, is treated as driving. The same
		// three-way choice picks the search further down.
		if ("bus".equals(routePlanType)) {
			tvCenter.setText("公交路线");
		} else if ("walk".equals(routePlanType)) {
			tvCenter.setText("步行路线");
		} else {
			tvCenter.setText("驾车路线");
		}
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);
		btnPre = (Button) findViewById(R.id.pre);
		btnPre.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.next);
		btnNext.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);

		// 起点和终点
		ItemizedOverlay<OverlayItem> startOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.icon_st), mMapView);
		// The start marker is always labelled "我的位置", and the end marker below carries the
		// supplier name.
		startOverlay.addItem(new OverlayItem(startPoint, "我的位置", ""));
		mMapView.getOverlays().add(startOverlay);
		ItemizedOverlay<OverlayItem> endOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.icon_en), mMapView);
		endOverlay.addItem(new OverlayItem(endPoint, supplierName, ""));
		mMapView.getOverlays().add(endOverlay);
		mMapController.animateTo(startPoint);

		// This one TextView is reused for every step, so showStep only replaces its text.
		popupText = new TextView(this);
		popupText.setBackgroundResource(R.drawable.popup);
		// Tapping the popup hides it, and the next step shown brings it back.
		mPopupOverlay = new PopupOverlay(mMapView, new PopupClickListener() {
			public void onClickedPopup(int index) {
				mPopupOverlay.hidePop();
			}
		});

		mSearch = new MKSearch();
		// Only the three route callbacks act, because onCreate issues only route searches. Every
		// other callback is left empty.
		mSearch.init(BilkApplication.getInstance().getmBMapManager(), new MKSearchListener() {

			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				// A result is used only when error is 0 and a first plan exists. In that case it
				// takes route 0 of plan 0; a null result or no plan shows the toast instead.
				if (error == 0 && res != null && res.getPlan(0) != null) {
					showRoute(res.getPlan(0).getRoute(0));
				} else {
					showError();
				}
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
				if (error == 0 && res != null && res.getPlan(0) != null) {
					showRoute(res.getPlan(0).getRoute(0));
				} else {
					showError();
				}
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				if (error == 0 && res != null && res.getPlan(0) != null) {
					showRoute(res.getPlan(0).getRoute(0));
				} else {
					showError();
				}
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			public void onGetPoiResult(MKPoiResult res, int arg1, int arg2) {
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
			}
		});

		MKPlanNode stNode = new MKPlanNode();
		stNode.pt = startPoint;
		MKPlanNode enNode = new MKPlanNode();
		enNode.pt = endPoint;
		// Transit search needs the application's current city. Walking and driving pass null for
		// both the city arguments.
		if ("bus".equals(routePlanType)) {
			mSearch.transitSearch(BilkApplication.getInstance().getCityName(), stNode, enNode);
		} else if ("walk".equals(routePlanType)) {
			mSearch.walkingSearch(null, stNode, null, enNode);
		} else {
			mSearch.drivingSearch(null, stNode, null, enNode);
		}
	}

	private void showRoute(MKRoute result) {
		route = result;
		// Reset to -1 so that the first press of next shows step 0, even after a new result
		// replaces an old route.
		nodeIndex = -1;
		mMapView.refresh();
	}

	private void showError() {
		Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the text of the step nodeIndex at the step's own point.
	 */
	private void showStep() {
		// This requires 0 <= nodeIndex < route.getNumSteps(), which onClick guarantees before each
		// call.
		popupText.setText(route.getStep(nodeIndex).getContent());
		GeoPoint point = route.getStep(nodeIndex).getPoint();
		mMapController.animateTo(point);
		mPopupOverlay.showPopup(popupText, point, 5);
		mMapView.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.pre:
			// Nothing happens before a route arrives or when it has no steps.
			if (route == null || route.getNumSteps() == 0) {
				break;
			}
			// Take a route of 3 steps: next moves nodeIndex -1 to 0, 1, then 2, and further
			// presses of next do nothing. Pre then moves 2 to 1 to 0 and stops, so at -1 or 0 it
			// shows nothing.
			if (nodeIndex > 0) {
				nodeIndex--;
				showStep();
			}
			break;
		case R.id.next:
			if (route == null || route.getNumSteps() == 0) {
				break;
			}
			if (nodeIndex < route.getNumSteps() - 1) {
				nodeIndex++;
				showStep();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// The map view is resumed and paused together with the activity.
		mMapView.onResume();
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The search and the map view are released when the page ends. They are not reused
		// afterwards.
		mSearch.destory();
		mMapView.destroy();
		super.onDestroy();
	}
}
