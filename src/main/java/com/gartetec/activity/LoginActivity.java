/*
 * Runs the sign-in screen: after both fields pass a non-empty check, a LoginTask sends the
 * username and password through the application's network API off the UI thread. On success it
 * copies user fields from the response into the BilkApplication singleton, sets RESULT_OK, and
 * registers a push alias. If the launching intent carried a "forward_activity" class name, it then
 * opens that activity with the same intent, and finally closes itself. onCreate stores the launch
 * extras in the bundle field, which the register link and the success path both read later. The
 * click handler writes mUserName and mPwd, and the background task reads them.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private TextView Tvcenter, TvFind, TVRegister;
	private ImageView Tvleft;
	private Button buttonLogin;
	private EditText EtUserName, EtPwd;
	private BilkApplication mApplication;
	private String mUserName, mPwd;
	/**
	 * Launch extras captured by processIntentBundle; null when the activity was started without
	 * extras, which every use guards against.
	 */
	private Bundle bundle = null;

	@Override
	protected void onPause() {
		// Page statistics are paused and resumed together with the activity's lifecycle; here the
		// call comes before super.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mApplication = BilkApplication.getInstance();
		Tvcenter = (TextView) findViewById(R.id.title_bar_center);
		Tvcenter.setText("登录");
		Tvcenter.setVisibility(View.VISIBLE);
		Tvleft = (ImageView) findViewById(R.id.title_bar_left);
		Tvleft.setVisibility(View.VISIBLE);

		buttonLogin = (Button) findViewById(R.id.button_login_login);
		TvFind = (TextView) findViewById(R.id.login_find_back);
		TVRegister = (TextView) findViewById(R.id.login_user_register);
		TvFind.setText(Html.fromHtml("<u>忘记密码</u>"));
		TVRegister.setText(Html.fromHtml("<u>注册</u>"));

		EtUserName = (EditText) findViewById(R.id.login_username_input);
		EtPwd = (EditText) findViewById(R.id.login_pwd_input);

		TvFind.setOnClickListener(LoginListener);
		TVRegister.setOnClickListener(LoginListener);
		buttonLogin.setOnClickListener(LoginListener);
		Tvleft.setOnClickListener(LoginListener);
		processIntentBundle();
	}

	/**
	 * One listener serves the back icon, the login button and the two underlined links, and
	 * switches on the clicked view's id.
	 */
	private View.OnClickListener LoginListener = new View.OnClickListener() {

		// This intent outlives each click: the register branch replaces it, and the find-back
		// branch re-targets whatever it last held, extras included.
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.title_bar_left:
				LoginActivity.this.finish();
				break;
			case R.id.button_login_login:
				mUserName = String.valueOf(EtUserName.getText().toString());
				mPwd = String.valueOf(EtPwd.getText().toString());

				if (TextUtils.isEmpty(mUserName)) {
					Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(mPwd)) {
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Each valid click starts a new task, which reads mUserName and mPwd from the
					// fields when it runs.
					new LoginTask().execute();
				}
				break;
			case R.id.login_user_register:

				// When a forward target was passed in, the incoming intent itself is reused so its
				// extras, "forward_activity" among them, reach the register screen; otherwise a
				// blank intent is used.
				if (bundle != null && StringUtils.isNotBlank(bundle.getString("forward_activity"))) {
					intent = getIntent();
					intent.setClass(LoginActivity.this, VIPRegisterActivity.class);
				} else {
					intent = new Intent();
					intent.setClass(LoginActivity.this, VIPRegisterActivity.class);
				}

				startActivity(intent);
				break;
			case R.id.login_find_back:
				intent.setClass(LoginActivity.this, PwdBackActivity.class);
				startActivity(intent);
				break;
			}

		}
	};

	private void processIntentBundle() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The shadowing local is copied into the field so later clicks and the login result can
		// check for a forward target.
		this.bundle = bundle;
	}

	private class LoginTask extends AsyncTask<Void, Void, NetworkBean> {

		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Created on the UI thread before the request and dismissed in onPostExecute whatever
			// the outcome.
			loadingProgressDialog = LoadingProgressDialog.createDialog(LoginActivity.this);// 创建一个进度条
			loadingProgressDialog.setMessage("登录中...");// 设置进度条内容
			loadingProgressDialog.show();// 打开进度条
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {

			NetworkBean netwrokBean = null;

			try {
				// Any exception from the request leaves the result null, and onPostExecute reports
				// that as a connection failure rather than bad credentials.
				netwrokBean = mApplication.getNetApi().Login(mUserName, mPwd);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return netwrokBean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			if (result != null) {
				String code = result.getCode();
				// 登录成功
				if (code.equals("10020")) {
					JSONObject json = result.getData();

					// Each key is optional, but a failing getString skips the keys after it, and
					// login still goes on to complete.
					try {
						if (json.has("user_id")) {
							mApplication.setUserId(json.getString("user_id"));
						}
						if (json.has("user_name")) {
							mApplication.setUserName(json.getString("user_name"));
						}
						if (json.has("group_id")) {
							mApplication.setGroupId(json.getString("group_id"));
						}
						if (json.has("city_id")) {
							mApplication.setCityId(json.getString("city_id"));
						}
						if (json.has("ddp_user_id")) {
							mApplication.setDdpUserId(json.getString("ddp_user_id"));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Set before finish so an activity that started this one for a result sees
					// RESULT_OK.
					LoginActivity.this.setResult(RESULT_OK);
					if (bundle != null && StringUtils.isNotBlank(bundle.getString("forward_activity"))) {
						String forward_activity_className = bundle.getString("forward_activity");
						Intent intent = getIntent();
						// The class name comes as a plain string from the extras, and the incoming
						// intent is reused so the forwarded activity gets the same extras.
						intent.setClassName(LoginActivity.this, forward_activity_className);
						startActivity(intent);
					}

					// The push alias comes from getUserId_2, and the tag set holds just that same
					// value; the callback only logs the returned status code.
					String alias = BilkApplication.getInstance().getUserId_2();
					Set<String> sets = new HashSet<String>();
					sets.add(alias);
					JPushInterface.setAliasAndTags(LoginActivity.this, alias, sets, new TagAliasCallback() {
						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							Log.i("result", arg0 + "");
						}
					});
					// Finishes on every successful login, including after starting a forwarded
					// activity.
					LoginActivity.this.finish();
				} else {
					Toast.makeText(LoginActivity.this, "登录失败,请核对您的用户名和密码!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "登录失败,请检查网络连接!", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
