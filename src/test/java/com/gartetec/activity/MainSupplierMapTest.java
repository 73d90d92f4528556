/*
 * Tests the map screens: BaiduMapActivity's markers for nearby suppliers, and the chain from a
 * supplier's address through SupplierLocationMap and SupplierRouteViewActivity to
 * SupplierRoutePlanActivity. markers picks the activity's own MyOverlay out of the map's overlays,
 * and row reads a route step's text from the steps list. Route results are awaited through the
 * steps list, whose rows hold RoutePlan items and change when another travel mode is selected.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.RoutePlan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainSupplierMapTest extends BackendTestCase {

	private static BaiduMapActivity.MyOverlay markers(MapView map) {
		// Returns the first MyOverlay on the map, or null while none has been added yet, which is
		// why the callers wait on it before use.
		for (Overlay o : map.getOverlays()) {
			if (o instanceof BaiduMapActivity.MyOverlay) {
				return (BaiduMapActivity.MyOverlay) o;
			}
		}
		return null;
	}

	private static String row(ListView list, int i) {
		return ((RoutePlan) list.getItemAtPosition(i)).getContent();
	}

	/** M6: the map marks the suppliers near my position; a marker's popup opens that supplier. */
	@Test
	public void M6_mapMarksNearbySuppliersAndOpensOne() throws Exception {
		BaiduMapActivity activity = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.bmapView);
		// Expects five markers, one for each nearby supplier.
		waitFor(() -> markers(map) != null && markers(map).size() == 5);

		markers(map).onTap(0);
		Button popup = null;
		// Tapping marker 0 adds a Button popup as a child of the MapView; the loop keeps the last
		// Button it finds.
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof Button) {
				popup = (Button) map.getChildAt(i);
			}
		}
		// The popup text starts with the supplier name line; marker 0 belongs to 川味小馆.
		assertTrue(popup.getText().toString().startsWith("商户名称:川味小馆\n"));
		popup.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SupplierDetailActivity.class.getName(), next.getComponent().getClassName());
		// Besides starting the detail, the popup click stores the supplier id "1" on the
		// application.
		assertEquals("1", BilkApplication.getInstance().getBusinessId());
		// The address is resolved later, so the test waits until it reads "北京市".
		waitFor(() -> "北京市".equals(BilkApplication.getInstance().getAddress()));
	}

	/** M10: the supplier's address leads to its map, the route steps by car and bus, and a step's plan on the map. */
	@Test
	public void M10_routeToSupplierByCarAndBus() throws Exception {
		// Fixes my position on the application before the detail opens.
		BilkApplication.getInstance().setLatitude(39.915);
		BilkApplication.getInstance().setLongitude(116.404);
		SupplierDetailActivity detail = Robolectric.buildActivity(SupplierDetailActivity.class,
				new Intent().putExtra("businessid", "4")).setup().get();
		waitFor(() -> "三里屯牛排馆".equals(((TextView) detail.findViewById(R.id.goods_detail_right_businessname)).getText().toString()));
		detail.findViewById(R.id.rl_address).performClick();
		Intent location = shadowOf(detail).getNextStartedActivity();
		assertEquals(SupplierLocationMap.class.getName(), location.getComponent().getClassName());
		// The location screen receives supplier 4's end latitude 39.937, compared within 1e-6.
		assertEquals(39.937, location.getDoubleExtra("endLatitude", 0), 1e-6);

		SupplierLocationMap map = Robolectric.buildActivity(SupplierLocationMap.class, location).setup().get();
		map.findViewById(R.id.btn_view_route).performClick();
		Intent routeIntent = shadowOf(map).getNextStartedActivity();
		SupplierRouteViewActivity route = Robolectric.buildActivity(SupplierRouteViewActivity.class, routeIntent).setup().get();
		assertEquals("三里屯牛排馆", ((TextView) route.findViewById(R.id.tv_supplier_name)).getText().toString());
		ListView steps = (ListView) route.findViewById(R.id.lv_route_plan);
		// The driving route comes first: three steps, from the start heading north through to the
		// arrival.
		waitFor(() -> steps.getCount() == 3);
		assertTrue(row(steps, 0).startsWith("从起点出发，向北行驶"));
		assertTrue(row(steps, 2).startsWith("到达终点"));

		route.findViewById(R.id.rg_bus).performClick();
		// Bus also yields three steps, so the wait checks for the walking start of the first step
		// and not only the count.
		waitFor(() -> steps.getCount() == 3 && row(steps, 0).startsWith("从起点步行"));
		steps.performItemClick(steps.getAdapter().getView(0, null, steps), 0, 0);
		Intent plan = shadowOf(route).getNextStartedActivity();
		assertEquals(SupplierRoutePlanActivity.class.getName(), plan.getComponent().getClassName());
		// The plan screen is told "bus" because that mode is selected in the route view.
		assertEquals("bus", plan.getStringExtra("routePlanType"));
		// The plan screen is only set up, to check that it builds for a bus step.
		Robolectric.buildActivity(SupplierRoutePlanActivity.class, plan).setup();

		route.findViewById(R.id.rg_walk).performClick();
		// Walking reloads the list again, now starting with a walk heading north.
		waitFor(() -> steps.getCount() == 3 && row(steps, 0).startsWith("从起点出发，向北步行"));
	}

	/** A supplier at my own position has no route. */
	@Test
	public void routeToMyOwnPositionIsNotFound() throws Exception {
		// Start and end are the same point, so no route can be found.
		Intent intent = new Intent().putExtra("startLatitude", 39.9).putExtra("startLongitude", 116.4)
				.putExtra("endLatitude", 39.9).putExtra("endLongitude", 116.4).putExtra("supplierName", "x");
		SupplierRouteViewActivity route = Robolectric.buildActivity(SupplierRouteViewActivity.class, intent).setup().get();
		waitFor(() -> route.findViewById(R.id.rl_route_view_map_error).getVisibility() == View.VISIBLE);
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		ListView steps = (ListView) route.findViewById(R.id.lv_route_plan);
		// When no route is found, the error view and the toast appear and the step list stays
		// empty.
		assertEquals(0, steps.getCount());
	}
}
