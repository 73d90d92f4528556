/*
 * Changes the account password from three fields: old password, new password and confirmation.
 * Submit runs its checks in a fixed order (each field non-blank, each 6 to 16 characters, new
 * differs from old, new equals confirmation) and stops at the first failure with a prompt; only if
 * all pass does ModifyPwdTask send the user id, old and new password in the background. Leaving
 * the confirmation field repeats the match check on its own. When the server answers with code
 * 10020 all three fields are emptied before its message is shown.
 */
package com.gartetec.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import org.apache.commons.lang3.StringUtils;

public class UserPwdModifyFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
	
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etNewPwdConfirm;
    private Button btnSubmit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_user_pwd_modify, null, false);
		etOldPwd = (EditText) view.findViewById(R.id.et_old_pwd);
		etNewPwd = (EditText) view.findViewById(R.id.et_new_pwd);
		etNewPwdConfirm = (EditText) view.findViewById(R.id.et_new_pwd_confirm);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		
		etOldPwd.setOnFocusChangeListener(this);
		etNewPwdConfirm.setOnFocusChangeListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (StringUtils.isBlank(etOldPwd.getText())) {
				ToastUtil.showMessage("请输入原密码");
				break;
			}
			if (StringUtils.isBlank(etNewPwd.getText())) {
				ToastUtil.showMessage("请输入新密码");
				break;
			}
			if (StringUtils.isBlank(etNewPwdConfirm.getText())) {
				ToastUtil.showMessage("请输入确认密码");
				break;
			}
			// 密码格式验证
			if(etOldPwd.getText().toString().length()>16 || etOldPwd.getText().toString().length()<6){
				ToastUtil.showMessage("原密码格式不正确,请输入6-16位的密码");
				break;
			}
			// Lengths are counted in chars, so 6 and 16 pass while 5 or 17 fail.
			if(etNewPwd.getText().toString().length()>16 || etNewPwd.getText().toString().length()<6){
				ToastUtil.showMessage("新密码格式不正确,请输入6-16位的密码");
				break;
			}
			if(etNewPwdConfirm.getText().toString().length()>16 || etNewPwdConfirm.getText().toString().length()<6){
				ToastUtil.showMessage("确认密码格式不正确,请输入6-16位的密码");
				break;
			}
			// Runs only after every length check passes, so this prompt never appears for an
			// out-of-range password.
			if (etNewPwd.getText().toString().equals(etOldPwd.getText().toString())) {
				ToastUtil.showMessage("新密码不能与原密码相同");
				break;
			}
			if (!etNewPwd.getText().toString().equals(etNewPwdConfirm.getText().toString())) {
				ToastUtil.showMessage("确认密码与新密码不一致,请重新输入");
				// Only the confirmation is cleared; the new password is kept for the user to
				// retype against.
				etNewPwdConfirm.getText().clear();
				break;
			}
			new ModifyPwdTask().execute();
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Acts only on the confirmation field and only when focus leaves it; an empty confirmation
		// against a typed new password counts as a mismatch and is cleared.
		switch (v.getId()) {
		case R.id.et_new_pwd_confirm:
			// 判断两次输入密码是否一致
			if (!hasFocus && !etNewPwd.getText().toString().equals(etNewPwdConfirm.getText().toString())) {
				ToastUtil.showMessage("确认密码与新密码不一致,请重新输入");
				etNewPwdConfirm.getText().clear();
			}
			break;
		default:
			break;
		}
	}
	
	private class ModifyPwdTask extends AsyncTask<Object, Void, NetworkBean>{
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
			// The confirmation is never sent; it only serves the local match check.
			NetworkBean networkBean = BilkApplication.getInstance().getNetApi().modifyUserPwd(
					BilkApplication.getInstance().getUserId_2(), etOldPwd.getText().toString(), etNewPwd.getText().toString());
			return networkBean;
		}
        @Override
        protected void onPostExecute(NetworkBean result) {
            // Once the user has left, the dialog's window went with the screen and nothing is shown.
            if (getActivity() == null) {
                return;
            }
            // The dialog is closed before any message so the toast is not hidden behind it.
            loadingProgressDialog.dismiss();
            super.onPostExecute(result);
            if (result != null) {
                

				String code = result.getCode();
				// isNotBlank runs first, so a null code skips the comparison instead of throwing;
				// on 10020 all three fields are cleared, while the message below is shown for
				// every non-null result.
				if(StringUtils.isNotBlank(code) && code.equals("10020")){
					etOldPwd.getText().clear();
					etNewPwd.getText().clear();
					etNewPwdConfirm.getText().clear();
				}
                Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
            } else {

            	// A null result means no response came back, so a local failure message is shown
            	// instead.
            	Toast.makeText(getActivity(), "修改密码失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
