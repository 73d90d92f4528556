package com.gartetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import pay.Payment;

/**
 * 礼包订单支付: shows the amount, lets the user pick the payment channel, creates the pay order on
 * the server and hands it to the payment SDK.
 * Extras: total_price (the amount as displayed) and gift_package_order_id.
 */
public class GPCommitOrderActivity extends Activity implements View.OnClickListener {

	public static final int PAYMENT_PLATFORM_ALIPAY = 1;
	public static final int PAYMENT_PLATFORM_UNIONPAY = 2;
	public static final int PAYMENT_PLATFORM_WECHAT = 3;

	private ImageView title_bar_left;
	private TextView tv_price;
	private RelativeLayout rl_alipay, rl_unionpay, rl_wechat;
	private ImageView iv_alipay_checkbox, iv_unionpay_checkbox, iv_wechat_checkbox;
	private Button btn_pay;

	private String total_price;
	private String gift_package_order_id;
	private int payment_platform_id = PAYMENT_PLATFORM_ALIPAY;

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
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_alipay.setOnClickListener(this);
		rl_unionpay = (RelativeLayout) findViewById(R.id.rl_unionpay);
		rl_unionpay.setOnClickListener(this);
		rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
		rl_wechat.setOnClickListener(this);
		iv_alipay_checkbox = (ImageView) findViewById(R.id.iv_alipay_checkbox);
		iv_unionpay_checkbox = (ImageView) findViewById(R.id.iv_unionpay_checkbox);
		iv_wechat_checkbox = (ImageView) findViewById(R.id.iv_wechat_checkbox);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);

		Intent intent = getIntent();
		total_price = intent.getStringExtra("total_price");
		gift_package_order_id = intent.getStringExtra("gift_package_order_id");
		tv_price.setText(total_price);
		selectPaymentPlatform(PAYMENT_PLATFORM_ALIPAY);
	}

	/**
	 * 选择支付方式: only the chosen channel's checkbox shows pressed.
	 */
	private void selectPaymentPlatform(int platformId) {
		payment_platform_id = platformId;
		iv_alipay_checkbox.setImageResource(platformId == PAYMENT_PLATFORM_ALIPAY ? R.drawable.icon_pay_checkbox_pressed : R.drawable.icon_pay_checkbox_normal);
		iv_unionpay_checkbox.setImageResource(platformId == PAYMENT_PLATFORM_UNIONPAY ? R.drawable.icon_pay_checkbox_pressed : R.drawable.icon_pay_checkbox_normal);
		iv_wechat_checkbox.setImageResource(platformId == PAYMENT_PLATFORM_WECHAT ? R.drawable.icon_pay_checkbox_pressed : R.drawable.icon_pay_checkbox_normal);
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
		case R.id.rl_alipay:
			selectPaymentPlatform(PAYMENT_PLATFORM_ALIPAY);
			break;
		case R.id.rl_unionpay:
			selectPaymentPlatform(PAYMENT_PLATFORM_UNIONPAY);
			break;
		case R.id.rl_wechat:
			selectPaymentPlatform(PAYMENT_PLATFORM_WECHAT);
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
	 * 支付
	 */
	private void pay(String order_sn) {
		Payment.pay(this, order_sn, total_price, new Payment.Callback() {

			@Override
			public void onResult(boolean paid, String message) {
				if (paid) {
					ToastUtil.showMessage("支付成功");
					setResult(RESULT_OK);
					finish();
				} else {
					// The SDK's own words for an unpaid answer, e.g. "未支付".
					if (StringUtils.isNotBlank(message)) {
						ToastUtil.showMessage(message);
					} else {
						ToastUtil.showMessage("支付失败");
					}
				}
			}
		});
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
			return application.getNetApi().createGPPayOrder(application.getUserId_2(), gift_package_order_id, order_sn, Authorizer.CLIENT_ID, payment_platform_id);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			if (result != null && "10020".equals(result.getCode())) {
				pay(order_sn);
			} else {
				ToastUtil.showMessage("创建支付订单失败");
			}
		}
	}
}
