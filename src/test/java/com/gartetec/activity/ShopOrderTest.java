package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class ShopOrderTest extends BackendTestCase {

	@Before
	public void logIn() {
		BilkApplication.getInstance().setUserId("1");
	}

	/** An unpaid order of 有机苹果 (49.00 + 10.00 freight), placed through the shop API. */
	static String unpaidOrder() throws Exception {
		BilkApplication.getInstance().getNetApi().shopAdd2cart("1", "1");
		return BilkApplication.getInstance().getNetApi().shopConfirmOrder("1", "", "").getData().getString("order_ids");
	}

	static String status(String orderId) throws Exception {
		return BilkApplication.getInstance().getNetApi().shopOrderDetail(orderId).getData().getString("status");
	}

	/** Toasts arrive through a thread of their own. */
	static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The order list, once it shows n rows on screen. */
	private static ListView orderList(ShopOrderActivity orders, int n) throws Exception {
		ListView lv = (ListView) orders.findViewById(R.id.lv_order);
		waitFor(() -> lv.getCount() == n && lv.getChildCount() > 0);
		return lv;
	}

	private static View summary(View row) {
		return (View) row.findViewById(R.id.tv_total_num).getParent();
	}

	/** S25: the order list shows every order, and the 待付款 tab only the unpaid one with its pay button. */
	@Test
	public void S25_ordersByStatus() throws Exception {
		unpaidOrder();
		ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
		orderList(orders, 2);
		orders.findViewById(R.id.rb_unpay).performClick();
		View row = orderList(orders, 1).getChildAt(0);
		assertEquals("待支付", text(row, R.id.tv_order_status));
		assertEquals("59.00", text(summary(row), R.id.tv_price));
		assertEquals(View.VISIBLE, row.findViewById(R.id.bt_pay).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.bt_confirm).getVisibility());
	}

	/** S26: tapping an order opens its detail: status, receiver, seller, amounts, pay block and goods. */
	@Test
	public void S26_orderDetail() throws Exception {
		String id = unpaidOrder();
		ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
		ListView lv = orderList(orders, 2);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(id, next.getStringExtra("order_id"));

		ShopOrderDetailActivity detail = Robolectric.buildActivity(ShopOrderDetailActivity.class, next).setup().get();
		ListView items = (ListView) detail.findViewById(R.id.lv_order_item);
		waitFor(() -> items.getChildCount() == 1);
		assertEquals("待支付", text(detail, R.id.tv_order_status));
		assertEquals("小白", text(detail, R.id.tv_name));
		assertEquals("绿野农庄", text(detail, R.id.tv_business_name));
		assertEquals("￥59.00", text(detail, R.id.tv_pay_price));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_pay_price).getVisibility());
		assertEquals("[有机苹果] 5斤装 脆甜多汁", text(items.getChildAt(0), R.id.tv_name));
	}

	/** S27: 取消订单 asks first, then closes the unpaid order; the list shows it closed. */
	@Test
	public void S27_cancelUnpaidOrder() throws Exception {
		String id = unpaidOrder();
		ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
		orderList(orders, 2).getChildAt(0).findViewById(R.id.bt_cancel_order).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView lv = (ListView) orders.findViewById(R.id.lv_order);
		waitFor(() -> "交易关闭".equals(text(lv.getChildAt(0), R.id.tv_order_status)));
		toast("取消订单成功");
		assertEquals("5", status(id));
	}

	/** S28: a closed order can be deleted; it leaves the list. */
	@Test
	public void S28_deleteFinishedOrder() throws Exception {
		String id = unpaidOrder();
		BilkApplication.getInstance().getNetApi().shopCancelOrder("1", id);
		ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
		orderList(orders, 2).getChildAt(0).findViewById(R.id.bt_del_order).performClick();
		orderList(orders, 1);
		toast("删除订单成功");
		assertEquals("待确认", text(((ListView) orders.findViewById(R.id.lv_order)).getChildAt(0), R.id.tv_order_status));
	}

	/** S29: a paid order waiting for shipment has 提醒发货, which reaches the seller. */
	@Test
	public void S29_remindSellerToShip() throws Exception {
		String id = unpaidOrder();
		BilkApplication.getInstance().getNetApi().createShopPayOrder("1", id, "T1", 2, 1);
		BackendServer.notifyPaid("T1");
		ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
		orders.findViewById(R.id.rb_un_send).performClick();
		View row = orderList(orders, 1).getChildAt(0);
		assertEquals("待发货", text(row, R.id.tv_order_status));
		row.findViewById(R.id.bt_remind_send).performClick();
		toast("提醒发货成功");
		assertTrue(BackendServer.requests.toString().contains("notifyBusinessDelivery"));
	}

	/** S30: 确认收货 on a shipped order makes it a finished trade, ready to appraise. */
	@Test
	public void S30_confirmReceipt() throws Exception {
		ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
		orderList(orders, 1).getChildAt(0).findViewById(R.id.bt_confirm).performClick();
		ListView lv = (ListView) orders.findViewById(R.id.lv_order);
		waitFor(() -> "交易成功".equals(text(lv.getChildAt(0), R.id.tv_order_status)));
		toast("确认收货成功");
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.bt_appraise).getVisibility());
		assertEquals("4", status("1"));
	}

	/** S31: the detail of a shipped order shows its express company, number and shipping time. */
	@Test
	public void S31_logisticsOfShippedOrder() throws Exception {
		ShopOrderDetailActivity detail = Robolectric.buildActivity(ShopOrderDetailActivity.class,
				new Intent().putExtra("order_id", "1")).setup().get();
		waitFor(() -> detail.findViewById(R.id.ll_logistics).getVisibility() == View.VISIBLE);
		assertEquals("顺丰快递", text(detail, R.id.tv_express_name));
		assertEquals("SF1000001", text(detail, R.id.tv_express_sn));
		assertTrue(text(detail, R.id.tv_delivery_time).startsWith("2024-01-02"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_confirm).getVisibility());
	}
}
