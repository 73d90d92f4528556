/*
 * Shows the detail screen for one points-redeemable goods item, looked up by the "goodsId" intent
 * extra. onCreate binds the views and starts a background load, and the load's result fills the
 * text fields, meal-date tiles, rating, reviews, property groups and package combinations. Tapping
 * a meal-date tile records its goods id, time range and date in fields that commitOrder later
 * packs into the order intent, so ordering can only succeed once the load has produced at least
 * one tile. Most clicks route through one onClick switch that branches on login state read from
 * the application object. A scroll listener shows or hides a floating copy of the buy bar by
 * comparing the scroll offset with the inline bar's position.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldanex.common.utils.DateUtils;
import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.AppraiseAdapter;
import com.gartetec.adapter.GoodsPropertyAdapter;
import com.gartetec.adapter.PackagePropertyAdapter;
import com.gartetec.adapter.RushMealTimeAdapter;
import com.gartetec.model.Appraise;
import com.gartetec.model.GoodsPackageProperty;
import com.gartetec.model.GoodsPropertyType;
import com.gartetec.model.ProjectEnum;
import com.gartetec.model.RushGoods;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.view.ScrollDisabledListView;
import com.gartetec.view.SuspendScrollView;
import com.gartetec.view.SuspendScrollView.OnScrollListener;
import com.gartetec.view.dialog.LoadingProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralFreeDetailActivity extends Activity implements OnClickListener, OnScrollListener {
	private TextView TvGoodsDetailNeedScore;
	private ImageView Ivleft;
	private ImageView GoodsPic;
	private TextView BusinessName;
	private long endTime;
	private String goodsId;
	private TextView BusinessLie;
	private ImageView BtAdd;
	/**
	 * Filled from the response's xpoint and ypoint keys and null until then; the address row
	 * refuses to plan a route while either is null.
	 */
	private Double longitude;
	private Double latitude;
	private String cacheDir;
	private Button goodsDetailCommit;
	private TextView BusinessTel;
	/**
	 * Taken from "supplier_id" in the detail response and stays null until that arrives; used both
	 * for adding to the collection and for opening the supplier detail screen.
	 */
	private String supplierId;
	/**
	 * Written by AddCollectionTask from the application's user id just before the collection
	 * request.
	 */
	private String userId;
	private BilkApplication mApplication;
	private TextView Tvcenter;
	private RelativeLayout rlCommit;
	private SuspendScrollView svGoodsDetail;
	/**
	 * Together with buyLayoutHeight, measured in onWindowFocusChanged; both are zero until the
	 * window first gains focus.
	 */
	private int buyLayoutTop;
	private int buyLayoutHeight;
	private RelativeLayout rlCommitSuspend;
	private RushMealTimeAdapter rushMealTimeAdapter;
	private ImageView ivCollectSuspend;
	private Button btCommitSuspend;
	/**
	 * Goods id of the chosen meal-date tile; commitOrder needs it and mealTime to be non-blank
	 * before it will place an order.
	 */
	private String selectedIntegralFreeId;
	private LinearLayout llMealTime;
	/**
	 * Holds the chosen slot's range as "HH:mm - HH:mm", for example "11:30 - 13:00", while
	 * mealDate holds the same slot's start as "yyyy/MM/dd".
	 */
	private String mealTime;
	private String mealDate;
	private TextView tvSupplierName;
	private TextView tvPrice;
	private RelativeLayout rl_tel;
	private RelativeLayout rl_address;
	private RelativeLayout rlToAppraiseList;
	private RelativeLayout rlRegister;
	private RelativeLayout rlInviteFriend;
	private RelativeLayout rlUpgradeGold;
	private RelativeLayout rlIntegralFreeDetail;
	private RelativeLayout rlSupplierName;
	private LinearLayout llIntegralFreeName;
	private TextView tvFreeType;
	private TextView tvDesc;
	private RatingBar ratingBarTotality;
	private TextView tv_rating_totality;
	private TextView tv_appraise_count;
	private LinearLayout llPropertyTypeList;
	/**
	 * Reassigned once per property group in buildGoodsProperTypeView, so after loading it refers
	 * to the adapter of the last group built.
	 */
	private GoodsPropertyAdapter goodsPropertyAdapter;
	private RelativeLayout rlAppraiseList;
	private ScrollDisabledListView lvAppraise;
	private AppraiseAdapter appraiseAdapter;
	private ScrollDisabledListView lvPackageProperty;
	private PackagePropertyAdapter packagePropertyAdapter;
	private LinearLayout llPackageProperty;
	private final String TAG = IntegralFreeDetailActivity.class.getSimpleName();
	/**
	 * Average review rating passed on to the review list screen; stays 0 when the goods has no
	 * reviews or no average.
	 */
	private int appraise_rating_totality = 0;

	/**
	 * Lays out the screen and binds views through initView, which also starts the detail load,
	 * then records the cache directory path.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_free_detail);
		initView();
		cacheDir = this.getCacheDir().getAbsolutePath();
	}

	/**
	 * Binds every view, registers this activity as their click listener, reads goodsId and starts
	 * RushGoodsDetailTask. The task's onPostExecute is posted to the main thread, which is busy
	 * running this method, so every view bound after task.execute() is set before the results are
	 * applied.
	 */
	private void initView() {
		mApplication = BilkApplication.getInstance();
		rlCommit = (RelativeLayout) findViewById(R.id.rl_commit);
		ivCollectSuspend = (ImageView) findViewById(R.id.iv_collect_suspend);
		ivCollectSuspend.setOnClickListener(this);
		btCommitSuspend = (Button) findViewById(R.id.bt_commit_suspend);
		btCommitSuspend.setOnClickListener(this);
		rlCommitSuspend = (RelativeLayout) findViewById(R.id.rl_commit_suspend);
		rlCommitSuspend.setAlpha(0.9f);
		svGoodsDetail = (SuspendScrollView) findViewById(R.id.sv_goods_detail);
		svGoodsDetail.setOnScrollListener(this);
		llMealTime = (LinearLayout) findViewById(R.id.ll_meal_time);
		Ivleft = (ImageView) findViewById(R.id.title_bar_left);
		Ivleft.setVisibility(View.VISIBLE);
		Tvcenter = (TextView) findViewById(R.id.title_bar_center);
		Tvcenter.setText("积分免详情");
		Tvcenter.setVisibility(View.VISIBLE);
		BtAdd = (ImageView) findViewById(R.id.goods_detail_collect);
		tvSupplierName = (TextView) findViewById(R.id.tv_supplier_name);
		tvFreeType = (TextView) findViewById(R.id.tv_free_type);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		goodsDetailCommit = (Button) findViewById(R.id.goods_detail_commit);
		GoodsPic = (ImageView) findViewById(R.id.goods_detail_pic);
		BusinessName = (TextView) findViewById(R.id.goods_detail_right_businessname);
		BusinessTel = (TextView) findViewById(R.id.goods_detail_phone);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		BusinessLie = (TextView) findViewById(R.id.goods_detail_address);
		Intent intent = getIntent();
		// getExtras() returns null when the launching intent carries no extras, which makes this
		// line throw; a missing key leaves goodsId null.
		goodsId = intent.getExtras().getString("goodsId");
		RushGoodsDetailTask task = new RushGoodsDetailTask();
		task.execute();
		rlToAppraiseList = (RelativeLayout) findViewById(R.id.rl_to_appraise_list);
		rlToAppraiseList.setOnClickListener(this);
		rlRegister = (RelativeLayout) findViewById(R.id.rl_register);
		rlRegister.setOnClickListener(this);
		rlInviteFriend = (RelativeLayout) findViewById(R.id.rl_invite_friend);
		rlInviteFriend.setOnClickListener(this);
		rlUpgradeGold = (RelativeLayout) findViewById(R.id.rl_upgrade_gold);
		rlUpgradeGold.setOnClickListener(this);
		rlIntegralFreeDetail = (RelativeLayout) findViewById(R.id.rl_integral_free_detail);
		rlIntegralFreeDetail.setOnClickListener(this);
		rlSupplierName = (RelativeLayout) findViewById(R.id.rl_supplier_name);
		rlSupplierName.setOnClickListener(this);

		llIntegralFreeName = (LinearLayout) findViewById(R.id.ll_integral_free_name);
		llIntegralFreeName.setAlpha(0.65f);

		tv_rating_totality = (TextView) findViewById(R.id.tv_totality);
		tv_appraise_count = (TextView) findViewById(R.id.tv_appraise_count);
		ratingBarTotality = (RatingBar) findViewById(R.id.ratingBar_totality);
		llPropertyTypeList = (LinearLayout) findViewById(R.id.ll_property_type_list);

		rlAppraiseList = (RelativeLayout) findViewById(R.id.rl_appraise_list);
		rlAppraiseList.setOnClickListener(this);
		lvAppraise = (ScrollDisabledListView) findViewById(R.id.lv_appraise);
		appraiseAdapter = new AppraiseAdapter(getLayoutInflater(), this, cacheDir);
		lvAppraise.setAdapter(appraiseAdapter);

		lvPackageProperty = (ScrollDisabledListView) findViewById(R.id.lv_package_property);
		packagePropertyAdapter = new PackagePropertyAdapter(this);
		lvPackageProperty.setAdapter(packagePropertyAdapter);
		llPackageProperty = (LinearLayout) findViewById(R.id.ll_package_property);
		// 预定
		goodsDetailCommit.setOnClickListener(this);
		// 返回
		Ivleft.setOnClickListener(this);
		// 地址
		rl_address.setOnClickListener(this);
		rl_tel.setOnClickListener(this);
		BtAdd.setOnClickListener(this);
		rushMealTimeAdapter = new RushMealTimeAdapter(this);
	}

	/**
	 * View positions are only valid after layout, so the inline buy bar's height and top are
	 * captured here, and re-captured whenever focus returns.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus keeps the last measured values.
		if (hasFocus) {
			buyLayoutHeight = rlCommit.getHeight();
			buyLayoutTop = rlCommit.getTop();
		}
	}

	/**
	 * Builds one tile per meal slot in llMealTime, showing the start date as "MM月dd日" and the
	 * remaining count. Each tile is followed by a 1px spacer view, so the layout's children
	 * alternate tile, spacer. An empty or null list adds nothing and leaves the selection unset,
	 * which keeps commitOrder blocked.
	 */
	private void appendMealTimeView(List<RushGoods> list) {
		if (list == null || list.size() <= 0) {
			return;
		}

		LayoutInflater mInflater = LayoutInflater.from(this);
		for (int i = 0; i < list.size(); i++) {
			RushGoods goods = list.get(i);
			View view1 = mInflater.inflate(R.layout.item_rush_meal_time, null);
			view1 = mInflater.inflate(R.layout.item_rush_meal_time, null);
			TextView tvMealName = (TextView) view1.findViewById(R.id.tv_meal_time);
			TextView tvNum = (TextView) view1.findViewById(R.id.tv_num);
			String mealStartTime = goods.getMealStartTime();
			// Long.valueOf throws NumberFormatException on a non-numeric start time; that
			// propagates into onPostExecute's catch, which shows the load-failure toast and skips
			// the remaining fields.
			String mealDateTemp = DateUtils.timestamp2Date(Long.valueOf(mealStartTime), "MM月dd日");
			tvMealName.setText(mealDateTemp);
			tvNum.setText("余:" + goods.getNum() + "份");
			llMealTime.addView(view1);

			TextView textView = new TextView(this);
			textView.setWidth(1);
			textView.setHeight(-1);
			llMealTime.addView(textView);
			
			// The tag carries the slot's RushGoods so the click listener can read it back without
			// holding the loop variable.
			view1.setTag(goods);
			// Preselects the first slot and fills the same three fields the click listener fills,
			// so an order can be placed without any tap.
			if (i == 0) {// 第一个默认选中
				selectedIntegralFreeId = goods.getGoodsId();
				view1.setBackgroundResource(R.drawable.shape_kuang_orange);
				String mealEndTime = goods.getMealEndTime();
				String mealStartStr = DateUtils.timestamp2Date(Long.valueOf(mealStartTime), "HH:mm");
				String mealEndStr = DateUtils.timestamp2Date(Long.valueOf(mealEndTime), "HH:mm");
				mealTime = mealStartStr + " - " + mealEndStr;
				mealDate = DateUtils.timestamp2Date(Long.valueOf(mealStartTime), "yyyy/MM/dd");
			}
			// Re-derives the selection from the tapped tile's tag. It then repaints every other
			// child of llMealTime, spacers included, with the gray frame, so exactly one tile
			// stays orange.
			view1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RushGoods goods = (RushGoods) v.getTag();
					String selectGoodsId = goods.getGoodsId();
					selectedIntegralFreeId = selectGoodsId;// 记录选中的用餐时段
					String mealStartTime = goods.getMealStartTime();
					String mealEndTime = goods.getMealEndTime();
					String mealStartStr = DateUtils.timestamp2Date(Long.valueOf(mealStartTime), "HH:mm");
					String mealEndStr = DateUtils.timestamp2Date(Long.valueOf(mealEndTime), "HH:mm");
					mealTime = mealStartStr + " - " + mealEndStr;
					mealDate = DateUtils.timestamp2Date(Long.valueOf(mealStartTime), "yyyy/MM/dd");
					// 刷新选择的用餐方式
					v.setBackgroundResource(R.drawable.shape_kuang_orange);
					int childCount = llMealTime.getChildCount();
					for (int i = 0; i < childCount; i++) {
						View view2 = llMealTime.getChildAt(i);
						if (view2 != v) { // 其他用餐时段设置为灰色背景
							view2.setBackgroundResource(R.drawable.shape_kuang_gray);
						}
					}
				}
			});

		}
	}

	/**
	 * Baidu statistics page tracking; onResume and onPause must stay paired for each visit to be
	 * counted.
	 */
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

	/**
	 * Goes straight to LoginActivity with the caller's intent and no confirmation dialog, unlike
	 * the no-argument toLogin overload below.
	 */
	private void toLogin(Intent intent) {
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Counts the user as logged in when the stored user id is non-blank, so a whitespace-only id
	 * counts as logged out. The collection and order paths test the same id with TextUtils.isEmpty
	 * instead.
	 */
	private boolean isLogin() {
		String userId = BilkApplication.getInstance().getUserId_2();
		return StringUtils.isNotBlank(userId);
	}

	/**
	 * Passes the goods id, displayed goods name and average rating to the review list screen,
	 * reusing the caller's intent.
	 */
	public void forwardAppraiseListActivity(Intent intent) {
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("business_name", BusinessName.getText().toString());
		intent.putExtra("appraise_rating_totality", appraise_rating_totality);
		intent.setClass(this, AppraiseListActivity.class);
		startActivity(intent);
	}

	/**
	 * One intent is created per click and handed to whichever branch runs; login state is
	 * evaluated once, before the switch.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		boolean isLogin = isLogin();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.rl_tel:
			// ACTION_CALL dials immediately rather than opening the dialer and needs the
			// CALL_PHONE permission; an empty phone text shows a toast instead.
			if (BusinessTel != null && StringUtils.isNotBlank(BusinessTel.getText())) {
				String tel = BusinessTel.getText().toString();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + tel));
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "对不起,商家电话暂无.", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_address:
			// Routing needs the supplier coordinates from the detail response.
			if (longitude == null || latitude == null || BusinessLie.getText() == null) {
				Toast.makeText(getApplicationContext(), "对不起,商家位置未知,无法规划路线。", Toast.LENGTH_LONG).show();
			} else {
				BilkApplication bilkApplication = BilkApplication.getInstance();
				// The start point is the device location kept on the application object, and the
				// end point is the supplier's.
				Double my_latitude = bilkApplication.getLatitude();
				Double my_longitude = bilkApplication.getLongitude();
				Bundle bundle = new Bundle();
				bundle.putDouble("startLatitude", my_latitude);
				bundle.putDouble("startLongitude", my_longitude);
				bundle.putDouble("endLatitude", latitude);
				bundle.putDouble("endLongitude", longitude);
				bundle.putString("supplierName", BusinessName.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(this, SupplierLocationMap.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_to_appraise_list: // 去评论列表
			forwardAppraiseListActivity(intent);
			break;
		case R.id.rl_appraise_list:
			forwardAppraiseListActivity(intent);
			break;
		case R.id.goods_detail_collect:
			// Adding to the collection requires a user id; otherwise the confirmation dialog
			// offers login.
			if (!TextUtils.isEmpty(mApplication.getUserId_2())) {
				new AddCollectionTask().execute();
			} else {
				toLogin();
			}
			break;
		case R.id.goods_detail_commit:
			commitOrder(intent);
			break;
		case R.id.rl_supplier_name: // 去商家详情
			intent.putExtra("businessid", supplierId);
			intent.setClass(this, SupplierDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_register:
			intent.setClass(this, VIPRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_invite_friend:
			if (!isLogin) {
				toLogin(intent);
			} else {
				intent.setClass(this, InviteFriendActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_upgrade_gold:
			if (!isLogin) {
				toLogin(intent);
			} else {
				intent.setClass(this, MemberUpgradeSendGiftActivity.class);
				// Tells the upgrade screen which project the membership upgrade belongs to.
				intent.putExtra("project_id", ProjectEnum.baichiwang.getId());
				startActivity(intent);
			}
			break;
		case R.id.rl_integral_free_detail:
			intent.putExtra("title", "菜品详情");
			// Opens this goods item's description page in WebViewActivity, keyed by goodsId in the
			// query string.
			intent.putExtra("url", "http://www.food-portal.example/index.php?m=text&a=content&act=score&goods_id=" + goodsId);
			intent.setClass(this, WebViewActivity.class);
			startActivity(intent);
			break;
		// The floating bar's collect icon and order button behave exactly like their inline
		// counterparts.
		case R.id.iv_collect_suspend:
			if (!TextUtils.isEmpty(mApplication.getUserId_2())) {
				new AddCollectionTask().execute();
			} else {
				toLogin();
			}
			break;
		case R.id.bt_commit_suspend:
			commitOrder(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Places an order only when a meal slot is selected. A logged-in user goes to
	 * ConfirmOrderActivity with the supplier, goods, phone, slot, price and score texts. A guest
	 * gets a dialog whose confirm button sends the same bundle plus forward_activity, naming
	 * ConfirmOrderActivity, to LoginActivity and closes this screen.
	 */
	private void commitOrder(Intent intent) {
		if (StringUtils.isNotBlank(selectedIntegralFreeId) && StringUtils.isNotBlank(mealTime)) {
			if (!TextUtils.isEmpty(mApplication.getUserId_2())) {
				Bundle bundle = new Bundle();
				bundle.putString("supplier_name", tvSupplierName.getText().toString());
				bundle.putString("goods_name", BusinessName.getText().toString());
				bundle.putString("suppiler_tel", BusinessTel.getText().toString());
				bundle.putString("miandan_name", "积分免");
				bundle.putString("gid", selectedIntegralFreeId);
				bundle.putString("mealTime", mealTime);
				bundle.putString("mealDate", mealDate);
				bundle.putString("price", tvPrice.getText().toString());
				// TvGoodsDetailNeedScore is bound only at the start of
				// RushGoodsDetailTask.onPostExecute. The selection check above can only pass after
				// that, because the selection fields are set by appendMealTimeView, which is
				// called there.
				bundle.putString("score", TvGoodsDetailNeedScore.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(this, ConfirmOrderActivity.class);
				startActivity(intent);
			} else {
				AlertDialog.Builder builder = new Builder(this);
				builder.setTitle("请登录");
				builder.setMessage("游客身份无法确认订单。是否登录?");
				builder.setIcon(R.drawable.notice);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("supplier_name", tvSupplierName.getText().toString());
						bundle.putString("goods_name", BusinessName.getText().toString());
						bundle.putString("suppiler_tel", BusinessTel.getText().toString());
						bundle.putString("miandan_name", "积分免");
						bundle.putString("gid", selectedIntegralFreeId);
						bundle.putString("mealTime", mealTime);
						bundle.putString("mealDate", mealDate);
						bundle.putString("price", tvPrice.getText().toString());
						bundle.putString("score", TvGoodsDetailNeedScore.getText().toString());
						bundle.putString("forward_activity",ConfirmOrderActivity.class.getName());
						intent.putExtras(bundle);
						intent.setClass(IntegralFreeDetailActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		} else {
			// No selected slot, either because the load failed or because it returned no meal
			// times.
			Toast.makeText(getApplicationContext(), "请先选择用餐日期.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks a guest to log in before collecting; confirming opens LoginActivity and finishes this
	 * screen, and cancelling just closes the dialog.
	 */
	private void toLogin() {
		AlertDialog.Builder builder = new Builder(this);
		builder.setTitle("请登录");
		builder.setMessage("游客身份无法收藏。是否登录?");
		builder.setIcon(R.drawable.notice);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(IntegralFreeDetailActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Adds the supplier (supplierId, not goodsId) to the user's collection. A failed request
	 * yields null and shows nothing. Otherwise the server message is always shown, and code
	 * "10020" also switches the inline collect icon to its selected image.
	 */
	private class AddCollectionTask extends AsyncTask<Object, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... params) {
			NetworkBean bean = null;
			try {
				userId = mApplication.getUserId_2();
				bean = mApplication.getNetApi().AddToCollection(userId, supplierId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getCode().equals("10020")) {
					BtAdd.setImageResource(R.drawable.icon_like_sel);
				}
				String message = result.getMessage();
				ShowDialog(IntegralFreeDetailActivity.this, message);
			}
		}
	}

	/**
	 * Fetches the goods detail for goodsId behind a loading dialog. Any exception in the request
	 * leaves the result null, so result.getData() throws in onPostExecute; the catch then shows
	 * the failure toast and the finally block still dismisses the dialog.
	 */
	private class RushGoodsDetailTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(IntegralFreeDetailActivity.this);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				bean = mApplication.getNetApi().GetRushDetail(goodsId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				// Bound here rather than in initView; commitOrder depends on this assignment
				// having run.
				TvGoodsDetailNeedScore = (TextView) findViewById(R.id.goods_detail_need_score);
				JSONObject json = result.getData();
				// getJSONArray throws when meal_time_list is absent, which skips every field below
				// into the catch, so the key is effectively required.
				JSONArray jsonArray = json.getJSONArray("meal_time_list");
				if (jsonArray != null && jsonArray.length() > 0) {
					List<RushGoods> list = new ArrayList<RushGoods>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject mealJsonObject = jsonArray.getJSONObject(i);
						RushGoods rushGoods = new RushGoods(mealJsonObject);
						list.add(rushGoods);
					}
					appendMealTimeView(list);
					rushMealTimeAdapter.addAll(list);
				}
				// The order button is enabled only after the meal list has been handled without an
				// exception.
				goodsDetailCommit.setEnabled(true);
				goodsDetailCommit.setBackgroundResource(R.color.common_bg_orange);
				if (json.has("sale_start_time") && json.has("sale_end_time")) {
					json.getLong("sale_start_time");
					json.getLong("sale_end_time");
					long now = System.currentTimeMillis() / (long) 1000;
					long time_difference = 0;
					endTime = time_difference;
				}
				if (json.has("supplier_id")) {
					supplierId = json.getString("supplier_id");
				}
				if (json.has("lang_name")) {
					tvDesc.setText(json.getString("lang_name"));
				}
				if (json.has("logo")) {
					// org.json's getString turns a JSON null into the text "null", so that value
					// is skipped; any other value is treated as a path appended to the site host.
					if (!json.getString("logo").trim().equals("null")) {
						StringBuilder string = new StringBuilder();
						string.append("http://www.food-portal.example");
						string.append(json.getString("logo"));
						ImageLoader.getInstance().displayImage(string.toString(), GoodsPic);
					}
				}
				if (json.has("address")) {
					BusinessLie.setText(json.getString("address"));
				}
				if (json.has("supplier_name")) {
					tvSupplierName.setText(json.getString("supplier_name"));
				}
				if (json.has("free_type_name")) {
					tvFreeType.setText("(" + json.getString("free_type_name") + ")");
				}
				if (json.has("tel")) {
					BusinessTel.setText(json.getString("tel"));
				}
				if (json.has("goods_score")) {
					TvGoodsDetailNeedScore.setText(json.getString("goods_score") + "积分");
				}
				if (json.has("xiangmu_name")) {
					BusinessName.setText(json.getString("xiangmu_name"));
				}
				// xpoint is read as longitude and ypoint as latitude.
				if (json.has("xpoint")) {
					longitude = json.getDouble("xpoint");
				}
				if (json.has("ypoint")) {
					latitude = json.getDouble("ypoint");
				}
				if (json.has("price")) {
					tvPrice.setText(json.getString("price") + "元");
				}
				// 评论总星级及评论列表
				if (json.has("appraise_count")) {
					// getInt truncates a fractional value, so an appraise_avg_rating of 4.6 is
					// shown as 4 stars. With a positive count but no average key, the rating views
					// and review list are left unchanged.
					int appraise_count = json.getInt("appraise_count");
					if (appraise_count > 0) {
						if (json.has("appraise_avg_rating")) {
							int numStars = json.getInt("appraise_avg_rating");
							ratingBarTotality.setRating(numStars);
							tv_rating_totality.setText(String.valueOf(numStars));
							tv_appraise_count.setText(String.valueOf(appraise_count) + " 人评价");
							appraise_rating_totality = numStars;
							if (json.has("appraise_list")) {
								JSONArray jsonArrayAppraiseList = json.getJSONArray("appraise_list");
								List<Appraise> list = new ArrayList<Appraise>();
								for (int i = 0; i < jsonArrayAppraiseList.length(); i++) {
									JSONObject jsonObject = jsonArrayAppraiseList.getJSONObject(i);
									Appraise appraise = new Appraise(jsonObject);
									list.add(appraise);
								}
								appraiseAdapter.addAll(list);
								lvAppraise.setSelection(0);
							}
						}
					} else {
						ratingBarTotality.setRating(0);
						tv_rating_totality.setText("暂无评分");
						tv_appraise_count.setText("暂无评价");
					}
				}

				// 套餐属性类型及属性值
				if (json.has("property_type_list")) {
					// Each property type becomes its own block appended to llPropertyTypeList.
					JSONArray jsonArrayPropertyType = json.getJSONArray("property_type_list");
					if (jsonArrayPropertyType != null && jsonArrayPropertyType.length() > 0) {
						for (int i = 0; i < jsonArrayPropertyType.length(); i++) {
							JSONObject jsonObjectPropertyType = jsonArrayPropertyType.getJSONObject(i);
							GoodsPropertyType goodsPropertyType = new GoodsPropertyType(jsonObjectPropertyType);
							View ll = buildGoodsProperTypeView(goodsPropertyType);
							llPropertyTypeList.addView(ll);
						}
					}
				}
				
				// 套餐组合
				if(json.has("package_property_list")){
					// The package section becomes visible whenever the key exists, even if the
					// array is empty and the list shows no rows.
					JSONArray package_property_array = json.getJSONArray("package_property_list");
					List<GoodsPackageProperty> list = new ArrayList<GoodsPackageProperty>();
					if(package_property_array != null && package_property_array.length() > 0){
						for(int i=0;i<package_property_array.length();i++){
							JSONObject joGpp = package_property_array.getJSONObject(i);
							GoodsPackageProperty gpp = new GoodsPackageProperty(joGpp);
							list.add(gpp);
						}
					}
					packagePropertyAdapter.addAll(list);
					llPackageProperty.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "对不起,详情加载失败,请稍后重试.", Toast.LENGTH_LONG).show();
			} finally {
				loadingProgressDialog.dismiss();
			}
		}

		/**
		 * Builds one property group as a vertical block: a title row, a 1px divider and a
		 * non-scrolling list of the group's properties. The second setLayoutParams replaces the
		 * first, leaving the block wrap_content with 10px top and bottom margins. Padding and
		 * margins are raw pixels.
		 */
		private View buildGoodsProperTypeView(GoodsPropertyType goodsPropertyType) {
			final LinearLayout ll = new LinearLayout(IntegralFreeDetailActivity.this);
			ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setBackgroundResource(R.color.white);
			ll.setPadding(0, 20, 0, 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 10);
			ll.setLayoutParams(lp);

			TextView tvGoodsPropertyType = new TextView(IntegralFreeDetailActivity.this);
			tvGoodsPropertyType.setText(goodsPropertyType.getTypeName());
			tvGoodsPropertyType.setTextColor(getResources().getColor(R.color.TextColorBlack));
			tvGoodsPropertyType.setTextSize(14);
			tvGoodsPropertyType.setPadding(20, 10, 20, 10);
			tvGoodsPropertyType.setGravity(Gravity.CENTER_VERTICAL);
			ll.addView(tvGoodsPropertyType);

			TextView tvLineHorizontal = new TextView(IntegralFreeDetailActivity.this);
			tvLineHorizontal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			tvLineHorizontal.setBackgroundResource(R.drawable.vertical_line);
			ll.addView(tvLineHorizontal);

			ScrollDisabledListView sdlv = new ScrollDisabledListView(IntegralFreeDetailActivity.this);
			sdlv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// A fresh adapter per group keeps each group's list independent; the shared field ends
			// up pointing at the newest one.
			goodsPropertyAdapter = new GoodsPropertyAdapter(getLayoutInflater());
			sdlv.setAdapter(goodsPropertyAdapter);
			sdlv.setDivider(getResources().getDrawable(R.drawable.vertical_line));
			sdlv.setDividerHeight(1);
			goodsPropertyAdapter.addAll(goodsPropertyType.getPropertyList());
			goodsPropertyAdapter.notifyDataSetChanged();
			ll.addView(sdlv);

			return ll;
		}
	}

	/**
	 * The dialog is shown first, then its window's content is replaced with the custom layout,
	 * whose text is set to the given message; the OK button cancels the dialog.
	 */
	private static void ShowDialog(Context context, String text) {
		final AlertDialog mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.dialog_style_show);
		TextView textView = (TextView) window.findViewById(R.id.rush_success);
		textView.setText(text);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});

	}

	/**
	 * Shows the floating buy bar once the scroll offset reaches the inline bar's top and hides it
	 * below that. For example, with top 600 and height 120, scrollY 650 shows it and scrollY 500
	 * hides it.
	 */
	@Override
	public void onScroll(int scrollY) {
		if (scrollY >= buyLayoutTop) {
			rlCommitSuspend.setVisibility(View.VISIBLE);
		} else if (scrollY <= buyLayoutTop + buyLayoutHeight) {
			rlCommitSuspend.setVisibility(View.GONE);
		}
	}
}
