/*
 * Hosts three fragments in a FragmentTabHost: GPHomeFragment, GPLogisticsFollowFragment and
 * GPUserFragment, each behind an image-only tab indicator built by setTabView. The host is set up
 * against the support fragment manager with realtabcontent as the container before any tab is
 * added, and the window has no title bar.
 */
package com.gartetec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.fragment.GPHomeFragment;
import com.gartetec.fragment.GPLogisticsFollowFragment;
import com.gartetec.fragment.GPUserFragment;

/**
 * 福袋首页: the gift package section, with the tabs 礼包 (0), 物流跟踪 (1) and 我的 (2).
 */
public class GPHomeActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, because window features must be set
		// before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_home);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; it ties the host to this activity's fragment manager and
		// the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		mTabHost.addTab(
				mTabHost.newTabSpec("礼包").setIndicator(
						setTabView(R.drawable.tab_home_gp)),
				GPHomeFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("物流跟踪").setIndicator(
						setTabView(R.drawable.tab_logistics_gp)),
				GPLogisticsFollowFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("我的").setIndicator(
						setTabView(R.drawable.tab_my_gp)),
				GPUserFragment.class, null);
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Returns a bare ImageView showing resid; the indicator has no text label.
	 */
	private View setTabView(int resid) {
		ImageView imageview = new ImageView(GPHomeActivity.this);
		imageview.setImageResource(resid);
		return imageview;
	}
}
