/*
 * Tests the 积分免 offers: the tab's list, a row's distance, the offer detail with its meal slots and
 * appraisals, booking a slot with points, and the guest and unknown-offer paths. Screens run under
 * Robolectric against the stub backend. Two text helpers read a TextView by id from a row view or
 * from an activity's window. open waits until the detail has drawn its meal-time slots, which
 * marks the offer as loaded.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.RushGoods;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class MainIntegralFreeTest extends BackendTestCase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Goes through the window's decor view so one lookup serves both activities and row views.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Waits for the slot row to have children, so callers can read and click slots at once.
	 */
	private static IntegralFreeDetailActivity open(String goodsId) throws Exception {
		IntegralFreeDetailActivity detail = Robolectric.buildActivity(IntegralFreeDetailActivity.class,
				new Intent().putExtra("goodsId", goodsId)).setup().get();
		waitFor(() -> ((LinearLayout) detail.findViewById(R.id.ll_meal_time)).getChildCount() > 0);
		return detail;
	}

	/** LocalStorage outlives the test's application: leave no member logged in for the next test. */
	@After
	public void logOut() {
		BilkApplication.getInstance().setUserId("");
	}

	/** Opens the 积分免 tab and waits for the city's three offers. */
	private ListView offersTab(HomeActivity home) throws Exception {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// The null check covers the moment before tab 2's fragment has built its list.
		waitFor(() -> home.findViewById(R.id.lv_integra_free) != null
				&& ((ListView) home.findViewById(R.id.lv_integra_free)).getCount() == 3);
		return (ListView) home.findViewById(R.id.lv_integra_free);
	}

	/** M11: the 积分免 tab lists the city's offers; a row opens the offer. */
	@Test
	public void M11_offersTabListsOffers() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView offers = offersTab(home);
		// Row 0 is offer 1, 水煮鱼, needing 100 points, with 15 under 白吃数.
		View first = offers.getAdapter().getView(0, null, offers);
		assertEquals("水煮鱼", text(first, R.id.business_name));
		assertEquals("白吃数：15", text(first, R.id.tv_goods_num));
		assertEquals("100分", text(first, R.id.tv_score));

		// The click passes the offer's goods id 1 on to the detail.
		offers.performItemClick(first, 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(IntegralFreeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("goodsId"));
	}

	/** An offer where the user stands shows 0.0 km, not the digits of a tiny distance in exponent form. */
	@Test
	public void anOfferWhereTheUserStandsShowsNoDistance() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView offers = offersTab(home);
		RushGoods goods = (RushGoods) offers.getAdapter().getItem(0);
		// 0.000005 degrees of latitude is about 0.00056 km, which Java's Double.toString would
		// print as 5.5…E-4; the row must still read 0.0 km.
		BilkApplication.getInstance().setLatitude(goods.getLatitude() + 0.000005);
		BilkApplication.getInstance().setLongitude(goods.getLongitude());
		assertEquals("0.0 km", text(offers.getAdapter().getView(0, null, offers), R.id.item_goods_distance));
	}

	/** M12: the offer shows its slots and appraisals; a member picks the second slot, books it and pays its points. */
	@Test
	public void M12_memberPicksAnOfferSlotAndBooksIt() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		// Offer 1 has four slots; the third, index 2, has five portions left.
		IntegralFreeDetailActivity detail = open("1");
		assertEquals("水煮鱼", text(detail, R.id.goods_detail_right_businessname));
		assertEquals("川味小馆", text(detail, R.id.tv_supplier_name));
		assertEquals("(全免)", text(detail, R.id.tv_free_type));
		assertEquals("100积分", text(detail, R.id.goods_detail_need_score));
		assertEquals("1 人评价", text(detail, R.id.tv_appraise_count));
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_appraise)).getCount());
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_package_property)).getCount());
		LinearLayout slots = (LinearLayout) detail.findViewById(R.id.ll_meal_time);
		assertEquals(4, slots.getChildCount());
		assertEquals("余:5份", text(slots.getChildAt(2), R.id.tv_num));

		// The appraisal list opens from the intent the detail started and shows the same offer's
		// one appraisal.
		detail.findViewById(R.id.rl_appraise_list).performClick();
		AppraiseListActivity appraises = Robolectric.buildActivity(AppraiseListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		waitFor(() -> ((ListView) appraises.findViewById(R.id.lv_appraise)).getCount() == 1);
		assertEquals("水煮鱼", text(appraises, R.id.tv_supplier_name));

		// Picking slot index 2 and committing passes that slot's gid, 12, to the confirm screen.
		slots.getChildAt(2).performClick();
		detail.findViewById(R.id.goods_detail_commit).performClick();
		Intent confirm = shadowOf(detail).getNextStartedActivity();
		assertEquals("12", confirm.getStringExtra("gid"));
		ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, confirm).setup().get();
		assertEquals("水煮鱼", text(order, R.id.tv_goods_name));
		assertEquals("58元", text(order, R.id.tv_price));
		assertEquals("100积分", text(order, R.id.cart_detail_score));
		order.findViewById(R.id.cart_book_now).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("预定成功，请按时就餐", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Booking spends the offer's 100 points, after which the member's score reads 400, and the
		// reopened detail shows that slot down from 5 to 4 portions.
		assertEquals("400", BilkApplication.getInstance().getNetApi().userInfo("1").getData().getString("score"));
		assertEquals("余:4份", text(((LinearLayout) open("1").findViewById(R.id.ll_meal_time)).getChildAt(2), R.id.tv_num));
	}

	/** A guest is sent to log in, with the order kept for after the login; an unknown offer cannot be ordered. */
	@Test
	public void offerNeedsAMemberAndAKnownOffer() throws Exception {
		BilkApplication.getInstance().setUserId("");
		IntegralFreeDetailActivity detail = open("2");
		// The invite row sends a guest straight to login with no dialog.
		detail.findViewById(R.id.rl_invite_friend).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// This commit button asks first; accepting finishes the detail and starts login carrying
		// gid 21, the names and the price, with ConfirmOrderActivity as forward_activity.
		detail.findViewById(R.id.bt_commit_suspend).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游客身份无法确认订单。是否登录?", shadowOf(login).getMessage().toString());
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(detail::isFinishing);
		Intent forward = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), forward.getComponent().getClassName());
		assertEquals(ConfirmOrderActivity.class.getName(), forward.getStringExtra("forward_activity"));
		assertEquals("21", forward.getStringExtra("gid"));
		assertEquals("粤港茶餐厅", forward.getStringExtra("supplier_name"));
		assertEquals("虾饺皇", forward.getStringExtra("goods_name"));
		assertEquals("32元", forward.getStringExtra("price"));

		// Offer 99 is unknown to the stub, so the test waits only for the detail request, not for
		// slots.
		IntegralFreeDetailActivity unknown = Robolectric.buildActivity(IntegralFreeDetailActivity.class,
				new Intent().putExtra("goodsId", "99")).setup().get();
		waitFor(() -> BackendServer.requests.stream().anyMatch(r -> r.startsWith("integralFree/detail") && r.contains("goods_id=99")));
		// With no slot shown no date is chosen, so commit stops at the date toast.
		unknown.findViewById(R.id.goods_detail_commit).performClick();
		assertEquals("请先选择用餐日期.", ShadowToast.getTextOfLatestToast());
	}
}
