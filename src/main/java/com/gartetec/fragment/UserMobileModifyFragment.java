/*
 * Lets the user replace the account's mobile number by requesting a verification code for a new
 * number and then submitting both. The code button checks the field on the UI thread, then on a
 * worker thread requires exactly 11 characters and asks the server whether the number is already
 * registered; only a free number starts the countdown and requests the code. Submit requires both
 * fields non-blank and runs ModifyMobilePhoneTask, which shows a progress dialog while sending the
 * change and then reports the server's message. The countdown and both buttons are set up in
 * onCreateView, which must run before any click.
 */
package com.gartetec.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.NetworkApi;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class UserMobileModifyFragment extends Fragment implements View.OnClickListener {
	
	private EditText etNewMobile;
	private EditText etCheckCode;
	private Button btnSubmit;
	private Button btnGetCheckCode;
	
	private TimeCounter counter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_user_mobile_modify, null, false);
		etNewMobile = (EditText) view.findViewById(R.id.et_new_mobile);
		etCheckCode = (EditText) view.findViewById(R.id.et_checkcode);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		
		btnGetCheckCode = (Button) view.findViewById(R.id.btn_get_checkcode);
		btnGetCheckCode.setOnClickListener(this);
		
		// 30000 ms in 1000 ms ticks, so the label counts down from about 30 seconds before the
		// button is re-enabled.
		counter = new TimeCounter(30000, 1000);
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// isBlank treats whitespace-only input as missing, so "   " is rejected here just like
			// an empty field.
			if (StringUtils.isBlank(etNewMobile.getText())) {
				ToastUtil.showMessage("请输入新手机号");
				break;
			}
			if (StringUtils.isBlank(etCheckCode.getText())) {
				ToastUtil.showMessage("请输入验证码");
				break;
			}
			new ModifyMobilePhoneTask().execute();
			
			break;
		case R.id.btn_get_checkcode:
			// isEmpty only rejects zero length, so a number made of spaces passes this check and
			// is caught by the length test below unless it is 11 characters long.
			if (TextUtils.isEmpty(etNewMobile.getText().toString())) {
				Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// The existence check and code request are network calls, which Android does not allow
			// on the main thread, so they run on a separate thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Only the length is checked, so any 11 characters go on to the server lookup.
					if (etNewMobile.getText().length() != 11) {
						ToastUtil.showMessage("手机号格式有误,请输入11位手机号!");
						// Posting to the view moves the focus request back onto the UI thread.
						etNewMobile.post(new Runnable() {
							@Override
							public void run() {
								etNewMobile.requestFocus();
							}
						});
					} else {
						// A null response, missing data or JSON error all come back as false, so a
						// failed lookup carries on as if the number were free.
						boolean phoneExits = checkPhoneExits(etNewMobile.getText().toString());
						if (phoneExits) {
							ToastUtil.showMessage("手机号已经被占用，请输入新手机号");
						} else {
							// The countdown starts before the code is requested, so the button
							// stays disabled even if the request fails.
							counter.start();
							BilkApplication.getInstance().getNetApi().getCheckCode(etNewMobile.getText().toString());
						}
					}
				}
			}).start();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * 检查手机号是否存在
	 * @param phone
	 * @return
	 */
	private boolean checkPhoneExits(String phone) {
		try {
			NetworkApi netApi = BilkApplication.getInstance().getNetApi();
			NetworkBean networkBean = netApi.checkUserIsExitsByPhone(phone);
			// Both the response and its data object must exist; a missing or non-boolean is_exits
			// makes getBoolean throw, which is caught and turns into false.
			if (networkBean != null && networkBean.getData() != null) {
				return networkBean.getData().getBoolean("is_exits");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}


	private class ModifyMobilePhoneTask extends AsyncTask<Object, Void, NetworkBean>{
		private LoadingProgressDialog loadingProgressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity());
            loadingProgressDialog.setMessage("提交修改中...");
            loadingProgressDialog.show();
        }
		@Override
		protected NetworkBean doInBackground(Object... params) {
			// Runs in the background with the user id held by the application plus the current
			// text of both fields.
			NetworkBean networkBean = BilkApplication.getInstance().getNetApi().modifyUserMobilePhone(
					BilkApplication.getInstance().getUserId_2(), etNewMobile.getText().toString(), etCheckCode.getText().toString());
			return networkBean;
		}
        @Override
        protected void onPostExecute(NetworkBean result) {
            loadingProgressDialog.dismiss();
            super.onPostExecute(result);
            // A non-null result shows the server's own message whether the change succeeded or
            // not; null means no response came back.
            if (result != null) {
                Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
            	Toast.makeText(getActivity(), "修改手机号失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
	
	public class TimeCounter extends CountDownTimer {

		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnGetCheckCode.setText("重新验证");
			btnGetCheckCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button unclickable until onFinish re-enables it
			// and relabels it.
			btnGetCheckCode.setClickable(false);
			// Integer division drops the fraction, e.g. 15400 ms remaining shows 15秒.
			btnGetCheckCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}


    
}
