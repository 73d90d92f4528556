/*
 * Robolectric tests of paying for shop orders against the stub backend, with pay.Payment's test
 * hook deciding whether a payment reports paid. An unpaid order is placed through ShopOrderTest's
 * helper. The detail's pay button leads to ShopCommitOrderActivity, and the order status is read
 * back through the shop API. BackendServer.notifyPaid delivers the paid notice for a trade number,
 * and only after it does the status move on. The hook is switched back to unpaid after every test,
 * so each test starts from the unpaid answer.
 */
package com.gartetec.activity;

import static com.gartetec.activity.ShopOrderTest.status;
import static com.gartetec.activity.ShopOrderTest.text;
import static com.gartetec.activity.ShopOrderTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pay.Payment;
import stubserver.BackendServer;

public class ShopPayTest extends BackendTestCase {

	@Before
	public void logIn() {
		// Orders are placed and read as user 1, the user ShopOrderTest's helpers pass to the API.
		BilkApplication.getInstance().setUserId("1");
	}

	@After
	public void unpaidAgain() {
		// The hook is set through a static method, so its answer would carry into the next test
		// unless reset here.
		Payment.answerPaidForTest(false);
	}

	/** S21: 去付款 on an unpaid order opens the payment; an unpaid answer keeps it unpaid, a paid one closes the screen and the order waits for shipment. */
	@Test
	public void S21_payForAnOrder() throws Exception {
		String id = ShopOrderTest.unpaidOrder();
		ShopOrderDetailActivity detail = Robolectric.buildActivity(ShopOrderDetailActivity.class,
				new Intent().putExtra("order_id", id)).setup().get();
		// The pay button only becomes visible once the detail has loaded the unpaid order.
		waitFor(() -> detail.findViewById(R.id.bt_pay).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.bt_pay).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(id, next.getStringExtra("orderIds"));

		ShopCommitOrderActivity pay = Robolectric.buildActivity(ShopCommitOrderActivity.class, next).setup().get();
		assertEquals("59.00", text(pay, R.id.tv_total_price));
		// With the unpaid answer, the screen toasts 未支付 and stays open, Payment received the 59.00
		// total (49.00 goods plus 10.00 freight), and the backend status stays 1.
		pay.findViewById(R.id.rl_wechat).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		toast("未支付");
		assertFalse(pay.isFinishing());
		assertEquals("59.00", Payment.getLastAmount());
		assertEquals("1", status(id));

		// Once the answer is paid, the screen finishes with RESULT_OK and a request carried
		// payment_platform_id=3; status 2 appears only after notifyPaid gets the order id Payment
		// last used.
		Payment.answerPaidForTest(true);
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(pay::isFinishing);
		toast("支付成功");
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertTrue(BackendServer.requests.toString().contains("payment_platform_id=3"));
		BackendServer.notifyPaid(Payment.getLastOrderId());
		assertEquals("2", status(id));
	}

	/** A score-only order shows the score it cost; a pay order for an order that is no longer unpaid is refused. */
	@Test
	public void scoreOnlySuccessAndPayingAClosedOrder() throws Exception {
		// The score extra of 200 is shown as given, and the score log row opens the score history.
		ShopPayScoreSuccessActivity success = Robolectric.buildActivity(ShopPayScoreSuccessActivity.class,
				new Intent().putExtra("score", "200")).setup().get();
		assertEquals("200", text(success, R.id.tv_score));
		success.findViewById(R.id.rl_score_log).performClick();
		assertEquals(ScoreHistoryActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());

		// Order 1 is the stub's shipped order, not an unpaid one, so creating a pay order for it
		// fails with the backend's 订单状态错误 message and the screen stays open.
		ShopCommitOrderActivity pay = Robolectric.buildActivity(ShopCommitOrderActivity.class, new Intent()
				.putExtra("orderIds", "1").putExtra("price", "49.00").putExtra("score", "0")).setup().get();
		pay.findViewById(R.id.btn_pay).performClick();
		toast("创建支付订单失败(订单状态错误)");
		assertFalse(pay.isFinishing());
	}
}
