/*
 * Lets the user edit nickname, gender, age and favourite cuisine, prefilled from the intent
 * extras, and submits them to the server. Gender is kept in the gender field and shown by two
 * image buttons whose backgrounds swap between selected and normal, while the cuisine comes back
 * from SupplierTypeActivity through onActivityResult. Submit checks the four values in order and,
 * when none is blank, runs UserInfoModifyTask, which shows a loading dialog, calls userInfoModify
 * in the background and on success returns RESULT_OK and finishes.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.view.dialog.LoadingProgressDialog;

import org.apache.commons.lang3.StringUtils;

/**
 * 资料修改界面
 * 
 * @ProjectName Bilk
 * @PackageName com.gartetec.activity
 *
 */
public class UserInfoModifyActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the supplier type picker, matched again in onActivityResult.
	 */
	private final int TO_SELECT_SUPPLIERTYPE = 1;
	private ImageView ivLeft;
	private TextView tvCenter;
	private EditText etNickName;
	private EditText etAge;
	private Button btnSubmit;
	private LinearLayout llLike;
	private ImageButton ibWoman;
	private ImageButton ibMan;
	private TextView tvLike;
	/**
	 * Set to "男" or "女" by the buttons; from the extras it can hold any string or null, and the
	 * submit check treats null as missing.
	 */
	private String gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_modify);
		initView();
	}

	private void initView() {
		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("资料修改");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);
		ibWoman = (ImageButton) findViewById(R.id.ib_woman);
		ibWoman.setOnClickListener(this);
		ibMan = (ImageButton) findViewById(R.id.ib_man);
		ibMan.setOnClickListener(this);
		tvLike = (TextView) findViewById(R.id.tv_like);
		llLike = (LinearLayout) findViewById(R.id.ll_like);
		llLike.setOnClickListener(this);
		etNickName = (EditText) findViewById(R.id.et_nickname);
		etAge = (EditText) findViewById(R.id.et_age);

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		// 获取传过来的各种数据，并填充到对应的位置区域
		Bundle bundle = getIntent().getExtras();
		String age = bundle.getString("age");
		gender = bundle.getString("gender");
		// Only the two known values highlight a button; any other non-blank value stays in gender
		// with neither button selected and still passes the submit check.
		if (StringUtils.isNotBlank(gender)) {
			if (gender.equals("男")) {
				selectMan();
			} else if (gender.equals("女")) {
				selectWoman();
			}
		}
		String likeCuisine = bundle.getString("likeCuisine");
		String nickname = bundle.getString("nickname");
		etNickName.setText(nickname);
		etAge.setText(age);
		tvLike.setText(likeCuisine);

	}

	/**
	 * 点选“男”单选按钮
	 */
	private void selectMan() {
		gender = "男";
		ibMan.setBackgroundResource(R.drawable.user_info_modify_checkbox_selected);
		ibWoman.setBackgroundResource(R.drawable.user_info_modify_checkbox_normal);
	}

	/**
	 * 点选“女”单选按钮
	 */
	private void selectWoman() {
		gender = "女";
		ibWoman.setBackgroundResource(R.drawable.user_info_modify_checkbox_selected);
		ibMan.setBackgroundResource(R.drawable.user_info_modify_checkbox_normal);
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
		// “喜爱菜系”选择区域
		case R.id.ll_like:
			// Opens the supplier type list for a result; the chosen name arrives in tvLike through
			// onActivityResult.
			intent.setClass(this, SupplierTypeActivity.class);
			startActivityForResult(intent, TO_SELECT_SUPPLIERTYPE);
			break;
		case R.id.btn_submit:
			// 昵称不能为空
			if (StringUtils.isBlank(etNickName.getText())) {
				Toast.makeText(getApplicationContext(), "昵称不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// 性别不能为空
			if (StringUtils.isBlank(gender)) {
				Toast.makeText(getApplicationContext(), "性别不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// 年龄不能为空
			if (StringUtils.isBlank(etAge.getText())) {
				Toast.makeText(getApplicationContext(), "年龄不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// 喜好菜系不能为空
			if (StringUtils.isBlank(tvLike.getText())) {
				Toast.makeText(getApplicationContext(), "喜好菜系不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			new UserInfoModifyTask().execute();
			break;
		case R.id.ib_man:
			// Has the same effect as selectMan, as the ib_woman case has for selectWoman.
			gender = "男";
			ibMan.setBackgroundResource(R.drawable.user_info_modify_checkbox_selected);
			ibWoman.setBackgroundResource(R.drawable.user_info_modify_checkbox_normal);
			break;
		case R.id.ib_woman:
			ibWoman.setBackgroundResource(R.drawable.user_info_modify_checkbox_selected);
			ibMan.setBackgroundResource(R.drawable.user_info_modify_checkbox_normal);
			gender = "女";
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns another result code, so data is read only on RESULT_OK and
		// the previous cuisine stays in place otherwise.
		if (requestCode == TO_SELECT_SUPPLIERTYPE && resultCode == RESULT_OK) {
			String supplierTypeName = data
					.getStringExtra("supplier_type_name");
			tvLike.setText(supplierTypeName);
		}

	}

	/**
	 * “修改用户信息”异步任务
	 * 
	 */
	private class UserInfoModifyTask extends
			AsyncTask<Object, Void, NetworkBean> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute on both outcomes.
		 */
		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog
					.createDialog(UserInfoModifyActivity.this);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Object... params) {
			// Sends the user id held by the application together with the current nickname,
			// gender, cuisine and age text.
			NetworkBean networkBean = BilkApplication
					.getInstance()
					.getNetApi()
					.userInfoModify(
							BilkApplication.getInstance().getUserId_2(),
							etNickName.getText().toString(),
							gender,
							tvLike.getText().toString(),
							etAge.getText().toString());
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Only a non-null bean whose code is "10020" counts as success; a null result or any
			// other code shows the failure toast and keeps the screen open.
			if (result != null && result.getCode().equals("10020")) {
				Toast.makeText(getApplicationContext(), "修改成功",
						Toast.LENGTH_SHORT).show();
				try {
					// Waits two seconds with the loading dialog still showing before returning
					// RESULT_OK and closing.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "修改失败",
						Toast.LENGTH_SHORT).show();
			}
			loadingProgressDialog.dismiss();
		}

	}
}
