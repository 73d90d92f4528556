/*
 * Builds a meal invitation for one member from four choices. DateTimePickDialogUtil fills the time
 * into et_time. The restaurant and the cipher come back from DDPSelectSupplierActivity and
 * DDPSelectCipherActivity through onActivityResult and are kept as ids. The submit click checks
 * the three choices in turn and turns the time text back into a date. It then starts
 * DDPPublishAppointmentInviteTask with the ids and the payer and closes the screen at once.
 */
package com.gartetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.task.DDPPublishAppointmentInviteTask;
import com.gartetec.utils.DateTimePickDialogUtil;
import com.gartetec.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 请吃饭: invites the member in the "receiver_id" extra to a meal. The inviter picks the time, the
 * restaurant, the recognition phrase and who pays (me by default), then sends the invitation.
 */
public class DDPLaunchAppointmentInviteActivity extends FragmentActivity implements
		View.OnClickListener {
	public static final int REQUESTCODE_SELECT_SUPPLIER = 1; // 选择餐厅
	public static final int REQUESTCODE_SELECT_CIPHER = 2; // 选择暗号

	private ImageView title_bar_left;
	private RelativeLayout rlTime;
	private EditText et_time; // 约会时间
	private RelativeLayout rlSupplier;
	private TextView tv_supplier_name;
	private RelativeLayout rl_cipher;
	private TextView tv_cipher;
	private ImageView iv_pay_me;
	private ImageView iv_pay_ta;
	private Button bt_submit;

	private String receiverId; // 被邀请人ID
	private String selectedSupplierId; // 选中餐厅id
	private String selectedCipherId; // 选中暗号id
	/**
	 * Starts as the current user; the two pay buttons switch it between the current user and
	 * receiverId.
	 */
	private String payUserId; // 买单人ID

	// 时间日期格式化
	private SimpleDateFormat formatter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_launch_appointment_invite);
		// callers pass it either with putExtra or in a Bundle; both end up in the extras
		receiverId = getIntent().getExtras().getString("receiver_id");
		initView();
	}

	private void initView() {
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		// The submit click parses et_time with this same pattern, so the time has to appear in the
		// field in exactly this form or the submit is refused with the time message.
		formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		rlTime = (RelativeLayout) findViewById(R.id.rl_time);
		rlTime.setOnClickListener(this);
		et_time = (EditText) findViewById(R.id.et_time);
		rlSupplier = (RelativeLayout) findViewById(R.id.rl_supplier);
		rlSupplier.setOnClickListener(this);
		tv_supplier_name = (TextView) findViewById(R.id.tv_supplier_name);
		rl_cipher = (RelativeLayout) findViewById(R.id.rl_cipher);
		rl_cipher.setOnClickListener(this);
		tv_cipher = (TextView) findViewById(R.id.tv_cipher);
		iv_pay_me = (ImageView) findViewById(R.id.iv_pay_me);
		iv_pay_me.setOnClickListener(this);
		iv_pay_ta = (ImageView) findViewById(R.id.iv_pay_ta);
		iv_pay_ta.setOnClickListener(this);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);

		// 默认我买单
		payUserId = BilkApplication.getInstance().getUserId_2();
		iv_pay_me.setImageResource(R.drawable.icon_ddp_pay_me_pressed);
		iv_pay_ta.setImageResource(R.drawable.icon_ddp_pay_ta_normal);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The restaurant result is taken whatever the result code, as long as a non-blank
		// supplier_id comes back; a missing or blank one leaves the previous choice in place.
		if (requestCode == REQUESTCODE_SELECT_SUPPLIER) {
			if (data != null && data.getExtras() != null
					&& StringUtils.isNotBlank(data.getExtras().getString("supplier_id"))) {
				Bundle extras = data.getExtras();
				selectedSupplierId = extras.getString("supplier_id");
				tv_supplier_name.setText(extras.getString("supplier_name"));
			}
		} else if (requestCode == REQUESTCODE_SELECT_CIPHER) {
			// The cipher result needs RESULT_OK; the shown text joins prefix and suffix with a
			// semicolon, while only the id is sent.
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				Bundle extras = data.getExtras();
				selectedCipherId = extras.getString("id");
				tv_cipher.setText(extras.getString("prefix") + ";" + extras.getString("suffix"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Created for every click but used only by the restaurant and cipher cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.rl_time:
			// 跳转日历
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, et_time.getText().toString(), true, 1);
			dateTimePicKDialog.dateTimePicKDialog(et_time);
			break;
		case R.id.rl_supplier:
			// 选择餐厅
			intent.setClass(this, DDPSelectSupplierActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECT_SUPPLIER);
			break;
		case R.id.rl_cipher:
			// 暗号
			intent.setClass(this, DDPSelectCipherActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECT_CIPHER);
			break;
		case R.id.iv_pay_me:
			// Picking either payer also swaps both icons, so exactly one of them shows as pressed.
			payUserId = BilkApplication.getInstance().getUserId_2();
			iv_pay_me.setImageResource(R.drawable.icon_ddp_pay_me_pressed);
			iv_pay_ta.setImageResource(R.drawable.icon_ddp_pay_ta_normal);
			break;
		case R.id.iv_pay_ta:
			payUserId = receiverId;
			iv_pay_me.setImageResource(R.drawable.icon_ddp_pay_me_normal);
			iv_pay_ta.setImageResource(R.drawable.icon_ddp_pay_ta_pressed);
			break;
		case R.id.bt_submit:
			// Checks run in the order time, restaurant, cipher, and only the first missing one is
			// reported.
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
			Date date;
			try {
				// If the text cannot be parsed with the formatter, the user sees the same message
				// as for an empty time.
				date = formatter.parse(et_time.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
				ToastUtil.showMessage("约会时间还没选呢");
				return;
			}
			// the time is sent as whole unix seconds; the task shows the answer
			new DDPPublishAppointmentInviteTask(this, receiverId,
					String.valueOf(date.getTime() / 1000), selectedSupplierId,
					payUserId, selectedCipherId).execute();
			// The screen closes right after the task starts, so the task keeps running with this
			// activity as its context. The date was already cut to whole seconds by integer
			// division, e.g. 1,500,000,000,999 ms becomes 1500000000.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面统计
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//页面统计
		StatService.onResume(this);
	}
}
