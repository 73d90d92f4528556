/*
 * Screen for publishing a date offer. The user fills in a time through a picker dialog that writes
 * into et_time, a restaurant and a cipher through activities started for result, and a sex through
 * three toggle buttons. The selections live in fields that onActivityResult and onClick fill and
 * that the background task later reads. Publishing first checks time, restaurant and cipher in
 * that order. A PublishAppointmentOpen task then sends everything to the network API and, on
 * result code "10020", opens DDPAppointmentPublishActivity.
 */
package com.gartetec.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.DDPAppointmentPublishActivity;
import com.gartetec.activity.DDPSelectCipherActivity;
import com.gartetec.activity.DDPSelectSupplierActivity;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.DateTimePickDialogUtil;
import com.gartetec.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

// 发布约会
public class DDPPublishAppointmentFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * These request codes must match the values checked in onActivityResult.
	 */
	public static final int REQUESTCODE_SELECT_SUPPLIER = 1; // 选择餐厅
	public static final int REQUESTCODE_SELECT_CIPHER = 2; // 选择暗号

	private ImageView title_bar_left;
	private TextView tv_supplier_name;
	private EditText et_time; // 约会时间
	/**
	 * Holds one of "男", "女" or "不限" and is sent to the server unchanged.
	 */
	private String selectedSex; // 约会性别
	/**
	 * Stays null until a supplier result arrives, and publishing is refused while it is blank.
	 */
	private String selectedSupplierId; // 选中餐厅id
	private String selectedCipherId; // 选中暗号id
	private TextView tv_cipher;

	private RelativeLayout rlTime;
	private RelativeLayout rlSupplier;
	private RelativeLayout rl_cipher;
	private Button bt_man;
	private Button bt_woman;
	private Button bt_unlimited;
	private Button bt_publish;

	// 时间日期格式化
	private SimpleDateFormat formatter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ddp_publish_appointment,
				null, false);
		// 男按钮
		bt_man = (Button) view.findViewById(R.id.bt_man);
		bt_man.setOnClickListener(this);
		// 回退按钮
		title_bar_left = (ImageView) view.findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		// 女按钮
		bt_woman = (Button) view.findViewById(R.id.bt_woman);
		bt_woman.setOnClickListener(this);
		// 不限按钮
		bt_unlimited = (Button) view.findViewById(R.id.bt_unlimited);
		bt_unlimited.setOnClickListener(this);
		// 时间Layout
		rlTime = (RelativeLayout) view.findViewById(R.id.rl_time);
		rlTime.setOnClickListener(this);
		// 时间格式化串
		formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// 暗号
		tv_cipher = (TextView) view.findViewById(R.id.tv_cipher);
		rl_cipher = (RelativeLayout) view.findViewById(R.id.rl_cipher);
		rl_cipher.setOnClickListener(this);
		// 约会时间输入框
		et_time = (EditText) view.findViewById(R.id.et_time);
		// 选择餐厅layout
		rlSupplier = (RelativeLayout) view.findViewById(R.id.rl_supplier);
		rlSupplier.setOnClickListener(this);
		// 选中的餐厅
		tv_supplier_name = (TextView) view.findViewById(R.id.tv_supplier_name);
		// 发布按钮
		bt_publish = (Button) view.findViewById(R.id.bt_publish);
		bt_publish.setOnClickListener(this);

		// 按钮默认选中
		selectedSex = "女";
		bt_woman.setBackgroundResource(R.drawable.icon_sex_woman_pressed);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The supplier result is taken whatever the resultCode is, but only when supplier_id is
		// not blank, so backing out keeps the earlier choice.
		if (requestCode == REQUESTCODE_SELECT_SUPPLIER) {
			if (data != null && data.getExtras() != null
					&& StringUtils.isNotBlank(data.getExtras().getString("supplier_id"))) {
				Bundle extras = data.getExtras();
				selectedSupplierId = extras.getString("supplier_id");
				String supplier_name = extras.getString("supplier_name");
				tv_supplier_name.setText(supplier_name);
			}
		} else if (requestCode == REQUESTCODE_SELECT_CIPHER) {
			// Unlike the supplier case, the cipher result needs RESULT_OK.
			if (resultCode == android.app.Activity.RESULT_OK && data != null
					&& data.getExtras() != null) {
				Bundle extras = data.getExtras();
				selectedCipherId = extras.getString("id");
				String prefix = extras.getString("prefix");
				String suffix = extras.getString("suffix");
				// Shows the prefix and suffix joined by a semicolon, for example "A" and "B"
				// become "A;B".
				String cipher = prefix + ";" + suffix;
				tv_cipher.setText(cipher);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The StatService calls are paired with the one in onResume, so each visible period of the
		// page is reported.
		StatService.onPause(DDPPublishAppointmentFragment.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(DDPPublishAppointmentFragment.this);
	}

	@Override
	public void onClick(View v) {
		// A fresh intent is created on each click but used only by the supplier and cipher cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			getActivity().finish();
			break;
		case R.id.rl_time:
			// 跳转日历
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					getActivity(), et_time.getText().toString(), true, 1);
			dateTimePicKDialog.dateTimePicKDialog(et_time);
			break;
		case R.id.rl_supplier:
			// 选择餐厅
			intent.setClass(getActivity(), DDPSelectSupplierActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECT_SUPPLIER);
			break;
		case R.id.rl_cipher:
			// 暗号
			intent.setClass(getActivity(), DDPSelectCipherActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECT_CIPHER);
			break;
		case R.id.bt_publish:
			// The checks run in order and the first one that fails shows its toast and returns, so
			// one tap shows at most one message. Sex is not checked because it always has a value.
			if (StringUtils.isBlank(et_time.getText().toString())) {
				ToastUtil.showMessage("约会时间还没选呢");
				return;
			}
			if (StringUtils.isBlank(selectedSupplierId)) {
				ToastUtil.showMessage("貌似忘记选餐厅了哦");
				return;
			}
			if (StringUtils.isBlank(selectedCipherId)) {
				ToastUtil.showMessage("接头暗号还没选呢");
				return;
			}
			// A new task is built on each tap, because an AsyncTask instance can execute only
			// once.
			new PublishAppointmentOpen().execute();
			break;
		case R.id.bt_man:
			// Each sex button resets the other two to their normal drawables and then presses
			// itself, so exactly one looks selected.
			bt_woman
					.setBackgroundResource(R.drawable.icon_sex_woman_normal);
			bt_unlimited
					.setBackgroundResource(R.drawable.icon_sex_other_normal);
			selectedSex = "男";
			bt_man.setBackgroundResource(R.drawable.icon_sex_man_pressed);
			break;
		case R.id.bt_woman:
			selectedSex = "女";
			bt_man.setBackgroundResource(R.drawable.icon_sex_man_normal);
			bt_unlimited
					.setBackgroundResource(R.drawable.icon_sex_other_normal);
			bt_woman
					.setBackgroundResource(R.drawable.icon_sex_woman_pressed);
			break;
		case R.id.bt_unlimited:
			bt_man.setBackgroundResource(R.drawable.icon_sex_man_normal);
			bt_woman
					.setBackgroundResource(R.drawable.icon_sex_woman_normal);
			selectedSex = "不限";
			bt_unlimited
					.setBackgroundResource(R.drawable.icon_sex_other_pressed);
			break;
		}

	}

	/**
	 * Reads the fragment's fields and et_time directly, so it sees the selections as they stand
	 * when it runs.
	 */
	class PublishAppointmentOpen extends AsyncTask<Void, Void, NetworkBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			String userId = BilkApplication.getInstance().getUserId_2();
			String time = et_time.getText().toString();
			Date date = null;
			try {
				// Turns the displayed text back into a Date using the pattern set in onCreateView.
				date = formatter.parse(time);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// The time goes out as whole seconds, because integer division drops the milliseconds:
			// 1500 ms becomes "1".
			NetworkBean result = BilkApplication.getInstance().getNetApi()
					.publishAppointmentOpen(userId, selectedSex,
							String.valueOf(date.getTime() / 1000),
							selectedSupplierId, selectedCipherId);

			return result;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// A null result shows nothing to the user.
			if (result != null) {
				// Only code "10020" counts as success, and any other code shows the server's
				// message instead.
				if (result.getCode().equals("10020")) {
					// 发布约会成功
					ToastUtil.showMessage("发布约会成功");
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							DDPAppointmentPublishActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.showMessage(result.getMessage());
				}

			}
		}
	}
}
