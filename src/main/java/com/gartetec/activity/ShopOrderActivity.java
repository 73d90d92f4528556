/*
 * Shows the current user's shop orders, filtered by five status tabs. The first creation, each tab
 * change, a WHAT_REFRESH_LIST message on handler and any return from a request made with
 * REQUESTCODE_TO_APPRAISE each run GetShopOrderListTask. That task fetches the list for the
 * current orderStatus and replaces the adapter's contents. No page number is sent, so every load
 * replaces the whole list. Tapping a row opens the order detail screen with that row's order id.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.ShopOrderAdapter;
import com.gartetec.model.ShopOrder;
import com.gartetec.model.ShopOrderStatusEnum;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.view.SuspendScrollView;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShopOrderActivity extends Activity implements View.OnClickListener,
		SuspendScrollView.OnScrollListener {

	private ListView lv_order;
	private ImageView title_bar_left;
	private ShopOrderAdapter shopOrderAdapter;
	private RadioGroup rg_order;
	private RadioButton rb_all;
	private RadioButton rb_unpay;
	private RadioButton rb_un_send;
	private RadioButton rb_un_confirm_receiver;
	private RadioButton rb_un_appraise;

	/**
	 * Stays null until a tab is checked, so the load at creation sends null; the all tab sets it
	 * to an empty string and the other tabs set it to the status enum's code as text.
	 */
	private String orderStatus;

	public static final int REQUESTCODE_TO_APPRAISE = 1;

	/**
	 * Passed to the adapter; a WHAT_REFRESH_LIST message reloads the list on the thread that
	 * created this handler, here the main thread, where an AsyncTask must be started.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_REFRESH_LIST:
				new GetShopOrderListTask(ShopOrderActivity.this).execute();
				break;
			}
		}
	};

	public static final int WHAT_REFRESH_LIST = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for this request code whatever the resultCode is, so a cancelled appraisal also
		// refreshes the list.
		if (requestCode == REQUESTCODE_TO_APPRAISE) {
			new GetShopOrderListTask(ShopOrderActivity.this).execute();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_order);
		initView();
	}

	private void initView() {
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);

		rg_order = (RadioGroup) findViewById(R.id.rg_order);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_unpay = (RadioButton) findViewById(R.id.rb_unpay);
		rb_un_send = (RadioButton) findViewById(R.id.rb_un_send);
		rb_un_confirm_receiver = (RadioButton) findViewById(R.id.rb_un_confirm_receiver);
		rb_un_appraise = (RadioButton) findViewById(R.id.rb_un_appraise);
		rg_order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Resources resource = getBaseContext().getResources();
				ColorStateList csl_orange = resource
						.getColorStateList(R.color.text_common_orange);
				ColorStateList csl_black = resource
						.getColorStateList(R.color.text_common_black);
				// Each case colours its own button orange and the other four black, sets
				// orderStatus, then reloads; an unmatched id changes nothing.
				switch (checkedId) {
				case R.id.rb_all:
					rb_all.setTextColor(csl_orange);
					rb_unpay.setTextColor(csl_black);
					rb_un_send.setTextColor(csl_black);
					rb_un_confirm_receiver.setTextColor(csl_black);
					rb_un_appraise.setTextColor(csl_black);
					orderStatus = "";
					new GetShopOrderListTask(ShopOrderActivity.this).execute();
					break;
				case R.id.rb_unpay:
					rb_unpay.setTextColor(csl_orange);
					rb_all.setTextColor(csl_black);
					rb_un_send.setTextColor(csl_black);
					rb_un_confirm_receiver.setTextColor(csl_black);
					rb_un_appraise.setTextColor(csl_black);
					// Appending "" turns the numeric code into the String that orderStatus holds.
					orderStatus = ShopOrderStatusEnum.UN_PAY.getCode() + "";
					new GetShopOrderListTask(ShopOrderActivity.this).execute();
					break;
				case R.id.rb_un_send:
					rb_un_send.setTextColor(csl_orange);
					rb_unpay.setTextColor(csl_black);
					rb_all.setTextColor(csl_black);
					rb_un_confirm_receiver.setTextColor(csl_black);
					rb_un_appraise.setTextColor(csl_black);
					orderStatus = ShopOrderStatusEnum.UN_DELIVERY.getCode()
							+ "";
					new GetShopOrderListTask(ShopOrderActivity.this).execute();
					break;
				case R.id.rb_un_confirm_receiver:
					rb_un_confirm_receiver.setTextColor(csl_orange);
					rb_unpay.setTextColor(csl_black);
					rb_un_send.setTextColor(csl_black);
					rb_all.setTextColor(csl_black);
					rb_un_appraise.setTextColor(csl_black);
					orderStatus = ShopOrderStatusEnum.UN_CONFIRM.getCode() + "";
					new GetShopOrderListTask(ShopOrderActivity.this).execute();
					break;
				case R.id.rb_un_appraise:
					rb_un_appraise.setTextColor(csl_orange);
					rb_unpay.setTextColor(csl_black);
					rb_un_send.setTextColor(csl_black);
					rb_all.setTextColor(csl_black);
					rb_un_confirm_receiver.setTextColor(csl_black);

					orderStatus = ShopOrderStatusEnum.SUCCESS.getCode() + "";
					new GetShopOrderListTask(ShopOrderActivity.this).execute();
					break;
				}
			}
		});

		lv_order = (ListView) findViewById(R.id.lv_order);
		shopOrderAdapter = new ShopOrderAdapter(getLayoutInflater(), this,
				this, handler);
		lv_order.setAdapter(shopOrderAdapter);
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Depends on the adapter storing a ViewHolder as each row's tag; the order id is
				// read from it, not from the position.
				ShopOrderAdapter.ViewHolder vh = (ShopOrderAdapter.ViewHolder) view.getTag();
				String orderId = vh.getOrderId();
				Intent intent = new Intent();
				intent.putExtra("order_id", orderId);
				intent.setClass(ShopOrderActivity.this,
						ShopOrderDetailActivity.class);
				ShopOrderActivity.this.startActivity(intent);
			}
		});

		new GetShopOrderListTask(this).execute();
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
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Required by SuspendScrollView.OnScrollListener; the scroll offset is ignored here.
	 */
	@Override
	public void onScroll(int scrollY) {

	}

	public class GetShopOrderListTask extends AsyncTask<Void, Void, NetworkBean> {

		/**
		 * Each run creates its own dialog in onPreExecute and dismisses it in onPostExecute.
		 */
		private LoadingProgressDialog loadingProgressDialog = null;
		private Context context;

		public GetShopOrderListTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Stays null when the request throws; onPostExecute then leaves the list unchanged.
			NetworkBean bean = null;
			try {
				BilkApplication bilkApplication = BilkApplication.getInstance();
				bean = bilkApplication.getNetApi().shopOrderList(
						bilkApplication.getUserId_2(), orderStatus);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Dismissed first so the dialog closes whether parsing succeeds or not.
			loadingProgressDialog.dismiss();
			try {
				// A null result is skipped silently: no message is shown and the previous rows
				// stay.
				if (result != null) {
					JSONArray jsonArray = result.getData().getJSONArray("list");
					// The new list is built in full before the adapter is touched, so a malformed
					// item throws before clear and the old rows remain.
					List<ShopOrder> ShopOrderList = new ArrayList<ShopOrder>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ShopOrder shopOrder = new ShopOrder(
								jsonArray.getJSONObject(i));
						ShopOrderList.add(shopOrder);
					}
					// Clearing before adding makes each load replace the rows rather than append
					// to them.
					shopOrderAdapter.clear();
					shopOrderAdapter.addAll(ShopOrderList);
					shopOrderAdapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}
}
