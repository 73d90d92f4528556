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

/**
 * 礼包订单支付: shows the amount, lets the user pick the payment channel, creates the pay order on
 * the server and hands it to the payment SDK.
 * Extras: total_price (the amount as displayed) and gift_package_order_id.
 */
public class GPCommitOrderActivity extends Activity implements View.OnClickListener {

	private ImageView title_bar_left;
	private TextView tv_price;
	private Button btn_pay;

	private String total_price;
	private String gift_package_order_id;
	private PaymentPlatform paymentPlatform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_commit_order);
		initView();
	}

	private void initView() {
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		tv_price = (TextView) findViewById(R.id.tv_price);
		paymentPlatform = new PaymentPlatform(this, R.drawable.icon_pay_checkbox_pressed, R.drawable.icon_pay_checkbox_normal);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);

		Intent intent = getIntent();
		total_price = intent.getStringExtra("total_price");
		gift_package_order_id = intent.getStringExtra("gift_package_order_id");
		tv_price.setText(total_price);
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
			// The pay order sn is made here: time of the request plus the gift package order id.
			String order_sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + gift_package_order_id;
			new CreateGPPayOrderTask(this, order_sn).execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建支付订单
	 * CreateGPPayOrderTask
	 */
	class CreateGPPayOrderTask extends AsyncTask<Object, Void, NetworkBean> {

		private Context context;
		private String order_sn;
		private LoadingProgressDialog loadingProgressDialog = null;

		public CreateGPPayOrderTask(Context context, String order_sn) {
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
			BilkApplication application = BilkApplication.getInstance();
			return application.getNetApi().createGPPayOrder(application.getUserId_2(), gift_package_order_id, order_sn, Authorizer.CLIENT_ID, paymentPlatform.getId());
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			if (result != null && "10020".equals(result.getCode())) {
				PaymentPlatform.pay(GPCommitOrderActivity.this, order_sn, total_price);
			} else {
				ToastUtil.showMessage("创建支付订单失败");
			}
		}
	}
}
