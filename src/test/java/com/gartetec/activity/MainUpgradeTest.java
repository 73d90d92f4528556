/*
 * Covers the member upgrade path, from the grade page through the gift page to the purchase
 * screen, and the delivery address form with its region and delivery-time pickers. Each activity
 * is built from the intent the one before it started, and results go back with receiveResult,
 * since one activity's finish does not reach the other here. buyScreen sets the user id and opens
 * the purchase screen for the baichiwang project. In the test backend member "1" has a default
 * address and member "2" has none.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bilk.alipay.VipBuyActivity;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.DeliveryAddress;
import com.gartetec.model.ProjectEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pay.Payment;

public class MainUpgradeTest extends BackendTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static View row(ListView list, int position) {
		// Measures and lays the list out at 480 by 2000 so that rows exist as children. position
		// is a child index, which equals the adapter position only while the list sits at its top.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position);
	}

	private static VipBuyActivity buyScreen(String userId) {
		BilkApplication.getInstance().setUserId(userId);
		Intent intent = new Intent().putExtra("project_id", ProjectEnum.baichiwang.getId());
		return Robolectric.buildActivity(VipBuyActivity.class, intent).setup().get();
	}

	/** M23: the member reads the gold rights, goes on to the upgrade and pays; the payment answers unpaid and the grade stays. */
	@Test
	public void M23_upgradeCreatesAPayOrderThatStaysUnpaid() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		// The user name set here is what the purchase screen shows as the username.
		BilkApplication.getInstance().setUserName("13800000000");
		// The grade name "星星会员" makes the star rights panel visible and leaves the gold panel
		// hidden until rl_gold_open is tapped.
		Intent fromCentre = new Intent().putExtra("nickname", "小白").putExtra("userGradeName", "星星会员");
		MemberUpgradeActivity grades = Robolectric.buildActivity(MemberUpgradeActivity.class, fromCentre).setup().get();
		assertEquals(View.VISIBLE, grades.findViewById(R.id.ll_star_userRightsAndInterests).getVisibility());
		assertEquals(View.GONE, grades.findViewById(R.id.ll_gold_rightsAndInterests).getVisibility());
		grades.findViewById(R.id.rl_gold_open).performClick();
		assertEquals(View.VISIBLE, grades.findViewById(R.id.ll_gold_rightsAndInterests).getVisibility());

		grades.findViewById(R.id.btn_pay).performClick();
		Intent gift = shadowOf(grades).getNextStartedActivity();
		MemberUpgradeSendGiftActivity send = Robolectric.buildActivity(MemberUpgradeSendGiftActivity.class, gift).setup().get();
		send.findViewById(R.id.ib_upgrade).performClick();
		Intent buy = shadowOf(send).getNextStartedActivity();
		assertEquals(VipBuyActivity.class.getName(), buy.getComponent().getClassName());
		// The project id passes unchanged through the gift page to the purchase screen.
		assertEquals(ProjectEnum.baichiwang.getId(), buy.getIntExtra("project_id", -1));

		// a second, newer address that is not the default: the screen shows the default one
		DeliveryAddress other = new DeliveryAddress();
		other.setUser_id(1);
		other.setName("小黑");
		other.setMobile("13900000000");
		other.setCity("北京市 北京市 西城区");
		other.setAddress("金融街2号");
		// Saved directly through the net API; the test expects the code "10020" back from the
		// save.
		assertEquals("10020", BilkApplication.getInstance().getNetApi().saveDeliveryAddress(other).getCode());
		VipBuyActivity vip = Robolectric.buildActivity(VipBuyActivity.class, buy).setup().get();
		// The screen shows the default address 王府井大街1号, not the newer 金融街2号.
		waitFor(() -> text(vip, R.id.tv_deliveryAddress).contains("王府井大街1号"));
		assertEquals("13800000000", text(vip, R.id.vip_buy_username_text));
		vip.findViewById(R.id.rl_wechat).performClick();
		vip.findViewById(R.id.vip_buy_pay).performClick();
		// The payment answers unpaid, and the app reports it with the "未支付" toast.
		waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Payment.getLastOrderId().startsWith("V"));
		// Payment recorded an order id starting with "V" and the amount "99.00".
		assertEquals("99.00", Payment.getLastAmount());
		// The grade read back from the backend is unchanged, since nothing was paid.
		assertEquals("星星会员", BilkApplication.getInstance().getNetApi().userInfo("1").getData().getString("grade_name"));
	}

	@Test
	public void upgradeNeedsADeliveryAddress() throws Exception {
		VipBuyActivity vip = buyScreen("2");
		waitFor(() -> "请添加收货地址".equals(text(vip, R.id.tv_deliveryAddress)));
		vip.findViewById(R.id.vip_buy_pay).performClick();
		// With no address on file, paying is refused by a toast.
		waitFor(() -> "请先添加收货地址".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** M24: from the upgrade, a member without an address enters one with its region and delivery time. */
	@Test
	public void M24_enterADeliveryAddress() throws Exception {
		VipBuyActivity vip = buyScreen("2");
		waitFor(() -> "请添加收货地址".equals(text(vip, R.id.tv_deliveryAddress)));
		vip.findViewById(R.id.rl_delivery_address).performClick();
		Intent add = shadowOf(vip).getNextStartedActivity();
		DeliveryAddressAddActivity form = Robolectric.buildActivity(DeliveryAddressAddActivity.class, add).setup().get();
		type(form, R.id.et_name, "小红");
		type(form, R.id.et_mobile, "13900000000");
		type(form, R.id.et_address, "西单北大街2号");

		form.findViewById(R.id.ll_select_city).performClick();
		Intent region = shadowOf(form).getNextStartedActivity();
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, region).setup().get();
		Spinner district = (Spinner) cities.findViewById(R.id.id_district);
		// The district spinner fills with two entries; confirming without a change keeps the
		// default choice, which gives 东城区, postcode 100010 and region id "3".
		waitFor(() -> district.getCount() == 2);
		cities.findViewById(R.id.btn_confirm).performClick();
		DeliveryAddress picked = (DeliveryAddress) shadowOf(cities).getResultIntent().getSerializableExtra("deliveryAddress");
		// The picker's result is handed back to the form by hand, together with its result code.
		shadowOf(form).receiveResult(region, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("北京市 北京市 东城区", text(form, R.id.tv_city));
		assertEquals("100010", text(form, R.id.tv_postcode));
		assertEquals("3", picked.getRegion_id());

		form.findViewById(R.id.ll_delivery_time).performClick();
		Intent time = shadowOf(form).getNextStartedActivity();
		DeliveryTimeListActivity times = Robolectric.buildActivity(DeliveryTimeListActivity.class, time).setup().get();
		ListView lv = (ListView) times.findViewById(R.id.lv);
		waitFor(() -> lv.getCount() == 3);
		// Row 1 of the three delivery times is "工作日送货".
		lv.performItemClick(row(lv, 1), 1, 1);
		shadowOf(form).receiveResult(time, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
		assertEquals("工作日送货", text(form, R.id.tv_delivery_time));

		form.findViewById(R.id.bt_save).performClick();
		waitFor(form::isFinishing);
		waitFor(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()));
		// The form's result reaches the purchase screen without data, and the purchase screen then
		// reloads and shows the new address.
		shadowOf(vip).receiveResult(add, shadowOf(form).getResultCode(), null);
		waitFor(() -> text(vip, R.id.tv_deliveryAddress).contains("北京市 北京市 东城区西单北大街2号"));
	}

	@Test
	public void deliveryAddressNeedsEveryField() throws Exception {
		BilkApplication.getInstance().setUserId("2");
		DeliveryAddressAddActivity form = Robolectric.buildActivity(DeliveryAddressAddActivity.class).setup().get();
		form.findViewById(R.id.bt_save).performClick();
		// Each save reports the first empty field in turn: the receiver, then the region, then the
		// delivery time.
		waitFor(() -> "收货人不能为空".equals(ShadowToast.getTextOfLatestToast()));
		type(form, R.id.et_name, "小红");
		type(form, R.id.et_mobile, "13900000000");
		form.findViewById(R.id.bt_save).performClick();
		waitFor(() -> "所在地区不能为空".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) form.findViewById(R.id.tv_city)).setText("北京市 北京市 东城区");
		type(form, R.id.et_address, "西单北大街2号");
		form.findViewById(R.id.bt_save).performClick();
		waitFor(() -> "收货时间不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}
}
