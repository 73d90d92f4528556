/*
 * Collects a new delivery address from a form and submits it to the server. The city and postcode
 * come back from SelectCityActivity, and the delivery time from DeliveryTimeListActivity, both
 * through onActivityResult. The name, mobile and street are typed in. Saving checks the fields in
 * order, fills deliveryAddress and posts it in SaveDeliveryAddressTask. On success, that task
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.gartetec.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.DeliveryAddress;
import com.gartetec.model.DeliveryTime;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class DeliveryAddressAddActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView title_bar_left;
	private LinearLayout ll_select_city, ll_delivery_time;
	private EditText et_name, et_mobile, et_address;
	private TextView tv_city, tv_delivery_time, tv_postcode;
	private Button bt_save;
	/**
	 * The postcode of the chosen city, kept apart from its label so it can be copied into
	 * deliveryAddress at save time.
	 */
	private String postcode;
	
	private final int REQUESTCODE_SELECTCITY = 1;
	private final int REQUESTCODE_SELECT_DELIVERYTIME = 2;
	/**
	 * This is filled only when save is pressed. The chosen time starts as an empty DeliveryTime
	 * and is replaced by the one picked from the list.
	 */
	private DeliveryAddress deliveryAddress=new DeliveryAddress();
	private DeliveryTime deliveryTime=new DeliveryTime();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_delivery_address_add);
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);

		ll_select_city = (LinearLayout) findViewById(R.id.ll_select_city);
		ll_select_city.setOnClickListener(this);
		
		ll_delivery_time = (LinearLayout) findViewById(R.id.ll_delivery_time);
		ll_delivery_time.setOnClickListener(this);
		

		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		tv_city = (TextView) findViewById(R.id.tv_city);
		et_address = (EditText) findViewById(R.id.et_address);
		tv_delivery_time = (TextView) findViewById(R.id.tv_delivery_time);
		tv_postcode = (TextView) findViewById(R.id.tv_postcode);

		bt_save = (Button) findViewById(R.id.bt_save);
		bt_save.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUESTCODE_SELECTCITY && resultCode==RESULT_OK){
			// Only the city label and postcode are taken from the returned address. The other
			// fields of deliveryAddress are set on save.
			DeliveryAddress da=(DeliveryAddress)data.getSerializableExtra("deliveryAddress");
			tv_city.setText(da.getCity());
			postcode=da.getPostcode();
			tv_postcode.setText(postcode);
		}else if(requestCode==REQUESTCODE_SELECT_DELIVERYTIME && resultCode==RESULT_OK){
			DeliveryTime dt=(DeliveryTime)data.getSerializableExtra("deliveryTime");
			deliveryTime=dt;
			tv_delivery_time.setText(dt.getName());
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.ll_select_city:
			intent.setClass(this, SelectCityActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECTCITY);
			break;
		case R.id.ll_delivery_time:
			intent.setClass(this, DeliveryTimeListActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECT_DELIVERYTIME);
			break;
		case R.id.bt_save:
			// Checks run in form order and stop at the first blank field, so only one message
			// shows at a time.
			if(StringUtils.isBlank(et_name.getText().toString())){
				ToastUtil.showMessage("收货人不能为空");
				return;
			}
			if(StringUtils.isBlank(et_mobile.getText().toString())){
				ToastUtil.showMessage("联系方式不能为空");
				return;
			}
			if(StringUtils.isBlank(tv_city.getText().toString())){
				ToastUtil.showMessage("所在地区不能为空");
				return;
			}
			if(StringUtils.isBlank(et_address.getText().toString())){
				ToastUtil.showMessage("详细地址不能为空");
				return;
			}
			if(StringUtils.isBlank(deliveryTime.getId())){
				ToastUtil.showMessage("收货时间不能为空");
				return;
			}
			deliveryAddress.setName(et_name.getText().toString());
			deliveryAddress.setMobile(et_mobile.getText().toString());
			deliveryAddress.setCity(tv_city.getText().toString());
			deliveryAddress.setAddress(et_address.getText().toString());
			deliveryAddress.setPostcode(postcode);
			// Integer.valueOf throws NumberFormatException if the time id or the user id is not a
			// decimal integer.
			deliveryAddress.setDelivery_time_type(Integer.valueOf(deliveryTime.getId()));
			deliveryAddress.setUser_id(Integer.valueOf(BilkApplication.getInstance().getUserId_2()));
			new SaveDeliveryAddressTask().execute();
			
		default:
			break;
		}

	}
	
	public class SaveDeliveryAddressTask extends AsyncTask<Void, Void, NetworkBean> {
		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean ret = BilkApplication.getInstance().getNetApi().saveDeliveryAddress(deliveryAddress);
			return ret;
		}
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Success is the server code 10020. Any other code shows the server message and keeps
			// the form open, and a null result shows nothing.
			if(result!=null && result.getCode().equals("10020")){
				ToastUtil.showMessage("新增成功");
				setResult(RESULT_OK);
				finish();
			}else if(result!=null){
				ToastUtil.showMessage(result.getMessage());
			}
		}	
	}
}
