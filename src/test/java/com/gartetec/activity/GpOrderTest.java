/*
 * Drives the gift-package order screens under Robolectric against the stub backend: buying,
 * confirming, paying, listing by status, cancelling, refunding, reminding, receiving, deleting,
 * appraising and tracking logistics. Each test builds the activity it needs and clicks its views.
 * It then checks toasts, the next started intent, view text and visibility, and the request
 * strings the stub server recorded. The @Before hook gives every test a logged-in member "1", and
 * the @After hook sets the payment stub back to unpaid. Counts such as five orders rest on the
 * stub's starting data and on earlier steps in the same test.
 */
package com.gartetec.activity;

import static com.gartetec.activity.GpBrowseTest.clickRow;
import static com.gartetec.activity.GpBrowseTest.detail;
import static com.gartetec.activity.GpBrowseTest.text;
import static com.gartetec.activity.GpBrowseTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.GPGiftPackageOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import pay.Payment;
import stubserver.BackendServer;

public class GpOrderTest extends BackendTestCase {

	/**
	 * Runs before each test so every screen sees member "1"; the visitor test overrides it by
	 * setting an empty id.
	 */
	@Before
	public void logIn() {
		BilkApplication.getInstance().setUserId("1");
	}

	/**
	 * G6 switches the payment stub to answer paid; this returns it to unpaid after every test.
	 */
	@After
	public void unpaid() {
		Payment.answerPaidForTest(false);
	}

	/**
	 * True when any recorded request string holds both the route and the part as plain substrings,
	 * so passing just a key such as "invoice_title" matches that key with any value, including an
	 * empty one.
	 */
	private static boolean sent(String route, String part) {
		return BackendServer.requests.stream().anyMatch(r -> r.contains(route) && r.contains(part));
	}

	/**
	 * Waits until the adapter holds exactly the given number of rows, so each call both loads the
	 * list and checks its size.
	 */
	private static GPOrderActivity orders(int rows) throws Exception {
		GPOrderActivity a = Robolectric.buildActivity(GPOrderActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_order);
		waitFor(() -> lv.getAdapter().getCount() == rows);
		return a;
	}

	/**
	 * A filled creation time is taken as the sign that the detail response has been shown.
	 */
	private static GPOrderDetailActivity orderDetail(String orderId) throws Exception {
		GPOrderDetailActivity d = Robolectric.buildActivity(GPOrderDetailActivity.class, new Intent().putExtra("order_id", orderId)).setup().get();
		waitFor(() -> text(d, R.id.tv_createtime).length() > 0);
		return d;
	}

