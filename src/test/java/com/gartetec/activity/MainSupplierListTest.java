/*
 * Exercises the home screen's nearby list and supplier tab, the city picker, the search screen and
 * SupplierListActivity under Robolectric against the test backend. Rows are clicked through views
 * built by the adapter, so no layout pass is needed. Drop-down choices are found by the text of
 * each row's tv view inside the latest popup window held by the application's shadow. Some tests
 * also read BackendServer.requests, the requests the stub server received, to check which filter
 * reached the server or that no further list load happened.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.Supplier;
import com.gartetec.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class MainSupplierListTest extends BackendTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void clickRow(ListView list, int position) {
		// Builds a fresh row through the adapter with no convert view and passes the position as
		// both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Picks the row showing this name in the latest drop-down popup (a ListView, or the district/trade area pair). */
	private static void pick(ListView list, String name) throws Exception {
		// Popup rows can fill in after the popup shows, so the wait comes first; indexOf is then
		// evaluated again to click the row it found.
		waitFor(() -> indexOf(list, name) >= 0);
		clickRow(list, indexOf(list, name));
	}

	private static int indexOf(ListView list, String name) {
		// Linear scan that inflates each row and compares its tv text exactly. It returns -1 when
		// nothing matches, for example a trade area asked for before its district has filled the
		// list.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.tv)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private static ListView popupList() {
		// Casts the popup's whole content view to a ListView, which fits the free-type popup; the
		// area popup holds lv_left and lv_right, which the tests look up inside its content view.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the home screen's supplier tab and waits for its five suppliers. */
	private static void showSupplierTab(HomeActivity home) throws Exception {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Tab index 1 is the supplier tab. tv_supplier_num can be absent until that tab's view
		// exists, so it is null-checked before "5家" is compared.
		waitFor(() -> home.findViewById(R.id.tv_supplier_num) != null && "5家".equals(text(home, R.id.tv_supplier_num)));
	}

	/** M3: the city picked in the list titles the home tab and its nearby list and 积分免 strip reload for that city. */
	@Test
	public void M3_pickedCityReloadsTheHomeList() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView suppliers = (ListView) home.findViewById(R.id.lv_supplier);
		HorizontalListView offers = (HorizontalListView) home.findViewById(R.id.hlv_integralFree);
		// The nearby list and the three-item offer strip load first for the starting city, so the
		// reload after a new city is picked shows as a change.
		waitFor(() -> suppliers.getCount() > 0 && offers.getAdapter().getCount() == 3);

		home.findViewById(R.id.ll_current_city).performClick();
		// The city list is started for a result, and this intent is later handed back with
		// receiveResult to match the answer to the request.
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CityListActivity.class.getName(), started.intent.getComponent().getClassName());
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, started.intent).setup().get();
		ListView cityList = (ListView) cities.findViewById(R.id.city_list);
		waitFor(() -> cityList.getCount() == 3);
		// Three cities are listed, and row 1, the second, is the one that gives city id "2" and
		// the title "上海" below.
		clickRow(cityList, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		// The city screen's result intent is fed back to the home screen by hand; the home screen
		// sees no result unless it is delivered this way.
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());

		assertEquals("上海", text(home, R.id.title_bar_current_city));
		assertEquals("2", BilkApplication.getInstance().getCityId());
		// City "2" has one supplier and no offers, so both lists must have reloaded rather than
		// kept the first city's data.
		waitFor(() -> suppliers.getCount() == 1 && "外滩小笼包".equals(((Supplier) suppliers.getItemAtPosition(0)).getBusinessName()));
		assertEquals(0, offers.getAdapter().getCount());
		// The city list also sits in the plain started-activity queue; once it is read, the queue
		// is empty, so picking a city started no other screen.
		assertEquals(CityListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** M4: the supplier tab filters by free type and trade area, says when there is no further page, and relocates. */
	@Test
	public void M4_supplierTabFiltersPagesAndRelocates() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		showSupplierTab(home);
		ListView suppliers = (ListView) home.findViewById(R.id.lv_supplier);

		home.findViewById(R.id.ll_free_type).performClick();
		// The free type "二免一" narrows the five suppliers down to one.
		pick(popupList(), "二免一");
		waitFor(() -> "1家".equals(text(home, R.id.tv_supplier_num)) && suppliers.getCount() == 1);
		assertEquals("粤港茶餐厅", ((Supplier) suppliers.getItemAtPosition(0)).getBusinessName());
		assertEquals("二免一", text(home, R.id.tv_free_type));

		home.findViewById(R.id.ll_free_type).performClick();
		// The free type is reset to "不限" before the area is picked, so the two suppliers below
		// come from the trade area alone.
		pick(popupList(), "不限");
		home.findViewById(R.id.ll_area).performClick();
		PopupWindow areaPop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The area popup is two linked lists: choosing a district in lv_left fills lv_right with
		// its trade areas, which pick then waits for.
		pick((ListView) areaPop.getContentView().findViewById(R.id.lv_left), "东城区");
		pick((ListView) areaPop.getContentView().findViewById(R.id.lv_right), "王府井");
		waitFor(() -> "2家".equals(text(home, R.id.tv_supplier_num)) && suppliers.getCount() == 2);
		assertEquals("王府井", text(home, R.id.tv_area));
		// Checks that the chosen trade area reached the server as trade_area_id=1 on a
		// supplierList request.
		assertTrue(BackendServer.requests.stream().anyMatch(r -> r.startsWith("user/supplierList") && r.contains("trade_area_id=1")));

		AbsListView.OnScrollListener scroll = shadowOf(suppliers).getOnScrollListener();
		// The idle scroll state asks for the next page; with both matching suppliers already
		// shown, the answer is the no-more toast.
		scroll.onScrollStateChanged(suppliers, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));

		home.findViewById(R.id.rl_location).performClick();
		// Relocation toasts at once; the new address and the reloaded list arrive later, and the
		// trade-area filter still gives two suppliers.
		assertEquals("重新定位中...", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "北京市东城区".equals(text(home, R.id.tv_address)) && suppliers.getCount() == 2);
		// The new address is stored on the application as well as shown on the screen.
		assertEquals("北京市东城区", BilkApplication.getInstance().getAddress());
	}

	/** Back on the supplier tab after another, its area popup belongs to the tab's new view: a district lists its trade areas there. */
	@Test
	public void theAreaPopupFollowsTheTabsNewView() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		showSupplierTab(home);
		// The area popup is opened and closed on the first tab view; switching tabs away and back
		// then rebuilds that view, so the popup opened next must post its choice into the new
		// view.
		home.findViewById(R.id.ll_area).performClick();
		home.findViewById(R.id.ll_area).performClick();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		showSupplierTab(home);
		home.findViewById(R.id.ll_area).performClick();
		PopupWindow areaPop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pick((ListView) areaPop.getContentView().findViewById(R.id.lv_left), "东城区");
		pick((ListView) areaPop.getContentView().findViewById(R.id.lv_right), "王府井");
		waitFor(() -> "王府井".equals(text(home, R.id.tv_area)));
	}

	/** A relocation fix that arrives after the supplier tab has left its screen loads no suppliers. */
	@Test
	public void aFixAfterTheSupplierTabLeftLoadsNothing() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		showSupplierTab(home);
		home.findViewById(R.id.rl_location).performClick();
		// The supplier fragment, tagged "商家", is removed right after relocation starts and before
		// the location fix is handled.
		home.getSupportFragmentManager().beginTransaction().remove(home.getSupportFragmentManager().findFragmentByTag("商家")).commitNow();
		// The trailing space limits the count to requests for exactly this path.
		long loads = BackendServer.requests.stream().filter(r -> r.startsWith("user/supplierList ")).count();
		waitForTasks();
		// After pending tasks run, including the late fix, the number of supplier list requests
		// must not have grown.
		assertEquals(loads, BackendServer.requests.stream().filter(r -> r.startsWith("user/supplierList ")).count());
	}

	/** M5: typed text brings suggestions; picking one opens the supplier list for that keyword. */
	@Test
	public void M5_searchSuggestsAndListsMatchingSuppliers() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView remind = (ListView) search.findViewById(R.id.lv_search_remind);
		((EditText) search.findViewById(R.id.et_search)).setText("烤鸭");
		// Typing into et_search triggers suggestions; "烤鸭" yields exactly one.
		waitFor(() -> remind.getCount() == 1);
		clickRow(remind, 0);

		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(SupplierListActivity.class.getName(), next.getComponent().getClassName());
		// The suggestion's full name, not the typed text, becomes the "keyword" extra.
		assertEquals("王府井烤鸭店", next.getStringExtra("keyword"));
		SupplierListActivity list = Robolectric.buildActivity(SupplierListActivity.class, next).setup().get();
		ListView suppliers = (ListView) list.findViewById(R.id.lv_supplier);
		waitFor(() -> "1家".equals(text(list, R.id.tv_supplier_num)) && suppliers.getCount() == 1);
		assertEquals("王府井烤鸭店", text(list, R.id.tv_keyword));
		// The keyword bar is shown when the list was opened with a keyword.
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_keyword).getVisibility());

		((EditText) search.findViewById(R.id.et_search)).setText(" ");
		// A query of only a space is refused like an empty one.
		search.findViewById(R.id.iv_search).performClick();
		waitFor(() -> "请输入搜索关键字".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) search.findViewById(R.id.et_search)).setText("火锅");
		search.findViewById(R.id.iv_search).performClick();
		// A keyword with no match still opens the list, which then shows "0家" and rl_no_data.
		SupplierListActivity none = Robolectric.buildActivity(SupplierListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		waitFor(() -> "0家".equals(text(none, R.id.tv_supplier_num)));
		assertEquals(View.VISIBLE, none.findViewById(R.id.rl_no_data).getVisibility());
	}

	/** A distance the server sends without decimals shows whole. */
	@Test
	public void wholeDistanceShowsWhole() throws Exception {
		assertEquals("12", new Supplier(new org.json.JSONObject("{\"dis\": \"12\"}")).getDistance());
		// Supplier reads "dis" from the JSON: "12" stays "12", and "1.25" is shown with one
		// decimal as "1.2".
		assertEquals("1.2", new Supplier(new org.json.JSONObject("{\"dis\": \"1.25\"}")).getDistance());
	}
}
