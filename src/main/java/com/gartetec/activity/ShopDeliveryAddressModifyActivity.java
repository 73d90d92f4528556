/*
 * Edits a shop delivery address passed in the intent under "delivery_address" and sends the update
 * to the server. onCreate fills the form and keeps the address id, region id and delivery time
 * type from that object. Picking a region or a delivery time starts a child activity, and
 * onActivityResult stores its result in regionId or deliveryTime. The save click checks the
 * fields, copies them into deliveryAddress and runs UpdateDeliveryAddressTask, which calls the
 * network API off the main thread and closes the screen with RESULT_OK when the server returns
 * code 10020.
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
import com.gartetec.model.ShopDeliveryAddress;
import com.gartetec.model.ShopProvince;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopDeliveryAddressModifyActivity extends FragmentActivity implements View.OnClickListener{
	private ImageView	title_bar_left;
	private LinearLayout ll_select_city;
	private LinearLayout ll_delivery_time;
	private EditText et_name;
	private EditText et_mobile;
	private TextView tv_city;
	private EditText et_address;
	private TextView tv_delivery_time;
	private EditText et_postcode;
	
	private Button bt_save;
	
	// 列表中传过来的deliveryAddress
	private ShopDeliveryAddress da;
	
	// 要更新的DeliveryAddress
	private DeliveryAddress deliveryAddress;
	/**
	 * Replaced only when a time is picked in DeliveryTimeListActivity. Save checks and sends its
	 * id, or the stored delivery_time_type while none is picked.
	 */
	private DeliveryTime deliveryTime;
	/**
	 * Delivery time type read from the passed address. Only 1, 2 and 3 get a label in onCreate,
	 * and 0 counts as unset when saving.
	 */
	private int delivery_time_type;
	/**
	 * Region id sent on save. It starts as the passed address's region and is replaced by each
	 * region picker result, even a blank one.
	 */
	private String regionId;
	
	private static ArrayList<ShopProvince> provinceList;
	private final int REQUESTCODE_SELECTCITY = 1;
	private final int REQUESTCODE_SELECT_DELIVERYTIME = 2;
	
	private int delivery_address_id;
	
	/**
	 * deliveryTime is created here so the save check can call getId() before any time is picked
	 * without hitting a null reference.
	 */
	public ShopDeliveryAddressModifyActivity() {
		deliveryAddress = new DeliveryAddress();
		deliveryTime = new DeliveryTime();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_delivery_address_modify);
		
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
		et_postcode = (EditText) findViewById(R.id.et_postcode);
		
		bt_save = (Button) findViewById(R.id.bt_save);
		bt_save.setOnClickListener(this);
		
		
		// The caller must pass a ShopDeliveryAddress under this key, because every following line
		// reads from it.
		da = (ShopDeliveryAddress) getIntent().getSerializableExtra("delivery_address");
		et_name.setText(da.getName());
		et_mobile.setText(da.getMobile());
		et_address.setText(da.getAddress());
		et_postcode.setText(da.getZipcode());
		
		// Any other type value leaves tv_delivery_time with its layout text.
		delivery_time_type = da.getDelivery_time_type();
		if(delivery_time_type == 1){
			tv_delivery_time.setText("不限");
		}else if(delivery_time_type == 2){
			tv_delivery_time.setText("周一至周五");
		}else if(delivery_time_type == 3){
			tv_delivery_time.setText("周六日");
		}
		
		regionId = da.getRegion_id();
		// Kept so the save click can set it as the id of the address being updated.
		delivery_address_id =da.getId();
		
		tv_city.setText(da.getCity());
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK, such as backing out of a picker, leaves the current
		// values in place.
		if(requestCode == REQUESTCODE_SELECTCITY && resultCode == RESULT_OK){
			// This local da is the picker's DeliveryAddress and hides the field, so the field's
			// city_id and province_id stay as passed in and are sent again on the next region
			// pick.
			DeliveryAddress da = (DeliveryAddress) data.getSerializableExtra("deliveryAddress");
			tv_city.setText(da.getCity());
			regionId = da.getRegion_id();
			// A blank region id has already replaced regionId and the city text at this point; the
			// toast only asks the user to pick again.
			if(StringUtils.isBlank(regionId)){
				ToastUtil.showMessage("选择地区错误，请重新选择");
			}
			
		}else if(requestCode == REQUESTCODE_SELECT_DELIVERYTIME && resultCode == RESULT_OK){
			DeliveryTime dt = (DeliveryTime) data.getSerializableExtra("deliveryTime");
			// From here the save click uses dt's id instead of the stored delivery_time_type.
			deliveryTime = dt;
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
		case R.id.bt_save:
			// Checks run in this order and stop at the first empty field, each with its own toast;
			// the postcode is never checked.
			if(StringUtils.isBlank(et_name.getText().toString())){
				ToastUtil.showMessage("收货人不能为空");
			}else if(StringUtils.isBlank(et_mobile.getText().toString())){
				ToastUtil.showMessage("联系方式不能为空");
			}else if(StringUtils.isBlank(tv_city.getText().toString())){
				ToastUtil.showMessage("所在地区不能为空");
			}else if(StringUtils.isBlank(et_address.getText().toString())){
				ToastUtil.showMessage("详细地址不能为空");
			}else if(StringUtils.isBlank(deliveryTime.getId()) && delivery_time_type == 0){
				ToastUtil.showMessage("收货时间不能为空");
			}else{
				deliveryAddress.setId(delivery_address_id);
				deliveryAddress.setName(et_name.getText().toString());
				deliveryAddress.setMobile(et_mobile.getText().toString());
				deliveryAddress.setCity(tv_city.getText().toString());
				deliveryAddress.setAddress(et_address.getText().toString());
				deliveryAddress.setPostcode(et_postcode.getText().toString());
				deliveryAddress.setRegion_id(regionId);
				// A picked time's id is parsed as the type, so a picked id of "2" sends 2; with
				// nothing picked, a stored type of 3 is sent as 3.
				deliveryAddress.setDelivery_time_type(StringUtils.isBlank(deliveryTime.getId()) ? delivery_time_type : Integer.valueOf(deliveryTime.getId()));
				// The user id comes from the application as text and is parsed into an int here.
				deliveryAddress.setUser_id(Integer.valueOf(BilkApplication.getInstance().getUserId_2()));
				
				new UpdateDeliveryAddressTask().execute();
			}
			break;
		case R.id.ll_select_city:
			intent.setClass(this, SelectAreaActivity.class);
			intent.putExtra("area_id", regionId);
			// City and province ids come from the passed address, while the area id is the current
			// regionId.
			intent.putExtra("city_id", da.getCity_id());
			intent.putExtra("province_id", da.getProvince_id());
			startActivityForResult(intent, REQUESTCODE_SELECTCITY);
			break;
		case R.id.ll_delivery_time:
			intent.setClass(this, DeliveryTimeListActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECT_DELIVERYTIME);
			break;
		}
	}
	
	
	/**
	 * 跳转至选择省市区
	 * @param intent
	 */
	private void toSelectCity(Intent intent){
		intent.setClass(this, ShopSelectCityActivity.class);
		intent.putExtra("provinceList", provinceList);
		startActivityForResult(intent, REQUESTCODE_SELECTCITY);
	}
	

	class GetProvinceDataTask extends AsyncTask<Object, Void, NetworkBean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... params) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().getShopProvinceData();
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if(result != null){
					provinceList = new ArrayList<ShopProvince>();
					JSONArray jsonArray = result.getData().getJSONArray("list");
					for(int i=0; i< jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShopProvince shopProvince = new ShopProvince(jsonObject);
						provinceList.add(shopProvince);
					}
					Intent intent = new Intent();
					toSelectCity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	
	public class UpdateDeliveryAddressTask extends AsyncTask<Void, Void, NetworkBean>{

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Sends the deliveryAddress that the save click filled just before starting this task.
			return BilkApplication.getInstance().getNetApi().updateShopDeliveryAddress(deliveryAddress);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Only code "10020" shows success and closes with RESULT_OK. Any other code shows the
			// server's message and keeps the form open, and a null result shows nothing.
			if(result != null && result.getCode().equals("10020")){
				ToastUtil.showMessage("修改成功");
				setResult(RESULT_OK);
				finish();
			}else if(result != null){
				ToastUtil.showMessage(result.getMessage());
			}
		}
		
	}
	

	
}