	/**
	 * Asks the adapter for a new row view with nothing to recycle, so the test reads and clicks
	 * that row's widgets directly.
	 */
	private static View row(Activity a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.lv_order);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** G5: buying from the detail confirms the order with the default address and opens the payment. */
	@Test
	public void G5_confirmOrderCreatesItAndOpensPayment() throws Exception {
		// Package "2" is the one whose confirm screen shows 家庭欢聚礼包 at 409.0.
		GPGiftPackageDetailActivity d = detail("2");
		d.findViewById(R.id.bt_buy).performClick();
		// The buy button must start the confirm screen; its intent is then reused to build that
		// screen.
		Intent confirm = shadowOf(d).getNextStartedActivity();
		assertEquals(GPConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());

		GPConfirmOrderActivity c = Robolectric.buildActivity(GPConfirmOrderActivity.class, confirm).setup().get();
		// The receiver name 小白 comes from the member's default address, so waiting for it means
		// the address has loaded.
		waitFor(() -> "小白".equals(text(c, R.id.tv_name)));
		assertEquals("家庭欢聚礼包", text(c, R.id.tv_gift_package_name));
		assertEquals("409.0", text(c, R.id.tv_total_price));
		assertEquals("北京市 北京市 东城区王府井大街1号", text(c, R.id.tv_address));
		((EditText) c.findViewById(R.id.et_hope_logistics_company)).setText("顺丰");
		// Submitting sends addGpOrder with the typed logistics company; the stub's new order id 6
		// and the unchanged total 409.0 are handed to the pay screen.
		c.findViewById(R.id.btn_submit).performClick();
		toast("确认订单成功!");
		Intent pay = shadowOf(c).getNextStartedActivity();
		assertEquals(GPCommitOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("6", pay.getStringExtra("gift_package_order_id"));
		assertEquals("409.0", pay.getStringExtra("total_price"));
		assertTrue(sent("GiftApi/GiftOrder/addGpOrder", "hope_logistics_company=顺丰"));
		// The new order makes six in the list, one more than the five G7 starts with.
		orders(6);
	}

	/** G5's invoice: a title chosen and then cleared is not sent with the order. */
	@Test
	public void G5_clearedInvoiceTitleIsNotSent() throws Exception {
		GPGiftPackageDetailActivity d = detail("2");
		d.findViewById(R.id.bt_buy).performClick();
		GPConfirmOrderActivity c = Robolectric.buildActivity(GPConfirmOrderActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		waitFor(() -> "小白".equals(text(c, R.id.tv_name)));
		// The first pick sets the title 小白 through the invoice screen's result.
		c.findViewById(R.id.rl_invoice).performClick();
		Intent invoice = shadowOf(c).getNextStartedActivity();
		shadowOf(c).receiveResult(invoice, Activity.RESULT_OK, new Intent().putExtra("invoice_title", "小白"));
		assertEquals("小白", text(c, R.id.tv_invoice_title));
		// The second pick returns an empty title, which must clear the choice so addGpOrder goes
		// out without any invoice_title key.
		c.findViewById(R.id.rl_invoice).performClick();
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("invoice_title", ""));
		c.findViewById(R.id.btn_submit).performClick();
		toast("确认订单成功!");
		// The logistics key proves the order request was sent at all before the next line checks
		// what it lacks.
		assertTrue(sent("GiftApi/GiftOrder/addGpOrder", "hope_logistics_company"));
		assertTrue(!sent("GiftApi/GiftOrder/addGpOrder", "invoice_title"));
	}

	/** G2's buy rule: a visitor is asked to log in first. */
	@Test
	public void buyingAsAVisitorAsksForLogin() throws Exception {
		// An empty id makes this a visitor for this test only; @Before sets "1" again for the
		// next.
		BilkApplication.getInstance().setUserId("");
		GPGiftPackageDetailActivity d = detail("1");
		d.findViewById(R.id.bt_buy).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游客身份无法购买。是否登录?", shadowOf(dialog).getMessage().toString());
		// Accepting the dialog must lead to LoginActivity; the test waits for that start before
		// reading it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	/** G6: the pay screen creates the pay order; the payment answers unpaid, or paid when it is told to, and the backend's notice marks the order paid. */
	@Test
	public void G6_payAnOrder() throws Exception {
		// Order "2" is unpaid; its price is given as a string and shown on the pay screen as is.
		Intent intent = new Intent().putExtra("total_price", "209.00").putExtra("gift_package_order_id", "2");
		GPCommitOrderActivity pay = Robolectric.buildActivity(GPCommitOrderActivity.class, intent).setup().get();
		assertEquals("209.00", text(pay, R.id.tv_price));
		// The rl_unionpay row selects payment platform 2 in the createPayOrder request.
		pay.findViewById(R.id.rl_unionpay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		// The payment stub answers unpaid here, so the first attempt toasts 未支付 and the amount
		// reaches the stub as 209.00.
		toast("未支付");
		assertTrue(sent("giftpackage/createPayOrder", "payment_platform_id=2"));
		assertEquals("209.00", Payment.getLastAmount());

		// Switched to paid, the second attempt finishes the screen with RESULT_OK; @After switches
		// it back.
		Payment.answerPaidForTest(true);
		pay.findViewById(R.id.btn_pay).performClick();
		toast("支付成功");
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// The status changes through the backend's notice on the last pay order id; the detail
		// then shows 待发货待消费.
		BackendServer.notifyPaid(Payment.getLastOrderId());
		assertEquals("待发货待消费", text(orderDetail("2"), R.id.tv_order_status));
	}

	/** G7: my orders, all and by status; a row opens its detail. */
	@Test
	public void G7_ordersByStatus() throws Exception {
		// Five orders for member 1 with no status filter.
		GPOrderActivity a = orders(5);
		((RadioButton) a.findViewById(R.id.rb_unpay)).setChecked(true);
		// The unpaid filter leaves only GP20240101002, whose row offers the pay button.
		ListView lv = (ListView) a.findViewById(R.id.lv_order);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = row(a, 0);
		assertEquals("GP20240101002", ((TextView) row.findViewById(R.id.tv_order_sn)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pay_gp).getVisibility());

		((RadioButton) a.findViewById(R.id.rb_paid)).setChecked(true);
		// The paid filter also shows the second status group rg_order_other_status.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rg_order_other_status).getVisibility());
		// The count is 1 both before and after switching filters, so the wait also checks the
		// order number to know the paid list has arrived.
		waitFor(() -> lv.getAdapter().getCount() == 1 && "GP20240101003".equals(((TextView) row(a, 0).findViewById(R.id.tv_order_sn)).getText().toString()));
		// Clicking the row opens the detail with that order's id, 3.
		clickRow(lv, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GPOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("order_id"));
	}

	/** G8: the detail shows the order and the actions of its status; paying from it pays this order. */
	@Test
	public void G8_orderDetail() throws Exception {
		// Order 3 is paid but not delivered: its detail offers a refund and hides delete.
		GPOrderDetailActivity d = orderDetail("3");
		assertEquals("待发货待消费", text(d, R.id.tv_order_status));
		assertEquals("个人发票-小白", text(d, R.id.tv_invoice_title));
		assertEquals("199.00", text(d, R.id.tv_order_price));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_return_gp).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.btn_del_gp).getVisibility());

		// Paying from the unpaid order's own detail passes its id and its price, 409.00.
		GPOrderDetailActivity unpaid = orderDetail("2");
		unpaid.findViewById(R.id.btn_pay_gp).performClick();
		Intent pay = shadowOf(unpaid).getNextStartedActivity();
		assertEquals(GPCommitOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("2", pay.getStringExtra("gift_package_order_id"));
		assertEquals("409.00", pay.getStringExtra("total_price"));
	}

	/** G9: cancelling an unpaid order from its row closes it and reloads the list. */
	@Test
	public void G9_cancelAnUnpaidOrder() throws Exception {
		// Starts from all five orders, then narrows to the one unpaid order.
		GPOrderActivity a = orders(5);
		((RadioButton) a.findViewById(R.id.rb_unpay)).setChecked(true);
		ListView lv = (ListView) a.findViewById(R.id.lv_order);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// Cancelling order 2 from its row sends cancelGpOrder; the unpaid list reloads empty and
		// the detail then reads 交易关闭.
		row(a, 0).findViewById(R.id.btn_cancel_order_gp).performClick();
		toast("取消订单成功");
		waitFor(() -> sent("GiftApi/GiftOrder/cancelGpOrder", "gift_package_order_id=2") && lv.getAdapter().getCount() == 0);
		assertEquals("交易关闭", text(orderDetail("2"), R.id.tv_order_status));
	}

	/** G10: a refund from the row asks first, then goes out. */
	@Test
	public void G10_refundAnUndeliveredOrder() throws Exception {
		// Under the paid filter only order 3 is listed.
		GPOrderActivity a = orders(5);
		((RadioButton) a.findViewById(R.id.rb_paid)).setChecked(true);
		ListView lv = (ListView) a.findViewById(R.id.lv_order);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// The refund button shows a confirm dialog before any request.
		row(a, 0).findViewById(R.id.btn_return_gp).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退款吗？", shadowOf(dialog).getTitle().toString());
		// Only the positive button sends the refund; the order then no longer counts as paid, so
		// the filtered list empties.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("申请退款成功");
		waitFor(() -> lv.getAdapter().getCount() == 0);
	}

	/** G11: remind the seller from the detail; the server refuses a reminder for an order not waiting for delivery. */
	@Test
	public void G11_remindDelivery() throws Exception {
		// Order 3 waits for delivery, so tipSend succeeds for it.
		GPOrderDetailActivity d = orderDetail("3");
		d.findViewById(R.id.btn_remind_delivery_gp).performClick();
		toast("提醒成功");
		assertTrue(sent("GiftApi/GiftOrder/tipSend", "gift_package_order_id=3"));
		// Order 2 is unpaid, so the reminder is refused and the detail toasts 提醒失败.
		GPOrderDetailActivity unpaid = orderDetail("2");
		unpaid.findViewById(R.id.btn_remind_delivery_gp).performClick();
		toast("提醒失败");
	}

	/** G12: confirming receipt moves the order on and the detail reloads. */
	@Test
	public void G12_confirmReceipt() throws Exception {
		// Order 1 has been shipped, so its detail shows the logistics query and the confirm
		// button.
		GPOrderDetailActivity d = orderDetail("1");
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_logistics_query).getVisibility());
		d.findViewById(R.id.btn_confirm_gp).performClick();
		toast("确认收货成功");
		// The detail reloads after the toast; the new status 已收货待消费 hides the confirm button.
		waitFor(() -> "已收货待消费".equals(text(d, R.id.tv_order_status)));
		assertEquals(View.GONE, d.findViewById(R.id.btn_confirm_gp).getVisibility());
	}

	/** G13: a closed order can be deleted; it is gone from my orders. */
	@Test
	public void G13_deleteAClosedOrder() throws Exception {
		// Order 5 is closed, the status that shows the delete button.
		GPOrderDetailActivity d = orderDetail("5");
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_del_gp).getVisibility());
		d.findViewById(R.id.btn_del_gp).performClick();
		toast("删除成功");
		// Deleting leaves four of the five orders.
		orders(4);
	}

	/** G14: appraising an order to be appraised from its detail, with a picture; the appraisal shows on the package. */
	@Test
	public void G14_appraiseAnOrder() throws Exception {
		// Order 4 is waiting for appraisal and its detail offers the appraise button.
		GPOrderDetailActivity d = orderDetail("4");
		d.findViewById(R.id.btn_appraise_gp).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(GPGiftPackageOrderAppraiseActivity.class.getName(), intent.getComponent().getClassName());

		GPGiftPackageOrderAppraiseActivity a = Robolectric.buildActivity(GPGiftPackageOrderAppraiseActivity.class, intent).setup().get();
		((RadioButton) a.findViewById(R.id.rb_appraise_grade_middle)).setChecked(true);
		((EditText) a.findViewById(R.id.et_content)).setText("分量足");
		// Tapping the first picture slot starts a picker; choosePicture answers it so the
		// appraisal carries an image.
		a.findViewById(R.id.iv_1).performClick();
		choosePicture(a, shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.btn_commit).performClick();
		toast("评价成功");
		assertTrue(a.isFinishing());

		// The appraisal counts under 中评 for package 2, and its row shows the picture.
		GPGiftPackageAppraiseListActivity list = Robolectric.buildActivity(GPGiftPackageAppraiseListActivity.class,
				new Intent().putExtra("gift_package_id", "2")).setup().get();
		waitFor(() -> "中评(1)".equals(text(list, R.id.rb_middle)));
		ListView lv = (ListView) list.findViewById(R.id.lv_appraise);
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_1).getVisibility());
		assertEquals("已评价", text(orderDetail("4"), R.id.tv_order_status));

		// Reusing the same intent submits a second appraisal for order 4, which the server refuses
		// now that it is appraised.
		GPGiftPackageOrderAppraiseActivity again = Robolectric.buildActivity(GPGiftPackageOrderAppraiseActivity.class, intent).setup().get();
		again.findViewById(R.id.btn_commit).performClick();
		toast("评价失败该订单不能评价");
	}

	/** G15, G16: the logistics tab lists the orders on their way; a row shows each good's courier and tracking. */
	@Test
	public void G15_G16_followAndQueryLogistics() throws Exception {
		// Tab 1 is the logistics list; its ListView exists only once the tab's content is built,
		// hence the null check in the wait.
		GPHomeActivity home = Robolectric.buildActivity(GPHomeActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		waitFor(() -> home.findViewById(R.id.lv) != null && ((ListView) home.findViewById(R.id.lv)).getAdapter().getCount() == 1);
		ListView lv = (ListView) home.findViewById(R.id.lv);
		assertEquals("浪漫双人餐礼包", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_gift_package_name)).getText().toString());
		// A row opens the logistics query with that order's id, 1.
		clickRow(lv, 0);
		Intent query = shadowOf(home).getNextStartedActivity();
		assertEquals(GPLogisticsQueryActivity.class.getName(), query.getComponent().getClassName());
		assertEquals("1", query.getStringExtra("gift_package_order_id"));

		GPLogisticsQueryActivity q = Robolectric.buildActivity(GPLogisticsQueryActivity.class, query).setup().get();
		ListView goods = (ListView) q.findViewById(R.id.lv_goods);
		// The query lists one good; its nested sdlv list holds two entries.
		waitFor(() -> goods.getAdapter().getCount() == 1);
		View good = goods.getAdapter().getView(0, null, goods);
		assertEquals("顺丰快递", ((TextView) good.findViewById(R.id.tv_express_name)).getText().toString());
		assertEquals("SF2000001", ((TextView) good.findViewById(R.id.tv_express_sn)).getText().toString());
		assertEquals(2, ((ListView) good.findViewById(R.id.sdlv)).getAdapter().getCount());
	}

	/** G15's pages: with more orders on their way than a page holds, the end of the list brings the next page under the first. */
	@Test
	public void G15_logisticsPageOnScroll() throws Exception {
		// Ten new orders are confirmed through the net API and shipped by the stub seller; after
		// the five existing orders they take ids 6 to 15.
		for (int i = 0; i < 10; i++) {
			BackendServer.sellerShipsGpOrder(BilkApplication.getInstance().getNetApi().gpConfirmOrder("1", 1, "", "", 0).getData().getString("gift_package_order_id"));
		}
		GPHomeActivity home = Robolectric.buildActivity(GPHomeActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// With order 1 already on its way there are eleven, and the first page holds ten.
		waitFor(() -> home.findViewById(R.id.lv) != null && ((ListView) home.findViewById(R.id.lv)).getAdapter().getCount() == 10);
		ListView lv = (ListView) home.findViewById(R.id.lv);
		// Scrolling to the end asks for the next page, which holds just the eleventh order.
		scrollToEnd(lv);
		waitFor(() -> lv.getAdapter().getCount() > 10);
		assertEquals(11, lv.getAdapter().getCount());
		// Page two is appended under page one: order 1 stays first and id 15 lands alone at
		// position 10.
		assertEquals("1", ((GPGiftPackageOrder) lv.getAdapter().getItem(0)).getGift_package_order_id());
		assertEquals("15", ((GPGiftPackageOrder) lv.getAdapter().getItem(10)).getGift_package_order_id());
	}
}
