/*
 * Puts a marker with the supplier's name on the map and centres the map on it. From there the user
 * can go on to the route view. The coordinates from the extras become one GeoPoint. The marker
 * overlay and a popup label are built once in onCreate, and showSupplier recentres the map and
 * shows the label again on demand. The map view follows the activity's resume, pause and destroy
 * calls.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gartetec.R;

/**
 * 商家位置: shows the supplier (extras endLatitude/endLongitude, supplierName) on the map, and
 * leads to the route from the user's position (startLatitude/startLongitude) to it.
 */
public class SupplierLocationMap extends Activity implements View.OnClickListener {

	private MapView mMapView;
	private MapController mMapController;
	private PopupOverlay mPopupOverlay;
	private ItemizedOverlay<OverlayItem> mOverlay;
	private Button btnViewRoute;
	private Button btnLoc;
	private Button btnMapBack;
	private TextView popupText;
	private GeoPoint supplierPoint;
	private String supplierName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_location_map);
		Bundle bundle = getIntent().getExtras();
		// Bundle.getDouble returns 0.0 for a missing key, so without extras the point is at 0,0
		// and supplierName stays null.
		double endLatitude = 0;
		double endLongitude = 0;
		if (bundle != null) {
			endLatitude = bundle.getDouble("endLatitude");
			endLongitude = bundle.getDouble("endLongitude");
			supplierName = bundle.getString("supplierName");
		}
		// Degrees become integer microdegrees, and the cast truncates toward zero: 39.915123 × 1E6
		// gives 39915123.
		supplierPoint = new GeoPoint((int) (endLatitude * 1E6), (int) (endLongitude * 1E6));

		btnViewRoute = (Button) findViewById(R.id.btn_view_route);
		btnViewRoute.setOnClickListener(this);
		btnLoc = (Button) findViewById(R.id.btn_loc);
		btnLoc.setOnClickListener(this);
		btnMapBack = (Button) findViewById(R.id.btn_map_back);
		btnMapBack.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(16);

		// 商家标注
		mOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.icon_map_marka), mMapView);
		OverlayItem item = new OverlayItem(supplierPoint, supplierName, "");
		mOverlay.addItem(item);
		mMapView.getOverlays().add(mOverlay);

		popupText = new TextView(this);
		popupText.setBackgroundResource(R.drawable.popup);
		popupText.setText(supplierName);
		// Tapping the popup hides it, and btn_loc brings it back through showSupplier.
		mPopupOverlay = new PopupOverlay(mMapView, new PopupClickListener() {
			public void onClickedPopup(int index) {
				mPopupOverlay.hidePop();
			}
		});
		showSupplier();
	}

	/**
	 * Centres the map on the supplier and shows its name above the marker.
	 */
	private void showSupplier() {
		mMapController.animateTo(supplierPoint);
		mPopupOverlay.showPopup(popupText, supplierPoint, 32);
		// Redraws the map so the popup and the overlay change appear.
		mMapView.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_view_route:
			// Forwarding this screen's own intent passes every extra on, including the start
			// coordinates and the end coordinates. setClass changes the intent held by this
			// activity.
			Intent intent = getIntent();
			intent.setClass(this, SupplierRouteViewActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_loc:
			showSupplier();
			break;
		case R.id.btn_map_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// The map view is resumed before the activity and paused before it, and in onDestroy it is
		// destroyed before super.onDestroy.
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
		mMapView.destroy();
		super.onDestroy();
	}
}
