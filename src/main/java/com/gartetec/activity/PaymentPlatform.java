package com.gartetec.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.gartetec.R;
import com.gartetec.utils.ToastUtil;

import org.apache.commons.lang3.StringUtils;

import pay.Payment;

/**
 * 支付方式: the payment platform rows of the pay screens (ShopCommitOrderActivity,
 * GPCommitOrderActivity, VipBuyActivity): rl_alipay, rl_unionpay and rl_wechat, each with its
 * checkbox. Tapping a row chooses its platform and only the chosen one shows checked; Alipay is
 * chosen at first. getId() is the payment_platform_id the backend takes.
 */
public class PaymentPlatform implements View.OnClickListener {

	public static final int ALIPAY = 1;
	public static final int UNIONPAY = 2;
	public static final int WECHAT = 3;

	/** The rows and their checkboxes, in the order of the platform ids. */
	private static final int[] ROW_IDS = { R.id.rl_alipay, R.id.rl_unionpay, R.id.rl_wechat };
	private static final int[] CHECKBOX_IDS = { R.id.iv_alipay_checkbox, R.id.iv_unionpay_checkbox, R.id.iv_wechat_checkbox };

	private ImageView[] checkboxes = new ImageView[ROW_IDS.length];
	private int checkedResId;
	private int normalResId;
	private int id;

	/**
	 * Binds the rows of the activity's layout; a checkbox shows checkedResId or normalResId.
	 */
	public PaymentPlatform(Activity activity, int checkedResId, int normalResId) {
		this.checkedResId = checkedResId;
		this.normalResId = normalResId;
		for (int i = 0; i < ROW_IDS.length; i++) {
			activity.findViewById(ROW_IDS[i]).setOnClickListener(this);
			checkboxes[i] = (ImageView) activity.findViewById(CHECKBOX_IDS[i]);
		}
		select(ALIPAY);
	}

	public int getId() {
		return id;
	}

	private void select(int platformId) {
		id = platformId;
		for (int i = 0; i < checkboxes.length; i++) {
			checkboxes[i].setImageResource(i + 1 == platformId ? checkedResId : normalResId);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ROW_IDS.length; i++) {
			if (v.getId() == ROW_IDS[i]) {
				select(i + 1);
			}
		}
	}

	/**
	 * 支付: hands a created pay order to the payment SDK. Paid: "支付成功", RESULT_OK and the screen
	 * closes. Unpaid: the SDK's own words (e.g. "未支付"), else "支付失败"; the order stays unpaid
	 * and can be paid again.
	 */
	public static void pay(final Activity activity, String order_sn, String amount) {
		Payment.pay(activity, order_sn, amount, new Payment.Callback() {

			@Override
			public void onResult(boolean paid, String message) {
				if (paid) {
					ToastUtil.showMessage("支付成功");
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else if (StringUtils.isNotBlank(message)) {
					ToastUtil.showMessage(message);
				} else {
					ToastUtil.showMessage("支付失败");
				}
			}
		});
	}
}
