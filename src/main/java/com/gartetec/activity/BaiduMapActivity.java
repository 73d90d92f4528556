/*
 * Map screen that follows the user's position and plots nearby restaurants as tappable markers.
 * onCreate builds the map, a location overlay and a LocationClient that reports a fix every 5 s.
 * Each fix updates mLocData, and the first fix or a manual request recenters the map and shows an
 * address popup. When the map stops moving or animating, getCustomPOI requests restaurants around
 * the map centre unless it barely moved. The response refills restaurantList, and a handler
 * message rebuilds the markers on the main thread. Marker indexes follow restaurantList order,
 * which onTap relies on to open a popup whose button leads to SupplierDetailActivity.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.Restaurant;
import com.gartetec.network.Authorizer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduMapActivity extends Activity {
	private List<Restaurant> restaurantList = new ArrayList<Restaurant>();
	private MapView mMapView = null;
	private MapController mMapController = null;
	private MyOverlay mOverlay = null;//覆盖 物
	private BilkApplication mApplication; 
	/**
	 * Sent with each nearby-restaurant request; false until the first successful response sets it
	 * to true.
	 */
	private Boolean isManMadeMovement = false;//是否用户手动移动地图
	private LocationOverlay myLocationOverlay = null;
	private LocationData mLocData;
	private LocationClient mLocClient;
	private BDLocation location;
	/**
	 * Set by requestLocation and cleared once a fix has recentered the map.
	 */
	private boolean isRequest = false;//是否手动触发请求定位
	private boolean isFirstLoc = true;//是否首次定位
	private ImageView ivLeft;
	private TextView tvCenter;
	private PopupOverlay mPopupLocationOverlay = null;
	private PopupOverlay mPopupOverlay = null;
	private ArrayList<OverlayItem> mItems = null;
	private TextView popupText = null;
	private View viewCache = null;
	private Button button = null;
	private MapView.LayoutParams layoutParam = null;
	private Toast mToast;
	/**
	 * Null until the first query; afterwards the centre of the last query, used by getCustomPOI to
	 * skip small moves.
	 */
	private Double lastLatitude;
	private Double lastLongitude;
	private OverlayItem mCurItem = null;
	double mLon1 = 116.400244;
	double mLat1 = 39.963175;
	double mLon2 = 116.369199;
	double mLat2 = 39.942821;
	double mLon3 = 116.425541;
	double mLat3 = 39.939723;
	double mLon4 = 116.401394;
	double mLat4 = 39.906965;
	
	
	protected static final int UPDATEOVERLAY = 1638;
	/**
	 * Bound to the main looper so updateOverlay runs on the UI thread whichever thread delivers
	 * the network callback.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UPDATEOVERLAY://更新覆盖物
				updateOverlay();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = BilkApplication.getInstance();
		setContentView(R.layout.activity_baidumap);
		((Button)findViewById(R.id.request)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocation();
			}
		});
		((ImageButton)findViewById(R.id.swipe_back_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//地图初始化
		mMapView =  (MapView)findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		//设置启用内置的缩放控件
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		// Must run before any updateOverlay, which assumes mOverlay exists.
		initOverlay();
		viewCache = LayoutInflater.from(this).inflate(R.layout.pop_layout, null);
		mPopupLocationOverlay = new PopupOverlay(mMapView,new PopupClickListener() {
			public void onClickedPopup(int index) {
				mPopupLocationOverlay.hidePop();
			}
		});
		mLocData = new LocationData();
		mLocClient = new LocationClient(this.getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		//LocationClientOption对象中封装了定位的相关参数，如定位模式、返回数据类型、定位周期等
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setCoorType("bd09ll");//设置坐标类型	
		// Every 5000 ms the client reports a fix to BDLocationListenerImpl.onReceiveLocation.
		option.setScanSpan(5000 );//设置定位间隔，单位ms
		option.disableCache(false);//不禁用缓存定位
		mLocClient.setLocOption(option);
		//调用LocationClient的start()方法，便可发起定位请求 
		mLocClient.start();
		myLocationOverlay = new LocationOverlay(mMapView);//创建我自己的LocationOverlay
		myLocationOverlay.setData(mLocData);
		myLocationOverlay.setMarker(getResources().getDrawable(R.drawable.navi_map_gps_locked));
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();		
		// Both move-finish and animation-finish trigger a query; getCustomPOI throttles repeats.
		mMapView.regMapViewListener(BilkApplication.getInstance().getmBMapManager(), new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				getCustomPOI();
			}
			
			@Override
			public void onMapLoadFinish() {
			}
			
			@Override
			public void onMapAnimationFinish() {
				getCustomPOI();
			}
			
			@Override
			public void onGetCurrentMap(Bitmap arg0) {
			}
			
			@Override
			public void onClickMapPoi(MapPoi arg0) {
			}
		});
		mMapView.refresh();
	}
	
	public void initOverlay(){
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_map_marka), mMapView);
	}
	
	public void getCustomPOI(){
		GeoPoint geo = mMapView.getMapCenter();
		// Converts micro-degrees to degrees, e.g. 39963175 becomes 39.963175.
		double latitude = geo.getLatitudeE6()/1E6;
		double longitude = (double) geo.getLongitudeE6()/1E6;
		if(lastLatitude!=null&&lastLongitude!=null){
			// Skips the request only when both latitude and longitude moved less than 0.02°, e.g.
			// 39.960 to 39.950 with a similar longitude returns early.
			double differLatlon = 0.02;
			if(Math.abs(lastLatitude-latitude)<differLatlon
					&& Math.abs(lastLongitude-longitude)<differLatlon){
				return;
			}
		}
		// Stored before the request is sent, so the next comparison uses this centre even if the
		// request fails.
		lastLatitude = latitude;
		lastLongitude = longitude;
		getNearRestaurants(latitude, longitude);
	}
	
	private void getNearRestaurants(double latitude, double longitude){
		// Sends the map centre first, then the user's current fix from mLocData.
		Authorizer.customPOI(String.valueOf(longitude), String.valueOf(latitude),
				Double.toString(mLocData.longitude),Double.toString(mLocData.latitude),isManMadeMovement,
				new Authorizer.AuthorizeCallback() {
					public void onAuthSuccess(String result) {
						
						try {
							JSONObject jsonResult = new JSONObject(result);
							jsonResult.optString("code");
							jsonResult.optString("message");
							// Cleared on every parsed response, and the overlay is rebuilt
							// afterwards even when "result" is empty.
							restaurantList.clear();
							if(jsonResult.has("result")){
								if(jsonResult.getJSONArray("result").length() > 0){
									JSONArray arry = jsonResult.getJSONArray("result");
									// Declared outside the loop, so a record without "distance"
									// keeps the value of an earlier record.
									String distance = null;
									for(int i = 0; i < arry.length(); i++){
										JSONObject joo = arry.getJSONObject(i);
										String x = joo.getString("x");
										String y = joo.getString("y");
										String name = joo.getString("name");
										String tel = joo.getString("tel");
										String address = joo.getString("address");
										if(joo.has("distance")){
											distance = joo.getString("distance");
										}
										String suppliers_id = joo.getString("suppliers_id");
										String difference = joo.optString("difference");
										Restaurant restaurant = new Restaurant();
										restaurant.setLatitude(StringUtils.isBlank(x)?null:Double.valueOf(x));
										restaurant.setLongitude(StringUtils.isBlank(y)?null:Double.valueOf(y));
										restaurant.setName(name);
										restaurant.setTel(tel);
										restaurant.setAddress(address);
										restaurant.setId(suppliers_id);
										restaurant.setDifference(difference);
										restaurant.setDistance(distance);
										// Records with blank coordinates are skipped so every list
										// entry can become a marker and indexes stay aligned.
										if(restaurant.getLatitude() == null || restaurant.getLongitude() == null){
											continue;
										}
										GeoPoint startPoint = new GeoPoint((int)(mLocData.latitude*1E6), (int)(mLocData.longitude * 1E6));
										// y goes into the GeoPoint's first (latitude) slot and x
										// into the second, the same order updateOverlay uses.
										GeoPoint endPoint = new GeoPoint((int)(Double.parseDouble(y) * 1E6), (int)(Double.parseDouble(x) * 1E6));
										DecimalFormat df = new DecimalFormat("0");
										// Replaces the server value with the metres from the user
										// to the restaurant, rounded by the "0" pattern, e.g.
										// 1234.6 becomes "1235".
										restaurant.setDifference(df.format(getDistance(startPoint,endPoint)));
										restaurantList.add(restaurant);
									}
								}
							}
						} catch (Exception e) {
							Log.e("error", "获取附近商家，result转换为jsonarry发生异常,result:"+result);
							e.printStackTrace();
						}
						// Posted through mHandler so the overlay is rebuilt on the UI
						// thread, also after a failed parse, to match the list.
						sendMessage(UPDATEOVERLAY);
						isManMadeMovement = true;
					}
					
					public void onAuthFailure(String result) {
					}
				});
	}
	
	public Double getDistance(GeoPoint startPoint, GeoPoint endPoint){
		return DistanceUtil.getDistance(startPoint, endPoint);
	}
	
	/**
	 * Rebuilds the markers from scratch: clears the items, then re-adds one per restaurant in list
	 * order so a tap index is also a restaurantList index. It also creates a fresh button and
	 * popup overlay that onTap uses.
	 */
	public void updateOverlay(){
		mOverlay.removeAll();
		mMapView.getOverlays().remove(mOverlay);
		for(int i = 0; i < restaurantList.size(); i++){
			// The first argument is getLongitude (y from the response) and the second getLatitude
			// (x), matching the GeoPoint built in getNearRestaurants.
			GeoPoint p = new GeoPoint((int)(Double.parseDouble(restaurantList.get(i).getLongitude().toString()) * 1E6), 
					(int)(Double.parseDouble(restaurantList.get(i).getLatitude().toString()) * 1E6));
			OverlayItem item = new OverlayItem(p, "覆盖物"+i, "");
			item.setMarker(getResources().getDrawable(R.drawable.icon_map_marka));
			mOverlay.addItem(item);
		}
		mItems = new ArrayList<OverlayItem>();
		mItems.addAll(mOverlay.getAllItem());
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
		button = new Button(this);
		button.setBackgroundResource(R.drawable.location_tips);
		// 处理popupoverlay
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				mPopupOverlay.hidePop();
			}
		};
		mPopupOverlay = new PopupOverlay(mMapView, popListener);
	}
	
	private void showPopupOverlay(BDLocation location){
		TextView popText = ((TextView)viewCache.findViewById(R.id.location_tips));
		// A null address is reported as no network or GPS signal, and no city lookup is made.
		if (location.getAddrStr() == null) {
				popText.setText("网络无连接或者GPS信号异常");
		} else {
			popText.setText("[我的位置]\n" + location.getAddrStr());
			// Sends the city name without the "市" suffix, then stores the returned "py" and
			// "address" values in the application.
			Authorizer.location_city_to_en(location.getCity().replace("市", ""), new Authorizer.AuthorizeCallback() {
				
				@Override
				public void onAuthSuccess(String result) {
					try {
						JSONObject jsonResult = new JSONObject(result);
						jsonResult.optString("code");
						jsonResult.optString("message");
						JSONObject jsonObjectResult = new JSONObject(jsonResult.optString("result"));
						jsonObjectResult.optString("name");
						String locationCityEnglishName = jsonObjectResult.optString("py");
						jsonObjectResult.optString("city_id");
						String locationAddress = jsonObjectResult.optString("address");
						mApplication.setAddress(locationAddress);
						mApplication.setLocationCityEnglishName(locationCityEnglishName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onAuthFailure(String result) {
				}
			});
		}
		// The text view is rendered to a bitmap and shown at the fix, offset by 10.
		mPopupLocationOverlay.showPopup(getBitmapFromView(popText),
				new GeoPoint((int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6)), 10);
	}
	
	private class LocationOverlay extends MyLocationOverlay {
		public LocationOverlay(MapView mapView){
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// Shows the popup for the last fix stored by BDLocationListenerImpl.
			showPopupOverlay(location);
			return super.dispatchTap();
		}

		@Override
		public void setMarker(Drawable marker) {
			super.setMarker(marker);
		}
	}
	
	//画点的类
	public class MyOverlay extends ItemizedOverlay {
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}
		
		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			mCurItem = item;
			// Uses the same index for the overlay item and the list entry, which holds because
			// updateOverlay adds items in list order.
			Restaurant restaurant = restaurantList.get(index);
			String name = restaurant.getName();
			String tel = restaurant.getTel();
			String address = restaurant.getAddress();
			String distance = restaurant.getDistance();
			String difference = restaurant.getDifference();
			String suppliers_id = restaurant.getId();
			// Records the chosen supplier application-wide.
			mApplication.setBusinessId(suppliers_id);
			button.setTextColor(Color.WHITE);	
			button.setGravity(Gravity.LEFT);
			button.setMaxWidth(400);
			// Shows the computed difference unless it is the literal string "null", in which case
			// the server's distance is shown.
			button.setText("商户名称:"+name+"\n"+"商户地点:"+address+"\n"+"联系方式:"+tel+"\n"+"距离您的位置:"
			+((!"null".equals(difference))?difference:distance)+"米");
			GeoPoint pt = new GeoPoint(item.getPoint().getLatitudeE6(), item.getPoint().getLongitudeE6()); 
			mPopupOverlay.showPopup(button, pt,32);
			button.setOnClickListener(new myOnClicklistener(suppliers_id));
			return true;
		}
		
		/**
		 * A tap elsewhere on the map hides the popup and its button. Returning false leaves the
		 * tap unconsumed.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (mPopupOverlay != null) {
				mPopupOverlay.hidePop();
				mMapView.removeView(button);
			}
			return false;
		}
	}
	
	/**
	 * Holds a supplier id despite the field name, and passes it as the "id" extra after resetting
	 * the cart status to "0".
	 */
	public class myOnClicklistener implements View.OnClickListener{
		String position;
		public myOnClicklistener(String position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			mApplication.setCartStatus("0");
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),SupplierDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", position);
			intent.putExtras(bundle);
			startActivity(intent);	
		}	
	}	
	
	/**
	 * 实现本类，用于监听百度地图的网络及授权事件
	 * MKGeneralListener
	 *
	 */
	public class MKGeneralListenerImpl implements MKGeneralListener {
		
		@Override
		public void onGetNetworkState(int iError) {
			// 2: 网络连接错误
			if (iError == 2) {
				showToast("您的网络出错啦！");
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				//授权Key错误：
				showToast("API KEY错误, 请检查！");
			}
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
		// Releases the map and stops the periodic location requests started in onCreate.
		mMapView.destroy();
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}
	
	public class BDLocationListenerImpl implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored, so mLocData and the stored location keep their previous
			// values.
			if (location == null)
				return;
			BaiduMapActivity.this.location = location;

			// 显示在地图上的位置
			mLocData.latitude = location.getLatitude();
			mLocData.longitude = location.getLongitude();
			mLocData.accuracy = location.getRadius();
			mLocData.direction = location.getDerect();
			// 更新图层数据
			myLocationOverlay.setData(mLocData);
			// 更新地图
			mMapView.refresh();
			// 首次定位则移动到用户点
			if (isFirstLoc || isRequest) {
				// 移动地图到定位点
				mMapController.animateTo(new GeoPoint((int) (location.getLatitude() * 1e6),
			                (int) (location.getLongitude() * 1e6)));
				showPopupOverlay(location);
			    isRequest = false;
			}
			isFirstLoc = false;
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	private void showToast(String msg) {
		// A single Toast is reused, so a new message replaces the shown one instead of queuing.
		if (mToast == null) {
			mToast = Toast.makeText(BaiduMapActivity.this, msg,Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED specs let the view take its natural size. It is then laid out at the origin
		// so the drawing cache has content to return.
		view.measure(
		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocation() {
		// Set even when the client isn't running, so the next fix that does arrive still recenters
		// the map.
		isRequest = true;
		if (mLocClient != null && mLocClient.isStarted()) {
			showToast("正在定位......");
			mLocClient.requestLocation();
		} else
			Log.i("LocSDK3", "locClient is null or not started");
	}
	
	public void sendMessage(int arg1){
		// Wraps the code in a Message so mHandler handles it on the main thread.
		Message message = new Message();
		message.what = arg1;
		mHandler.sendMessage(message);
	}
}
