/*
 * Account security menu: the close icon finishes the screen and the modify-password row starts
 * GPResetLoginPwdActivity. initView runs after setContentView so the views exist, and onClick
 * dispatches on the clicked view's id.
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
 * 账户安全: the account security menu of the GP options.
 */
public class GPAccountSafeActivity extends Activity implements View.OnClickListener {

	private ImageView iv_canel;
	private RelativeLayout rl_modify_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_account_safe);
		initView();
	}

	private void initView() {
		iv_canel = (ImageView) findViewById(R.id.iv_canel);
		iv_canel.setOnClickListener(this);
		rl_modify_pwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
		rl_modify_pwd.setOnClickListener(this);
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
		// The intent is built on every click but only the password row uses it; the close branch
		// finishes without it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_canel:
			finish();
			break;
		case R.id.rl_modify_pwd:
			// No extras are set, so GPResetLoginPwdActivity opens without parameters from this
			// screen, and this screen stays beneath it.
			intent.setClass(this, GPResetLoginPwdActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
