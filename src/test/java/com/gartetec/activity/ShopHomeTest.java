/*
 * Robolectric tests walk the shop home screen against the stub backend. They cover entry from the
 * app home screen, the three tabs and the forward_fragment extra that picks the opening tab. They
 * also cover the recommended and hot goods on the home tab, the banner carousel that depends on
 * the city, and the two-level category tab. Each test builds a fresh ShopHomeActivity, and the
 * carousel tests set the city id before building. Loads from the backend are awaited through the
 * base class's waitFor on adapter counts or laid-out children, and each tap is checked through the
 * next intent the shadow activity recorded.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.HomeFragment;
import com.gartetec.fragment.ShopCartFragment;
import com.gartetec.fragment.ShopClassFragment;
import com.gartetec.fragment.ShopHomeFragment;
import com.gartetec.view.HorizontalListView;
import com.gartetec.view.ShopSlideShowView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopHomeTest extends BackendTestCase {

	/** S1: the home screen's shop icon opens the shop; its tabs switch and the cart tab can be asked for. */
	@Test
	public void S1_enterTheShopAndSwitchTabs() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home fragment is found by its tag 首页, the same tag the shop's own home tab uses
		// below.
		HomeFragment hf = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("首页");
		hf.getView().findViewById(R.id.iv_shop).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopHomeActivity.class.getName(), started.getComponent().getClassName());

		// The intent the shop icon started is passed in, so the shop activity gets the same extras
		// a real launch would give it.
		ShopHomeActivity shop = Robolectric.buildActivity(ShopHomeActivity.class, started).setup().get();
		TabHost tabs = (TabHost) shop.findViewById(android.R.id.tabhost);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertTrue(shop.getSupportFragmentManager().findFragmentByTag("首页") instanceof ShopHomeFragment);
		// Switching tabs goes through a fragment transaction, which need not have run when
		// performClick returns, so the 分类 fragment is awaited.
		tabs.getTabWidget().getChildAt(1).performClick();
		waitFor(() -> shop.getSupportFragmentManager().findFragmentByTag("分类") instanceof ShopClassFragment);
		tabs.getTabWidget().getChildAt(0).performClick();
		// iv_canel lives in the home tab fragment's view, so it can only be found once that view
		// is attached again; clicking it finishes the activity.
		waitFor(() -> shop.findViewById(R.id.iv_canel) != null);
		shop.findViewById(R.id.iv_canel).performClick();
		assertTrue(shop.isFinishing());

		// The extra names the cart fragment's class; the activity then opens on tab index 2, the
		// last of its three tabs.
		Intent toCart = new Intent().putExtra("forward_fragment", ShopCartFragment.class.getName());
		ShopHomeActivity cart = Robolectric.buildActivity(ShopHomeActivity.class, toCart).setup().get();
		assertEquals(2, ((TabHost) cart.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	/** S2: the home tab shows today's recommended goods and the hot goods; a tap opens the goods. */
	@Test
	public void S2_homeTabShowsRecommendedAndHotGoods() throws Exception {
		ShopHomeActivity shop = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
		HorizontalListView recommend = (HorizontalListView) shop.findViewById(R.id.hlv_recommend_goods);
		GridView hot = (GridView) shop.findViewById(R.id.gv_hot_goods);
		// Both lists load from the backend: two recommended goods and four hot goods must be in
		// place before any row is inspected.
		waitFor(() -> recommend.getAdapter().getCount() == 2 && hot.getCount() == 4);
		// populateItems makes the shadow create the grid's child views, so getChildAt(0) returns a
		// row instead of null.
		shadowOf(hot).populateItems();
		assertEquals("[有机苹果] 5斤装 脆甜多汁", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

		// The horizontal list's child views are awaited on their own, since an adapter count of 2
		// does not mean both rows are laid out.
		waitFor(() -> recommend.getChildCount() == 2);
		assertEquals("青岛大虾", ((TextView) recommend.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
		// Tapping position 1, the 青岛大虾 row, starts the goods detail with goodsId 3.
		recommend.performItemClick(recommend.getChildAt(1), 1, 1);
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShopGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("goodsId"));
	}

	/** S3: the carousel shows the city's banners; a tap opens the banner's link. */
	@Test
	public void S3_carouselOpensTheBannerLink() throws Exception {
		// The city id is set before the activity is built, so the carousel loads that city's
		// banners; city 1 gives one visible image, whose tap starts an ACTION_VIEW intent carrying
		// the banner's link.
		BilkApplication.getInstance().setCityId("1");
		ShopHomeActivity shop = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
		ShopSlideShowView carousel = (ShopSlideShowView) shop.findViewById(R.id.shopSlideShowView);
		assertEquals(View.VISIBLE, carousel.getVisibility());
		assertEquals(1, carousel.getImageViewsList().size());
		carousel.getImageViewsList().get(0).performClick();
		Intent link = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.backend.example/index.php?m=text&a=content&act=shop&id=1", link.getDataString());
	}

	@Test
	public void carouselOfACityWithoutBannersOrThatHidesItIsHidden() throws Exception {
		BilkApplication.getInstance().setCityId("2");
		ShopHomeActivity shop = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
		assertEquals(View.GONE, shop.findViewById(R.id.shopSlideShowView).getVisibility());
		// A new activity is built after the city changes to 3; the already built one is not reused
		// for this check.
		BilkApplication.getInstance().setCityId("3");
		assertEquals(View.GONE, Robolectric.buildActivity(ShopHomeActivity.class).setup().get().findViewById(R.id.shopSlideShowView).getVisibility());
	}

	/** S6: the class tab lists the categories; a category shows its sub-categories with their goods, also after a tab switch. */
	@Test
	public void S6_classTabShowsGoodsByCategory() throws Exception {
		ShopHomeActivity shop = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
		TabHost tabs = (TabHost) shop.findViewById(android.R.id.tabhost);
		// Tab 1 is chosen directly on the TabHost; lv_class exists only once the class fragment's
		// view is created, hence the null check inside the wait.
		tabs.setCurrentTab(1);
		waitFor(() -> shop.findViewById(R.id.lv_class) != null && ((ListView) shop.findViewById(R.id.lv_class)).getChildCount() == 2);
		ListView children = (ListView) shop.findViewById(R.id.lv_class_child);
		// Before any parent is tapped, the child list shows two sub-categories, the first named
		// 水果.
		waitFor(() -> children.getChildCount() == 2);
		assertEquals("水果", ((TextView) children.getChildAt(0).findViewById(R.id.tv_class_name)).getText().toString());

		ListView parents = (ListView) shop.findViewById(R.id.lv_class);
		// Tapping the second parent reloads the children to one, 坚果. Its horizontal list holds one
		// goods, and its ll_all block opens the full goods list.
		parents.performItemClick(parents.getChildAt(1), 1, 1);
		waitFor(() -> children.getChildCount() == 1);
		assertEquals("坚果", ((TextView) children.getChildAt(0).findViewById(R.id.tv_class_name)).getText().toString());
		HorizontalListView goods = (HorizontalListView) children.getChildAt(0).findViewById(R.id.hlv_goods);
		assertEquals(1, goods.getAdapter().getCount());
		children.getChildAt(0).findViewById(R.id.ll_all).performClick();
		assertEquals(ShopGoodsListActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// The child list is looked up again after the round trip through tab 0, since the
		// fragment's view may be created anew; it must once more show the first parent's two
		// sub-categories.
		tabs.setCurrentTab(0);
		tabs.setCurrentTab(1);
		waitFor(() -> ((ListView) shop.findViewById(R.id.lv_class_child)).getChildCount() == 2);
	}
}
