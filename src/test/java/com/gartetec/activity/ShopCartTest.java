/*
 * Robolectric tests open the cart tab of ShopHomeActivity through the "forward_fragment" extra and
 * check its per-seller nested lists, the totals of checked goods, quantity changes, deletion and
 * the guest login path. openCart logs in as user 1, adds goods through the network API, builds the
 * activity and waits for the first goods row. item and text then read the nested rows, and
 * waitForTotals compares the footer labels. The tall-screen qualifier gives the ListViews room to
 * lay out every row as a child view, which getChildAt needs.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.ShopCartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The member's cart holds 新疆香梨 (unchecked) and 有机苹果 from 绿野农庄, and the score goods 原味腰果 from 海味坊. */
@Config(qualifiers = "w360dp-h1600dp")
public class ShopCartTest extends BackendTestCase {

	private static ShopHomeActivity openCart(String... addedGoodsIds) throws Exception {
		BilkApplication.getInstance().setUserId("1");
		for (String id : addedGoodsIds) {
			// Goods "1" and "4" add an item under the first seller and a score item under a second
			// seller; openCart() with no ids leaves a cart whose select-all total is 35.00 with no
			// score.
			BilkApplication.getInstance().getNetApi().shopAdd2cart("1", id);
		}
		Intent intent = new Intent().putExtra("forward_fragment", ShopCartFragment.class.getName());
		ShopHomeActivity shop = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
		// The condition needs the fragment's list in the window and its first nested row laid out;
		// item returns null until then.
		waitFor(() -> shop.findViewById(R.id.lv_cart_business) != null && item(shop, 0, 0) != null);
		return shop;
	}

