/*
 * Hosts three fragment tabs in a FragmentTabHost: recommendations, fate touch and publishing an
 * appointment, each with an image-only indicator. Page statistics are reported in onResume and
 * onPause.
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
import com.gartetec.fragment.DDPFateTouchFragment;
import com.gartetec.fragment.DDPHomeFragment;
import com.gartetec.fragment.DDPPublishAppointmentFragment;

/**
 * 动动派首页: the tabs recommended members, fate touch (即刻约碰) and publish an appointment. The
 * fragments start their pickers for a result; the results reach them through the activity.
 */
public class DDPHomeActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_home);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to run before addTab; the fragments are placed in realtabcontent through the
		// support fragment manager.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setBackgroundResource(R.drawable.dibudaohang);

		// The tab spec strings serve only as tags; the first tab added is the one shown when the
		// screen opens.
		mTabHost.addTab(
				mTabHost.newTabSpec("推荐").setIndicator(
						setTabView(R.drawable.icon_ddp_home)),
				DDPHomeFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("即刻约碰").setIndicator(
						setTabView(R.drawable.btn_fate_touch)),
				DDPFateTouchFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("发布约会").setIndicator(
						setTabView(R.drawable.btn_publish_appointment)),
				DDPPublishAppointmentFragment.class, null);
	}

	/**
	 * Builds an indicator from a drawable, with a slightly negative left padding and 10 pixels of
	 * top padding.
	 */
	private View setTabView(int resid) {
		ImageView imageview = new ImageView(DDPHomeActivity.this);
		imageview.setImageResource(resid);
		imageview.setPadding(-3, 10, 0, 0);
		return imageview;
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面统计
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//页面统计
		StatService.onResume(this);
	}
}
