/*
 * Exercises login, the member centre and logout against the stub backend. The logIn helper fills
 * the mobile and password fields and clicks login without waiting, so each caller waits for the
 * outcome it expects: the screen finishing, or a toast. Tests that set user id "1" directly skip
 * the login screen.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.utils.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends BackendTestCase {

	/**
	 * Each call builds a new LoginActivity, so later calls in one test do not reuse the earlier
	 * screen's fields.
	 */
	private static LoginActivity logIn(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_input)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd_input)).setText(password);
		login.findViewById(R.id.button_login_login).performClick();
		return login;
	}

	/** M13: the seeded member logs in, and the id reaches both the Application and LocalStorage's readers. */
	@Test
	public void M13_loginReachesEveryReaderOfTheUserId() throws Exception {
		LoginActivity login = logIn("13800000000", "123456");
		// Finishing marks the successful login; the id is then read through getUserId_2 and
		// straight from LocalStorage's user_id key.
		waitFor(login::isFinishing);
		assertEquals("1", BilkApplication.getInstance().getUserId_2());
		assertEquals("1", LocalStorage.getInstance().getString("user_id"));
	}

	/** M16: the member centre tab shows the logged-in member. */
	@Test
	public void M16_memberCentreShowsTheMember() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// The nickname view exists only after tab 3's fragment is built, hence the null check.
		waitFor(() -> home.findViewById(R.id.tv_nickname) != null
				&& "小白".equals(((TextView) home.findViewById(R.id.tv_nickname)).getText().toString()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login).getVisibility());
	}

	/** M28: logging out from the more tab clears the login and opens the login screen. */
	@Test
	public void M28_logoutClearsTheLogin() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		// Tab 4's logout row likewise appears only once its fragment is built.
		waitFor(() -> home.findViewById(R.id.ll_loginout) != null);
		home.findViewById(R.id.ll_loginout).performClick();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		// After logout the stored user_id reads back empty and the login screen is started.
		assertEquals("", LocalStorage.getInstance().getString("user_id"));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsKeepTheUserOut() throws Exception {
		LoginActivity login = logIn("13800000000", "000000");
		// A wrong password leaves the screen open and the id empty.
		waitFor(() -> "登录失败,请核对您的用户名和密码!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertTrue(BilkApplication.getInstance().getUserId_2().isEmpty());

		// Empty fields are rejected with no wait, so their toasts are read right after the click.
		logIn("", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		logIn("13800000000", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}
}
