/*
 * My-orders screen: the left icon of the title bar finishes the activity, and a FragmentTabHost
 * shows three text tabs, 全部, 待消费 and 待评价, backed by OrderFragment, OrderUnConsumeFragment and
 * OrderUnCommentFragment. The host is set up with the support fragment manager and the
 * realtabcontent container before any tab is added. Each tab's tag is the same text as its label.
 */
package com.gartetec.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.fragment.OrderFragment;
import com.gartetec.fragment.OrderUnConsumeFragment;
import com.gartetec.fragment.OrderUnCommentFragment;

/**
 * 我的订单: tabs for all orders, orders to consume and orders to appraise.
 */
public class OrderActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView ivLeft;
	private TextView tvCenter;
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("我的订单");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to come before addTab, because the host needs the fragment manager and the
		// container to create each tab's fragment.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("全部").setIndicator(setTabView("全部")),
				OrderFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("待消费").setIndicator(setTabView("待消费")),
				OrderUnConsumeFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("待评价").setIndicator(setTabView("待评价")),
				OrderUnCommentFragment.class, null);
	}

	/**
	 * Builds a plain text indicator: black, centred 16 sp text with 20 px of padding above and
	 * below, so each tab's height is the text plus 40 px.
	 */
	private View setTabView(String text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 20, 0, 20);
		return textView;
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
		default:
			break;
		}
	}
}
