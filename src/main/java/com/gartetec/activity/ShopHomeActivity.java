package com.gartetec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.fragment.ShopCartFragment;
import com.gartetec.fragment.ShopClassFragment;
import com.gartetec.fragment.ShopHomeFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * 商城首页: the shop's tab host (home, categories, cart). The extra "forward_fragment" names the
 * fragment class whose tab opens first, e.g. ShopCartFragment from the goods detail. The
 * fragments leave the shop with getActivity().finish().
 */
public class ShopHomeActivity extends FragmentActivity {

	/**
	 * Must match the order of the addTab calls: 0 home, 1 class, 2 cart.
	 */
	private static final int POSITION_CART = 2;
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_home);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		mTabHost.addTab(
				mTabHost.newTabSpec("首页").setIndicator(
						setTabView(R.drawable.tab_shop_home)),
				ShopHomeFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("分类").setIndicator(
						setTabView(R.drawable.tab_shop_class)),
				ShopClassFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("购物车").setIndicator(
						setTabView(R.drawable.tab_shop_cart)),
				ShopCartFragment.class, null);

		String forwardFragment = getIntent().getStringExtra("forward_fragment");
		if (StringUtils.isNotBlank(forwardFragment)) {
			// Any other class name leaves the home tab selected.
			if (forwardFragment.equals(ShopCartFragment.class.getName())) {
				mTabHost.setCurrentTab(POSITION_CART);
			}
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

	private ImageView setTabView(int resid) {
		ImageView imageview = new ImageView(ShopHomeActivity.this);
		imageview.setImageResource(resid);
		return imageview;
	}
}
