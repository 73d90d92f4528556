/*
 * Covers the security settings (changing the password and the mobile number in
 * SafeSettingActivity's tabs), inviting friends, and the pages, feedback and update check behind
 * HomeActivity's "more" tab. safeTab waits for a tab fragment's view. moreTab opens tab 4 and
 * waits for its entries. open clicks an entry and returns the intent it started, so the test can
 * build that activity. Outcomes are checked through toasts, then through direct net API calls or
 * BackendServer.requests. M30 reseeds BackendServer from an edited copy of its data file so that
 * an update becomes available.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.ApiUrlConfig;
import com.gartetec.update.UpdateService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class MainSettingsTest extends BackendTestCase {

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static View safeTab(SafeSettingActivity safe, int index, String tag) throws Exception {
		((TabHost) safe.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// The tab fragment is attached after the tab change, so the wait needs both the fragment
		// and its view before the view is returned.
		waitFor(() -> safe.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& safe.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		Fragment f = safe.getSupportFragmentManager().findFragmentByTag(tag);
		return f.getView();
	}

	private static HomeActivity moreTab() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		// The "more" content is built only once its tab is shown, so the test waits for one of its
		// views.
		waitFor(() -> home.findViewById(R.id.ll_contact_us) != null);
		return home;
	}

	private static Intent open(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		// Returns the intent the click started, or null if the click started nothing.
		return shadowOf(home).getNextStartedActivity();
	}

	/** M25: the member changes the login password (the new one logs in) and then the mobile number with an SMS code. */
	@Test
	public void M25_changePasswordAndMobile() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		SafeSettingActivity safe = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
		View pwd = safeTab(safe, 0, "修改密码");
		// "123456" is member "1"'s current password; after success the old-password field is
		// cleared.
		type(pwd, R.id.et_old_pwd, "123456");
		type(pwd, R.id.et_new_pwd, "abcdef12");
		type(pwd, R.id.et_new_pwd_confirm, "abcdef12");
		pwd.findViewById(R.id.btn_submit).performClick();
		waitForToast("密码修改成功");
		assertEquals("", ((EditText) pwd.findViewById(R.id.et_old_pwd)).getText().toString());
		// Logging in directly through the net API with the new password must answer 10020.
		assertEquals("10020", BilkApplication.getInstance().getNetApi().Login("13800000000", "abcdef12").getCode());

		View mobile = safeTab(safe, 1, "修改手机号");
		type(mobile, R.id.et_new_mobile, "13500000009");
		mobile.findViewById(R.id.btn_get_checkcode).performClick();
		waitFor(() -> BackendServer.checkCodeFor("13500000009") != null);
		type(mobile, R.id.et_checkcode, BackendServer.checkCodeFor("13500000009"));
		mobile.findViewById(R.id.btn_submit).performClick();
		waitForToast("手机号修改成功");
		// The new number is read back through userInfo for member "1".
		assertEquals("13500000009", BilkApplication.getInstance().getNetApi().userInfo("1").getData().getString("mobile_phone"));
	}

	/** Leaving the screen while the new password is on its way shows nothing more there; the password still changes. */
	@Test
	public void leavingWhileThePasswordIsSent() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		ActivityController<SafeSettingActivity> screen = Robolectric.buildActivity(SafeSettingActivity.class).setup();
		View pwd = safeTab(screen.get(), 0, "修改密码");
		type(pwd, R.id.et_old_pwd, "123456");
		type(pwd, R.id.et_new_pwd, "abcdef12");
		type(pwd, R.id.et_new_pwd_confirm, "abcdef12");
		// Requests to BackendServer wait on the returned latch. This lets the screen be destroyed
		// while the password request is still pending, and the request is released only after
		// that.
		CountDownLatch held = BackendServer.holdRequests();
		pwd.findViewById(R.id.btn_submit).performClick();
		screen.pause().stop().destroy();
		held.countDown();
		// Lets the background work finish against the destroyed screen; the change must still
		// reach the backend.
		waitForTasks();
		assertEquals("10020", BilkApplication.getInstance().getNetApi().Login("13800000000", "abcdef12").getCode());
	}

	@Test
	public void safeSettingRefusesBadInput() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		SafeSettingActivity safe = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
		View pwd = safeTab(safe, 0, "修改密码");
		// Five characters fail the 6 to 16 format check. Then an old password equal to the new one
		// is refused. Then "654321" is well-formed but wrong, and it stays in the field rather
		// than being cleared.
		type(pwd, R.id.et_old_pwd, "12345");
		type(pwd, R.id.et_new_pwd, "abcdef12");
		type(pwd, R.id.et_new_pwd_confirm, "abcdef12");
		pwd.findViewById(R.id.btn_submit).performClick();
		waitForToast("原密码格式不正确,请输入6-16位的密码");
		type(pwd, R.id.et_old_pwd, "abcdef12");
		pwd.findViewById(R.id.btn_submit).performClick();
		waitForToast("新密码不能与原密码相同");
		type(pwd, R.id.et_old_pwd, "654321");
		pwd.findViewById(R.id.btn_submit).performClick();
		waitForToast("原密码错误");
		assertEquals("654321", ((EditText) pwd.findViewById(R.id.et_old_pwd)).getText().toString());

		View mobile = safeTab(safe, 1, "修改手机号");
		// This number already belongs to a member, so no code is sent; submitting without a code
		// is refused.
		type(mobile, R.id.et_new_mobile, "13900000000");
		mobile.findViewById(R.id.btn_get_checkcode).performClick();
		waitForToast("手机号已经被占用,请输入新手机号");
		mobile.findViewById(R.id.btn_submit).performClick();
		waitForToast("请输入验证码");
	}

	/** M26: the member invites a friend by phone; the friend joins the list of invited friends. */
	@Test
	public void M26_inviteAFriend() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
		ListView list = (ListView) invite.findViewById(R.id.friend_invite_list);
		waitFor(() -> list.getCount() == 1);
		// A number written with dashes is accepted and joins the list. The same digits without
		// dashes are then refused as already invited, so the dashes do not make it a different
		// number.
		type(invite.getWindow().getDecorView(), R.id.friend_invite_tel, "136-0000-0001");
		invite.findViewById(R.id.bt_friend_invite).performClick();
		waitFor(() -> list.getCount() == 2);
		waitForToast("邀请已发送");
		assertEquals("2", ((TextView) invite.findViewById(R.id.tv_total_friends_num)).getText().toString());

		type(invite.getWindow().getDecorView(), R.id.friend_invite_tel, "13600000001");
		invite.findViewById(R.id.bt_friend_invite).performClick();
		waitForToast("该好友已注册或已被邀请");
		// A 7-digit number is refused, and the list keeps its two rows.
		type(invite.getWindow().getDecorView(), R.id.friend_invite_tel, "1360000");
		invite.findViewById(R.id.bt_friend_invite).performClick();
		waitForToast("手机号格式有误,请输入11位手机号!");
		assertEquals(2, list.getCount());
	}

	/** M29: "more" lists the offices to contact and sends feedback. */
	@Test
	public void M29_contactUsAndSendFeedback() throws Exception {
		HomeActivity home = moreTab();
		ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, open(home, R.id.ll_contact_us)).setup().get();
		ListView offices = (ListView) contact.findViewById(R.id.lv_contact);
		waitFor(() -> offices.getCount() == 2);
		// The weibo icon starts a view intent whose data string must be the office's weibo page.
		contact.findViewById(R.id.iv_sina_weibo).performClick();
		assertEquals("http://www.weibo.com/100000000", shadowOf(contact).getNextStartedActivity().getDataString());

		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, open(home, R.id.ll_feedback)).setup().get();
		// The title bar's right button sends the feedback; with no content it is refused.
		feedback.findViewById(R.id.title_bar_right).performClick();
		waitForToast("请输入反馈内容");
		type(feedback.getWindow().getDecorView(), R.id.et_content, "希望多些川菜馆");
		feedback.findViewById(R.id.title_bar_right).performClick();
		waitFor(feedback::isFinishing);
		waitForToast("感谢您的反馈");
		// The request log must contain the feedback as a content= field.
		assertTrue(BackendServer.requests.toString().contains("content=希望多些川菜馆"));
	}

	/** M30: the about, help and agreement pages load, the version shows, and an update check finds a newer version. */
	@Test
	public void M30_pagesVersionAndUpdateCheck() throws Exception {
		HomeActivity home = moreTab();
		// The version label and the three pages are checked against ApiUrlConfig; each page must
		// load its URL into its WebView.
		assertEquals("v1.0", ((TextView) home.findViewById(R.id.tv_version_code)).getText().toString());
		Activity about = Robolectric.buildActivity(AboutUsActivity.class, open(home, R.id.ll_about_us)).setup().get();
		assertEquals(ApiUrlConfig.ABOUT_US, shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
		Activity help = Robolectric.buildActivity(UserHelpActivity.class, open(home, R.id.ll_user_help)).setup().get();
		assertEquals(ApiUrlConfig.USERHELP, shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		VIPRegisterActivity reg = Robolectric.buildActivity(VIPRegisterActivity.class).setup().get();
		reg.findViewById(R.id.tv_user_agreement).performClick();
		Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
		assertEquals(ApiUrlConfig.USERAGREEMENT, shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());

		shadowOf(home).clearStartedServices(); // the ones HomeActivity starts itself
		home.findViewById(R.id.bt_check_update).performClick();
		Intent check = shadowOf(home).getNextStartedService();
		assertEquals(UpdateService.class.getName(), check.getComponent().getClassName());
		// The update service is built from the intent the button started, with start id 1. With
		// the current data it finds nothing newer, stops itself, and the update endpoint appears
		// in the request log.
		ServiceController<UpdateService> same = Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
		waitFor(() -> shadowOf(same.get()).isStoppedBySelf());
		assertTrue(BackendServer.requests.toString().contains("userver/android"));

		// Copies data.json with the version raised and points bilk.backend.data at the copy for
		// the reset. The finally block clears the property and deletes the file so that later
		// resets use the default data.
		File newer = File.createTempFile("data", ".json");
		String seed = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
		Files.write(newer.toPath(), seed.replace("\"version\": \"1.0\"", "\"version\": \"1.1\"").getBytes(StandardCharsets.UTF_8));
		System.setProperty("bilk.backend.data", newer.getPath());
		try {
			BackendServer.reset();
		} finally {
			System.clearProperty("bilk.backend.data");
			newer.delete();
		}
		// A second start, with id 2, now finds the newer version. It shows an AlertDialog titled
		// 发现新版本 and does not stop itself while the dialog is open.
		ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 2);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("发现新版本", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		assertFalse(shadowOf(update.get()).isStoppedBySelf());
	}

	/** M31: the reservation tip names what was booked. */
	@Test
	public void M31_reservationTip() throws Exception {
		// The sxm extra is placed inside the tip's text, followed by a line asking the member to
		// arrive on time.
		Intent intent = new Intent().putExtra("sxm", "川味小馆 午餐");
		ReserveTipActivity tip = Robolectric.buildActivity(ReserveTipActivity.class, intent).setup().get();
		assertEquals("您已预定川味小馆 午餐.\n!请您按时去餐厅就餐", ((TextView) tip.findViewById(R.id.textView2)).getText().toString());
	}
}
