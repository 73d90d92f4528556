/*
 * A menu screen for the shop's personal pages. Each row starts another activity with an empty
 * intent and does not wait for a result, and the back arrow closes this screen.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.gartetec.R;

/**
 * 商城个人中心: links to my shop orders, my favourite goods and my delivery addresses.
 */
public class ShopUserCenterActivity extends Activity implements View.OnClickListener {

	private ImageView title_bar_left;
	private RelativeLayout rl_order;// 我的订单
	private RelativeLayout rl_favorites_goods;// 我的收藏
	private RelativeLayout rl_receiver_address_manager;// 收货地址管理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_user_center);

		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_order.setOnClickListener(this);
		rl_favorites_goods = (RelativeLayout) findViewById(R.id.rl_favorites_goods);
		rl_favorites_goods.setOnClickListener(this);
		rl_receiver_address_manager = (RelativeLayout) findViewById(R.id.rl_receiver_address_manager);
		rl_receiver_address_manager.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is built for every click. Back and any unknown view leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.rl_order:
			intent.setClass(this, ShopOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_favorites_goods:
			intent.setClass(this, ShopFavoritesGoodsListActivity.class);
			startActivity(intent);
			break;
		// Because the management screen is started without a result, its getCallingActivity is
		// null, so there tapping a row does not return an address.
		case R.id.rl_receiver_address_manager:
			intent.setClass(this, ShopDeliveryAddressManageActivity.class);
			startActivity(intent);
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
}
