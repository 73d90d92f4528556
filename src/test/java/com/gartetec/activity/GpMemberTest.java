/*
 * Robolectric tests of the GP member area: the my tab before and after login, profile editing,
 * password reset by SMS code, the update check, about us and logout. Each test starts with user 1
 * logged in, builds screens and follows the intents they start through next, which asserts the
 * target class. Edits are checked through the requests BackendServer records or through a reloaded
 * screen. The text and toast helpers come from GpBrowseTest.
 */
package com.gartetec.activity;

import static com.gartetec.activity.GpBrowseTest.text;
import static com.gartetec.activity.GpBrowseTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TabHost;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.update.UpdateService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class GpMemberTest extends BackendTestCase {

	@Before
	public void logIn() {
		BilkApplication.getInstance().setUserId("1");
	}

	private static GPOptionActivity options() {
		return Robolectric.buildActivity(GPOptionActivity.class).setup().get();
	}

	/**
	 * Takes the next intent the activity started and fails unless it targets the expected class;
	 * returning it lets the test build that screen next.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** G18: the "my" tab asks a visitor to log in, then shows the member and leads to the orders and options. */
	@Test
	public void G18_memberCentreAfterLogin() throws Exception {
		BilkApplication.getInstance().setUserId("");
		GPHomeActivity home = Robolectric.buildActivity(GPHomeActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		waitFor(() -> home.findViewById(R.id.bt_login) != null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_login).getVisibility());
		home.findViewById(R.id.bt_login).performClick();
		Intent login = next(home, LoginActivity.class);

		BilkApplication.getInstance().setUserId("1");
		// The login result arrives after the user id is set, so the tab reloads as member 1.
		shadowOf(home).receiveResult(login, Activity.RESULT_OK, new Intent());
		waitFor(() -> "小白".equals(text(home, R.id.tv_nickname)));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login).getVisibility());
		assertEquals("100001", text(home, R.id.tv_user_code));
		assertEquals("500", text(home, R.id.tv_score));
		home.findViewById(R.id.rl_order).performClick();
		next(home, GPOrderActivity.class);
		home.findViewById(R.id.ib_option).performClick();
		next(home, GPOptionActivity.class);
	}

	/** G19: the profile loads; the sex, nickname and birthday are changed and reach the backend; a member with no meal-dating profile changes the head picture. */
	@Test
	public void G19_editProfile() throws Exception {
		GPOptionActivity o = options();
		o.findViewById(R.id.rl_data_modify).performClick();
		GPDataModifyActivity m = Robolectric.buildActivity(GPDataModifyActivity.class, next(o, GPDataModifyActivity.class)).setup().get();
		waitFor(() -> "小白".equals(text(m, R.id.tv_nickname)));
		assertEquals("13800000000", text(m, R.id.tv_mobile_phone));
		assertTrue(text(m, R.id.tv_birthday).startsWith("19"));
		Spinner sex = (Spinner) m.findViewById(R.id.spinner_sex);
		assertEquals("男", sex.getSelectedItem());
		// Position 1 is 女, sent to the backend as sex=2.
		select(sex, 1);
		waitFor(() -> BackendServer.requests.stream().anyMatch(r -> r.contains("UserSet/chSex") && r.contains("sex=2")));

		m.findViewById(R.id.rl_nickname).performClick();
		Intent edit = next(m, GPModifyNicknameActivity.class);
		GPModifyNicknameActivity n = Robolectric.buildActivity(GPModifyNicknameActivity.class, edit).setup().get();
		assertEquals("小白", ((EditText) n.findViewById(R.id.et_nickname)).getText().toString());
		n.findViewById(R.id.iv_input_clear).performClick();
		((EditText) n.findViewById(R.id.et_nickname)).setText("大白");
		n.findViewById(R.id.btn_submit).performClick();
		toast("修改昵称成功");
		assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
		// The nickname screen's OK result is passed back by hand with no data, and the profile
		// then reloads the new name.
		shadowOf(m).receiveResult(edit, Activity.RESULT_OK, null);
		waitFor(() -> "大白".equals(text(m, R.id.tv_nickname)));

		m.findViewById(R.id.rl_birthday).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(1991, 4, 20);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> BackendServer.requests.stream().anyMatch(r -> r.contains("UserSet/chBirthday")));
		// A fresh screen shows all three changes as the backend stored them.
		GPDataModifyActivity again = Robolectric.buildActivity(GPDataModifyActivity.class).setup().get();
		waitFor(() -> "1991年05月20日".equals(text(again, R.id.tv_birthday)));
		assertEquals("大白", text(again, R.id.tv_nickname));
		assertEquals("女", ((Spinner) again.findViewById(R.id.spinner_sex)).getSelectedItem());

		// member 4 has no meal-dating profile: the head changes on the member record
		BilkApplication.getInstance().setUserId("4");
		GPDataModifyActivity noMeal = Robolectric.buildActivity(GPDataModifyActivity.class).setup().get();
		waitFor(() -> "小绿".equals(text(noMeal, R.id.tv_nickname)));
		noMeal.findViewById(R.id.iv_head).performClick();
		choosePicture(noMeal, next(noMeal, SelectPicActivity.class));
		toast("O(∩_∩)O 更换头像成功");
		// Pulls the head_url value out of the recorded modifyUserHead request: everything after
		// head_url= up to a comma or closing brace.
		String head = BackendServer.requests.stream().filter(r -> r.startsWith("ddp/modifyUserHead")).findFirst().get().replaceAll(".*head_url=([^,}]+).*", "$1");
		Robolectric.buildActivity(GPDataModifyActivity.class).setup();
		// Loading the screen again puts the new head's full URL, host prefixed, in the image
		// loader's memory cache.
		waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith("http://www.giftshop.example/" + head)));
	}

	/** G20: the password is reset with the SMS code, after which the member logs in with the new one. */
	@Test
	public void G20_resetLoginPasswordBySmsCode() throws Exception {
		GPOptionActivity o = options();
		o.findViewById(R.id.rl_account_safe).performClick();
		GPAccountSafeActivity safe = Robolectric.buildActivity(GPAccountSafeActivity.class, next(o, GPAccountSafeActivity.class)).setup().get();
		safe.findViewById(R.id.rl_modify_pwd).performClick();
		GPResetLoginPwdActivity r = Robolectric.buildActivity(GPResetLoginPwdActivity.class, next(safe, GPResetLoginPwdActivity.class)).setup().get();
		waitFor(() -> "13800000000".equals(text(r, R.id.tv_mobile_phone)));

		r.findViewById(R.id.btn_get_check_code).performClick();
		// BackendServer keeps the code it issued for each phone, and the test types it back.
		waitFor(() -> BackendServer.checkCodeFor("13800000000") != null);
		((EditText) r.findViewById(R.id.et_check_code)).setText(BackendServer.checkCodeFor("13800000000"));
		r.findViewById(R.id.btn_next).performClick();
		waitFor(() -> r.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE);
		((EditText) r.findViewById(R.id.et_pwd1)).setText("654321");
		((EditText) r.findViewById(R.id.et_pwd2)).setText("654321");
		r.findViewById(R.id.btn_submit).performClick();
		toast("密码修改成功,请重新登录");
		Intent login = next(r, LoginActivity.class);
		// After the reset the member is logged out and sent to login, which then forwards to the
		// GP home.
		assertEquals(GPHomeActivity.class.getName(), login.getStringExtra("forward_activity"));
		assertEquals("", BilkApplication.getInstance().getUserId_2());

		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) l.findViewById(R.id.login_username_input)).setText("13800000000");
		((EditText) l.findViewById(R.id.login_pwd_input)).setText("654321");
		l.findViewById(R.id.button_login_login).performClick();
		waitFor(l::isFinishing);
		next(l, GPHomeActivity.class);
	}

	/** G20's checks: an empty or wrong code, blank or differing passwords, a password without a verified code. */
	@Test
	public void resetPasswordRefusesBadInput() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		// The reset screen is built directly, without going through the account screens.
		GPResetLoginPwdActivity r = Robolectric.buildActivity(GPResetLoginPwdActivity.class).setup().get();
		r.findViewById(R.id.btn_next).performClick();
		toast("请输入验证码");
		((EditText) r.findViewById(R.id.et_check_code)).setText("000000");
		r.findViewById(R.id.btn_next).performClick();
		toast("验证码输入错误");
		// Submit checks for blank passwords, then for a mismatch; matching passwords still fail
		// because no code was verified.
		r.findViewById(R.id.btn_submit).performClick();
		toast("新密码和确认密码不能为空");
		((EditText) r.findViewById(R.id.et_pwd1)).setText("111111");
		((EditText) r.findViewById(R.id.et_pwd2)).setText("222222");
		r.findViewById(R.id.btn_submit).performClick();
		toast("新密码和确认密码不一致");
		((EditText) r.findViewById(R.id.et_pwd2)).setText("111111");
		r.findViewById(R.id.btn_submit).performClick();
		toast("修改密码失败");
	}

	/** G22, G24: checking for a new version starts the update service; about us shows the version. */
	@Test
	public void G22_G24_checkUpdateAndAboutUs() throws Exception {
		GPOptionActivity o = options();
		o.findViewById(R.id.rl_check_update).performClick();
		toast("检测新版本...");
		// The update check starts UpdateService on the application.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

		o.findViewById(R.id.rl_about_us).performClick();
		GPAboutUsActivity about = Robolectric.buildActivity(GPAboutUsActivity.class, next(o, GPAboutUsActivity.class)).setup().get();
		assertEquals("1.0", text(about, R.id.tv_version_name));
	}

	/** G23: logging out clears the member and opens the login; a second time there is nobody to log out. */
	@Test
	public void G23_logOut() throws Exception {
		GPOptionActivity o = options();
		o.findViewById(R.id.rl_loginout).performClick();
		// Checked without waiting: the logout toast is already shown when the click returns.
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", BilkApplication.getInstance().getUserId_2());
		next(o, LoginActivity.class);
		o.findViewById(R.id.rl_loginout).performClick();
		assertEquals("您还未登录，无需退出", ShadowToast.getTextOfLatestToast());
	}
}
