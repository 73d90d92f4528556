/*
 * Exercises publishing and managing dinner appointments: filling the publish tab of
 * DDPHomeActivity and the checks on its required fields, a restaurant's detail screen, inviting a
 * member from a profile, the state tabs of one's own published appointments, and choosing a
 * partner among those who enrolled. Robolectric does not launch the screens that clicks start, so
 * the tests read the next started intent, build that activity themselves, and hand its result back
 * to the host with receiveResult. logIn sets member, group and city 1 and must run before
 * activities are built. appointmentWithOneEnrolled prepares backend state through NetworkApi
 * directly.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.NetworkApi;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DdpMeetAppointmentTest extends BackendTestCase {

	/**
	 * The next calendar year keeps the picked date of 1 June in the future on whichever day the
	 * tests run, and the expected date strings are built from this value.
	 */
	private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	private static void logIn() {
		BilkApplication.getInstance().setUserId("1");
		BilkApplication.getInstance().setGroupId("1");
		BilkApplication.getInstance().setCityId("1");
	}

	private static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Taps the row's view, starts the picker it asks for, taps the picker's first row and hands the answer back. */
	private static void pickFirst(Activity host, View row, int listId) throws Exception {
		row.performClick();
		Intent asked = shadowOf(host).getNextStartedActivity();
		// The activity class comes from the intent's component, so the same helper serves both the
		// restaurant picker and the phrase picker.
		Activity picker = start((Class<? extends Activity>) Class.forName(asked.getComponent().getClassName()), asked);
		ListView list = (ListView) picker.findViewById(listId);
		// It waits for laid-out children because performItemClick is handed the first child view.
		waitFor(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(picker.isFinishing());
		// The finished picker's result code and intent are delivered to the host as a returned
		// activity result, and the host uses them to fill the row.
		shadowOf(host).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Picks 1 June of next year, 19:00, in the date-time dialog that the time row opens. */
	private static void pickTime(View timeRow) throws Exception {
		timeRow.performClick();
		// DatePicker months count from 0, so the 5 passed below is June.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(NEXT_YEAR, 5, 1);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.timepicker);
		time.setCurrentHour(19);
		time.setCurrentMinute(0);
		// Waiting for the dialog to close keeps the next step from reading the time row before the
		// row has been updated.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	private static View publishTab(DDPHomeActivity home) throws Exception {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Tab index 2 is the publish tab, whose button exists only once that tab's content is
		// inflated. The decor view is returned so that every field of the tab can be found.
		waitFor(() -> home.findViewById(R.id.bt_publish) != null);
		return home.getWindow().getDecorView();
	}

	/** Publishes, as member 1, an open appointment that member 3 has enrolled in; answers its id. */
	private static String appointmentWithOneEnrolled() throws Exception {
		NetworkApi api = BilkApplication.getInstance().getNetApi();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 7);
		// Dividing the time seven days ahead by 1000 turns milliseconds into epoch seconds, so for
		// example 1,700,000,000,000 ms is sent as "1700000000".
		assertEquals("10020", api.publishAppointmentOpen("1", "女", String.valueOf(c.getTimeInMillis() / 1000), "1", "1").getCode());
		// The id is read from the first entry of member 1's published list.
		String id = api.getPublishAppointmentList("1", 1, 1).getData().getJSONArray("list").getJSONObject(0).getString("id");
		assertEquals("10020", api.enrolAppointment("3", id).getCode());
		return id;
	}

	private static ListView publishedList(DDPAppointmentPublishActivity mine, int rows) throws Exception {
		// It counts laid-out children rather than adapter entries, so the rows returned can be
		// used directly, and a count of 0 checks that a tab lists nothing.
		waitFor(() -> mine.findViewById(R.id.lv_appointment) != null
				&& ((ListView) mine.findViewById(R.id.lv_appointment)).getChildCount() == rows);
		return (ListView) mine.findViewById(R.id.lv_appointment);
	}

	/** D8: time, restaurant, phrase and sex are picked, the appointment is published and shows among mine. */
	@Test
	public void D8_publishAnAppointment() throws Exception {
		logIn();
		DDPHomeActivity home = Robolectric.buildActivity(DDPHomeActivity.class).setup().get();
		View tab = publishTab(home);
		pickTime(tab.findViewById(R.id.rl_time));
		// The form shows the chosen moment as year年06月01日 19:00, while the published row below
		// shows the same moment as year/06/01 19:00:00.
		assertEquals(NEXT_YEAR + "年06月01日 19:00", text(tab, R.id.et_time));
		pickFirst(home, tab.findViewById(R.id.rl_supplier), R.id.lv_supplier);
		assertEquals("川味小馆", text(tab, R.id.tv_supplier_name));
		pickFirst(home, tab.findViewById(R.id.rl_cipher), R.id.lv);
		assertEquals("天王盖地虎;宝塔镇河妖", text(tab, R.id.tv_cipher));
		tab.findViewById(R.id.bt_man).performClick();
		tab.findViewById(R.id.bt_publish).performClick();
		toast("发布约会成功");

		// A successful publish starts the published-appointment screen, which is built here from
		// that intent.
		DDPAppointmentPublishActivity mine = start(DDPAppointmentPublishActivity.class, shadowOf(home).getNextStartedActivity());
		View row = publishedList(mine, 1).getChildAt(0);
		assertEquals("一名男性", text(row, R.id.tv_target_require_sex));
		assertEquals("川味小馆", text(row, R.id.tv_supplier_name));
		assertEquals(NEXT_YEAR + "/06/01 19:00:00", text(row, R.id.tv_appointment_time));
	}

	/** Publishing asks for the time, then the restaurant, then the phrase. */
	@Test
	public void publishNeedsTimeRestaurantAndPhrase() throws Exception {
		logIn();
		DDPHomeActivity home = Robolectric.buildActivity(DDPHomeActivity.class).setup().get();
		View tab = publishTab(home);
		View publish = tab.findViewById(R.id.bt_publish);
		// Each click is refused with a toast for the first missing field, in the order time,
		// restaurant, phrase, and no screen is ever started.
		publish.performClick();
		toast("约会时间还没选呢");
		pickTime(tab.findViewById(R.id.rl_time));
		publish.performClick();
		toast("貌似忘记选餐厅了哦");
		pickFirst(home, tab.findViewById(R.id.rl_supplier), R.id.lv_supplier);
		publish.performClick();
		toast("接头暗号还没选呢");
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	/** D9: a restaurant's logo in the picker opens its detail, which dials it and routes to it. */
	@Test
	public void D9_restaurantDetailCallsAndRoutes() throws Exception {
		logIn();
		DDPSelectSupplierActivity picker = Robolectric.buildActivity(DDPSelectSupplierActivity.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.lv_supplier);
		waitFor(() -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.iv_supplier_logo).performClick();
		DDPSupplierDetailActivity detail = start(DDPSupplierDetailActivity.class, shadowOf(picker).getNextStartedActivity());
		View root = detail.getWindow().getDecorView();
		// The detail fields load after start, so the name is awaited before the other fields are
		// compared.
		waitFor(() -> "川味小馆".equals(text(root, R.id.tv_supplier_name)));
		assertEquals("58元", text(root, R.id.tv_member_price));
		assertEquals("餐厅价 68元", text(root, R.id.tv_supplier_price));
		assertEquals("10:00-22:00", text(root, R.id.tv_business_hours));

		detail.findViewById(R.id.rl_tel).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65120001", call.getDataString());

		// The member's location is set before the address is tapped, and the route intent names
		// SupplierLocationMap and carries the restaurant's latitude and name.
		BilkApplication.getInstance().setLatitude(39.9);
		BilkApplication.getInstance().setLongitude(116.4);
		detail.findViewById(R.id.rl_address).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(SupplierLocationMap.class.getName(), route.getComponent().getClassName());
		assertEquals(39.914, route.getDoubleExtra("endLatitude", 0), 1e-9);
		assertEquals("川味小馆", route.getStringExtra("supplierName"));
	}

	/** D10: from a profile, member 1 invites member 2 to a meal that member 2 pays; the invitation is sent. */
	@Test
	public void D10_inviteAMemberToAMeal() throws Exception {
		logIn();
		DDPOthersCenterActivity profile = start(DDPOthersCenterActivity.class, new Intent().putExtra("user_id", "2"));
		profile.findViewById(R.id.ib_treat_eat).performClick();
		DDPLaunchAppointmentInviteActivity invite = start(DDPLaunchAppointmentInviteActivity.class,
				shadowOf(profile).getNextStartedActivity());
		View root = invite.getWindow().getDecorView();
		pickTime(root.findViewById(R.id.rl_time));
		pickFirst(invite, root.findViewById(R.id.rl_supplier), R.id.lv_supplier);
		pickFirst(invite, root.findViewById(R.id.rl_cipher), R.id.lv);
		// This choice makes member 2 the payer, which pay_uid confirms below.
		root.findViewById(R.id.iv_pay_ta).performClick();
		root.findViewById(R.id.bt_submit).performClick();
		// The invite screen is already finishing when submit returns, while its toast arrives
		// later and so is waited for.
		assertTrue(invite.isFinishing());
		toast("发起约会邀请成功");

		// Member 1's newest sent invitation is read back from the backend to check its receiver,
		// payer and restaurant.
		JSONObject sent = BilkApplication.getInstance().getNetApi().getAppointmentMsgSend("1", 1).getData().getJSONArray("list").getJSONObject(0);
		assertEquals("2", sent.getString("receive_uid"));
		assertEquals("2", sent.getString("pay_uid"));
		assertEquals("川味小馆", sent.getString("supplier_name"));
	}

	/** D11: my published appointments open on the recruiting tab; the other tabs list the other states. */
	@Test
	public void D11_myAppointmentsByState() throws Exception {
		logIn();
		String id = appointmentWithOneEnrolled();
		DDPAppointmentPublishActivity mine = Robolectric.buildActivity(DDPAppointmentPublishActivity.class).setup().get();
		View row = publishedList(mine, 1).getChildAt(0);
		assertEquals("一名女性", text(row, R.id.tv_target_require_sex));
		// The join count of 1 comes from member 3's enrolment made in appointmentWithOneEnrolled.
		assertEquals("1", text(row, R.id.tv_join_count));
		row.findViewById(R.id.ib_toAppointmentJoinUserList).performClick();
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(DDPAppointmentJoinUserListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getExtras().getString("id"));

		// No partner has been chosen yet, so the unconsumed tab must list nothing. Waiting for
		// that fragment class first keeps publishedList from counting the recruiting tab's row.
		mine.findViewById(R.id.rb_unconsume_appointment).performClick();
		waitFor(() -> mine.getSupportFragmentManager().findFragmentById(R.id.fragment_ddp_my_like)
				instanceof com.gartetec.fragment.DDPAppointmentPublishUnConsumeFragment);
		publishedList(mine, 0);
	}

	/** An appointment nobody enrolled in has no list to open. */
	@Test
	public void appointmentWithoutEnrolmentsSaysSo() throws Exception {
		logIn();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 7);
		BilkApplication.getInstance().getNetApi().publishAppointmentOpen("1", "不限", String.valueOf(c.getTimeInMillis() / 1000), "2", "2");
		DDPAppointmentPublishActivity mine = Robolectric.buildActivity(DDPAppointmentPublishActivity.class).setup().get();
		View row = publishedList(mine, 1).getChildAt(0);
		assertEquals("性别不限", text(row, R.id.tv_target_require_sex));
		row.findViewById(R.id.ib_toAppointmentJoinUserList).performClick();
		toast("亲~暂时还没人报名呢。");
		// With nobody enrolled, the tap only shows a toast and starts nothing.
		assertEquals(null, shadowOf(mine).getNextStartedActivity());
	}

	/** D12: the enrolled member is listed and chosen; the appointment moves on, and the member shows as chosen. */
	@Test
	public void D12_chooseThePartner() throws Exception {
		logIn();
		String id = appointmentWithOneEnrolled();
		Intent open = new Intent();
		open.putExtra("id", id);
		DDPAppointmentJoinUserListActivity joined = start(DDPAppointmentJoinUserListActivity.class, open);
		ListView list = (ListView) joined.findViewById(R.id.lv_join_user_list);
		waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("阿美", text(row, R.id.tv_nickname));
		assertEquals("电影", text(row, R.id.tv_tag1));
		row.findViewById(R.id.bt_select).performClick();
		toast("选择约会对象成功");
		// Choosing a partner finishes the join list and starts the published-appointment screen.
		assertTrue(joined.isFinishing());
		assertEquals(DDPAppointmentPublishActivity.class.getName(),
				shadowOf(joined).getNextStartedActivity().getComponent().getClassName());

		// Reopening with the same intent shows the member as already chosen. The list queried with
		// 2 reports appointment_status 2 for this appointment.
		DDPAppointmentJoinUserListActivity again = start(DDPAppointmentJoinUserListActivity.class, open);
		ListView list2 = (ListView) again.findViewById(R.id.lv_join_user_list);
		waitFor(() -> list2.getChildCount() == 1);
		assertEquals("已选择", text(list2.getChildAt(0), R.id.bt_select));
		assertEquals("2", BilkApplication.getInstance().getNetApi().getPublishAppointmentList("1", 1, 2)
				.getData().getJSONArray("list").getJSONObject(0).getString("appointment_status"));
	}
}
