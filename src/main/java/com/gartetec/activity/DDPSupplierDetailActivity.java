/*
 * Shows one supplier, found by the "supplier_id" extra. onCreate starts two background loads:
 * GetSupplierDetailTask fills the text fields, logo and coordinates, and GetSupplierDetailHtmlTask
 * loads into the web view. Tapping the phone row calls the shown number. Tapping the address row
 * opens SupplierLocationMap, starting from the app's current position and ending at the supplier.
 * Both taps depend on what the detail task has filled in, so before it finishes they show a
 * message instead.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.DDPSupplier;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.GetSupplierDetailHtmlTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class DDPSupplierDetailActivity extends Activity implements View.OnClickListener {
	private String supplierId;
	private RelativeLayout rl_address;
	private RelativeLayout rl_tel;
	private LinearLayout ll_integral_free_name;
	private ImageView title_bar_left;
	private TextView tvMemberPrice;
	private TextView tvSupplierPrice;
	private WebView webView;
	private ImageView ivSupplierLogo;
	private TextView tvSupplierName;
	private TextView tvBusinessHours;
	private TextView tvTel;
	private TextView tvAddress;
	private Double latitude;
	private Double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_supplier_detail);
		// Views must exist before the tasks start: the HTML task is handed the web view, and the
		// detail task writes into the text views.
		this.initView();
		supplierId = getIntent().getStringExtra("supplier_id");
		new GetSupplierDetailTask().execute();
		GetSupplierDetailHtmlTask task = new GetSupplierDetailHtmlTask(supplierId, webView);
		task.execute();
	}

	private void initView() {
		title_bar_left = (ImageView) this.findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		tvMemberPrice = (TextView) findViewById(R.id.tv_member_price);
		tvSupplierPrice = (TextView) findViewById(R.id.tv_supplier_price);
		ivSupplierLogo = (ImageView) findViewById(R.id.iv_supplier_logo);
		tvSupplierName = (TextView) findViewById(R.id.tv_supplier_name);
		tvBusinessHours = (TextView) findViewById(R.id.tv_business_hours);
		tvTel = (TextView) findViewById(R.id.tv_tel);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		ll_integral_free_name = (LinearLayout) this.findViewById(R.id.ll_integral_free_name);
		// 1.0f makes the division floating point, giving 0.65. With plain integer math, 65/100
		// would be 0 and the layout would be invisible.
		ll_integral_free_name.setAlpha(1.0f * 65 / 100);

		webView = (WebView) this.findViewById(R.id.webview);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setBuiltInZoomControls(true);
		WebSettings webSettings = webView.getSettings();
		// SINGLE_COLUMN lays the page content out to fit the view's width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		this.rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		this.rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
		rl_address.setOnClickListener(this);
		rl_tel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.rl_tel:// 电话
			// The number is taken from the shown text, which stays blank until the detail task
			// sets it. Empty or whitespace-only text shows the message.
			if (tvTel == null || !StringUtils.isNotBlank(tvTel.getText())) {
				Toast.makeText(getApplicationContext(), "对不起,商家电话暂无.", Toast.LENGTH_LONG).show();
				return;
			}
			String tel = tvTel.getText().toString();
			// The CALL action places the call directly instead of opening the dialer, which needs
			// the CALL_PHONE permission.
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:" + tel));
			startActivity(intent);
			break;
		case R.id.rl_address:// 地址
			// The coordinates stay null until the detail task finds a non-blank Ypoint.
			if (longitude == null || latitude == null || tvAddress.getText() == null) {
				Toast.makeText(getApplicationContext(), "对不起,商家位置未知,无法规划路线。", Toast.LENGTH_LONG).show();
				return;
			}
			BilkApplication bilkApplication = BilkApplication.getInstance();
			Double my_latitude = bilkApplication.getLatitude();
			Double my_longitude = bilkApplication.getLongitude();
			Bundle bundle = new Bundle();

			// The start point comes from the location the application object holds. The end point
			// is the supplier's coordinates.
			bundle.putDouble("startLatitude", my_latitude);
			bundle.putDouble("startLongitude", my_longitude);
			bundle.putDouble("endLatitude", latitude);
			bundle.putDouble("endLongitude", longitude);
			bundle.putString("supplierName", tvSupplierName.getText().toString());
			intent.putExtras(bundle);
			intent.setClass(this, SupplierLocationMap.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the supplier's details using the supplierId field, which onCreate sets before
	 * execute. A null result leaves every view as it is.
	 */
	public class GetSupplierDetailTask extends AsyncTask<Void, Void, NetworkBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			return BilkApplication.getInstance().getNetApi().getDDPSupplierDetail(supplierId);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				JSONObject data = result.getData();
				// Only code "10020" with data is shown; an error response or empty data is not.
				if (!"10020".equals(result.getCode()) || data == null || data.length() == 0) {
					return;
				}
				DDPSupplier ddpSupplier = new DDPSupplier(data);
				tvMemberPrice.setText(ddpSupplier.getMemerPrice() + "元");
				tvSupplierPrice.setText("餐厅价 " + ddpSupplier.getShopPrice() + "元");
				tvSupplierName.setText(ddpSupplier.getName());
				tvBusinessHours.setText(ddpSupplier.getOperating());
				tvTel.setText(ddpSupplier.getTel());
				tvAddress.setText(ddpSupplier.getAddress());
				ivSupplierLogo = (ImageView) findViewById(R.id.iv_supplier_logo);
				if (StringUtils.isNotBlank(ddpSupplier.getDianpuLogo())) {
					ImageLoader.getInstance().displayImage("http://www.images.example/" + ddpSupplier.getDianpuLogo(), ivSupplierLogo,
							BilkApplication.getInstance().getDisplayImageOptions());
				}
				// Ypoint becomes the latitude and Xpoint the longitude. For example, Ypoint "31.2"
				// and Xpoint "121.5" give latitude 31.2 and longitude 121.5, which unlocks route
				// planning.
				if (StringUtils.isNotBlank(ddpSupplier.getYpoint())) {
					latitude = Double.valueOf(ddpSupplier.getYpoint());
					longitude = Double.valueOf(ddpSupplier.getXpoint());
				}
			}
		}

	}
}
