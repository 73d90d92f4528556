/*
 * Drives SupplierDetailActivity and ConfirmOrderActivity under Robolectric against the test
 * backend, checking what a supplier's detail shows and what its buttons start or refuse. The open
 * helper builds a detail from an intent carrying "businessid" and waits until the business name
 * matches, and that match is the signal that the detail's data has arrived. The other helpers read
 * a view's text, the resource id an icon was drawn from, or the message in the latest dialog. The
 * logged-in member is the application's user id, which each test sets before opening a detail and
 * logOut empties afterwards.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainSupplierDetailTest extends BackendTestCase {

	/**
	 * Reads the view's current text as a String; the cast fails if the id names anything other
	 * than a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens a supplier as a list row does, and waits for its detail. */
	private static SupplierDetailActivity open(String supplierId, String name) throws Exception {
		Intent intent = new Intent().putExtra("businessid", supplierId);
		// setup() takes the activity through create, start and resume, so whatever the detail
		// begins loading on creation is already under way when the wait starts.
		SupplierDetailActivity detail = Robolectric.buildActivity(SupplierDetailActivity.class, intent).setup().get();
		// The name is the readiness check: the fields asserted after open are expected to be
		// filled by then, and a different name keeps the wait from being met.
		waitFor(() -> name.equals(text(detail, R.id.goods_detail_right_businessname)));
		return detail;
	}

	private static int iconOf(Activity a, int id) {
		// Compares icons by the drawable resource id they were created from, so assertions can use
		// R.drawable constants rather than bitmaps.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String shownMessage() {
		// The favourite toggle reports its outcome in a dialog whose rush_success TextView holds
		// the message, read here from the most recent dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rush_success)).getText().toString();
	}

	/** LocalStorage outlives the test's application: leave no member logged in for the next test. */
	@After
	public void logOut() {
		// An empty user id is the guest state, the same value the guest test sets on purpose.
		BilkApplication.getInstance().setUserId("");
	}

	/** M7: the detail shows the supplier, its meal dates, its 积分免 offers, and dials its phone. */
	@Test
	public void M7_detailShowsSupplierDatesAndOffers() throws Exception {
		SupplierDetailActivity detail = open("2", "粤港茶餐厅");
		assertEquals("二免一", text(detail, R.id.goods_detail_right_type));
		assertEquals("55", text(detail, R.id.goods_detail_tv_avgman));
		assertEquals("预定量: 86", text(detail, R.id.tv_order_count));
		assertEquals("两人同行一人免单", text(detail, R.id.goods_detail_discount_content));
		// The meal date strip is expected to hold exactly six child views for this supplier.
		assertEquals(6, ((LinearLayout) detail.findViewById(R.id.ll_meal_date)).getChildCount());

		ListView offers = (ListView) detail.findViewById(R.id.lv_integral_free);
		assertEquals(1, offers.getCount());
		// performItemClick needs a row view: getView with a null convert view builds a fresh row
		// for position 0, and 0 is passed as both the position and the id.
		offers.performItemClick(offers.getAdapter().getView(0, null, offers), 0, 0);
		Intent offer = shadowOf(detail).getNextStartedActivity();
		assertEquals(IntegralFreeDetailActivity.class.getName(), offer.getComponent().getClassName());
		// The offer screen receives "2", the same value as the supplier's businessid.
		assertEquals("2", offer.getStringExtra("goodsId"));

		// The phone row starts ACTION_CALL with a tel: URI, so the number is dialled directly
		// rather than shown in a dialer.
		detail.findViewById(R.id.rl_tel).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65120002", call.getDataString());
	}

	/** M8: a member adds the supplier to the favourites and removes it again; a reopened detail shows the state. */
	@Test
	public void M8_memberAddsAndRemovesFavourite() throws Exception {
		// A member is needed here; as a guest, the same tap raises a login prompt (see the last
		// test).
		BilkApplication.getInstance().setUserId("1");
		SupplierDetailActivity detail = open("1", "川味小馆");
		// Supplier "1" starts unfavourited, and the test removes the favourite again at its end,
		// so it returns to the same starting state.
		assertEquals(R.drawable.icon_like_nor, iconOf(detail, R.id.goods_detail_collect));

		detail.findViewById(R.id.goods_detail_collect).performClick();
		waitFor(() -> iconOf(detail, R.id.goods_detail_collect) == R.drawable.icon_like_sel);
		assertEquals("收藏成功", shownMessage());
		// A second, fresh detail shows the favourite came back from the backend and was not only
		// drawn on the first screen.
		SupplierDetailActivity again = open("1", "川味小馆");
		assertEquals(R.drawable.icon_like_sel, iconOf(again, R.id.goods_detail_collect));

		// Removal is triggered from goods_detail_collect_suspend, yet it flips the same
		// goods_detail_collect icon.
		again.findViewById(R.id.goods_detail_collect_suspend).performClick();
		waitFor(() -> iconOf(again, R.id.goods_detail_collect) == R.drawable.icon_like_nor);
		assertEquals("取消收藏成功!", shownMessage());
		// A third detail confirms that the removal persisted as well.
		assertEquals(R.drawable.icon_like_nor, iconOf(open("1", "川味小馆"), R.id.goods_detail_collect));
	}

	/** M9: a member picks a date and a slot, confirms, and the order reaches the member's order list. */
	@Test
	public void M9_memberBooksASlot() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		SupplierDetailActivity detail = open("1", "川味小馆");
		// Only the lunch slot is clicked; no date view is touched before commit.
		detail.findViewById(R.id.ib_lunch).performClick();
		detail.findViewById(R.id.goods_detail_commit).performClick();
		Intent confirm = shadowOf(detail).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());

		// The confirm screen is built from the very intent the detail started, so its extras,
		// "gid" included, are what the detail passed on.
		ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, confirm).setup().get();
		assertEquals("川味小馆", text(order, R.id.cart_detail_name));
		assertEquals("全免", text(order, R.id.cart_detail_type));
		assertEquals("午餐", text(order, R.id.cart_detail_booktime));
		order.findViewById(R.id.cart_book_now).performClick();
		// The booking answers in a later AlertDialog, so the test waits for it to appear before
		// reading it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("预定成功，请按时就餐", shadowOf(result).getMessage().toString());
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing the positive button finishes the confirm screen, and the order list is queried
		// only after that.
		waitFor(order::isFinishing);

		String orders = BilkApplication.getInstance().getNetApi().getOrderList("1", "1");
		// The new order is recognised by the "gid" extra the detail placed on the confirm intent.
		assertTrue(orders.contains(confirm.getStringExtra("gid")));
	}

	/** The order and favourite rules: no slot, no supper served, a slot booked twice, a guest. */
	@Test
	public void detailRefusesIncompleteRepeatedAndGuestActions() throws Exception {
		BilkApplication.getInstance().setUserId("");
		SupplierDetailActivity detail = open("3", "老北京炸酱面");
		// Supplier "3" offers no supper, which the detail states in tv_supper.
		assertEquals("不提供晚餐", text(detail, R.id.tv_supper));
		detail.findViewById(R.id.goods_detail_commit).performClick();
		// Committing with no slot chosen is refused with a toast.
		assertEquals("请先选择用餐日期和用餐时间", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.goods_detail_collect).performClick();
		// A guest tapping the favourite icon gets a login AlertDialog.
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游客身份无法进一步操作。是否登录?", shadowOf(login).getMessage().toString());
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the prompt finishes the detail and starts LoginActivity.
		waitFor(detail::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		BilkApplication.getInstance().setUserId("1");
		SupplierDetailActivity member = open("3", "老北京炸酱面");
		// Breakfast is picked this time, a slot that supplier "3" does serve.
		member.findViewById(R.id.ib_breakfast).performClick();
		member.findViewById(R.id.goods_detail_commit).performClick();
		Intent confirm = shadowOf(member).getNextStartedActivity();
		// The same confirm intent is booked twice, each time in a new ConfirmOrderActivity: the
		// first attempt succeeds and the second gets the already-booked refusal.
		for (String expected : new String[] {"预定成功，请按时就餐", "您已预定过该时段"}) {
			ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, confirm).setup().get();
			order.findViewById(R.id.cart_book_now).performClick();
			// The message is matched as well as checked for presence, because the previous round's
			// dialog is still the latest one until the new answer arrives.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& expected.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		}
	}
}
