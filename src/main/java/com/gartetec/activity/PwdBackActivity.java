/*
 * Resets a password by phone verification. The code button checks that a phone number was entered,
 * requests a code through Authorizer and starts a roughly 30-second countdown, and a Handler
 * re-posts the runnable once a second while the button stays disabled. Submit requires all four
 * fields to be non-blank and the two new passwords to match before calling
 * Authorizer.get_pwd_back. A successful reset closes the screen, while a failure parses the
 * response for a code to choose its message. The count field is shared by the click handler and
 * the runnable.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.network.Authorizer;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PwdBackActivity extends Activity implements View.OnClickListener {

	private ImageView ivLeft;
	private Button submit_button;// 立刻验证
	private Button user_verifiy_code;// 验证码
	private EditText user_input_checkcode;// 验证码
	private EditText user_newpassword_input;// 新密码
	private EditText user_newpassword_confirm;// 确认新密码
	Handler aHandler;
	private EditText etPhone;
	/**
	 * Countdown state: onClick resets it to 31 before each start, so the first tick shows 30.
	 */
	int count = 31;
	/**
	 * Cycling suffix shown after the seconds, indexed by 2 - count % 3, which stays in 0..2 while
	 * count is positive.
	 */
	String[] dot = { ".  ", ".. ", "..." };
	private TextView tvCenter;

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	final Runnable runnable = new Runnable() { // 验证码计数

		public void run() {
			if (count > 1) {
				// Example: count 31 shows 30 with dot[1], then 30 shows 29 with dot[2], then 29
				// shows 28 with dot[0], and the cycle repeats.
				user_verifiy_code.setText(Integer.toString(count - 1) + "秒" + dot[2 - count % 3]);
				user_verifiy_code.setBackgroundResource(R.drawable.zhuche2greey);
				user_verifiy_code.setEnabled(false);

				count--;
				// Re-posting itself drives the next tick; once count reaches 1 the else branch
				// restores the button and stops posting.
				aHandler.postDelayed(runnable, 1000); // 每隔1s执行
			} else {
				user_verifiy_code.setText("获取验证码");
				user_verifiy_code.setEnabled(true);
				user_verifiy_code.setBackgroundResource(R.drawable.btn_green);

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_back);

		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("找回密码");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);
		etPhone = (EditText) this.findViewById(R.id.et_phone);
		user_input_checkcode = (EditText) this.findViewById(R.id.user_input_checkcode);
		user_newpassword_input = (EditText) this.findViewById(R.id.user_newpassword_input);
		user_newpassword_confirm = (EditText) this.findViewById(R.id.user_newpassword_confirm);
		user_verifiy_code = (Button) this.findViewById(R.id.user_verifiy_code);
		user_verifiy_code.setOnClickListener(this);

		submit_button = (Button) this.findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);
	}

	// 获取验证码
	public void getCheckCode(String user_name) {
		// Both callbacks do nothing, so the countdown starts and the user sees no message whether
		// or not the code request succeeds.
		Authorizer.getCheckCode(user_name, new Authorizer.AuthorizeCallback() {

			@Override
			public void onAuthSuccess(String result) {
				// nothing
			}

			@Override
			public void onAuthFailure(String result) {
				// nothing
			}
		});
	}

	// 重置密码
	public void getPwdBack(String user_name, String check_code, String newPwd) {
		Authorizer.get_pwd_back(user_name, check_code, newPwd, new Authorizer.AuthorizeCallback() {

			@Override
			public void onAuthSuccess(String result) {
				Toast.makeText(getApplicationContext(), "恭喜，修改密码成功！", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onAuthFailure(String result) {
				try {
					// A failure body that is not JSON only prints a stack trace and shows no
					// toast; a missing "code" yields an empty string and the generic message.
					JSONObject obj = new JSONObject(result);
					String responseCode = obj.optString("code");
					// 验证码错误
					if ("10091".equals(responseCode)) {
						Toast.makeText(getApplicationContext(), "修改密码失败，请确保您填写的验证码正确", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "未知错误，请联系管理员", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		// 获取验证码
		case R.id.user_verifiy_code:

			// This check only rejects an empty string, while submit uses isBlank, so a
			// whitespace-only number passes here but not on submit.
			if (TextUtils.isEmpty(etPhone.getText().toString())) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			count = 31;
			getCheckCode(etPhone.getText().toString());
			// Built on the UI thread, so the posted runnable runs there and may update the button.
			aHandler = new Handler();
			aHandler.post(runnable);// 每隔1s执行

			break;
		// 重置密码
		case R.id.submit_button:

			if (StringUtils.isBlank(etPhone.getText())) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isBlank(user_input_checkcode.getText())) {
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isBlank(user_newpassword_input.getText())) {
				Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isBlank(user_newpassword_confirm.getText())) {
				Toast.makeText(getApplicationContext(), "确认新密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			// Compared exactly as typed, without trimming, after the blank checks above.
			if (!user_newpassword_input.getText().toString().equals(user_newpassword_confirm.getText().toString())) {
				Toast.makeText(getApplicationContext(), "新密码与确认新密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}

			getPwdBack(etPhone.getText().toString(), user_input_checkcode.getText().toString(),
					user_newpassword_input.getText().toString());
			break;
		}

	}

}
