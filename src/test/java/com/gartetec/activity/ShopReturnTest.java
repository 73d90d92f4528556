/*
 * Robolectric tests of the return and refund flows for shop order items against the stub backend.
 * Before each test user 1 confirms delivery of order 1, so its item can be returned. The
 * NetworkApi field then sets up further states directly: a committed, cancelled or seller-answered
 * return. Helpers open the return choice from the order detail, open the follow screen once its
 * log has the expected rows, pick a picture twice into the first slot, and commit once with
 * BackendServer.unreachable set. Results are read from toasts, finishing screens, the return log
 * and the recorded request text.
 */
package com.gartetec.activity;

import static com.gartetec.activity.ShopOrderTest.text;
import static com.gartetec.activity.ShopOrderTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.NetworkApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.BackendServer;

public class ShopReturnTest extends BackendTestCase {

	/**
	 * Taken from the application after the user id is set; tests use it to set up and read backend
	 * state without going through the screens.
	 */
	private NetworkApi api;

	@Before
	public void logInAndReceive() {
		BilkApplication.getInstance().setUserId("1");
		api = BilkApplication.getInstance().getNetApi();
		// Confirming delivery of order 1 makes its item received, which the return button and
		// every later return call rely on.
		api.shopConfirmDelivery("1", "1");
	}

