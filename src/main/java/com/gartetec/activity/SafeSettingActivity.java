/*
 * Security settings screen: the left icon of the title bar finishes the activity, and a
 * FragmentTabHost offers two text tabs, 修改密码 backed by UserPwdModifyFragment and 修改手机号 backed by
 * UserMobileModifyFragment. Tabs are added only after setup binds the host to the support fragment
 * manager and realtabcontent, and the first tab added is the one shown first.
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
import com.gartetec.fragment.UserPwdModifyFragment;
import com.gartetec.fragment.UserMobileModifyFragment;

/**
 * 安全设置: tabs for changing the login password and the mobile number.
 */
public class SafeSettingActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView ivLeft;
	private TextView tvCenter;
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_setting);

		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("安全设置");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come first; addTab before it has no fragment manager or container to place
		// the fragment in.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("修改密码").setIndicator(setTabView("修改密码")),
				UserPwdModifyFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("修改手机号").setIndicator(setTabView("修改手机号")),
				UserMobileModifyFragment.class, null);
	}

	/**
	 * Same indicator as in OrderActivity: a black, centred 16 sp label with 20 px of padding above
	 * and below. onCreate passes the same text as the tab's tag.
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
		// Only the left title icon is handled; any other id that reaches this listener is ignored.
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}
}
