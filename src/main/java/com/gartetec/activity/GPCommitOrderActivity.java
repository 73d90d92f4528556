package com.gartetec.activity;

import android.content.Intent;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.Authorizer;
import com.gartetec.network.model.NetworkBean;

/**
 * 礼包订单支付: shows the amount, lets the user pick the payment channel, creates the pay order on
 * the server and hands it to the payment SDK, as ShopCommitOrderActivity does.
 * Extras: total_price (the amount as displayed) and gift_package_order_id.
 */
public class GPCommitOrderActivity extends ShopCommitOrderActivity {

	private TextView tv_price;

	private String gift_package_order_id;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_gp_commit_order);
		tv_price = (TextView) findViewById(R.id.tv_price);
		Intent intent = getIntent();
		price = intent.getStringExtra("total_price");
		gift_package_order_id = intent.getStringExtra("gift_package_order_id");
		tv_price.setText(price);
	}

	/**
	 * The end of the pay order sn: the gift package order id.
	 */
	@Override
	protected String orderSnSuffix() {
		return gift_package_order_id;
	}

	@Override
	protected NetworkBean createPayOrder(String order_sn) {
		BilkApplication application = BilkApplication.getInstance();
		return application.getNetApi().createGPPayOrder(application.getUserId_2(), gift_package_order_id, order_sn, Authorizer.CLIENT_ID, paymentPlatform.getId());
	}

	@Override
	protected String failureMessage(NetworkBean result) {
		return "创建支付订单失败";
	}
}
