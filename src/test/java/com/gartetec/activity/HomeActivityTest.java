/*
 * Checks HomeActivity's five-tab shell under Robolectric against the stub backend. The tests cover
 * tab switching, with fragments found by their tab tags, and the back-key prompt. They also cover
 * the home tab's supplier and offer lists, and that no further supplier request follows a location
 * refresh once its fragment is removed.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;

import com.gartetec.BackendTestCase;
import com.gartetec.R;
import com.gartetec.fragment.HomeFragment;
import com.gartetec.fragment.MoreFragment;
import com.gartetec.model.Supplier;
import com.gartetec.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class HomeActivityTest extends BackendTestCase {

	/** M1: the five tabs switch, and back asks once more before leaving. */
	@Test
	public void M1_tabsSwitchAndBackAsksBeforeLeaving() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		// Fragments are looked up by tab tag: 首页 for the home tab, 更多 for the more tab.
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("首页") instanceof HomeFragment);

		tabs.getTabWidget().getChildAt(4).performClick();
		// The more fragment appears after the click, so the test waits before checking the current
		// tab index 4.
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("更多") instanceof MoreFragment);
		assertEquals(4, tabs.getCurrentTab());

		// A single back press only shows the prompt toast.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	/** M2: the home tab lists the nearby suppliers and the 积分免 offers from the backend. */
	@Test
	public void M2_homeShowsNearbySuppliersAndOffers() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView suppliers = (ListView) home.findViewById(R.id.lv_supplier);
		HorizontalListView offers = (HorizontalListView) home.findViewById(R.id.hlv_integralFree);
		// The two lists fill from separate backend responses, so the wait covers both.
		waitFor(() -> suppliers.getCount() > 0 && offers.getAdapter().getCount() > 0);
		Supplier first = (Supplier) suppliers.getItemAtPosition(0);
		assertTrue(first.getBusinessName().length() > 0);
	}

	/** A position fix that arrives after the home tab has left its screen loads no suppliers. */
	@Test
	public void aFixAfterTheHomeTabLeftLoadsNothing() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		HomeFragment tab = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("首页");
		tab.getView().findViewById(R.id.ll_location_refresh).performClick();
		// commitNow removes the fragment at once, before any pending work from the refresh click
		// has run.
		home.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
		// The trailing space in the prefix keeps longer route names from matching; after
		// waitForTasks the count of supplier list requests must not have grown.
		long loads = BackendServer.requests.stream().filter(r -> r.startsWith("home/supplierList ")).count();
		waitForTasks();
		assertEquals(loads, BackendServer.requests.stream().filter(r -> r.startsWith("home/supplierList ")).count());
	}
}
