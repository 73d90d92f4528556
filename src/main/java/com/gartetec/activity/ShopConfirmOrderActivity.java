/*
 * Shows the order's items grouped by seller, their price and score totals, the delivery address
 * and the invoice title, and submits the order. On creation two background tasks start: one fills
 * the list adapter and the totals, the other fills the default address. The adapter is given this
 * screen's handler, so a change made inside a list row can trigger a fresh fetch of the list and
 * totals. Choosing an address in another screen saves it on the server and then reruns both
 * fetches. Submitting sends the user id, the shared message JSON and the invoice title, then opens
 * a follow-up screen chosen by the total price.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.ShopConfirmOrderBusinessAdapter;
import com.gartetec.model.DeliveryAddress;
import com.gartetec.model.ShopOrderBusiness;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.SuspendScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopConfirmOrderActivity extends Activity implements
		View.OnClickListener, SuspendScrollView.OnScrollListener {
	private ImageView title_bar_left;
	private TextView Tvcenter;

	private RelativeLayout rl_invoice;

	private TextView tv_total_price;
	private TextView tv_total_score;
	private ListView lv_order_business;
	private ShopConfirmOrderBusinessAdapter shopOrderBusinessAdapter;
	private LinearLayout ll_delivery_address;
	private TextView tv_name;
	private TextView tv_mobile;
	private TextView tv_address;
	private TextView tv_invoice_title;

	private Button btn_submit;

	/**
	 * Request codes that let onActivityResult tell the address picker's result from the invoice
	 * screen's result.
	 */
	public static final int REQUESTCODE_SELECT_DELIVERY_ADDRESS = 2;
	public static final int REQUESTCODE_SAVEORDERINVOICEINFO = 3;

	private BilkApplication mApplication;
	/**
	 * The title and the unit flag are handed to the invoice screen and come back from it, but only
	 * the title is sent when the order is submitted.
	 */
	private String invoice_title;
	private  boolean is_unit = false;
	/**
	 * Raw total price string from the last successful list fetch; it stays null until a fetch
	 * returns it, and it decides which screen follows a placed order.
	 */
	private String total_price;

	/**
	 * Its toString() is sent as the message argument of shopConfirmOrder when the order is
	 * submitted; a placed order empties it.
	 */
	public static JSONObject msgJsonObject = new JSONObject();

	public static final int WHAT_REFRESH_TOTAL_PRICE = 1;
	/**
	 * Rows of the list post WHAT_REFRESH_TOTAL_PRICE through this handler; the whole list and its
	 * totals are fetched again from the server rather than recomputed on the device.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_REFRESH_TOTAL_PRICE:
				new GetOrderBusinessListTask().execute();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_confirm_order);
		initView();
	}

	private void initView() {
		mApplication = BilkApplication.getInstance();
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);

		lv_order_business = (ListView) findViewById(R.id.lv_order_business);// 订单宝贝列表
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_total_score = (TextView) findViewById(R.id.tv_total_score);
		ll_delivery_address = (LinearLayout) findViewById(R.id.ll_delivery_address);// 配送地址
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
		rl_invoice =  (RelativeLayout) findViewById(R.id.rl_invoice);
		rl_invoice.setOnClickListener(this);

		shopOrderBusinessAdapter = new ShopConfirmOrderBusinessAdapter(
				getLayoutInflater(), this, handler);
		lv_order_business.setAdapter(shopOrderBusinessAdapter);// 电商订单商家列表

		ll_delivery_address.setOnClickListener(this);

		// The two fetches run independently, so either one may finish first; each one updates only
		// its own views.
		new GetOrderBusinessListTask().execute();// 获取订单商家列表
		new GetDefaultDeliveryAddressTask().execute();// 获取默认配送地址
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_SELECT_DELIVERY_ADDRESS:// 选择收货地址返回
			if (resultCode == RESULT_OK) {
				// Only the chosen address id is used: the server stores it as the new default, and
				// the displayed address is refreshed from the server afterwards.
				DeliveryAddress da = (DeliveryAddress) data
						.getSerializableExtra("delivery_address");
				new ModifyDefaultDeliveryAddressTask(String.valueOf(da.getId()))
						.execute();// 修改电商订单默认收货地址
			}
			break;
		case REQUESTCODE_SAVEORDERINVOICEINFO:
			if (resultCode == RESULT_OK) {
				invoice_title = data.getStringExtra("invoice_title");
				is_unit = data.getBooleanExtra("is_unit", false);
				// A blank title clears the text on screen. The field holds the blank value, and
				// that value is what submit sends.
				if (StringUtils.isNotBlank(invoice_title)) {
					tv_invoice_title.setText(invoice_title);
				} else {
					tv_invoice_title.setText("");
				}
			}
			break;
		default:
			break;
		}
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
		// A fresh intent is built on each click; only the address and invoice cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.ll_delivery_address:// 收件地址跳转
			intent.setClass(this, ShopDeliveryAddressManageActivity.class);
			startActivityForResult(intent,
					REQUESTCODE_SELECT_DELIVERY_ADDRESS);
			break;
		case R.id.rl_invoice:
			intent.putExtra("invoice_title", invoice_title);
			intent.putExtra("is_unit", is_unit);
			intent.setClass(this, ShopSaveOrderInvoiceInfoActivity.class);
			startActivityForResult(intent,
					REQUESTCODE_SAVEORDERINVOICEINFO);
			break;
		case R.id.btn_submit:
			// Leaving the message field being typed in stores its text.
			if (lv_order_business.findFocus() != null) lv_order_business.findFocus().clearFocus();
			new ConfirmOrderTask().execute();
			break;
		default:
			break;
		}
	}

	// 电商订单商家列表
	class GetOrderBusinessListTask extends
			AsyncTask<Object, Void, NetworkBean> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			// Runs off the main thread; the views are touched only in onPostExecute.
			return bilkApplication.getNetApi().getShopConfirmOrderBusinessList(
					bilkApplication.getUserId_2());
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					JSONObject data = result.getData();
					// A key that is missing leaves the previous text on screen. If "list" is
					// missing, getJSONArray throws before the adapter is touched, so the old rows
					// stay while the totals may already have been updated.
					if (data.has("total_price")) {
						tv_total_price.setText(data.getString("total_price"));
						total_price=data.getString("total_price");
					}
					if (data.has("total_score")) {
						tv_total_score.setText(data.getString("total_score"));
					}
					JSONArray jsonArray = data.getJSONArray("list");
					List<ShopOrderBusiness> ShopOrderBusinessList = new ArrayList<ShopOrderBusiness>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ShopOrderBusiness ShopOrderBusiness = new ShopOrderBusiness(
								jsonArray.getJSONObject(i));
						ShopOrderBusinessList.add(ShopOrderBusiness);
					}
					// Clearing before addAll replaces the rows, so repeated refreshes never
					// duplicate sellers.
					shopOrderBusinessAdapter.clear();
					shopOrderBusinessAdapter.addAll(ShopOrderBusinessList);
					shopOrderBusinessAdapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 默认配送地址
	class GetDefaultDeliveryAddressTask extends
			AsyncTask<Object, Void, NetworkBean> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().getShopDefaultDeliveryAddress(
					bilkApplication.getUserId_2());
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject data = result.getData();
					if (data.has("mobile")) {
						tv_mobile.setText(data.getString("mobile"));
					}
					// The address line is set only when both city and address are present; they
					// are joined with no separator, so city "A" and address "B" show as "AB".
					if (data.has("address") && data.has("city")) {
						tv_address.setText(data.getString("city")
								+ data.getString("address"));
					}
					if (data.has("name")) {
						tv_name.setText(data.getString("name"));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	// 修改电商订单默认收货地址
	class ModifyDefaultDeliveryAddressTask extends
			AsyncTask<Object, Void, NetworkBean> {

		/**
		 * Id of the address picked in the address management screen, sent as the new default.
		 */
		private String delivery_address_id;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		public ModifyDefaultDeliveryAddressTask(String delivery_address_id) {
			this.delivery_address_id = delivery_address_id;
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi()
					.shopModifyDefaultDeliveryAddress(
							bilkApplication.getUserId_2(), delivery_address_id);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// "10020" is the code these tasks treat as success; any other code leaves the
					// displayed data unchanged and shows a failure toast.
					if (result.getCode().equals("10020")) {
						new GetOrderBusinessListTask().execute();// 获取订单商家列表
						new GetDefaultDeliveryAddressTask().execute();// 获取默认配送地址
					} else {
						ToastUtil.showMessage("修改默认收货地址失败");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private void toLogin(Intent intent) {
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Scroll positions are ignored.
	 */
	@Override
	public void onScroll(int scrollY) {
	}

	class ConfirmOrderTask extends AsyncTask<Object, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {

			BilkApplication bilkApplication = BilkApplication.getInstance();
			StringUtils.isNotBlank(msgJsonObject.toString());
			NetworkBean nb = bilkApplication.getNetApi().shopConfirmOrder(
					bilkApplication.getUserId_2(), msgJsonObject.toString(),
					invoice_title);
			return nb;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result.getCode().equals("10020")) {
				ToastUtil.showMessage("确认订单成功！");
				// A new empty object replaces the shared messages, so the next order does not
				// resend them.
				msgJsonObject = new JSONObject();
				Intent intent = new Intent();
				// Only a total that trims to exactly "0" counts as score-only: " 0 " opens the
				// score success screen with just the score, while "0.00" goes to the payment
				// screen.
				if (total_price != null && total_price.trim().equals("0")) {
					intent.setClass(ShopConfirmOrderActivity.this,
							ShopPayScoreSuccessActivity.class);
					intent.putExtra("score", tv_total_score.getText()
							.toString());
				} else {
					intent.setClass(ShopConfirmOrderActivity.this,
							ShopCommitOrderActivity.class);
					intent.putExtra("score", tv_total_score.getText()
							.toString());
					intent.putExtra("price", tv_total_price.getText()
							.toString());
					// If the reply has no "order_ids", the exception is logged and the payment
					// screen still opens, without that extra.
					try {
						intent.putExtra("orderIds",
								result.getData().getString("order_ids"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				startActivity(intent);
			} else {
				ToastUtil.showMessage(result.getMessage());
			}
		}

	}

}
