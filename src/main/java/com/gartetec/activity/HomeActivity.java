/*
 * Hosts the main five-tab screen and starts app-wide work when it is created. onCreate starts the
 * location and update services, initializes ShareSDK (stopped again in onDestroy) and builds the
 * tabs. It reads the launching intent's fragment_className extra both to pass a search keyword to
 * the supplier tab and to pick the starting tab. The back key goes through a two-press exit: the
 * first press arms isExit, mHandler disarms it after two seconds, and a second press inside that
 * window leaves the app.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.fragment.HomeFragment;
import com.gartetec.fragment.IntegralFreeFragment;
import com.gartetec.fragment.MoreFragment;
import com.gartetec.fragment.ScoreFragment;
import com.gartetec.fragment.SupplierListFragment;
import com.gartetec.fragment.UserFragment;
import com.gartetec.service.LocationService;
import com.gartetec.update.UpdateService;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("NewApi")
public class HomeActivity extends FragmentActivity {

	/**
	 * Index of the user tab; tabs are added in the order home 0, suppliers 1, integral-free 2,
	 * user 3, settings 4.
	 */
	private static final int POSITION_USERCENTER = 3;
	protected String latitude;
	protected String longitude;
	private FragmentTabHost mTabHost;

	protected void onPause() {
		super.onPause();
		/**
		 * page end
		 */
		StatService.onPause(this);

	}

	protected void onResume() {
		super.onResume();

		StatService.onResume(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		Bundle bundle1 = this.getIntent().getExtras();
		Intent i = new Intent();
		i.setClass(HomeActivity.this, LocationService.class);
		startService(i);

		Bundle bundle2 = null;
		ShareSDK.initSDK(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setBackgroundResource(R.drawable.dibudaohang);

		// bundle2 is filled only when the supplier list was requested, so the keyword reaches
		// SupplierListFragment as its arguments; in every other case that tab gets null.
		if (null != bundle1) {
			if (SupplierListFragment.class.getName().equals(
					bundle1.getString("fragment_className"))) {
				bundle2 = new Bundle();
				bundle2.putString("keyword", bundle1.getString("keyword"));
			}
		}

		mTabHost.addTab(
				mTabHost.newTabSpec(getResString(R.string.homecenter))
						.setIndicator(setTabView(R.drawable.bg_home)),
				HomeFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec(getResString(R.string.suppliercenter))
						.setIndicator(setTabView(R.drawable.bg_supplier)),
				SupplierListFragment.class, bundle2);

		mTabHost.addTab(
				mTabHost.newTabSpec("积分免").setIndicator(
						setTabView(R.drawable.bg_integral_free)),
				IntegralFreeFragment.class, null);

		// The user tab always receives toFront = true as its arguments.
		Bundle b = new Bundle();
		b.putBoolean("toFront", true);
		mTabHost.addTab(
				mTabHost.newTabSpec(getResString(R.string.usercenter))
						.setIndicator(setTabView(R.drawable.bg_user)),
				UserFragment.class, b);

		mTabHost.addTab(
				mTabHost.newTabSpec(getResString(R.string.settingcenter))
						.setIndicator(setTabView(R.drawable.bg_setting)),
				MoreFragment.class, null);

		TabWidget widget = mTabHost.getTabWidget();

		// These listeners replace the tab widget's own click handling for the user and
		// integral-free tabs; each one just selects its tab.
		widget.getChildAt(POSITION_USERCENTER).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mTabHost.setCurrentTab(POSITION_USERCENTER);
					}
				});

		widget.getChildAt(2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mTabHost.setCurrentTab(2);
			}
		});
		Intent intent = new Intent(HomeActivity.this, UpdateService.class);

		startService(intent);

		// A ScoreFragment request opens the user tab, and the supplier and home fragments open
		// their own tabs; any other name leaves the first tab added, home, selected.
		if (null != bundle1
				&& StringUtils.isNotBlank(bundle1.getString("fragment_className"))) {
			String className = bundle1.getString("fragment_className");
			if (className.equals(ScoreFragment.class.getName())) {
				mTabHost.setCurrentTab(POSITION_USERCENTER);
			} else if (className.equals(SupplierListFragment.class.getName())) {
				mTabHost.setCurrentTab(1);
			} else if (className.equals(HomeFragment.class.getName())) {
				mTabHost.setCurrentTab(0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 selects the user tab here.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			mTabHost.setCurrentTab(POSITION_USERCENTER);
		}
	}

	boolean isExit;
	// 用于标记是否退出,默认为false

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听后退键
			exit();// 自定义一个退出方法
			// Returning without calling super keeps the default back action from finishing the
			// activity.
			return false;// 拦截事件
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 退出程序 */
	private void exit() {
		// Example: a back press at time 0 shows the toast and queues message 0 for 2000 ms. A
		// second press before that message arrives takes the else branch, shows the home screen
		// and ends the process; a press after it starts the cycle again.
		if (!isExit) {
			isExit = true; // true表示已经在退出
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}

	/**
	 * Its only job is to clear isExit when the delayed message from exit() arrives.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;// 重新赋值
		}
	};

	private View setTabView(int resid) {
		ImageView imageview = new ImageView(HomeActivity.this);
		imageview.setImageResource(resid);
		imageview.setPadding(-3, 10, 0, 0);// 设置主菜单图片边距（向左偏移3px）;
		return imageview;
	}

	private String getResString(int resid) {

		return getResources().getString(resid);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
}
