/*
 * Shows a password reset screen. onCreate inflates the layout, shows the title bar's back arrow
 * and title, and finds the new-password and confirmation fields. One click listener serves both
 * views: the arrow closes the screen and the confirm button starts a background PwdResetTask.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.R;

/**
 * 密码重置界面
 *
 */
public class PwdResetActivity extends Activity {

	private EditText EtPwd;                    //新密码
	private EditText EtPwdConfirm;         //确认新密码
	private Button mButton;
	private String mPwd; 
	private String mPwdConfirm; 
	private ImageView IvLeft;                   //左箭头
	private TextView TvCenter;         //标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_reset);
		
		IvLeft = (ImageView) findViewById(R.id.title_bar_left);
		IvLeft.setVisibility(View.VISIBLE);
		TvCenter = (TextView) findViewById(R.id.title_bar_center);
		TvCenter.setText("重置密码");
		TvCenter.setVisibility(View.VISIBLE);
		
		EtPwd = (EditText) findViewById(R.id.new_pwd);
		EtPwdConfirm = (EditText) findViewById(R.id.new_pwd_confirm);
		// Both strings are copied once here, from the text the fields hold when the screen is
		// created, so later typing does not change them.
		mPwd = String.valueOf(EtPwd.getText().toString());
		mPwdConfirm = String.valueOf(EtPwdConfirm.getText().toString());
		
		mButton=(Button) findViewById(R.id.bt_confirm_modify);
		
		// The same listener can serve both views because onClick tells them apart by view id.
		IvLeft.setOnClickListener(PwdResetListener);
		mButton.setOnClickListener(PwdResetListener);

	}

	/**
	 * 重置密码
	 *
	 */
	private class PwdResetTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return null;
		}
		
	}
	 
	private View.OnClickListener PwdResetListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.title_bar_left:                      		//左箭头
				finish();
				break;
			
			// This case has no break, so control runs into default, which only breaks.
			case R.id.bt_confirm_modify:
				//点击提交按钮，执行重置密码任务
				new PwdResetTask().execute();

			default:
				break;
			}
		}
	};
}
