/*
 * Walks a signed-in user through resetting the login password in two steps on one screen. On
 * creation the step-two panel is hidden, and a background task fetches the user's profile to show
 * the mobile number. The code button sends a check code and runs a countdown on itself through a
 * Handler and the shared count field. A verified code swaps step one for step two, where matching
 * non-blank passwords are submitted; success clears the stored login state and opens the login
 * screen.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.listener.SendCheckCodeTaskListener;
import com.gartetec.listener.SimpleTaskListener;
import com.gartetec.model.GPUser;
import com.gartetec.network.Authorizer;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.ModifyUserLoginPwdTask;
import com.gartetec.task.SendCheckcodeTask;
import com.gartetec.task.VerifyCheckCodeTask;
import com.gartetec.utils.LocalStorage;
import com.gartetec.utils.ToastUtil;
import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class GPResetLoginPwdActivity extends Activity implements View.OnClickListener {
	private ImageView iv_canel;
	private TextView tv_mobile_phone;
	private EditText et_check_code;
	private EditText et_pwd1;
	private EditText et_pwd2;
	private Button btn_get_check_code;
	private Button btn_next;
	private Button btn_submit;
	LinearLayout ll_step1;
	LinearLayout ll_step2;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_reset_login_pwd);
		initView();
	}

	private void initView() {
		iv_canel = (ImageView) findViewById(R.id.iv_canel);
		iv_canel.setOnClickListener(this);
		tv_mobile_phone = (TextView) findViewById(R.id.tv_mobile_phone);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
		ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
		// Only step one shows at first; the step-two panel becomes visible once the check code is
		// verified in onClick.
		ll_step2.setVisibility(View.GONE);
		btn_get_check_code = (Button) findViewById(R.id.btn_get_check_code);
		btn_get_check_code.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// The profile loads asynchronously, so the mobile number fills in after the layout is
		// already on screen.
		new GPGetUserInfoTask(this).execute();
	}

	public void getCheckCode(String user_name) {
		Authorizer.getCheckCode(user_name, new Authorizer.AuthorizeCallback() {

			@Override
			public void onAuthSuccess(String message) {

			}

			@Override
			public void onAuthFailure(String message) {

			}
		});

	}

	// 统计
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown re-posts itself every second, so pending callbacks are removed here to
		// stop it touching the button after the screen is gone; aHandler is still null if the code
		// button was never pressed.
		if (aHandler != null) {
			aHandler.removeCallbacks(runnable);
		}
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_canel:
			finish();
			break;
		case R.id.btn_submit:
			// Checks run in order: both fields must be non-blank, then equal, and only then is the
			// new password sent; otherwise a toast names the problem.
			if (!StringUtils.isBlank(et_pwd1.getText().toString())
					&& !StringUtils.isBlank(et_pwd2.getText().toString())) {
				if (et_pwd1.getText().toString()
						.equals(et_pwd2.getText().toString())) {
					new ModifyUserLoginPwdTask(et_pwd1.getText().toString(),
							new SimpleTaskListener() {
								@Override
								public void success() {
									ToastUtil.showMessage("密码修改成功,请重新登录");
									try {
										Thread.sleep(2000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// Clearing the user id and the is_logged flag before opening
									// LoginActivity drops the old session, and forward_activity
									// tells the login screen which activity to open afterwards.
									BilkApplication.getInstance().setUserId("");
									LocalStorage.getInstance().put("is_logged",
											"");
									intent.setClass(
											GPResetLoginPwdActivity.this,
											LoginActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("forward_activity",
											GPHomeActivity.class.getName());
									intent.putExtras(bundle);
									startActivity(intent);
								}

								@Override
								public void failure() {
									ToastUtil.showMessage("修改密码失败");
								}
							}).execute();
				} else {
					ToastUtil.showMessage("新密码和确认密码不一致");
				}
			} else {
				ToastUtil.showMessage("新密码和确认密码不能为空");
			}
			break;
		case R.id.btn_get_check_code:
			// Setting 91 restarts the countdown from 90, even if one is already running.
			count = 91;
			String userId = BilkApplication.getInstance().getUserId_2();
			// The countdown starts before the result is known; a failed send ends it at the next tick.
			new SendCheckcodeTask(null, userId, new SendCheckCodeTaskListener() {

				@Override
				public void success(String checkCode) {
				}

				@Override
				public void failure() {
					ToastUtil.showMessage("验证码发送失败");
					count = 1;
				}
			}).execute();
			// The first tick runs immediately; later ticks are re-posted by runnable itself.
			aHandler = new Handler();
			aHandler.post(runnable);
			break;
		case R.id.btn_next:
			if (StringUtils.isBlank(et_check_code.getText().toString())) {
				ToastUtil.showMessage("请输入验证码");
			} else {

				// Only a code the task accepts reveals step two; a rejected code leaves step one
				// in place with an error toast.
				new VerifyCheckCodeTask(et_check_code.getText().toString(),
						new SimpleTaskListener() {

							@Override
							public void success() {
								ll_step1.setVisibility(View.GONE);
								ll_step2.setVisibility(View.VISIBLE);
							}

							@Override
							public void failure() {
								ToastUtil.showMessage("验证码输入错误");
							}
						}).execute();
			}
			break;
		default:
			break;
		}
	}

	Handler aHandler;
	/**
	 * Shared by the click handler, the send-failure callback and runnable; any value above 1 keeps
	 * the countdown going, and 1 ends it on the next tick.
	 */
	int count = 91;
	String[] dot = { ".  ", ".. ", "..." };
	/**
	 * Each tick shows count - 1 seconds plus a dot pattern, then decrements and re-posts. From 91:
	 * 91 % 3 = 1 gives "90秒" with dot[1], then 90 % 3 = 0 gives "89秒" with dot[2], and 89 % 3 = 2
	 * gives dot[0], so the dots cycle. After "1秒", count is 1, and the next tick restores the
	 * label, re-enables the button and stops.
	 */
	final Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (count > 1) {
				btn_get_check_code.setText(Integer.toString(count - 1) + "秒"
						+ dot[2 - count % 3]);
				btn_get_check_code.setBackgroundResource(R.drawable.btn_gray);
				btn_get_check_code.setEnabled(false);
				count--;
				aHandler.postDelayed(runnable, 1000);

			} else {
				btn_get_check_code.setText("获取验证码");
				btn_get_check_code.setEnabled(true);
				btn_get_check_code.setBackgroundResource(R.drawable.btn_yellow);
			}
		}
	};

	/**
	 * Fetches the user's info off the main thread and shows its mobile number; a network exception
	 * yields null, and null or unparsable data leaves the phone label unchanged.
	 */
	public class GPGetUserInfoTask extends AsyncTask<Void, Void, NetworkBean> {

		private Context context;

		public GPGetUserInfoTask(Context context) {

			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean networkBean = null;
			try {
				networkBean = BilkApplication.getInstance().getNetApi()
						.GPGetUserInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean networkBean) {
			super.onPostExecute(networkBean);
			if (networkBean != null) {
				try {
					JSONObject data = networkBean.getData();
					Gson gson = new Gson();
					// The response's data object is turned back into JSON text and mapped onto
					// GPUser with Gson.
					GPUser gpUser = gson.fromJson(data.toString(), GPUser.class);
					tv_mobile_phone.setText(gpUser.getMobile_phone());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
