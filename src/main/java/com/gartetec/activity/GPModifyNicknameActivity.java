/*
 * Lets the user change their nickname. The field is prefilled from the "nickname" extra when that
 * is not blank, and the clear icon empties it. Submit runs GPModifyUserNickNameTask, which sends
 * the current text. On success it sets RESULT_OK and finishes, so the caller can tell the name
 * changed. Leaving by the back icon sets no result, so the caller gets RESULT_CANCELED.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/*
 * 功能：      修改昵称
 */
public class GPModifyNicknameActivity extends Activity implements View.OnClickListener {
	
	private ImageView title_bar_left;
	
	private ImageView iv_input_clear;
	private EditText et_nickname;
	private Button btn_submit;
	
	private RelativeLayout rl_nickname;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_modify_nickname);
		initView();
	}
	 
	private void initView() {
		title_bar_left = (ImageView)findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		
		iv_input_clear = (ImageView)findViewById(R.id.iv_input_clear);
		iv_input_clear.setOnClickListener(this);
		
		et_nickname = (EditText)findViewById(R.id.et_nickname);
		// Clicks on the field and on rl_nickname reach onClick, which has no case for them, so
		// they do nothing there.
		et_nickname.setOnClickListener(this);
		
		String nickname = getIntent().getStringExtra("nickname");
		// A null or blank extra leaves the field as the layout defines it.
		if(StringUtils.isNotBlank(nickname)){
			et_nickname.setText(nickname);
		}
		
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		rl_nickname = (RelativeLayout)findViewById(R.id.rl_nickname);
		rl_nickname.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
			
		case R.id.iv_input_clear:
			et_nickname.setText("");
			break;
		case R.id.btn_submit:
			
			// The text is read in doInBackground when the task runs. No check is made here, so an
			// empty name is sent as is.
			new GPModifyUserNickNameTask(this).execute();
			
			break;
			

		default:
			break;
		}
	}
	
	public class GPModifyUserNickNameTask extends AsyncTask<Void, Void, NetworkBean> {
		
		private Context context;
		
		public GPModifyUserNickNameTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean result = null;
			try {
				BilkApplication api = BilkApplication.getInstance();
				result = api.getNetApi().GPModifyUserNickName(et_nickname.getText().toString());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Only RESULT_OK is set explicitly. Failure leaves the screen open so the user can
			// retry.
			if (result != null) {
				// "10020" means success. RESULT_OK tells the caller the nickname changed. A null
				// result, from an exception, shows the failure message.
				if (result.getCode().equals("10020")) {
					ToastUtil.showMessage("修改昵称成功");
					GPModifyNicknameActivity.this.setResult(Activity.RESULT_OK);
					GPModifyNicknameActivity.this.finish();
				}else {
					ToastUtil.showMessage("修改昵称失败");
				}
			} else {
				ToastUtil.showMessage("修改昵称失败");
			}
		}
	
	}

	
}
