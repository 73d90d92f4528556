/*
 * Settings menu with rows that open data editing, account safety and about screens. Other rows
 * start the update service or log out. Logout only acts when a user id is present. It blanks the
 * user id and the stored "is_logged" flag, then opens LoginActivity. This screen stays open under
 * the login screen.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.update.UpdateService;
import com.gartetec.utils.LocalStorage;
import com.gartetec.utils.ToastUtil;

/**
 *类说明：更多选项
 */
public class GPOptionActivity extends Activity implements View.OnClickListener {
	
	private ImageView iv_canel;
	
	private RelativeLayout rl_data_modify;
	private RelativeLayout rl_account_safe;
	private RelativeLayout rl_about_us;
	private RelativeLayout rl_check_update;
	private RelativeLayout rl_loginout;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_option);
		initView();
	}
	
	private void initView() {
		iv_canel = (ImageView)findViewById(R.id.iv_canel);
		iv_canel.setOnClickListener(this);
		
		rl_data_modify = (RelativeLayout)findViewById(R.id.rl_data_modify);
		rl_data_modify.setOnClickListener(this);
		rl_about_us = (RelativeLayout)findViewById(R.id.rl_about_us);
		rl_about_us.setOnClickListener(this);
		rl_check_update = (RelativeLayout)findViewById(R.id.rl_check_update);
		rl_check_update.setOnClickListener(this);
		rl_account_safe = (RelativeLayout)findViewById(R.id.rl_account_safe);
		rl_account_safe.setOnClickListener(this);
		rl_loginout = (RelativeLayout)findViewById(R.id.rl_loginout);
		rl_loginout.setOnClickListener(this);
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
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_canel:
			finish();
			break;
		case R.id.rl_data_modify:
			intent.setClass(this, GPDataModifyActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_account_safe:
			intent.setClass(this, GPAccountSafeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_about_us:
			intent.setClass(this, GPAboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_check_update:
			// The version check runs in UpdateService. This screen only starts it and shows a
			// toast.
			Intent intentUpdate = new Intent(this, UpdateService.class);
			startService(intentUpdate);
			ToastUtil.showMessage("检测新版本...");
			break;
		case R.id.rl_loginout:
			String userId = BilkApplication.getInstance().getUserId_2();
			// TextUtils.isEmpty is true for both null and "", so either counts as not logged in.
			if (TextUtils.isEmpty(userId)) {
				Toast.makeText(this,"您还未登录，无需退出",Toast.LENGTH_SHORT).show();
				break;
			}else {
				// Both the user id in the application and the stored login flag are blanked.
				BilkApplication.getInstance().setUserId("");
				LocalStorage.getInstance().put("is_logged", "");
				Toast.makeText(this,"退出成功",Toast.LENGTH_SHORT).show();
				// This activity is not finished, so it stays on the back stack under the login
				// screen.
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				break;
			}

		// Both logout branches end with break, so neither falls through to here.
		default:
			break;
		}
	}
}
