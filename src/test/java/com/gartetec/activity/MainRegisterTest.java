/*
 * Covers registration, password recovery and login through VIPRegisterActivity, PwdBackActivity
 * and LoginActivity. fillForm takes a registration form up to the point of submitting. It types
 * the phone, requests a code, reads the code BackendServer recorded for that phone with
 * checkCodeFor, fills matching passwords, and answers the city list with Beijing through
 * receiveResult. Tests then submit and check toasts, whether the screen finishes, and the user id
 * stored on the application. Refusal tests step through bad fields one at a time; checks made on
 * the screen itself are asserted at once, and those that need the backend are polled.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class MainRegisterTest extends BackendTestCase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void waitForToast(String text) throws Exception {
		// Only the newest toast is compared, so if another toast replaces the expected one the
		// wait does not match it.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for a code to the phone and picks Beijing through the city list, as a user does before registering. */
	private static VIPRegisterActivity fillForm(String phone, String pwd) throws Exception {
		VIPRegisterActivity reg = Robolectric.buildActivity(VIPRegisterActivity.class).setup().get();
		type(reg, R.id.user_phone_number, phone);
		reg.findViewById(R.id.user_verifiy_code).performClick();
		// The code request is asynchronous, so the test waits until BackendServer has recorded a
		// code for this phone.
		waitFor(() -> BackendServer.checkCodeFor(phone) != null);
		type(reg, R.id.user_input_checkcode, BackendServer.checkCodeFor(phone));
		type(reg, R.id.user_password_input, pwd);
		type(reg, R.id.user_password_input_confirm, pwd);
		reg.findViewById(R.id.rl_choose_city).performClick();
		Intent pick = shadowOf(reg).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
		// CityListActivity is not run; the result it would return is handed straight back with
		// city_id "1" and city_name 北京.
		shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city_id", "1").putExtra("city_name", "北京"));
		assertEquals("北京", ((TextView) reg.findViewById(R.id.choose_city)).getText().toString());
		return reg;
	}

	/** M14: registering with the SMS code logs the new member in and opens the home screen. */
	@Test
	public void M14_registerLogsInAndOpensHome() throws Exception {
		VIPRegisterActivity reg = fillForm("13500000000", "abcd1234");
		// The inviter is given as member "1"'s phone; at the end member "1"'s invite screen must
		// count 2 friends.
		type(reg, R.id.user_invite_person, "13800000000");
		reg.findViewById(R.id.regist_button).performClick();
		waitFor(reg::isFinishing);
		assertEquals("恭喜注册成功", ShadowToast.getTextOfLatestToast());
		// After success the new member's id, "5", is stored on the application, and the home
		// screen is started on HomeFragment.
		assertEquals("5", BilkApplication.getInstance().getUserId_2());
		Intent home = shadowOf(reg).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(HomeFragment.class.getName(), home.getStringExtra("fragment_className"));

		// the inviter now lists the new member among the friends they invited
		BilkApplication.getInstance().setUserId("1");
		InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
		waitFor(() -> "2".equals(((TextView) invite.findViewById(R.id.tv_total_friends_num)).getText().toString()));
	}

	@Test
	public void registerRefusesBadInput() throws Exception {
		VIPRegisterActivity reg = Robolectric.buildActivity(VIPRegisterActivity.class).setup().get();
		type(reg, R.id.user_phone_number, "13800000000");
		reg.findViewById(R.id.user_verifiy_code).performClick();
		waitForToast("手机号已经被占用,请输入新手机号"); // ToastUtil shows full-width marks half-width
		// A 7-digit number is refused before any code is sent.
		type(reg, R.id.user_phone_number, "1380000");
		reg.findViewById(R.id.user_verifiy_code).performClick();
		waitForToast("手机号格式有误,请输入11位手机号!");

		reg = fillForm("13500000001", "abcd1234");
		// The mismatched confirmation is refused on the screen, without waiting. So is "abc",
		// which is outside the 4 to 16 length range.
		type(reg, R.id.user_password_input_confirm, "abcd12345");
		reg.findViewById(R.id.regist_button).performClick();
		assertEquals("两次输入密码不一致！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.user_password_input, "abc");
		type(reg, R.id.user_password_input_confirm, "abc");
		reg.findViewById(R.id.regist_button).performClick();
		assertEquals("密码的长度只能在4和16之间！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.user_password_input, "abcd1234");
		type(reg, R.id.user_password_input_confirm, "abcd1234");
		// Chooses a code that cannot be the real one: 000000, or 111111 if the recorded code
		// happens to be 000000.
		type(reg, R.id.user_input_checkcode, "000000".equals(BackendServer.checkCodeFor("13500000001")) ? "111111" : "000000");
		reg.findViewById(R.id.regist_button).performClick();
		waitForToast("验证码错误或过期，请重新请求并输入正确的验证码");
		// Clicking the agreement checkbox unticks it; submitting is then refused on the screen,
		// and the form stays open.
		reg.findViewById(R.id.iv_checkbox_ua).performClick();
		reg.findViewById(R.id.regist_button).performClick();
		assertEquals("请阅读并接受用户协议", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
	}

	/** M15: a code sent to the phone lets the member set a new password, which then logs in. */
	@Test
	public void M15_recoverPasswordWithSmsCode() throws Exception {
		PwdBackActivity back = Robolectric.buildActivity(PwdBackActivity.class).setup().get();
		type(back, R.id.et_phone, "13800000000");
		back.findViewById(R.id.user_verifiy_code).performClick();
		// Waits for BackendServer to record the recovery code sent to member "1"'s phone.
		waitFor(() -> BackendServer.checkCodeFor("13800000000") != null);
		type(back, R.id.user_input_checkcode, BackendServer.checkCodeFor("13800000000"));
		type(back, R.id.user_newpassword_input, "newpass1");
		type(back, R.id.user_newpassword_confirm, "newpass1");
		back.findViewById(R.id.submit_button).performClick();
		waitFor(back::isFinishing);
		assertEquals("恭喜，修改密码成功！", ShadowToast.getTextOfLatestToast());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username_input, "13800000000");
		type(login, R.id.login_pwd_input, "newpass1");
		login.findViewById(R.id.button_login_login).performClick();
		// Logging in with the new password must finish the login screen and store user id "1".
		waitFor(login::isFinishing);
		assertEquals("1", BilkApplication.getInstance().getUserId_2());
	}

	@Test
	public void recoverPasswordRefusesBadInput() throws Exception {
		PwdBackActivity back = Robolectric.buildActivity(PwdBackActivity.class).setup().get();
		// Checks run in this order: phone, then code, then matching passwords, all on the screen.
		// The final submit with a wrong code reaches the backend, which refuses it, and the screen
		// stays open.
		back.findViewById(R.id.submit_button).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(back, R.id.et_phone, "13800000000");
		back.findViewById(R.id.submit_button).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(back, R.id.user_input_checkcode, "123456");
		type(back, R.id.user_newpassword_input, "newpass1");
		type(back, R.id.user_newpassword_confirm, "newpass2");
		back.findViewById(R.id.submit_button).performClick();
		assertEquals("新密码与确认新密码不一致", ShadowToast.getTextOfLatestToast());
		type(back, R.id.user_newpassword_confirm, "newpass1");
		back.findViewById(R.id.submit_button).performClick();
		waitForToast("修改密码失败，请确保您填写的验证码正确");
		assertFalse(back.isFinishing());
	}
}
