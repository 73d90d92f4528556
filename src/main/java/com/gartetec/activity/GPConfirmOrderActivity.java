/*
 * Shows the order summary for one gift package, lets the user pick a delivery address and invoice
 * details, and submits the order. initView reads the package fields from the starting intent,
 * computes the shown total and starts a fetch of the default delivery address. Choosing an address
 * saves it on the server as the new default and then fetches the default again, so the name, phone
 * and address labels are filled only from server data. On submit, a background call sends the
 * package id, quantity, logistics text, shown invoice title and unit flag; on success
 * GPCommitOrderActivity opens with the shown total and the new order id.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.DeliveryAddress;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.SuspendScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GPConfirmOrderActivity extends Activity implements View.OnClickListener,SuspendScrollView.OnScrollListener{
	
	private BilkApplication mApplication;
	private Button btn_submit;					//提交订单
	private ImageView title_bar_left;
	private RelativeLayout rl_invoice;
	private LinearLayout ll_delivery_address;
	private TextView Tvcenter;
	
	private TextView tv_total_price;			//总价
	private TextView tv_name;					//收货人姓名
	private TextView tv_mobile;					//收货人手机号码
	private TextView tv_address;				//收货人地址
	private TextView tv_freight;				//邮费
	private TextView tv_invoice_title; 			//发票抬头
	private ImageView iv_gift_package_cover_860_500;
	private TextView tv_gift_package_name;
	private TextView tv_price;
	private TextView tv_quantity;
	
	/**
	 * Taken from the starting intent and sent unchanged when the order is submitted.
	 */
	private String gift_package_id;
	private String total_price;
	/**
	 * Comes from the intent and defaults to 1 when the extra is missing; it is shown and
	 * submitted, but the total is not multiplied by it here.
	 */
	private int quantity;
	/**
	 * Holds the last title returned by the invoice screen and is passed back to that screen when
	 * it opens again, so the earlier entry is kept.
	 */
	private String invoice_title;
	/**
	 * Submitted as 2 when true and 1 when false.
	 */
	private boolean is_unit=false;
	private EditText et_hope_logistics_company;
	
	public static final int WHAT_REFRESH_TOTAL_PRICE=1;
	/**
	 * Request codes that onActivityResult uses to tell the two result screens apart.
	 */
	public static final int REQUESTCODE_SELECT_DELIVERY_ADDRESS=2;	//选择收货地址
	public static final int REQUESTCODE_SAVEORDERINVOICEINFO=3;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gp_confirm_order);
        initView();
    }

	

	
	/**
	 * Views must be bound before the intent values are written into them, and the address fetch is
	 * started last because its callback fills tv_name, tv_mobile and tv_address.
	 */
	private void initView() {
		mApplication = BilkApplication.getInstance();
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		tv_total_price=(TextView) findViewById(R.id.tv_total_price);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_mobile=(TextView) findViewById(R.id.tv_mobile);
		tv_address=(TextView) findViewById(R.id.tv_address);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_freight=(TextView) findViewById(R.id.tv_freight);
		tv_invoice_title=(TextView) findViewById(R.id.tv_invoice_title);
		rl_invoice=(RelativeLayout) findViewById(R.id.rl_invoice);
		rl_invoice.setOnClickListener(this);
		ll_delivery_address=(LinearLayout) findViewById(R.id.ll_delivery_address);
		ll_delivery_address.setOnClickListener(this);
		et_hope_logistics_company=(EditText) findViewById(R.id.et_hope_logistics_company);
		tv_gift_package_name=(TextView) findViewById(R.id.tv_gift_package_name);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_quantity=(TextView) findViewById(R.id.tv_quantity);
		iv_gift_package_cover_860_500=(ImageView) findViewById(R.id.iv_gift_package_cover_860_500);
		
	    Intent intent = getIntent();
	    String gift_package_name=intent.getStringExtra("gift_package_name");
	    tv_gift_package_name.setText(gift_package_name);
	    gift_package_id=intent.getStringExtra("gift_package_id");
	    String gift_package_cover_860_500 = intent.getStringExtra("gift_package_cover_860_500");
	    // The cover is loaded only when a non-blank relative path came in; it is appended to the
	    // site root to form the image URL.
	    if(StringUtils.isNotBlank(gift_package_cover_860_500)){
	    	ImageLoader.getInstance().displayImage("http://www.giftshop.example/"+gift_package_cover_860_500, iv_gift_package_cover_860_500, BilkApplication.getInstance().getDisplayImageOptions());
	    }
	    String price=intent.getStringExtra("price");
	    tv_price.setText(price);
	    String freight=intent.getStringExtra("freight");
	    tv_freight.setText(freight);
	    // Missing quantity falls back to 1.
	    quantity=intent.getIntExtra("quantity",1);
	    tv_quantity.setText(String.valueOf(quantity));
	    // The freight extra is read as a whole-number string and added to the float total, which
	    // falls back to 365.00 if absent; e.g. total 365.0 and freight "10" give 375.0. Price and
	    // freight are shown exactly as received.
	    Float total_price=intent.getFloatExtra("total_price",365.00f)+Integer.valueOf(freight);
	    tv_total_price.setText(String.valueOf(total_price));
	    
	    new GetDefaultDeliveryAddressTask().execute();	    
	     
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	/**
	 * Results are handled only when resultCode is RESULT_OK; a cancelled screen leaves the address
	 * and invoice state as they were.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_SELECT_DELIVERY_ADDRESS:
			if (resultCode == RESULT_OK) {
				DeliveryAddress da=(DeliveryAddress) data.getSerializableExtra("delivery_address");
				// The address is not shown directly; its id is sent to make it the server default,
				// and the labels refresh only after that call succeeds.
				new ModifyDefaultDeliveryAddressTask(String.valueOf(da.getId())).execute();	
			}
			break;
		case REQUESTCODE_SAVEORDERINVOICEINFO:
			if (resultCode == RESULT_OK) {
				invoice_title=data.getStringExtra("invoice_title");
				// Missing extras give a null title and is_unit false.
				is_unit=data.getBooleanExtra("is_unit", false);
				// A blank title clears the shown text. The order is submitted with the shown
				// text, not with the field.
				if(StringUtils.isNotBlank(invoice_title)){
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
	
	/**
	 * Reuses the caller's intent, so any extras already on it reach the login screen.
	 */
	private void toLogin(Intent intent){
		intent.setClass(GPConfirmOrderActivity.this, LoginActivity.class);
		startActivity(intent);		
	}

	@Override
	public void onClick(View v) {
		// One fresh intent per click; only the address and invoice branches put anything on it.
		Intent intent=new Intent();
		switch (v.getId()) {
			case R.id.title_bar_left:
				GPConfirmOrderActivity.this.finish();
				break;
			case R.id.ll_delivery_address:	
				intent.setClass(GPConfirmOrderActivity.this, ShopSelectDeliveryAddressActivity.class);
				startActivityForResult(intent, REQUESTCODE_SELECT_DELIVERY_ADDRESS);
				break;
			case R.id.rl_invoice:		
				// The current title and unit flag are sent so the invoice screen can show the
				// previous choice.
				intent.putExtra("invoice_title", invoice_title);
				intent.putExtra("is_unit", is_unit);
				intent.setClass(GPConfirmOrderActivity.this, ShopSaveOrderInvoiceInfoActivity.class);
				startActivityForResult(intent, REQUESTCODE_SAVEORDERINVOICEINFO);				
				break;
			case R.id.btn_submit:
				// Each tap starts a separate task.
				new GPConfirmOrderTask().execute();
				break;
			default:
				break;
		}
	}
	

	/**
	 * 物品购买确认订单
	 * GPConfirmOrderTask
	 */
	class GPConfirmOrderTask extends AsyncTask<Object, Void, NetworkBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected NetworkBean doInBackground(Object... object) {
			// Runs off the main thread and reads the logistics field and shown invoice title when
			// the task runs, not when the button was tapped.
			return BilkApplication.getInstance().getNetApi().gpConfirmOrder(gift_package_id,quantity,et_hope_logistics_company.getText().toString(),tv_invoice_title.getText().toString(),is_unit?2:1);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Success needs a non-null result whose code equals this string; anything else,
			// including a network failure returning null, shows the failure toast.
			if (result != null&&result.getCode().equals("10020")) {
				ToastUtil.showMessage("确认订单成功！");
				try {					
					// Even with a success code, a blank order id is treated as failure and no
					// screen opens; a missing key throws JSONException, which is only logged.
					String gift_package_order_id=result.getData().getString("gift_package_order_id");
					if(StringUtils.isBlank(gift_package_order_id)){
						ToastUtil.showMessage("操作失败");
						return;
					}
					
					Intent intent=new Intent();
					// Passes the total as shown, e.g. "375.0", not as a number.
					intent.putExtra("total_price", tv_total_price.getText().toString());
					intent.putExtra("gift_package_order_id", gift_package_order_id);
					intent.setClass(GPConfirmOrderActivity.this, GPCommitOrderActivity.class);
					startActivity(intent);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showMessage("操作失败");
			}
		}
	}
	
	/**
	 * 获取默认收货地址
	 * GetDefaultDeliveryAddressTask
	 */
	class GetDefaultDeliveryAddressTask extends AsyncTask<Object, Void, NetworkBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication application = BilkApplication.getInstance();
			// Looks up the default address for the user id that the application object holds.
			return application.getNetApi().getShopDefaultDeliveryAddress(application.getUserId_2());
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Each label is updated only when its keys are present, so missing fields keep the old
			// text; a null data object throws and is caught and logged.
			if (result != null) {
				try {
					JSONObject data=result.getData();
					if(data.has("mobile")){
						tv_mobile.setText(data.getString("mobile"));
					}
					if(data.has("address")&&data.has("city")){
						// City and address are joined with no separator, e.g. city "A" and address
						// "B" show as "AB".
						tv_address.setText(data.getString("city")+data.getString("address"));
					}
					if(data.has("name")){
						tv_name.setText(data.getString("name"));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			
			}
			
			
		}
	}
	/**
	 * 修改默认收货地址
	 * ModifyDefaultDeliveryAddressTask
	 */
	class ModifyDefaultDeliveryAddressTask extends AsyncTask<Object, Void, NetworkBean> {
		private String delivery_address_id;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		/**
		 * The id is kept until doInBackground sends it with the user id.
		 */
		public ModifyDefaultDeliveryAddressTask(String delivery_address_id) {
			this.delivery_address_id = delivery_address_id;
		}
		
		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication application = BilkApplication.getInstance();
			return application.getNetApi().shopModifyDefaultDeliveryAddress(application.getUserId_2(),delivery_address_id);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Only the matching code triggers a new fetch of the default address; other
					// codes show a toast and the labels keep the earlier address.
					if(result.getCode().equals("10020")){
						new GetDefaultDeliveryAddressTask().execute();	
					}
					else{
						ToastUtil.showMessage("修改默认收货地址失败");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			
			}
			
			
		}
	}




	@Override
	public void onScroll(int scrollY) {
	
	}
	

}
