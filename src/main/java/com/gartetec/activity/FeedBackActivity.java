/*
 * Sends free-text feedback. The title bar's left view closes the screen, and its right text starts
 * FeedBackTask after a blank check. The task sends the text with the application's getUserId_2
 * value and shows a loading dialog meanwhile. It closes the screen only on code 10020; any other
 * code shows the server message and keeps the text for another try.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import org.apache.commons.lang3.StringUtils;

/**
 * 意见反馈: sends the typed text, with the user id when logged in.
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {

	private ImageView ivLeft;
	private TextView tvCenter;
	private TextView tvRight;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("意见反馈");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);
		tvRight = (TextView) findViewById(R.id.title_bar_right);
		tvRight.setText("提交");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.et_content);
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
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.title_bar_right:
			String content = etContent.getText().toString();
			// isBlank rejects empty and whitespace-only text, so no request is sent for it.
			if (StringUtils.isBlank(content)) {
				ToastUtil.showMessage("请输入反馈内容");
				break;
			}
			new FeedBackTask(content).execute();
			break;
		default:
			break;
		}
	}

	private class FeedBackTask extends AsyncTask<Void, Void, NetworkBean> {
		/**
		 * Captured from the EditText at click time, so edits made while the request runs are not
		 * sent.
		 */
		private String content;
		private LoadingProgressDialog loadingProgressDialog;

		public FeedBackTask(String content) {
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(FeedBackActivity.this);
			loadingProgressDialog.setMessage("提交中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Any exception leaves null, which onPostExecute reports as a network failure.
			NetworkBean bean = null;
			try {
				bean = BilkApplication.getInstance().getNetApi()
						.userFeedBack(BilkApplication.getInstance().getUserId_2(), content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Dismissed first, so no branch below leaves the dialog showing.
			loadingProgressDialog.dismiss();
			if (result == null) {
				ToastUtil.showMessage("提交失败,请检查网络");
				return;
			}
			if ("10020".equals(result.getCode())) {
				ToastUtil.showMessage("感谢您的反馈");
				finish();
			} else {
				ToastUtil.showMessage(result.getMessage());
			}
		}
	}
}
