/*
 * Form screen for adding a shop delivery address. The region and the delivery time are picked in
 * other screens and come back through onActivityResult. Save checks the required fields in order,
 * stops at the first blank one with a toast, copies the form into one shared ShopDeliveryAddress
 * and posts it in a background task. On success the screen returns RESULT_OK and closes. A
 * separate task can load provinces into a static list and open a city picker with them.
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

public class ShopDeliveryAddressAddActivity extends FragmentActivity 
	implements View.OnClickListener{
	private ImageView title_bar_left;
	private LinearLayout ll_select_city;
	private LinearLayout ll_delivery_time;
	private TextView tv_city;
	private EditText et_name;
	private EditText et_mobile;
	private EditText et_address;
	private EditText et_postcode;
	private Button bt_save;
	/**
	 * The city request code is used by both the area picker and the city picker, so their results
	 * are handled by the same branch.
	 */
	public static final int REQUESTCODE_SELECTCITY = 1;
	private final int REQUESTCODE_SELECT_DELIVERYTIME = 2;
	/**
	 * Static, so the list is shared by every instance of this screen and lasts until the next
	 * province load replaces it.
	 */
	private static ArrayList<ShopProvince> provinceList;
	private TextView tv_delivery_time;
	/**
	 * Region id from the area picker; a blank one shows a toast but is still stored and sent on
	 * save.
	 */
	private String regionId;
	/**
	 * Reused across saves; each save overwrites every field before the post.
	 */
	private ShopDeliveryAddress sda = new ShopDeliveryAddress();
	/**
	 * Save requires this object's id to be non-blank; the delivery time picker's result replaces
	 * it.
	 */
	private DeliveryTime deliveryTime = new DeliveryTime();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_delivery_address_add);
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
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUESTCODE_SELECTCITY && resultCode == RESULT_OK) {
			DeliveryAddress da = (DeliveryAddress) data.getSerializableExtra("deliveryAddress");
			// The city text is shown even when the region id is blank, so the area check on save
			// then passes.
			tv_city.setText(da.getCity());
			regionId = da.getRegion_id();
			if(StringUtils.isBlank(regionId)) {
				ToastUtil.showMessage("选择地区错误，请重新选择");
			}
			
		}
		else if(requestCode == REQUESTCODE_SELECT_DELIVERYTIME && resultCode == RESULT_OK) {
			DeliveryTime dt = (DeliveryTime) data.getSerializableExtra("deliveryTime");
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
			// The checks run in this order: name, mobile, area, address, time. break leaves the
			// switch at the first failure, so nothing is saved. The postcode is optional.
			if(StringUtils.isBlank(et_name.getText().toString())) {
				ToastUtil.showMessage("收货人不能为空");
				break;
			}
			if(StringUtils.isBlank(et_mobile.getText().toString())) {
				ToastUtil.showMessage("联系方式不能为空");
				break;
			}
			if(StringUtils.isBlank(tv_city.getText().toString())) {
				ToastUtil.showMessage("所在地区不能为空");
				break;
			}
			if(StringUtils.isBlank(et_address.getText().toString())) {
				ToastUtil.showMessage("详细地址不能为空");
				break;
			}
			if(StringUtils.isBlank(deliveryTime.getId())) {
				ToastUtil.showMessage("收货时间不能为空");
				break;
			}
			sda.setName(et_name.getText().toString());
			sda.setMobile(et_mobile.getText().toString());
			sda.setCity(tv_city.getText().toString());
			sda.setAddress(et_address.getText().toString());
			sda.setZipcode(et_postcode.getText().toString());
			sda.setRegion_id(regionId);
			// Integer.valueOf throws NumberFormatException if the time id or the user id is not
			// numeric; nothing catches it here.
			sda.setDelivery_time_type(Integer.valueOf(deliveryTime.getId()));
			// 当前用户ID
			sda.setUser_id(Integer.valueOf(BilkApplication.getInstance().getUserId_2()));

			new SaveDeliveryAddressTask().execute();
			break;
		case R.id.ll_select_city:
			intent.setClass(this, SelectAreaActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECTCITY);
			break;
		case R.id.ll_delivery_time:
			intent.setClass(this, DeliveryTimeListActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECT_DELIVERYTIME);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passes the static province list to the city picker; its result arrives with the city request
	 * code.
	 */
	private void toSelectCity(Intent intent) {
		intent.setClass(this, ShopSelectCityActivity.class);
		intent.putExtra("provinceList", provinceList);
		startActivityForResult(intent, REQUESTCODE_SELECTCITY);
	}

	class GetProvinceDataTask extends AsyncTask<Object, Void, NetworkBean> {
		
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().getShopProvinceData();
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					// A new list is built on each successful load, and the picker opens only after
					// every row has parsed; a parse error leaves a partial list and no picker.
					provinceList = new ArrayList<ShopProvince>();
					JSONArray jsonArray = result.getData().getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShopProvince shopProvince = new ShopProvince(jsonObject);
						provinceList.add(shopProvince);
					}
					Intent intent = new Intent();
					toSelectCity(intent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public class SaveDeliveryAddressTask extends AsyncTask<Void, Void, NetworkBean> {

        @Override
        protected NetworkBean doInBackground(Void... params) {
            return BilkApplication.getInstance().getNetApi().saveShopDeliveryAddress(sda);
        }

        @Override
        protected void onPostExecute(NetworkBean result) {
            super.onPostExecute(result);
            // A null result shows nothing and leaves the screen open; any code other than "10020"
            // shows the server's message.
            if(result != null && result.getCode().equals("10020")) {
            	ToastUtil.showMessage("新增成功");
            	// RESULT_OK tells the calling screen that an address was added.
            	setResult(RESULT_OK);
            	finish();
            }else if(result != null){
                ToastUtil.showMessage(result.getMessage());
            }
        }
    }
}
