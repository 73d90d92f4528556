/*
 * Robolectric tests drive the shop's delivery-address screens as user 1: the management list, its
 * use as a picker for order confirmation, and the add and edit forms with their region and
 * delivery-time pickers. Each test builds an activity, waits for its rows or views to fill, acts
 * through clicks and hands picker results back with receiveResult. It then checks toasts, result
 * intents and the list that addresses() reads through the network API. User 1 is expected to start
 * with one address, and addSecondAddress writes another wherever a test needs two.
 */
package com.gartetec.activity;

import static com.gartetec.activity.ShopOrderTest.text;
import static com.gartetec.activity.ShopOrderTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.DeliveryAddress;
import com.gartetec.model.ShopDeliveryAddress;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopAddressTest extends BackendTestCase {

	@Before
	public void logIn() {
		// Runs before every test, so each screen below loads and saves addresses as user 1.
		BilkApplication.getInstance().setUserId("1");
	}

	private static void addSecondAddress() {
		// Writing through the network API gives S22 two rows without going through the add form
		// and its checks.
		ShopDeliveryAddress a = new ShopDeliveryAddress();
		a.setUser_id(1);
		a.setName("小黑");
		a.setMobile("13900000000");
		a.setCity("北京市 北京市 西城区");
		a.setAddress("金融街2号");
		a.setRegion_id("4");
		a.setDelivery_time_type(2);
		BilkApplication.getInstance().getNetApi().saveShopDeliveryAddress(a);
	}

	/** Picks the area in this row under 北京市 北京市 in SelectAreaActivity, which the form has just started, and hands it back. */
	private static void pickArea(Activity form, int row) throws Exception {
		// getNextStartedActivity consumes the intent the form started, so each pickArea call must
		// follow exactly one click that opens the picker.
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(SelectAreaActivity.class.getName(), picker.getComponent().getClassName());
		SelectAreaActivity select = Robolectric.buildActivity(SelectAreaActivity.class, picker).setup().get();
		Spinner areas = (Spinner) select.findViewById(R.id.spinner_area);
		// Two districts are expected in the area Spinner; a null selected view would mean it has
		// not yet laid out its current item.
		waitFor(() -> areas.getCount() == 2 && areas.getSelectedView() != null);
		select(areas, row);
		select.findViewById(R.id.btn_confirm).performClick();
		// Delivers the picker's own result code and intent to the form, as a return from the
		// picker would; without it the form never learns the area. Row 1 is later saved as region
		// id "4" in S24 and shown as the city text checked in S23.
		shadowOf(form).receiveResult(picker, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	private static JSONArray addresses() throws Exception {
		// Reads through the network API, so assertions see what was stored, not what a screen
		// shows.
		return BilkApplication.getInstance().getNetApi().shopGetDeliveryAddressList(1, "1").getData().getJSONArray("list");
	}

	private static ListView rows(Activity screen, int n) throws Exception {
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		// Both counts must reach n: the adapter can hold the rows before the ListView has created
		// their child views, and getChildAt would then return null.
		waitFor(() -> lv.getCount() == n && lv.getChildCount() == n);
		return lv;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** S22: the address list; another address becomes the default, the old default can then be deleted; 新增 opens the form. */
	@Test
	public void S22_manageAddresses() throws Exception {
		addSecondAddress();
		ShopDeliveryAddressManageActivity manage = Robolectric.buildActivity(ShopDeliveryAddressManageActivity.class).setup().get();
		ListView lv = rows(manage, 2);
		// Row 0 is the current default, whose delete button is hidden.
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.btn_del).getVisibility());
		assertEquals("小黑", text(lv.getChildAt(1), R.id.tv_name));
		// Ticking row 1 makes the second address the default; the rows keep their order, so the
		// old default stays at row 0 and its delete button becomes visible.
		lv.getChildAt(1).findViewById(R.id.iv_checkbox).performClick();
		waitFor(() -> "设置默认收货地址成功".equals(ShadowToast.getTextOfLatestToast())
				&& lv.getChildCount() == 2 && lv.getChildAt(0).findViewById(R.id.btn_del).getVisibility() == View.VISIBLE);

		lv.getChildAt(0).findViewById(R.id.btn_del).performClick();
		// Confirms the delete dialog; the list must then shrink to one row and the stored list to
		// one address.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		rows(manage, 1);
		toast("删除收货地址成功");
		assertEquals("小黑", text(lv.getChildAt(0), R.id.tv_name));
		assertEquals(1, addresses().length());

		manage.findViewById(R.id.bt_add).performClick();
		assertEquals(ShopDeliveryAddressAddActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
	}

	/** Picking an address, for the order confirmations, returns it as "delivery_address". */
	@Test
	public void pickingAnAddressReturnsIt() throws Exception {
		ActivityController<ShopDeliveryAddressManageActivity> c = Robolectric.buildActivity(ShopDeliveryAddressManageActivity.class);
		// The caller is set on the controller's activity before setup() runs its lifecycle; with
		// the order confirmation as caller, a row click is expected to finish with the picked
		// address in the result intent.
		shadowOf(c.get()).setCallingActivity(new ComponentName(c.get(), ShopConfirmOrderActivity.class));
		ShopDeliveryAddressManageActivity manage = c.setup().get();
		ListView lv = rows(manage, 1);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(1, ((DeliveryAddress) shadowOf(manage).getResultIntent().getSerializableExtra("delivery_address")).getId());

		// Opened with no caller, this screen still returns RESULT_OK with the address under
		// "delivery_address".
		ShopSelectDeliveryAddressActivity select = Robolectric.buildActivity(ShopSelectDeliveryAddressActivity.class).setup().get();
		lv = rows(select, 1);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals("小白", ((DeliveryAddress) shadowOf(select).getResultIntent().getSerializableExtra("delivery_address")).getName());
	}

	/** S23: the add form takes the region and delivery time from their pickers and saves a new address. */
	@Test
	public void S23_addAddress() throws Exception {
		ShopDeliveryAddressAddActivity add = Robolectric.buildActivity(ShopDeliveryAddressAddActivity.class).setup().get();
		type(add, R.id.et_name, "小黑");
		type(add, R.id.et_mobile, "13900000000");
		type(add, R.id.et_address, "金融街2号");
		type(add, R.id.et_postcode, "100032");
		add.findViewById(R.id.ll_select_city).performClick();
		pickArea(add, 1);
		add.findViewById(R.id.ll_delivery_time).performClick();
		Intent picker = shadowOf(add).getNextStartedActivity();
		DeliveryTimeListActivity times = Robolectric.buildActivity(DeliveryTimeListActivity.class, picker).setup().get();
		ListView lv = (ListView) times.findViewById(R.id.lv);
		waitFor(() -> lv.getChildCount() == 3);
		// Row 1 of the three delivery-time rows is saved as delivery_time_type "2", as the last
		// assertion checks.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		shadowOf(add).receiveResult(picker, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
		assertEquals("北京市北京市西城区", text(add, R.id.tv_city));

		add.findViewById(R.id.bt_save).performClick();
		waitFor(add::isFinishing);
		toast("新增成功");
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JSONArray list = addresses();
		// Index 1 is the new address, after the one user 1 started with.
		assertEquals("金融街2号", list.getJSONObject(1).getString("address"));
		assertEquals("2", list.getJSONObject(1).getString("delivery_time_type"));
	}

	/** The add form names the first empty field, and a region without an id. */
	@Test
	public void addFormChecks() throws Exception {
		ShopDeliveryAddressAddActivity add = Robolectric.buildActivity(ShopDeliveryAddressAddActivity.class).setup().get();
		String[] toasts = {"收货人不能为空", "联系方式不能为空", "所在地区不能为空", "详细地址不能为空", "收货时间不能为空"};
		// A 0 marks a check no EditText can satisfy: at i == 2 the region comes from a picker
		// result, and the delivery time, checked last, stays empty so no save ever succeeds.
		int[] fields = {R.id.et_name, R.id.et_mobile, 0, R.id.et_address, 0};
		for (int i = 0; i < toasts.length; i++) {
			add.findViewById(R.id.bt_save).performClick();
			// Copied into an effectively final local so the lambda can capture it.
			String toast = toasts[i];
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			if (fields[i] != 0) {
				type(add, fields[i], "x");
			} else if (i == 2) {
				add.findViewById(R.id.ll_select_city).performClick();
				DeliveryAddress area = new DeliveryAddress();
				area.setCity("北京市");
				// The returned area has a city but no region id, which the form rejects with the
				// toast below; the next save then names the detailed address, so this city already
				// passes the region check.
				shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("deliveryAddress", area));
				toast("选择地区错误,请重新选择");
			}
		}
		// Only the starting address remains, since every save in the loop failed its checks.
		assertEquals(1, addresses().length());
	}

	/** S24: 编辑 opens the form filled in; a changed name and region are saved without picking the time again. */
	@Test
	public void S24_editAddress() throws Exception {
		ShopDeliveryAddressManageActivity manage = Robolectric.buildActivity(ShopDeliveryAddressManageActivity.class).setup().get();
		rows(manage, 1).getChildAt(0).findViewById(R.id.btn_modify).performClick();
		Intent next = shadowOf(manage).getNextStartedActivity();
		ShopDeliveryAddressModifyActivity modify = Robolectric.buildActivity(ShopDeliveryAddressModifyActivity.class, next).setup().get();
		assertEquals("王府井大街1号", text(modify, R.id.et_address));
		// The stored delivery time shows here and is saved back unchanged as type "1" below,
		// although the time picker is never opened.
		assertEquals("不限", text(modify, R.id.tv_delivery_time));
		type(modify, R.id.et_name, "小白白");
		modify.findViewById(R.id.ll_select_city).performClick();
		pickArea(modify, 1);
		modify.findViewById(R.id.bt_save).performClick();
		waitFor(modify::isFinishing);
		toast("修改成功");
		assertEquals("小白白", addresses().getJSONObject(0).getString("name"));
		assertEquals("4", addresses().getJSONObject(0).getString("region_id"));
		assertEquals("1", addresses().getJSONObject(0).getString("delivery_time_type"));
	}
}
