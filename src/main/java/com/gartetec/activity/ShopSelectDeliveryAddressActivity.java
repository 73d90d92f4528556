package com.gartetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartetec.R;

/**
 * 选择收货地址: lists the user's delivery addresses (ShopDeliveryAddressListActivity); tapping one
 * returns it as "delivery_address" (a DeliveryAddress). tv_address_manage opens the address
 * management, and the list reloads when the user comes back.
 */
public class ShopSelectDeliveryAddressActivity extends ShopDeliveryAddressListActivity {

	private TextView tv_address_manage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_select_delivery_address);

		tv_address_manage = (TextView) findViewById(R.id.tv_address_manage);
		tv_address_manage.setOnClickListener(this);
		initList(true);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_address_manage:
			intent.setClass(this, ShopDeliveryAddressManageActivity.class);
			startActivity(intent);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