	/**
	 * Returns the data of the return log for order item 1; tests read return_status and the titles
	 * in its list.
	 */
	private JSONObject returnLog() throws Exception {
		return api.getShopReturnLogList("1").getData();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Picks a picture for the first slot and then another in its place; only the second is sent. */
	private static void pickFirstPictureTwice(Activity form) throws Exception {
		// Two rounds of tapping the first slot and feeding the started picker intent to
		// choosePicture; only the second picture may reach voucher_list, which the commit checks
		// assert.
		for (int i = 0; i < 2; i++) {
			form.findViewById(R.id.iv_upload1).performClick();
			choosePicture(form, shadowOf(form).getNextStartedActivity());
		}
	}

	/** A commit while the network is down shows the failure and keeps the form. */
	private static void commitOffline(Activity form, String failure) throws Exception {
		// The flag is cleared once the failure toast and the still-open form are checked, so the
		// next commit in the calling test reaches the server.
		BackendServer.unreachable = true;
		form.findViewById(R.id.ib_commit).performClick();
		toast(failure);
		assertFalse(form.isFinishing());
		BackendServer.unreachable = false;
	}

	/** The return choice for the received 有机苹果, reached from the order detail's 申请退货. */
	private static ShopSelectReturnTypeActivity returnTypes() throws Exception {
		ShopOrderDetailActivity detail = Robolectric.buildActivity(ShopOrderDetailActivity.class,
				new Intent().putExtra("order_id", "1")).setup().get();
		ListView items = (ListView) detail.findViewById(R.id.lv_order_item);
		// The visible return button is awaited as well as the row, since the row can be bound
		// before the item's status shows it as returnable.
		waitFor(() -> items.getChildCount() == 1 && items.getChildAt(0).findViewById(R.id.bt_return).getVisibility() == View.VISIBLE);
		items.getChildAt(0).findViewById(R.id.bt_return).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		// The 49.00 price extra carries the item's price into the return choice and from there
		// into the forms.
		assertEquals("49.00", next.getStringExtra("price"));
		return Robolectric.buildActivity(ShopSelectReturnTypeActivity.class, next).setup().get();
	}

	/** The follow screen of the item's return, as the detail's 退款中 button opens it, once its log shows. */
	private static ShopReturnFollowActivity follow(int logRows) throws Exception {
		// Follows order item 1 of order 1, the item received in the @Before.
		return follow("1", "1", logRows);
	}

	private static ShopReturnFollowActivity follow(String orderItemId, String orderId, int logRows) throws Exception {
		ShopReturnFollowActivity follow = Robolectric.buildActivity(ShopReturnFollowActivity.class,
				new Intent().putExtra("order_item_id", orderItemId).putExtra("order_id", orderId)).setup().get();
		ListView log = (ListView) follow.findViewById(R.id.lv_return_log);
		// Waits on the log's adapter count, so callers pass the number of entries the backend
		// state should give, for example 2 after the seller has answered.
		waitFor(() -> log.getCount() == logRows);
		return follow;
	}

	private void commitReturn() {
		// Commits a return of 49.00 for the received item through the API, so follow-screen tests
		// start from a pending return.
		api.shopCommitReturn("1", "1", "1", "49.00", "0", "坏了", "商品质量问题", 1, "", 0);
	}

	/** S33: 退货退款 for a received item sends the return; the item is then being returned. */
	@Test
	public void S33_returnGoods() throws Exception {
		ShopSelectReturnTypeActivity types = returnTypes();
		types.findViewById(R.id.rl_return).performClick();
		ShopReturnActivity form = Robolectric.buildActivity(ShopReturnActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
		assertEquals("49.00", text(form, R.id.et_price));
		type(form, R.id.et_illustrate, "苹果坏了");
		pickFirstPictureTwice(form);
		// The second slot's upload fails; no blank path is sent for it.
		form.findViewById(R.id.iv_upload2).performClick();
		// The second slot is picked while offline and must toast the upload failure.
		choosePictureOffline(form, shadowOf(form).getNextStartedActivity(), "上传图片失败,请重新上传");
		// The first commit fails offline and keeps the form; the second one succeeds and finishes
		// it.
		commitOffline(form, "申请退货失败");
		form.findViewById(R.id.ib_commit).performClick();
		waitFor(form::isFinishing);
		toast("申请退货成功");
		assertEquals(1, returnLog().getInt("return_status"));
		String sent = BackendServer.requests.toString();
		// voucher_list must hold an upload path with none after a comma, and the regex rules out
		// an empty entry, a comma followed by another comma or a closing brace.
		assertTrue(sent, sent.contains("voucher_list=upload/") && !sent.contains(",upload/"));
		assertFalse(sent, sent.matches("(?s).*voucher_list=[^ ]*,[,}].*"));
		assertEquals("提交退货申请", returnLog().getJSONArray("list").getJSONObject(0).getString("title"));
	}

	/** The return form keeps the quantity between 1 and the bought one and wants an amount; an item not received is refused. */
	@Test
	public void returnFormChecks() throws Exception {
		// With quantity 1 bought, both minus and plus are refused from the start.
		Intent intent = new Intent().putExtra("order_item_id", "1").putExtra("price", "49.00").putExtra("score", "0").putExtra("quantity", "1");
		ShopReturnActivity form = Robolectric.buildActivity(ShopReturnActivity.class, intent).setup().get();
		form.findViewById(R.id.iv_minus).performClick();
		toast("数量不能小于1");
		form.findViewById(R.id.iv_add).performClick();
		toast("数量不能大于购买数量");
		form.findViewById(R.id.et_num).requestFocus();
		// An emptied quantity field still refuses minus, and the field reads 1 afterwards.
		type(form, R.id.et_num, "");
		form.findViewById(R.id.iv_minus).performClick();
		toast("数量不能小于1");
		assertEquals("1", text(form, R.id.et_num));
		// An amount of 0 blocks the commit with 金额不能小于0, and by then the typed quantity of 5 has
		// been put back to 1, the bought quantity.
		type(form, R.id.et_price, "0");
		form.findViewById(R.id.et_num).requestFocus();
		type(form, R.id.et_num, "5");
		form.findViewById(R.id.ib_commit).performClick();
		toast("金额不能小于0");
		assertEquals("1", text(form, R.id.et_num));

		// An item of a freshly placed unpaid order was never received, so the same form built with
		// that item's id is refused.
		String id = ShopOrderTest.unpaidOrder();
		String itemId = api.shopOrderDetail(id).getData().getJSONArray("order_item_list").getJSONObject(0).getString("order_item_id");
		form = Robolectric.buildActivity(ShopReturnActivity.class, intent.putExtra("order_item_id", itemId)).setup().get();
		form.findViewById(R.id.ib_commit).performClick();
		toast("该商品不能申请退款");
	}

	/** S34: 仅退款 sends a refund with whether the goods arrived. */
	@Test
	public void S34_refund() throws Exception {
		ShopSelectReturnTypeActivity types = returnTypes();
		types.findViewById(R.id.rl_refund).performClick();
		ShopRefundActivity form = Robolectric.buildActivity(ShopRefundActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
		// Spinner index 1 is chosen; the request then carries logistics_status=2 next to
		// return_type=2.
		select((Spinner) form.findViewById(R.id.spinner_logistics_status), 1);
		form.findViewById(R.id.et_num).requestFocus();
		type(form, R.id.et_num, "");
		form.findViewById(R.id.iv_add).performClick();
		toast("数量不能大于购买数量");
		assertEquals("1", text(form, R.id.et_num));
		pickFirstPictureTwice(form);
		commitOffline(form, "申请退货失败");
		form.findViewById(R.id.et_price).requestFocus();
		// A price of 99 is above the item's 49.00; the commit resets the field to 49.00, and
		// price=99 never appears in a request.
		type(form, R.id.et_price, "99");
		form.findViewById(R.id.ib_commit).performClick();
		assertEquals("49.00", text(form, R.id.et_price));
		waitFor(form::isFinishing);
		toast("申请退货成功");
		assertEquals("提交退款申请", returnLog().getJSONArray("list").getJSONObject(0).getString("title"));
		String sent = BackendServer.requests.toString();
		assertTrue(sent, sent.contains("return_type=2") && sent.contains("logistics_status=2") && sent.contains("voucher_list=upload/"));
		assertTrue(sent, !sent.contains(",upload/") && !sent.contains("price=99"));
	}

	/** S35: the detail's 退款中 opens the return's log, with appeal and cancel while the seller decides. */
	@Test
	public void S35_followReturn() throws Exception {
		commitReturn();
		ShopOrderDetailActivity detail = Robolectric.buildActivity(ShopOrderDetailActivity.class,
				new Intent().putExtra("order_id", "1")).setup().get();
		ListView items = (ListView) detail.findViewById(R.id.lv_order_item);
		waitFor(() -> items.getChildCount() == 1);
		assertEquals("退款中", text(items.getChildAt(0), R.id.bt_return));
		items.getChildAt(0).findViewById(R.id.bt_return).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopReturnFollowActivity.class.getName(), next.getComponent().getClassName());

		ShopReturnFollowActivity follow = follow(1);
		ListView log = (ListView) follow.findViewById(R.id.lv_return_log);
		waitFor(() -> log.getChildCount() == 1);
		assertEquals("提交退货申请", text(log.getChildAt(0), R.id.tv_title));
		assertEquals(View.VISIBLE, follow.findViewById(R.id.btn_appeal).getVisibility());
		assertEquals(View.VISIBLE, follow.findViewById(R.id.btn_cancel).getVisibility());
		assertEquals(View.GONE, follow.findViewById(R.id.btn_delivery).getVisibility());
	}

	/** A row that showed a returnable item and then shows a cancelled return offers no new return. */
	@Test
	public void recycledRowOfACancelledReturnStartsNoReturn() throws Exception {
		// A return is committed and then cancelled through the API before the detail of user 3's
		// order 2 is opened.
		BilkApplication.getInstance().setUserId("3");
		api.shopConfirmDelivery("3", "2");
		api.shopCommitReturn("3", "3", "1", "35.00", "0", "坏了", "商品质量问题", 1, "", 0);
		api.shopCancelReturn("3", "1");
		ShopOrderDetailActivity detail = Robolectric.buildActivity(ShopOrderDetailActivity.class,
				new Intent().putExtra("order_id", "2")).setup().get();
		ListView items = (ListView) detail.findViewById(R.id.lv_order_item);
		waitFor(() -> items.getCount() == 2);
		// getView is called directly, with the first row passed back as convertView for position
		// 1, to imitate row reuse. The reused view must take the cancelled return's text, and its
		// click must start nothing, although the same view had just offered a return.
		View row = items.getAdapter().getView(0, null, items);
		assertEquals(View.VISIBLE, row.findViewById(R.id.bt_return).getVisibility());
		row = items.getAdapter().getView(1, row, items);
		assertEquals("用户取消退款", text(row, R.id.bt_return));
		row.findViewById(R.id.bt_return).performClick();
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	/** S36: 撤销 withdraws the return; the item shows it was cancelled. */
	@Test
	public void S36_cancelReturn() throws Exception {
		commitReturn();
		ShopReturnFollowActivity follow = follow(1);
		follow.findViewById(R.id.btn_cancel).performClick();
		assertTrue(follow.isFinishing());
		toast("撤销退款成功");
		// Withdrawal leaves return_status 8 and the order item's status 4.
		assertEquals(8, returnLog().getInt("return_status"));
		assertEquals(4, api.shopOrderDetail("1").getData().getJSONArray("order_item_list").getJSONObject(0).getInt("order_item_status"));
	}

	/** S37: once the seller agrees, the parcel's express company and number are sent; the follow screen then offers no upload. */
	@Test
	public void S37_sendReturnParcelDetails() throws Exception {
		commitReturn();
		// After the seller's answer with 2 the log has two rows, the appeal button is gone, and
		// the delivery button leads to the upload screen.
		BackendServer.sellerAnswersReturn("1", 2);
		ShopReturnFollowActivity follow = follow(2);
		assertEquals(View.GONE, follow.findViewById(R.id.btn_appeal).getVisibility());
		follow.findViewById(R.id.btn_delivery).performClick();
		Intent next = shadowOf(follow).getNextStartedActivity();
		ShopReturnUploadDeliveryInfoActivity upload = Robolectric.buildActivity(ShopReturnUploadDeliveryInfoActivity.class, next).setup().get();
		// The seller's contact is loaded asynchronously, so the address is read only after it
		// appears.
		waitFor(() -> "张经理".equals(text(upload, R.id.tv_business_contacts)));
		assertEquals("北京市海淀区农庄路1号", text(upload, R.id.tv_business_address));
		// An empty express company and then an empty number each block the commit with their own
		// toast, in that order.
		upload.findViewById(R.id.ib_commit).performClick();
		toast("物流公司名称不能为空");
		type(upload, R.id.et_express_name, "顺丰快递");
		upload.findViewById(R.id.ib_commit).performClick();
		toast("快递单号不能为空");
		type(upload, R.id.et_express_sn, "SF2000002");
		pickFirstPictureTwice(upload);
		commitOffline(upload, "上传物流凭证失败");
		upload.findViewById(R.id.ib_commit).performClick();
		waitFor(upload::isFinishing);
		toast("上传物流凭证成功");

		// The result is handed to the follow screen by hand; its reload then shows three log rows,
		// hides the delivery button, and the backend reports return_status 4.
		shadowOf(follow).receiveResult(next, Activity.RESULT_OK, null);
		ListView log = (ListView) follow.findViewById(R.id.lv_return_log);
		waitFor(() -> log.getCount() == 3);
		assertEquals(View.GONE, follow.findViewById(R.id.btn_delivery).getVisibility());
		assertEquals(4, returnLog().getInt("return_status"));
		String sent = BackendServer.requests.toString();
		assertTrue(sent, sent.contains("voucher_list=upload/") && !sent.contains(",upload/"));
	}

	/** S38: an appeal names one item of a two-item order and a reason; the follow screen then offers no second appeal. */
	@Test
	public void S38_appeal() throws Exception {
		// Order 2 of user 3 has two items, so the appeal must name one of them.
		BilkApplication.getInstance().setUserId("3");
		api.shopConfirmDelivery("3", "2");
		api.shopCommitReturn("3", "3", "1", "35.00", "0", "坏了", "商品质量问题", 1, "", 0);
		ShopReturnFollowActivity follow = follow("3", "2", 1);
		follow.findViewById(R.id.btn_appeal).performClick();
		Intent next = shadowOf(follow).getNextStartedActivity();
		ShopAppealActivity appeal = Robolectric.buildActivity(ShopAppealActivity.class, next).setup().get();
		ListView items = (ListView) appeal.findViewById(R.id.lv_order_item);
		waitFor(() -> items.getAdapter().getCount() == 2 && items.getChildCount() > 0);
		assertEquals("绿野农庄", text(appeal, R.id.tv_business_name));
		appeal.findViewById(R.id.btn_commit).performClick();
		toast("请选择一个订单商品");
		// setSelection scrolls item 1 into view; its child index is its position minus the first
		// visible position, because a ListView's children cover only the rows on screen.
		items.setSelection(1);
		waitFor(() -> items.getFirstVisiblePosition() <= 1 && items.getLastVisiblePosition() >= 1);
		items.getChildAt(1 - items.getFirstVisiblePosition()).findViewById(R.id.iv_item_checkbox).performClick();
		// The checkbox click sets the activity's public selected_order_item_id to 3, the order
		// item whose return is being followed.
		waitFor(() -> "3".equals(appeal.selected_order_item_id));
		appeal.findViewById(R.id.btn_commit).performClick();
		toast("申诉原因不能为空");
		type(appeal, R.id.et_illustrate, "商家不回应");
		appeal.findViewById(R.id.btn_commit).performClick();
		waitFor(appeal::isFinishing);
		toast("提交申诉成功");

		shadowOf(follow).receiveResult(next, Activity.RESULT_OK, null);
		ListView log = (ListView) follow.findViewById(R.id.lv_return_log);
		waitFor(() -> log.getCount() == 2);
		assertEquals(View.GONE, follow.findViewById(R.id.btn_appeal).getVisibility());
		// Once the appeal is in, the log has two rows, the appeal button is gone, and
		// return_status is 9.
		assertEquals(9, api.getShopReturnLogList("3").getData().getInt("return_status"));
	}
}
