package com.gartetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gartetec.R;

/**
 * 收货地址管理: the user's delivery addresses (ShopDeliveryAddressListActivity), and bt_add opens
 * the add form. When the screen was started for a result (the order confirmation), tapping a row
 * returns it as "delivery_address".
 */
public class ShopDeliveryAddressManageActivity extends ShopDeliveryAddressListActivity {

	private Button bt_add;

	public static final int REQUESTCODE_ADD_DELIVERY_ADDRESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_delivery_address_manage);

		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(this);
		// Only a caller waiting for a result gets the tapped address back.
		initList(getCallingActivity() != null);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bt_add:
			intent.setClass(this, ShopDeliveryAddressAddActivity.class);
			startActivityForResult(intent, REQUESTCODE_ADD_DELIVERY_ADDRESS);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