	/** the goods row j of seller row i, once laid out */
	private static View item(Activity a, int i, int j) {
		View business = ((ListView) a.findViewById(R.id.lv_cart_business)).getChildAt(i);
		// Each seller row holds its own ListView, so a goods row is found in two steps; a missing
		// seller row yields null instead of an exception.
		return business == null ? null : ((ListView) business.findViewById(R.id.lv_cart_item)).getChildAt(j);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void waitForTotals(Activity a, String price, String score) throws Exception {
		// The totals sit outside the lists, so they are read from the window's decor view, and
		// both labels must match at once.
		waitFor(() -> price.equals(text(a.getWindow().getDecorView(), R.id.tv_total_price))
				&& score.equals(text(a.getWindow().getDecorView(), R.id.tv_total_score)));
	}

	/** S13: the cart lists the goods by seller, with their type and price, and the totals of the checked goods. */
	@Test
	public void S13_cartListsItemsBySeller() throws Exception {
		ShopHomeActivity shop = openCart("1", "4");
		waitFor(() -> item(shop, 1, 0) != null);
		ListView sellers = (ListView) shop.findViewById(R.id.lv_cart_business);
		assertEquals(2, sellers.getAdapter().getCount());
		assertEquals("绿野农庄", text(sellers.getChildAt(0), R.id.tv_business_name));
		assertEquals("[新疆香梨] 3斤装", text(item(shop, 0, 0), R.id.tv_name));
		assertEquals("普通商品", text(item(shop, 0, 0), R.id.tv_goods_type));
		assertEquals("35.00", text(item(shop, 0, 0), R.id.tv_price));
		assertEquals("积分商品", text(item(shop, 1, 0), R.id.tv_goods_type));
		assertEquals("400", text(item(shop, 1, 0), R.id.tv_gold_score));
		// Only checked goods count: 49.00 is the checked item at row (0, 1) and 400 the score
		// item, while the unchecked 35.00 row is left out.
		waitForTotals(shop, "49.00", "400");
	}

	/** S14: checking one item, a whole seller or everything changes what is checked out, and the totals follow. */
	@Test
	public void S14_chooseItemsForCheckout() throws Exception {
		ShopHomeActivity shop = openCart("1", "4");
		waitFor(() -> item(shop, 1, 0) != null);
		item(shop, 0, 0).findViewById(R.id.iv_item_checkbox).performClick();
		// Checking row (0, 0) adds its price: 49.00 + 35.00 = 84.00.
		waitForTotals(shop, "84.00", "400");
		((ListView) shop.findViewById(R.id.lv_cart_business)).getChildAt(1).findViewById(R.id.iv_checkbox).performClick();
		// The checkbox of seller row 1 unchecks the score goods, so the score drops to 0 while the
		// price stays.
		waitForTotals(shop, "84.00", "0");
		View all = shop.findViewById(R.id.ll_commit).findViewById(R.id.iv_checkbox);
		// With one seller unchecked, select-all is not selected; one click then checks every item.
		assertFalse(all.isSelected());
		all.performClick();
		waitForTotals(shop, "84.00", "400");
		assertTrue(item(shop, 1, 0).findViewById(R.id.iv_item_checkbox).isSelected());
	}

	/** S15: plus and minus change an item's quantity on the server and in the totals; it cannot drop below 1. */
	@Test
	public void S15_changeQuantity() throws Exception {
		ShopHomeActivity shop = openCart("1", "4");
		waitFor(() -> item(shop, 1, 0) != null);
		View apple = item(shop, 0, 1);
		apple.findViewById(R.id.iv_add).performClick();
		// The field shows the new quantity right after the click; the total follows as 2 × 49.00 =
		// 98.00.
		assertEquals("2", text(apple, R.id.et_num));
		waitForTotals(shop, "98.00", "400");
		apple.findViewById(R.id.iv_minus).performClick();
		waitForTotals(shop, "49.00", "400");
		apple.findViewById(R.id.iv_minus).performClick();
		// At quantity 1 the minus button only toasts, and the field stays at 1.
		waitFor(() -> "数量不能小于1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(apple, R.id.et_num));
	}

	/** S16: with nothing checked, "select all" then delete asks, removes the goods and shows the empty cart. */
	@Test
	public void S16_deleteSelectedItems() throws Exception {
		ShopHomeActivity shop = openCart();
		shop.findViewById(R.id.ll_commit).findViewById(R.id.iv_checkbox).performClick();
		waitForTotals(shop, "35.00", "0");
		shop.findViewById(R.id.btn_del).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除选中商品吗？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> shop.findViewById(R.id.ll_empty_cart).getVisibility() == View.VISIBLE);
		// The stored cart must be empty as well, not only the screen.
		assertTrue(BilkApplication.getInstance().getNetApi().getShopCartList("1").getData().getJSONArray("list").length() == 0);
	}

	@Test
	public void aGuestSeesTheCartAfterLoggingIn() throws Exception {
		BilkApplication.getInstance().setUserId("");
		Intent intent = new Intent().putExtra("forward_fragment", ShopCartFragment.class.getName());
		ShopHomeActivity guest = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
		Intent login = shadowOf(guest).getNextStartedActivity();
		BilkApplication.getInstance().setUserId("1");
		// The login result carries no data; the user id set just before is what lets the cart
		// load.
		shadowOf(guest).receiveResult(login, Activity.RESULT_OK, null);
		waitFor(() -> item(guest, 0, 0) != null);
		assertEquals("[新疆香梨] 3斤装", text(item(guest, 0, 0), R.id.tv_name));
	}

	@Test
	public void cartRulesForNothingCheckedAndForGuests() throws Exception {
		openCart().findViewById(R.id.btn_del).performClick();
		waitFor(() -> "请先选择需要删除的商品.".equals(ShadowToast.getTextOfLatestToast()));
		// When nothing is checked, no confirmation dialog may appear.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		BilkApplication.getInstance().setUserId("");
		Intent intent = new Intent().putExtra("forward_fragment", ShopCartFragment.class.getName());
		ShopHomeActivity guest = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
	}
}
