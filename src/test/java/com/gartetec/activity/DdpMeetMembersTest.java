/*
 * Exercises the member-meeting screens: recommended members on the DDP home, a member's profile,
 * liking, saying hi, a gift paid with points, the fate-touch turntable with its daily limit, and
 * today's match log. Each test logs in as member 1 of group 1 in city 1 and drives the activities
 * under Robolectric. When a click starts another screen, the test builds that screen from the next
 * started intent. Results are checked on views, on the latest toast or alert dialog, and by
 * reading the backend back through NetworkApi.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.NetworkApi;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DdpMeetMembersTest extends BackendTestCase {

	private static void logIn() {
		BilkApplication.getInstance().setUserId("1");
		BilkApplication.getInstance().setGroupId("1");
		BilkApplication.getInstance().setCityId("1");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for ToastUtil, which shows its toasts from another thread's post. */
	private static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static int background(View v) {
		// The like button's states are told apart by the resource id its background drawable was
		// inflated from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static DDPOthersCenterActivity profile(String userId) throws Exception {
		DDPOthersCenterActivity p = start(DDPOthersCenterActivity.class,
				new Intent().putExtra("user_id", userId));
		// The profile counts as loaded once its ID field has text.
		waitFor(() -> text(root(p), R.id.tv_user_id).length() > 0);
		return p;
	}

	/** DDP home on its fate-touch tab. */
	private static View fateTouch(DDPHomeActivity home) throws Exception {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Tab index 1 is the fate-touch tab, and its peng button exists only once the tab's
		// content is inflated.
		waitFor(() -> home.findViewById(R.id.bt_peng) != null);
		return root(home);
	}

	/** Picks the first tag on the tag screen the fate-touch tab opened, and hands the choice back. */
	private static void pickTagAndSpin(DDPHomeActivity home) throws Exception {
		Intent asked = shadowOf(home).getNextStartedActivity();
		DDPSelectTagtActivity tags = start(DDPSelectTagtActivity.class, asked);
		ListView types = (ListView) tags.findViewById(R.id.lv_tag_type);
		waitFor(() -> types.getChildCount() == 2);
		GridView first = (GridView) types.getChildAt(0).findViewById(R.id.gv_tag);
		// The tag screen shows two tag types. The first tag of the first grid is clicked on a view
		// built by the grid's adapter rather than on a laid-out child.
		first.getAdapter().getView(0, null, first).performClick();
		tags.findViewById(R.id.tv_save).performClick();
		// The save is checked to set RESULTECODE before its result is delivered to the home
		// activity.
		assertEquals(DDPSelectTagtActivity.RESULTECODE, shadowOf(tags).getResultCode());
		shadowOf(home).receiveResult(asked, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		waitFor(() -> {
			// Each check advances the main looper clock by 100 ms, which runs the delayed work of
			// the spin until the matched member's card is visible.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return home.findViewById(R.id.rl_user).getVisibility() == View.VISIBLE;
		});
	}

	/** D1: the DDP home lists the other members with their first tags; a row opens the member's profile. */
	@Test
	public void D1_homeRecommendsMembers() throws Exception {
		logIn();
		DDPHomeActivity home = Robolectric.buildActivity(DDPHomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lv_home);
		// Both the adapter count and the laid-out children must reach 3 before any row is read by
		// position.
		waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3);
		assertEquals("星星会员", text(root(home), R.id.tv_group_name));
		assertEquals("3", text(root(home), R.id.tv_recommend_user_num));
		View row = list.getChildAt(1);
		assertEquals("小红", text(row, R.id.tv_nickname));
		assertEquals("美食", text(row, R.id.tv_tag1));
		assertEquals("内心独白:喜欢美食和旅行", text(row, R.id.tv_soliloquy));

		list.performItemClick(row, 1, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(DDPOthersCenterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("user_id"));
	}

	/** D2: a member's profile shows the data, tags, completeness, photos and opens the head picture. */
	@Test
	public void D2_profileShowsTheMember() throws Exception {
		logIn();
		DDPOthersCenterActivity p = profile("2");
		assertEquals("小红", text(root(p), R.id.tv_nickname));
		assertEquals("ID:2", text(root(p), R.id.tv_user_id));
		assertEquals("银星会员", text(root(p), R.id.tv_group_name));
		assertEquals("开朗", text(root(p), R.id.tv_tag3));
		assertEquals("85%", text(root(p), R.id.tv_percent));
		View photos = p.findViewById(R.id.hlv_photo);
		waitFor(() -> photos.getVisibility() == View.VISIBLE);

		p.findViewById(R.id.iv_head).performClick();
		Intent next = shadowOf(p).getNextStartedActivity();
		// The head picture travels as an image_url ending in the member's upload path, and
		// showImage is handed that intent.
		assertTrue(next.getStringExtra("image_url").endsWith("upload/head/2.jpg"));
		showImage(next);
		p.findViewById(R.id.ll_publish_appointment).performClick();
		assertEquals("2", shadowOf(p).getNextStartedActivity().getStringExtra("user_id"));
	}

	/** D3: liking a member from the profile marks the button, and the member shows as liked on the next visit. */
	@Test
	public void D3_likeMarksTheMember() throws Exception {
		logIn();
		DDPOthersCenterActivity p = profile("3");
		View like = p.findViewById(R.id.ib_like);
		assertEquals(R.drawable.button_like_normal, background(like));
		like.performClick();
		toast("喜欢成功");
		assertEquals(R.drawable.button_like_pressed, background(like));

		// A fresh profile of member 3 reads the like back from the backend, so the pressed
		// background shows without any click.
		View again = profile("3").findViewById(R.id.ib_like);
		assertEquals(R.drawable.button_like_pressed, background(again));
	}

	/** Liking twice takes the like back. */
	@Test
	public void likingTwiceTakesItBack() throws Exception {
		logIn();
		DDPOthersCenterActivity p = profile("3");
		View like = p.findViewById(R.id.ib_like);
		like.performClick();
		toast("喜欢成功");
		// A second click on the same button takes the like back and restores the normal
		// background.
		like.performClick();
		toast("已取消喜欢");
		assertEquals(R.drawable.button_like_normal, background(like));
	}

	/** D4: saying hi from a home row reaches the member's received-hi list. */
	@Test
	public void D4_sayHiReachesTheMember() throws Exception {
		logIn();
		DDPHomeActivity home = Robolectric.buildActivity(DDPHomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lv_home);
		waitFor(() -> list.getChildCount() == 3);
		list.getChildAt(1).findViewById(R.id.ib_hi).performClick();
		toast("打招呼操作成功");

		// The hi is checked on the receiver's side: member 2's received list holds exactly one
		// entry, carrying member 1's nickname.
		JSONArray hi = BilkApplication.getInstance().getNetApi().getHiReceive("2", 1).getData().getJSONArray("list");
		assertEquals(1, hi.length());
		assertEquals("小白", hi.getJSONObject(0).getString("nickname"));
	}

	/** D5: a gift is picked, its cost confirmed, and it is sent and paid with points. */
	@Test
	public void D5_sendGift() throws Exception {
		logIn();
		DDPOthersCenterActivity p = profile("2");
		p.findViewById(R.id.ib_send_gift).performClick();
		Intent asked = shadowOf(p).getNextStartedActivity();
		assertEquals("2", asked.getExtras().getString("receiver_id"));
		DDPGiftListActivity gifts = start(DDPGiftListActivity.class, asked);
		GridView grid = (GridView) gifts.findViewById(R.id.gv_gift_list);
		waitFor(() -> grid.getChildCount() == 2);
		assertEquals("20积分", text(grid.getChildAt(1), R.id.tv_gift_score));

		// Sending with no gift chosen only shows a toast, and the confirmation dialog appears only
		// after a grid item is clicked.
		gifts.findViewById(R.id.tv_send).performClick();
		toast("请先选择要赠送的礼物");

		grid.performItemClick(grid.getChildAt(1), 1, 0);
		gifts.findViewById(R.id.tv_send).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The title is built from the selected cell's gift name and its 20-point cost.
		assertEquals("送出[巧克力]需要消耗20积分，确定送出吗？", shadowOf(confirm).getTitle().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(gifts::isFinishing);
		toast("发送礼物操作成功");

		JSONArray sent = BilkApplication.getInstance().getNetApi().getGiftLogSend("1", 1).getData().getJSONArray("list");
		assertEquals("巧克力", sent.getJSONObject(0).getString("name"));
		assertEquals("2", sent.getJSONObject(0).getString("receive_uid"));
	}

	/** D6: the chosen tag spins the turntable, and the matched member's card shows with today's remaining count. */
	@Test
	public void D6_fateTouchMatchesAMember() throws Exception {
		logIn();
		DDPHomeActivity home = Robolectric.buildActivity(DDPHomeActivity.class).setup().get();
		View tab = fateTouch(home);
		tab.findViewById(R.id.bt_peng).performClick();
		pickTagAndSpin(home);
		// The match is not fixed, so the nickname may be either of two members.
		assertTrue(text(tab, R.id.tv_nickname).matches("小红|阿美"));
		// Member 1 starts the day with 5 touches: one spin here leaves 4, while in fateTouchRules
		// four API touches plus one spin leave 5 − 4 − 1 = 0.
		assertEquals("4", text(tab, R.id.tv_today_available_num));
		assertEquals(View.GONE, tab.findViewById(R.id.rl_turntable).getVisibility());

		tab.findViewById(R.id.ib_hi).performClick();
		toast("打招呼操作成功");
	}

	/** The last fate touch of the day suggests the upgrade, and then no more are offered; no tag can't be saved. */
	@Test
	public void fateTouchRules() throws Exception {
		logIn();
		NetworkApi api = BilkApplication.getInstance().getNetApi();
		// Four touches made through the API leave one for the day, so the spin done in the UI is
		// the last one.
		for (int i = 0; i < 4; i++) {
			assertEquals("10020", api.appointmentPeng("1", "1", "1").getCode());
		}
		DDPHomeActivity home = Robolectric.buildActivity(DDPHomeActivity.class).setup().get();
		View tab = fateTouch(home);
		tab.findViewById(R.id.iv_indicator).performClick();
		pickTagAndSpin(home);
		assertEquals("0", text(tab, R.id.tv_today_available_num));
		toast("小提示:升级金星会员能获得更多对碰机会");
		// With no touches left, the peng button only shows a toast, and that toast text ends with
		// a space.
		tab.findViewById(R.id.bt_peng).performClick();
		toast("今日对碰次数已用尽。 ");

		// A tag screen saved with nothing chosen shows a toast and stays open.
		DDPSelectTagtActivity tags = Robolectric.buildActivity(DDPSelectTagtActivity.class).setup().get();
		tags.findViewById(R.id.tv_save).performClick();
		toast("至少选一个标签吧");
		assertTrue(!tags.isFinishing());
	}

	/** D7: today's log lists the members matched today. */
	@Test
	public void D7_todayLogListsTodaysMatches() throws Exception {
		logIn();
		// One touch made through the API records a match for today, and its nickname is what the
		// log must list.
		String matched = BilkApplication.getInstance().getNetApi().appointmentPeng("1", "2", "1").getData().getString("nickname");
		DDPHomeActivity home = Robolectric.buildActivity(DDPHomeActivity.class).setup().get();
		fateTouch(home).findViewById(R.id.iv_ddp_today_log).performClick();
		DDPFateTouchTodayLogActivity log = start(DDPFateTouchTodayLogActivity.class, shadowOf(home).getNextStartedActivity());
		ListView rows = (ListView) log.findViewById(R.id.lv_log);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals(matched, text(rows.getChildAt(0), R.id.tv_nickname));
		assertEquals(View.GONE, log.findViewById(R.id.rl_no_data).getVisibility());
	}

	/** Without a match today the log says so. */
	@Test
	public void todayLogWithoutMatchesShowsNoData() throws Exception {
		logIn();
		DDPFateTouchTodayLogActivity log = Robolectric.buildActivity(DDPFateTouchTodayLogActivity.class).setup().get();
		// With no touch made today, the log shows its no-data panel once it has loaded.
		waitFor(() -> log.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
	}
}
