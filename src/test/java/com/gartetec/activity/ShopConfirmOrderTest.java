/*
 * Robolectric tests cover the order confirmation screen: reaching it from the cart, the per-item
 * choice between member price and gold price plus score, changing the delivery address, the
 * invoice title and placing the order. openConfirm logs in as user 1, adds goods "1" to the cart
 * and builds the screen through confirmScreen, which waits for the first goods row and the address
 * name. submit clicks the submit button and returns the payment screen it starts, and lastOrder
 * loads the placed order's detail through the network API for assertions.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.ShopCartFragment;
import com.gartetec.model.DeliveryAddress;
import com.gartetec.model.ShopDeliveryAddress;
import com.gartetec.network.NetworkApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The member's cart holds 有机苹果 (49.00, or 29.00 and 200 score) checked, from 绿野农庄 (freight 10 under 99). */
@Config(qualifiers = "w360dp-h1600dp")
public class ShopConfirmOrderTest extends BackendTestCase {

	private static NetworkApi api() {
		return BilkApplication.getInstance().getNetApi();
	}

	private static ShopConfirmOrderActivity openConfirm() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		api().shopAdd2cart("1", "1");
		return confirmScreen();
	}

	private static ShopConfirmOrderActivity confirmScreen() throws Exception {
		ShopConfirmOrderActivity confirm = Robolectric.buildActivity(ShopConfirmOrderActivity.class).setup().get();
		waitFor(() -> goods(confirm) != null && text(confirm, R.id.tv_name).length() > 0);
		return confirm;
	}

	/** the goods row of the first seller, once laid out */
	private static View goods(Activity a) {
		View business = ((ListView) a.findViewById(R.id.lv_order_business)).getChildAt(0);
		// Two-step lookup: the first seller row, then the first row of its own goods ListView;
		// null until both are laid out.
		return business == null ? null : ((ListView) business.findViewById(R.id.lv_goods)).getChildAt(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static JSONObject lastOrder() throws Exception {
		JSONArray orders = api().shopOrderList("1", "").getData().getJSONArray("list");
		// Takes the first entry of user 1's order list and loads its detail; the tests rely on the
		// order just placed being that entry.
		return api().shopOrderDetail(orders.getJSONObject(0).getString("id")).getData();
	}

	private static Intent submit(ShopConfirmOrderActivity confirm) throws Exception {
		confirm.findViewById(R.id.btn_submit).performClick();
		// peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
		// below still returns it once the success toast has appeared.
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		waitFor(() -> "确认订单成功!".equals(ShadowToast.getTextOfLatestToast()));
		return shadowOf(confirm).getNextStartedActivity();
	}

	/** S17: the cart's checkout shows the address, the sellers and the totals; a buyer message goes with the placed order. */
	@Test
	public void S17_confirmAndPlaceOrder() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		api().shopAdd2cart("1", "1");
		Intent toCart = new Intent().putExtra("forward_fragment", ShopCartFragment.class.getName());
		ShopHomeActivity shop = Robolectric.buildActivity(ShopHomeActivity.class, toCart).setup().get();
		waitFor(() -> shop.findViewById(R.id.btn_submit) != null);
		shop.findViewById(R.id.btn_submit).performClick();
		// The cart's submit starts the confirmation screen; the test checks that intent, then
		// builds its own instance through confirmScreen.
		Intent started = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShopConfirmOrderActivity.class.getName(), started.getComponent().getClassName());

		ShopConfirmOrderActivity confirm = confirmScreen();
		assertEquals("小白", text(confirm, R.id.tv_name));
		assertEquals("北京市 北京市 东城区王府井大街1号", text(confirm, R.id.tv_address));
		// 49.00 for the goods at member price plus a freight of 10, as the order is under 99,
		// gives 59.00.
		assertEquals("59.00", text(confirm, R.id.tv_total_price));
		View seller = ((ListView) confirm.findViewById(R.id.lv_order_business)).getChildAt(0);
		assertEquals("绿野农庄", ((TextView) seller.findViewById(R.id.tv_business_name)).getText().toString());
		EditText msg = (EditText) seller.findViewById(R.id.et_msg);
		msg.requestFocus();
		msg.setText("请尽快发货");

		Intent pay = submit(confirm);
		assertEquals(ShopCommitOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("59.00", pay.getStringExtra("price"));
		JSONObject order = lastOrder();
		assertEquals(order.getString("id"), pay.getStringExtra("orderIds"));
		assertEquals("请尽快发货", order.getString("msg"));
		// Placing the order leaves nothing to confirm for user 1.
		assertEquals(0, api().getShopConfirmOrderBusinessList("1").getData().getJSONArray("list").length());
	}

	/** S18: an item is settled at member price or at gold price plus score, and the totals follow. */
	@Test
	public void S18_memberPriceOrGoldPricePerItem() throws Exception {
		ShopConfirmOrderActivity confirm = openConfirm();
		// Gold price 29.00 plus the freight of 10 gives 39.00, with 200 score; the change is also
		// confirmed by a toast.
		goods(confirm).findViewById(R.id.btn_checkbox_gold_price).performClick();
		waitFor(() -> "39.00".equals(text(confirm, R.id.tv_total_price)) && "200".equals(text(confirm, R.id.tv_total_score)));
		assertEquals("选择结算方式成功", ShadowToast.getTextOfLatestToast());
		goods(confirm).findViewById(R.id.btn_checkbox_member_price).performClick();
		// Switching back restores 49.00 + 10 = 59.00 and a score of 0.
		waitFor(() -> "59.00".equals(text(confirm, R.id.tv_total_price)) && "0".equals(text(confirm, R.id.tv_total_score)));
	}

	/** S19: the address row opens the address list; the address picked there becomes the order's default. */
	@Test
	public void S19_pickAnotherDeliveryAddress() throws Exception {
		ShopConfirmOrderActivity confirm = openConfirm();
		ShopDeliveryAddress added = new ShopDeliveryAddress();
		added.setUser_id(1);
		added.setName("小黑");
		added.setMobile("13900000000");
		added.setCity("北京市 北京市 西城区");
		added.setAddress("金融街2号");
		added.setRegion_id("3");
		added.setDelivery_time_type(1);
		api().saveShopDeliveryAddress(added);
		JSONArray addresses = api().shopGetDeliveryAddressList(1, "1").getData().getJSONArray("list");
		DeliveryAddress picked = new DeliveryAddress();
		// Only the id of the last listed address is set, yet the screen later shows its name and
		// address, so it reads the rest for itself.
		picked.setId(addresses.getJSONObject(addresses.length() - 1).getInt("id"));

		confirm.findViewById(R.id.ll_delivery_address).performClick();
		ShadowActivity.IntentForResult started = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(ShopDeliveryAddressManageActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2, started.requestCode);
		// Delivers a DeliveryAddress under "delivery_address", the same extra the address list
		// returns when a row is picked.
		shadowOf(confirm).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("delivery_address", picked));
		// The name, and the address text made of city and street, change to those of the picked
		// address.
		waitFor(() -> "小黑".equals(text(confirm, R.id.tv_name)));
		assertEquals("北京市 北京市 西城区金融街2号", text(confirm, R.id.tv_address));

		// With id 999 the default change is expected to fail and toast the failure.
		picked.setId(999);
		confirm.findViewById(R.id.ll_delivery_address).performClick();
		shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("delivery_address", picked));
		waitFor(() -> "修改默认收货地址失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** S20: the invoice screen takes a company title, the order shows it and the placed order carries it. */
	@Test
	public void S20_invoiceTitle() throws Exception {
		ShopConfirmOrderActivity confirm = openConfirm();
		confirm.findViewById(R.id.rl_invoice).performClick();
		ShadowActivity.IntentForResult started = shadowOf(confirm).getNextStartedActivityForResult();
		// The invoice screen is started with request code 3, distinct from the address list's 2.
		assertEquals(3, started.requestCode);
		ShopSaveOrderInvoiceInfoActivity invoice = Robolectric.buildActivity(ShopSaveOrderInvoiceInfoActivity.class, started.intent).setup().get();
		invoice.findViewById(R.id.ll_add_unit_invoice).performClick();
		((EditText) invoice.findViewById(R.id.et_invoice_title_unit)).setText("某某科技有限公司");
		invoice.findViewById(R.id.btn_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
		// The default is false, so a true here shows the screen wrote is_unit itself.
		assertTrue(shadowOf(invoice).getResultIntent().getBooleanExtra("is_unit", false));

		// The invoice screen's own result intent is passed back, so the title arrives exactly as
		// that screen wrote it.
		shadowOf(confirm).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
		assertEquals("某某科技有限公司", text(confirm, R.id.tv_invoice_title));
		submit(confirm);
		assertEquals("某某科技有限公司", lastOrder().getString("invoice_title"));
	}

	@Test
	public void invoiceNeedsATitleAndCanGoBackToPersonal() throws Exception {
		ShopSaveOrderInvoiceInfoActivity invoice = Robolectric.buildActivity(ShopSaveOrderInvoiceInfoActivity.class,
				new Intent().putExtra("invoice_title", "某某科技有限公司").putExtra("is_unit", true)).setup().get();
		// Switching to the personal title leaves its field empty, so the submit below is refused
		// and the screen stays open.
		invoice.findViewById(R.id.rl_invoice_title_preson).performClick();
		invoice.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "请输入发票抬头信息".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(invoice.isFinishing());

		EditText person = (EditText) invoice.findViewById(R.id.et_invoice_title_preson);
		assertTrue(person.isEnabled());
		person.setText("张三");
		invoice.findViewById(R.id.btn_submit).performClick();
		assertEquals("张三", shadowOf(invoice).getResultIntent().getStringExtra("invoice_title"));
		// The default is true, so a false here shows is_unit was written as false, not left out.
		assertFalse(shadowOf(invoice).getResultIntent().getBooleanExtra("is_unit", true));
	}
}
