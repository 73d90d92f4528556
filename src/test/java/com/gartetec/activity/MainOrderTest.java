/*
 * Exercises OrderActivity's three tabs (all orders, to eat, to appraise) for user "1" against
 * BackendServer, covering listing, cancelling, deleting and appraising orders. The helpers form
 * one path. tab switches the TabHost and polls until the tagged fragment has a view. row forces a
 * fixed layout so the ListView has child views to read or click. confirm presses the positive
 * button of the newest AlertDialog. Backend replies arrive asynchronously, so each action is
 * followed by a waitFor on a dialog message, a toast or a list count. Tests that set
 * BackendServer.unreachable set it back before calling the net API directly.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class MainOrderTest extends BackendTestCase {

	/**
	 * Sets user id "1" on the application before the activity is built and set up, so that every
	 * screen these tests open is for that member.
	 */
	private static OrderActivity openOrders() {
		BilkApplication.getInstance().setUserId("1");
		return Robolectric.buildActivity(OrderActivity.class).setup().get();
	}

	/** The list of the tab shown, once its fragment is there. */
	private static ListView tab(OrderActivity orders, int index, String tag) throws Exception {
		((TabHost) orders.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// The fragment is attached after the tab change, so this polls until both the fragment and
		// its view exist; looking up the list any earlier would call findViewById on a null view.
		waitFor(() -> orders.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& orders.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		Fragment f = orders.getSupportFragmentManager().findFragmentByTag(tag);
		// Every tab's fragment keeps its list under the same id, unconsume_list, so only the
		// fragment tag tells the tabs apart.
		return (ListView) f.getView().findViewById(R.id.unconsume_list);
	}

	private static View row(ListView list, int position) {
		// The list is measured and laid out at 480 by 2000 pixels before each lookup so that its
		// adapter's rows exist as child views; without a layout pass getChildAt returns null.
		// getChildAt counts visible children, so a position here matches the adapter position only
		// while the list starts at row 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The message of the dialog that shows. */
	private static String dialogText() {
		// Walks every dialog shown so far and keeps the text of the last one that is still showing
		// and has a rush_success view. Closed dialogs and dialogs without that view leave the
		// result unchanged, and the result is null when none matches.
		String text = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = d.isShowing() ? (TextView) d.findViewById(R.id.rush_success) : null;
			text = t == null ? text : t.getText().toString();
		}
		return text;
	}

	/** A cancel of the first row that fails shows 退订失败! and keeps the order; the user closes the message. */
	private static void cancelFails(ListView list, int button) throws Exception {
		// The count taken before the click lets the check after the failure message prove that no
		// row was removed.
		int count = list.getCount();
		row(list, 0).findViewById(button).performClick();
		confirm();
		waitFor(() -> "退订失败!".equals(dialogText()));
		assertEquals(count, list.getCount());
		// Closing the message matters because dialogText skips dialogs that are no longer showing,
		// so a second call waits for a new failure message and does not match this one.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	/** M20: all orders, those to eat and those to appraise, each in its tab; a 积分免 order opens its dish. */
	@Test
	public void M20_ordersByTab() throws Exception {
		OrderActivity orders = openOrders();
		ListView all = tab(orders, 0, "全部");
		// Two orders for user "1": the first is waiting to be eaten, and the second is waiting for
		// an appraisal and shows its comment button.
		waitFor(() -> all.getCount() == 2);
		assertEquals("老北京炸酱面", rowText(all, 0, R.id.unconsume_order_name));
		assertEquals("待消费", rowText(all, 0, R.id.tv_order_status));
		assertEquals("待评价", rowText(all, 1, R.id.tv_order_status));
		assertEquals(View.VISIBLE, row(all, 1).findViewById(R.id.btn_comment).getVisibility());
		// Clicking the second row (position 1, id 1) must start IntegralFreeDetailActivity for
		// goods "1"; the test only inspects the intent and does not run the activity.
		all.performItemClick(row(all, 1), 1, 1);
		Intent dish = shadowOf(orders).getNextStartedActivity();
		assertEquals(IntegralFreeDetailActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals("1", dish.getStringExtra("goodsId"));

		// Each of the other two tabs holds exactly one of the orders shown in the all tab.
		ListView unconsumed = tab(orders, 1, "待消费");
		waitFor(() -> unconsumed.getCount() == 1);
		assertEquals("01-05 午餐", rowText(unconsumed, 0, R.id.unconsume_order_time));
		ListView uncommented = tab(orders, 2, "待评价");
		waitFor(() -> uncommented.getCount() == 1);
		assertEquals("水煮鱼", rowText(uncommented, 0, R.id.unconsume_order_name));
	}

	/** M21: a booked order is cancelled, then the cancelled order is deleted. */
	@Test
	public void M21_cancelThenDeleteAnOrder() throws Exception {
		OrderActivity orders = openOrders();
		ListView unconsumed = tab(orders, 1, "待消费");
		waitFor(() -> unconsumed.getCount() == 1);
		row(unconsumed, 0).findViewById(R.id.unconsume_item_button).performClick();
		confirm();
		waitFor(() -> "退订成功!".equals(dialogText()));
		// The count is checked right after the success message, so the row must leave the list
		// without a reload.
		assertEquals(0, unconsumed.getCount());

		// A fresh OrderActivity reloads from the backend, where the cancelled order now sits first
		// with status 已取消.
		OrderActivity again = openOrders();
		ListView all = tab(again, 0, "全部");
		waitFor(() -> all.getCount() == 2);
		assertEquals("已取消", rowText(all, 0, R.id.tv_order_status));
		row(all, 0).findViewById(R.id.btn_delete).performClick();
		confirm();
		// Waits for both the toast and the shorter list, since either may come first.
		waitFor(() -> "恭喜，删除成功".equals(ShadowToast.getTextOfLatestToast()) && all.getCount() == 1);
		assertEquals("水煮鱼", rowText(all, 0, R.id.unconsume_order_name));
	}

	@Test
	public void aFailedCancelKeepsTheBookedOrder() throws Exception {
		OrderActivity orders = openOrders();
		ListView unconsumed = tab(orders, 1, "待消费");
		waitFor(() -> unconsumed.getCount() == 1);
		// While unreachable is set, the cancel request fails and cancelFails sees 退订失败!.
		BackendServer.unreachable = true;
		cancelFails(unconsumed, R.id.unconsume_item_button);
		BackendServer.unreachable = false;
		// Cancels order "2" directly through the net API, outside the list, and requires code
		// 10020; the list still shows the row, and a second cancel through the screen must fail as
		// well.
		assertEquals("10020", BilkApplication.getInstance().getNetApi().DeOrder("2").getCode());
		cancelFails(unconsumed, R.id.unconsume_item_button);
		// After two failed cancels the booked order is still the only row.
		assertEquals(1, unconsumed.getCount());
	}

	@Test
	public void aCancelledOrderCannotBeCancelledAgain() throws Exception {
		OrderActivity orders = openOrders();
		ListView all = tab(orders, 0, "全部");
		waitFor(() -> all.getCount() == 2);
		BackendServer.unreachable = true;
		cancelFails(all, R.id.btn_cancel);
		BackendServer.unreachable = false;
		// Same direct DeOrder call as in aFailedCancelKeepsTheBookedOrder; the all tab's cancel
		// button on the first row must then fail again and keep both rows.
		assertEquals("10020", BilkApplication.getInstance().getNetApi().DeOrder("2").getCode());
		cancelFails(all, R.id.btn_cancel);
		assertEquals(2, all.getCount());
	}

	/** M22: the eaten order is appraised anonymously with stars, words and a picture; it leaves the to-appraise tab and the dish shows the appraisal under 匿名用户. */
	@Test
	public void M22_appraiseAnEatenOrder() throws Exception {
		OrderActivity orders = openOrders();
		ListView uncommented = tab(orders, 2, "待评价");
		waitFor(() -> uncommented.getCount() == 1);
		// The comment button starts the appraise screen with order_id "1". The test builds
		// AppraiseActivity from that intent itself, because started activities are only recorded,
		// not run.
		row(uncommented, 0).findViewById(R.id.btn_comment).performClick();
		Intent intent = shadowOf(orders).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("order_id"));
		AppraiseActivity appraise = Robolectric.buildActivity(AppraiseActivity.class, intent).setup().get();
		assertEquals("水煮鱼", ((TextView) appraise.findViewById(R.id.title_bar_center)).getText().toString());
		// Submitting before any overall rating is given is refused with a toast.
		appraise.findViewById(R.id.public_remark).performClick();
		waitFor(() -> "请为总体评价打分".equals(ShadowToast.getTextOfLatestToast()));

		((RatingBar) appraise.findViewById(R.id.ratingBar_totality)).setRating(4);
		((RatingBar) appraise.findViewById(R.id.ratingBar_taste)).setRating(5);
		((EditText) appraise.findViewById(R.id.et_content)).setText("鱼很嫩，辣得过瘾");
		// The first image slot starts a picker; choosePicture from BackendTestCase answers it with
		// a picture.
		appraise.findViewById(R.id.iv_upload_image1).performClick();
		choosePicture(appraise, shadowOf(appraise).getNextStartedActivity());
		appraise.findViewById(R.id.iv_cb_anonymous).performClick();
		appraise.findViewById(R.id.public_remark).performClick();
		// The screen finishes only after the appraisal, including the picture upload, has been
		// sent.
		waitFor(appraise::isFinishing);
		assertEquals(AppraiseActivity.RESULT_APPRAISED, shadowOf(appraise).getResultCode());
		// Hands the appraise result back to the orders screen, which must then reload the
		// to-appraise tab until it is empty.
		shadowOf(orders).receiveResult(intent, shadowOf(appraise).getResultCode(), null);
		waitFor(() -> uncommented.getCount() == 0);
		// The request log proves that the picture went through the imageUpload endpoint.
		assertTrue(BackendServer.requests.toString().contains("upload/imageUpload/"));

		ListView all = tab(orders, 0, "全部");
		waitFor(() -> all.getCount() == 2);
		// The second row of the all tab is the same 积分免 dish as in M20; its detail screen now
		// counts 2 appraisals, and the new one is the second row of lv_appraise.
		all.performItemClick(row(all, 1), 1, 1);
		IntegralFreeDetailActivity dish = Robolectric.buildActivity(IntegralFreeDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		waitFor(() -> "2 人评价".equals(((TextView) dish.findViewById(R.id.tv_appraise_count)).getText().toString()));
		View mine = row((ListView) dish.findViewById(R.id.lv_appraise), 1);
		assertEquals("鱼很嫩，辣得过瘾", ((TextView) mine.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("匿名用户", ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals(4, ((RatingBar) mine.findViewById(R.id.ratingBar_totality)).getRating(), 0);

		// Opening the appraise screen again with the same intent must be refused by the backend,
		// and the screen must stay open.
		AppraiseActivity twice = Robolectric.buildActivity(AppraiseActivity.class, intent).setup().get();
		((RatingBar) twice.findViewById(R.id.ratingBar_totality)).setRating(3);
		twice.findViewById(R.id.public_remark).performClick();
		waitFor(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(twice.isFinishing());
	}
}
