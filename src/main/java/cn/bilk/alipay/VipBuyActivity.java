/*
 * Lets the logged-in user buy a membership upgrade for one project. On creation it loads the
 * delivery addresses and keeps one address id. The pay button is refused until that id is
 * non-zero. Then CreateUpgradeOrderTask builds a local order number and asks the backend to create
 * the order with the user, project, chosen platform and address. It passes the returned order
 * number and amount to PaymentPlatform.pay. Returning from the address screen with RESULT_OK
 * reloads the addresses, so a newly added one can be picked up.
 */
package cn.bilk.alipay;

import android.app.Activity;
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
import com.gartetec.activity.DeliveryAddressAddActivity;
import com.gartetec.activity.PaymentPlatform;
import com.gartetec.model.ProjectEnum;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.LocalStorage;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员升级购买: the upgrade of extra "project_id", paid through the chosen payment platform. The
 * gift that comes with it goes to the user's delivery address. Paying creates the upgrade order
 * on the backend and hands it to the payment service; its answer is shown.
 */
public class VipBuyActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for the add-address screen; onActivityResult reacts only to this code together
	 * with RESULT_OK.
	 */
	private static final int REQUESTCODE_ADD_DELIVERY_ADDRESS = 1;
	/** 客户端类型: android */
	private static final int CLIENT_ID = 2;

	private ImageView ivLeft;
	private TextView tvCenter;
	private TextView tvUsername;
	private TextView tvVipBuyType;
	private RelativeLayout rlDeliveryAddress;
	private TextView tvDeliveryAddress;
	private Button btnVipBuyPay;

	private int projectId;
	private PaymentPlatform paymentPlatform;
	/**
	 * 0 means no address has been loaded yet. Only a successful GetDeliveryAddressTask replaces
	 * it, and the pay click checks it before any order is created.
	 */
	private int deliveryAddressId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_buy);
		// Without the extra the screen falls back to the baichiwang project; this id decides both
		// the title text in initView and the project sent with the order.
		projectId = getIntent().getIntExtra("project_id", ProjectEnum.baichiwang.getId());
		initView();
		new GetDeliveryAddressTask().execute();
	}

	private void initView() {
		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("会员升级");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);

		tvUsername = (TextView) findViewById(R.id.vip_buy_username_text);
		tvUsername.setText(LocalStorage.getInstance().getString(LocalStorage.USER_NAME));
		tvVipBuyType = (TextView) findViewById(R.id.vip_buy_type);
		// Only face2face2food gets its own label; every other project id, including unknown ones,
		// shows the baichiwang label.
		if (projectId == ProjectEnum.face2face2food.getId()) {
			tvVipBuyType.setText("面对面吃饭会员升级");
		} else {
			tvVipBuyType.setText("白吃网会员升级");
		}
		rlDeliveryAddress = (RelativeLayout) findViewById(R.id.rl_delivery_address);
		rlDeliveryAddress.setOnClickListener(this);
		tvDeliveryAddress = (TextView) findViewById(R.id.tv_deliveryAddress);
		// The selector is built from the two checkbox drawables; its getId() is read only when the
		// order is created, so whatever is selected at that moment is what the backend gets.
		paymentPlatform = new PaymentPlatform(this, R.drawable.checkbox_selected, R.drawable.checkbox_normal);
		btnVipBuyPay = (Button) findViewById(R.id.vip_buy_pay);
		btnVipBuyPay.setOnClickListener(this);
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
		case R.id.rl_delivery_address:
			Intent intent = new Intent();
			intent.setClass(this, DeliveryAddressAddActivity.class);
			startActivityForResult(intent, REQUESTCODE_ADD_DELIVERY_ADDRESS);
			break;
		case R.id.vip_buy_pay:
			// Stops before any network call when no address id is known, for example while the
			// first address request is still running or when the user has no address.
			if (deliveryAddressId == 0) {
				ToastUtil.showMessage("请先添加收货地址");
				break;
			}
			new CreateUpgradeOrderTask().execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed address screen leaves the current address as it was.
		if (requestCode == REQUESTCODE_ADD_DELIVERY_ADDRESS && resultCode == RESULT_OK) {
			new GetDeliveryAddressTask().execute();
		}
	}

	/**
	 * 订单号: "V", the time to the second and four random digits.
	 */
	private String buildOrderSn() {
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// nextInt(9000) gives 0 to 8999, so the suffix is 1000 to 9999 and always four digits;
		// with the fourteen-digit time and the leading V the order number is nineteen characters
		// long.
		return "V" + time + (1000 + new Random().nextInt(9000));
	}

	/**
	 * Loads the user's delivery addresses and takes the default one (else the first).
	 */
	private class GetDeliveryAddressTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				bean = BilkApplication.getInstance().getNetApi()
						.getDeliveryAddressList(1, BilkApplication.getInstance().getUserId_2());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				// Each failure here (no answer, a code other than 10020, no data or no list) only
				// resets the text; deliveryAddressId keeps whatever it held before.
				if (result == null || !"10020".equals(result.getCode()) || result.getData() == null
						|| !result.getData().has("list")) {
					tvDeliveryAddress.setText("请添加收货地址");
					return;
				}
				JSONArray jsonArray = result.getData().getJSONArray("list");
				if (jsonArray.length() == 0) {
					tvDeliveryAddress.setText("请添加收货地址");
					return;
				}
				// Starts from the first entry and lets each later default entry replace it, so
				// with no default the first address is used and with several defaults the last one
				// wins; e.g. defaults at positions 1 and 3 of four entries give position 3.
				JSONObject jo = jsonArray.getJSONObject(0);
				for (int i = 1; i < jsonArray.length(); i++) {
					if (jsonArray.getJSONObject(i).optBoolean("is_default")) {
						jo = jsonArray.getJSONObject(i);
					}
				}
				// If the chosen entry has no usable id, getInt throws, the catch below swallows it
				// and neither the id nor the text changes.
				deliveryAddressId = jo.getInt("id");
				tvDeliveryAddress.setText(jo.optString("name") + " " + jo.optString("mobile") + "\n"
						+ jo.optString("city") + jo.optString("address"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the upgrade order, then hands it to the payment service.
	 */
	private class CreateUpgradeOrderTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog;
		private String orderSn;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built here on the UI thread before doInBackground reads it, so the same number is
			// sent to the backend and reused as the fallback in onPostExecute.
			orderSn = buildOrderSn();
			loadingProgressDialog = LoadingProgressDialog.createDialog(VipBuyActivity.this);
			loadingProgressDialog.setMessage("正在生成订单...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				bean = BilkApplication.getInstance().getNetApi().createUserUpgradeOrder(
						BilkApplication.getInstance().getUserId_2(),
						LocalStorage.getInstance().getString(LocalStorage.USER_NAME), orderSn,
						CLIENT_ID, projectId, paymentPlatform.getId(), deliveryAddressId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Dismissed before any branch so the dialog closes on every outcome.
			loadingProgressDialog.dismiss();
			if (result == null) {
				ToastUtil.showMessage("生成订单失败,请检查网络");
				return;
			}
			if (!"10020".equals(result.getCode())) {
				ToastUtil.showMessage(result.getMessage());
				return;
			}
			// When the answer has no data the local order number and an empty amount are used;
			// when the data lacks order_sn the local number is kept as well.
			String orderId = orderSn;
			String amount = "";
			JSONObject data = result.getData();
			if (data != null) {
				orderId = data.optString("order_sn", orderSn);
				amount = data.optString("amount");
			}
			PaymentPlatform.pay(VipBuyActivity.this, orderId, amount);
		}
	}
}
