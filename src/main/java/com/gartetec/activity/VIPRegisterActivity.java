/*
 * Registration screen: it collects phone number, verification code, password, city and an optional
 * inviter ID, checks them locally, registers through Authorizer and then logs in with the same
 * credentials. Tapping the code button checks on a worker thread that the phone has 11 characters
 * and is not taken, starts a 30-second TimeCounter and requests a code. The city comes back from
 * CityListActivity into cityId, which registration requires. registerVIP stores the phone and
 * password in fields before the server call, and on success LoginTask reads them to log in, fill
 * BilkApplication, open the next screen and finish.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.HomeFragment;
import com.gartetec.network.Authorizer;
import com.gartetec.network.NetworkApi;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPRegisterActivity extends Activity implements OnClickListener {

	private EditText user_password_input, user_password_input_confirm,
			user_invite_person, user_phone_number, user_input_checkcode,
			etCityName;
	private TextView tvCenter;
	private ImageView ivLeft, ivCheckboxUa;
	private Button getCodeButton, registButton;
	private TextView tvUserAgreement;
	/**
	 * Created once in onCreate and restarted on each code request, so it always counts 30 seconds
	 * in 1-second steps.
	 */
	private TimeCounter counter;
	private RelativeLayout rlChooseCity;
	private static final int REQUESTCODE_SELECTCITY = 1;
	/**
	 * Set only by onActivityResult; while blank, the register button refuses to submit.
	 */
	private String cityId;
	String[] dot = { ".  ", ".. ", "..." };

	// 注册时填写的手机号和密码，注册成功后用于自动登录
	private String userName, pwd;

	/**
	 * Extras of the launching intent, possibly null; LoginTask reads its "forward_activity" entry
	 * to pick the screen to open after login.
	 */
	private Bundle bundle = null;

	/**
	 * Starts as true, so the user is treated as agreeing until the checkbox is tapped; each tap
	 * flips it and swaps the checkbox image.
	 */
	private boolean isAgreeUserAgreement = true; // 是否同意用户协议

	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause so the analytics service can measure time
		// spent on this screen.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipregister);

		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("用户注册");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		user_password_input = (EditText) findViewById(R.id.user_password_input);
		user_password_input_confirm = (EditText) findViewById(R.id.user_password_input_confirm);
		user_invite_person = (EditText) findViewById(R.id.user_invite_person);
		user_phone_number = (EditText) findViewById(R.id.user_phone_number);
		user_input_checkcode = (EditText) findViewById(R.id.user_input_checkcode);

		etCityName = (EditText) findViewById(R.id.choose_city);
		rlChooseCity = (RelativeLayout) findViewById(R.id.rl_choose_city);
		rlChooseCity.setOnClickListener(this);
		getCodeButton = (Button) findViewById(R.id.user_verifiy_code);
		getCodeButton.setOnClickListener(this);
		counter = new TimeCounter(30000, 1000);
		registButton = (Button) findViewById(R.id.regist_button);
		registButton.setOnClickListener(this);
		getCitylist();

		bundle = getIntent().getExtras();

		ivCheckboxUa = (ImageView) findViewById(R.id.iv_checkbox_ua);
		ivCheckboxUa.setOnClickListener(this);
		tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
		tvUserAgreement.setOnClickListener(this);
	}

	// 获取城市列表
	public void getCitylist() {
		// Requests the city list and reads id, name and status from each element of the "result"
		// array; a missing key or malformed JSON raises JSONException, which is only logged, and
		// the failure callback does nothing.
		Authorizer.city_list(new Authorizer.AuthorizeCallback() {
			@Override
			public void onAuthSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray typeArrayList = jsonObject.getJSONArray("result");
					for (int i = 0; i < typeArrayList.length(); i++) {
						JSONObject cityObj = typeArrayList.getJSONObject(i);
						String id = cityObj.getString("id");
						String name = cityObj.getString("name");
						String status = cityObj.getString("status");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", id);
						map.put("name", name);
						map.put("status", status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAuthFailure(String result) {

			}
		});
	}

	public void registerVIP(String user_pwd, String city_id,
			String mobile_phone, String parent_id, String check_mobile_code) {
		// Saved before the request because the success callback starts LoginTask, which logs in
		// with these two fields rather than taking parameters.
		userName = mobile_phone;
		pwd = user_pwd;
		Authorizer.register(user_pwd, city_id, mobile_phone, parent_id,
				check_mobile_code, new Authorizer.AuthorizeCallback() {

					@Override
					public void onAuthSuccess(String result) {
						Toast.makeText(getApplicationContext(), "恭喜注册成功",
								Toast.LENGTH_SHORT).show();
						new LoginTask().execute();
					}

					@Override
					public void onAuthFailure(String result) {
						// Maps the server's "code" to a message: 10095 and 10096 report a taken
						// user name or phone, 10091 a wrong or expired code, and any other code a
						// generic failure; a body that is not JSON shows no toast at all.
						try {
							JSONObject jsonObject = new JSONObject(result);
							String responseCode = jsonObject.optString("code");
							if ("10095".equals(responseCode)) {
								Toast.makeText(getApplicationContext(),
										"注册失败，原因是用户名已存在！",
										Toast.LENGTH_SHORT).show();
							} else if ("10096".equals(responseCode)) {
								Toast.makeText(getApplicationContext(),
										"对不起，注册手机号不能重复",
										Toast.LENGTH_LONG).show();
							} else if ("10091".equals(responseCode)) {
								Toast.makeText(getApplicationContext(),
										"验证码错误或过期，请重新请求并输入正确的验证码",
										Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(getApplicationContext(),
										"注册失败，原因是该错误类型未被收录,请联系示例网",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * Blocking network call, so it runs only on the worker thread started in onClick; it returns
	 * false when the response or its data is null or "is_exits" is missing, which lets the code
	 * request go ahead.
	 */
	private boolean checkPhoneExits(String phone) {
		try {
			NetworkApi networkApi = BilkApplication.getInstance().getNetApi();
			NetworkBean networkBean = networkApi
					.checkUserIsExitsByPhone(phone);
			if (networkBean != null && networkBean.getData() != null) {
				return networkBean.getData().getBoolean("is_exits");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request code 1 with RESULT_OK is used; backing out of the city list
		// leaves the previous cityId and text unchanged.
		if (requestCode == REQUESTCODE_SELECTCITY && resultCode == RESULT_OK) {
			cityId = data.getStringExtra("city_id");
			String cityName = data.getStringExtra("city_name");
			etCityName.setText(cityName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击选择城市
		case R.id.rl_choose_city:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), CityListActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECTCITY);
			break;
		// 点击获取验证码
		case R.id.user_verifiy_code:
			if (TextUtils.isEmpty(user_phone_number.getText().toString())) {
				Toast.makeText(getApplicationContext(), "手机号不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				// Moved off the main thread because checkPhoneExits waits on the network.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Counts characters only: "1380013800" (10 characters) is rejected, while
						// any 11 characters, digits or not, pass.
						if (user_phone_number.getText().length() != 11) {
							ToastUtil.showMessage("手机号格式有误,请输入11位手机号!");
							// Focus is a view change, so it is posted back to the UI thread
							// instead of being called from the worker thread.
							user_phone_number.post(new Runnable() {
								@Override
								public void run() {
									user_phone_number.requestFocus();
								}
							});
						} else {
							boolean isExit = checkPhoneExits(user_phone_number
									.getText().toString());
							// A taken number stops here: no countdown starts and no code is
							// requested.
							if (isExit) {
								ToastUtil.showMessage("手机号已经被占用，请输入新手机号");
								return;
							} else {
								// The countdown starts before the request is sent, and both
								// callbacks are empty, so the button stays locked for 30 seconds
								// whether or not the code was delivered.
								counter.start();
								Authorizer.getCheckCode(user_phone_number
										.getText().toString(),
										new Authorizer.AuthorizeCallback() {
											@Override
											public void onAuthSuccess(
													String result) {
											}

											@Override
											public void onAuthFailure(
													String result) {
											}
										});
							}
						}
					}
				}).start();
			}
			break;
		// 点击注册
		case R.id.regist_button:
			if (!isAgreeUserAgreement) {
				Toast.makeText(getApplicationContext(), "请阅读并接受用户协议",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the password and the verification code are checked for emptiness here; the
			// phone number and the optional inviter ID are passed on as typed.
			if (!TextUtils.isEmpty(user_password_input.getText().toString())
					&& !TextUtils.isEmpty(user_input_checkcode.getText()
							.toString())) {
				if (!user_password_input_confirm.getText().toString()
						.equals(user_password_input.getText().toString())) {
					Toast.makeText(getApplicationContext(), "两次输入密码不一致！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Length must be 4 to 16 inclusive: "abc" (3) is rejected, a 16-character password
				// is accepted.
				if (user_password_input.getText().toString().length() > 16
						|| user_password_input.getText().toString().length() < 4) {
					Toast.makeText(getApplicationContext(), "密码的长度只能在4和16之间！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (user_password_input_confirm.getText().toString().length() > 16
						|| user_password_input_confirm.getText().toString()
								.length() < 4) {
					Toast.makeText(getApplicationContext(), "确认密码的长度只能在4和16之间！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if(StringUtils.isBlank(cityId)){
					Toast.makeText(getApplicationContext(), "所在城市不能为空,请选择城市", Toast.LENGTH_SHORT).show();
					return;
				}
				// The order of the arguments matches registerVIP: password, city, phone, inviter,
				// code.
				registerVIP(user_password_input.getText().toString(),
						cityId, user_phone_number.getText()
								.toString(), user_invite_person.getText()
								.toString(), user_input_checkcode.getText()
								.toString());
			} else {
				Toast.makeText(getApplicationContext(), "必要信息未填哦",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.iv_checkbox_ua:
			if (isAgreeUserAgreement) {
				isAgreeUserAgreement = false;
				ivCheckboxUa.setBackgroundResource(R.drawable.checkbox_normal);
			} else {
				isAgreeUserAgreement = true;
				ivCheckboxUa.setBackgroundResource(R.drawable.checkbox_selected);
			}
			break;
		case R.id.tv_user_agreement:
			intent = new Intent();
			intent.setClass(getApplicationContext(),
					UserAgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Drives the label and clickability of the code button from the timer callbacks.
	 */
	public class TimeCounter extends CountDownTimer {
		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("重新验证");
			getCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);// 设置不能点击
			// Integer division rounds down, so 29500 ms left shows "29秒"; while ticking the button
			// is not clickable.
			getCodeButton.setText(millisUntilFinished / 1000 + "秒");// 设置倒计时时间
		}

	}

	/**
	 * Logs in right after registration: shows a dialog, calls Login on a background thread, then
	 * applies the result on the UI thread.
	 */
	private class LoginTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog
					.createDialog(VIPRegisterActivity.this);
			loadingProgressDialog.setMessage("登录中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean networkBean = null;
			try {
				// Any exception is logged and leaves networkBean null, which onPostExecute reports
				// as a network error.
				networkBean = BilkApplication.getInstance().getNetApi()
						.Login(userName, pwd);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean networkBean) {
			super.onPostExecute(networkBean);
			if (networkBean != null) {
				// Only code "10020" counts as a successful login; any other code shows the
				// wrong-credentials message and keeps the screen open.
				if (networkBean.getCode().equals("10020")) {
					JSONObject data = networkBean.getData();
					try {
						// Each field is copied only if present, so a partial response leaves the
						// other BilkApplication values as they were; a failure while reading is
						// logged and navigation still goes ahead.
						if (data.has("user_id")) {
							BilkApplication.getInstance().setUserId(
									data.getString("user_id"));
						}
						if (data.has("user_name")) {
							BilkApplication.getInstance().setUserName(
									data.getString("user_name"));
						}
						if (data.has("group_id")) {
							BilkApplication.getInstance().setGroupId(
									data.getString("group_id"));
						}
						if (data.has("city_id")) {
							BilkApplication.getInstance().setCityId(
									data.getString("city_id"));
						}
						if (data.has("ddp_user_id")) {
							BilkApplication.getInstance().setDdpUserId(
									data.getString("ddp_user_id"));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					setResult(Activity.RESULT_OK);
					// With a non-blank "forward_activity", the incoming intent is reused with its
					// extras and retargeted to that class name; otherwise HomeActivity opens with
					// HomeFragment's class name as "fragment_className".
					if (bundle != null
							&& StringUtils.isNotBlank(bundle
									.getString("forward_activity"))) {
						String forward_activity_className = bundle
								.getString("forward_activity");
						Intent intent = getIntent();
						intent.setClassName(VIPRegisterActivity.this,
								forward_activity_className);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						// A new Bundle only for the home intent; it shadows the field, which stays
						// as received.
						Bundle bundle = new Bundle();
						bundle.putString("fragment_className",
								HomeFragment.class.getName());
						intent.putExtras(bundle);
						intent.setClass(VIPRegisterActivity.this,
								HomeActivity.class);
						startActivity(intent);
					}
					// The same ID is used as both the push alias and the only tag; the callback
					// just logs the result code.
					String userId = BilkApplication.getInstance().getUserId_2();
					Set<String> set = new HashSet<String>();
					set.add(userId);
					// 别名和标签
					JPushInterface.setAliasAndTags(VIPRegisterActivity.this,
							userId, set, new TagAliasCallback() {

								@Override
								public void gotResult(int code, String alias,
										Set<String> tags) {
									Log.i("result", code + "");
								}

							});
					// Finished only after a successful login; on failure the user stays here and
					// can retry.
					finish();
				} else {
					Toast.makeText(VIPRegisterActivity.this, "登录失败,请核对您的用户名和密码!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(VIPRegisterActivity.this, "登录失败,请检查网络后重试!",
						Toast.LENGTH_SHORT).show();
			}
			// Runs after every branch, so the dialog from onPreExecute is closed on success and on
			// both failure paths.
			loadingProgressDialog.dismiss();
		}

	}
}
