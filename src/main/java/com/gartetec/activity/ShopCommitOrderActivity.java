package com.gartetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.Authorizer;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 电商订单支付: shows the price and score of the orders, lets the user pick the payment channel,
 * creates the pay order on the server and hands it to the payment SDK.
 * Extras: score, price (raw, or with the "￥" prefix from the order detail) and orderIds (the
 * order_ids of the confirmed orders, or one order id). GPCommitOrderActivity pays a gift package
 * order the same way.
 */
public class ShopCommitOrderActivity extends Activity implements View.OnClickListener {

	private ImageView title_bar_left;
	private TextView tv_total_price;
	private TextView tv_score;
	private Button btn_pay;

	protected String price;
	private String score;
	private String orderIds;
	protected PaymentPlatform paymentPlatform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		paymentPlatform = new PaymentPlatform(this, R.drawable.icon_pay_checkbox_pressed, R.drawable.icon_pay_checkbox_normal);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
	}

	/**
	 * The layout, and the orders and the amount that the extras bring.
	 */
	protected void initView() {
		setContentView(R.layout.activity_shop_commit_order);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_score = (TextView) findViewById(R.id.tv_score);
		Intent intent = getIntent();
		score = intent.getStringExtra("score");
		orderIds = intent.getStringExtra("orderIds");
		// The order detail passes its displayed text, e.g. "￥12.5"; the amount is the number.
		price = StringUtils.remove(intent.getStringExtra("price"), "￥");
		tv_total_price.setText(price);
		tv_score.setText(score);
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
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.btn_pay:
			// The pay order sn is made here: time of the request plus orderSnSuffix().
			String order_sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderSnSuffix();
			new CreateShopPayOrderTask(this, order_sn).execute();
			break;
		default:
			break;
		}
	}

	/**
	 * The end of the pay order sn: the user id (orderIds may hold several ids).
	 */
	protected String orderSnSuffix() {
		return BilkApplication.getInstance().getUserId_2();
	}

	protected NetworkBean createPayOrder(String order_sn) {
		BilkApplication application = BilkApplication.getInstance();
		return application.getNetApi().createShopPayOrder(application.getUserId_2(), orderIds, order_sn, Authorizer.CLIENT_ID, paymentPlatform.getId());
	}

	/**
	 * The toast when the pay order was not made, with the backend's reason where it gives one.
	 */
	protected String failureMessage(NetworkBean result) {
		return result != null ? "创建支付订单失败(" + result.getMessage() + ")" : "创建支付订单失败";
	}

	/**
	 * 创建支付订单
	 */
	class CreateShopPayOrderTask extends AsyncTask<Object, Void, NetworkBean> {

		private Context context;
		private String order_sn;
		private LoadingProgressDialog loadingProgressDialog = null;

		public CreateShopPayOrderTask(Context context, String order_sn) {
			this.context = context;
			this.order_sn = order_sn;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("正在提交...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			return createPayOrder(order_sn);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			if (result != null && "10020".equals(result.getCode())) {
				PaymentPlatform.pay(ShopCommitOrderActivity.this, order_sn, price);
			} else {
				ToastUtil.showMessage(failureMessage(result));
			}
		}
	}
}
