/*
 * Collects a first 动动派 profile and submits it. Choosing a head picture starts UploadHeadTask at
 * once, and its answer sets headUrl. The tag screen leaves its choice in DDPTagAdapter's static
 * lists, which onActivityResult joins into tagIds and the shown names. The submit click checks
 * that headUrl, nickname, birthday and tagIds are filled, then reads sex, monthly pay and birthday
 * seconds into fields. PerfectUserInfoTask then sends those fields, and on code 10020 this screen
 * is replaced by DDPHomeActivity.
 */
package com.gartetec.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.baidu.mobstat.StatService;
import com.peldanex.common.utils.ImageUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPTagAdapter;
import com.gartetec.model.SexEnum;
import com.gartetec.model.UploadImageResult;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.utils.UploadLogo;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 完善动动派资料: on the first entry to 动动派 the member uploads a head picture and gives nickname,
 * sex, birthday, monthly pay and tags. After the save the ddp user id is stored and the 动动派 home
 * opens.
 */
public class DDPPerfectUserInfoActivity extends FragmentActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Request codes checked in onActivityResult; the two must differ so the picture answer and the
	 * tag answer are told apart.
	 */
	public static final int REQUESTCODE_SELECTPIC = 4; // 选择头像
	public static final int REQUESTCODE_SELECT_TAG = 2; // 选择标签

	private ImageView title_bar_left;
	private ImageView iv_head;
	private EditText et_nickname;
	private Spinner spinnerSex;
	private EditText et_birthday;
	private Spinner spinner_monthly_pay;
	private EditText et_tag;
	private Button bt_submit;

	/**
	 * Built once in initView, opening on today's date; onDateSet writes the chosen date into
	 * et_birthday.
	 */
	private DatePickerDialog dlg;

	private String localPicPath; // 选择图片后的本地路径
	private String headUrl; // 上传后的头像路径
	/**
	 * Filled from spinnerSex only at submit; holds the SexEnum id sent to the server.
	 */
	private int sex = 0; // 性别
	private String monthlyPay; // 月薪
	private long selectBirthday; // 生日(秒)
	private String tagIds; // 选中的标签id, 如 "3,7,12"

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_perfect_user_info);
		initView();
	}

	private void initView() {
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		et_nickname = (EditText) findViewById(R.id.et_nickname);

		spinnerSex = (Spinner) findViewById(R.id.spinner_sex);
		ArrayAdapter<CharSequence> sexAdapter = ArrayAdapter.createFromResource(this, R.array.sex,
				android.R.layout.simple_spinner_item);
		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSex.setAdapter(sexAdapter);

		et_birthday = (EditText) findViewById(R.id.et_birthday);
		et_birthday.setOnClickListener(this);
		// The calendar only supplies today's year, month and day; its month is zero-based, as
		// DatePickerDialog expects.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		dlg = new DatePickerDialog(this, this, mycalendar.get(Calendar.YEAR),
				mycalendar.get(Calendar.MONTH), mycalendar.get(Calendar.DAY_OF_MONTH));

		spinner_monthly_pay = (Spinner) findViewById(R.id.spinner_monthly_pay);
		ArrayAdapter<CharSequence> monthlyPayAdapter = ArrayAdapter.createFromResource(this, R.array.monthly_pay,
				android.R.layout.simple_spinner_item);
		monthlyPayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_monthly_pay.setAdapter(monthlyPayAdapter);

		et_tag = (EditText) findViewById(R.id.et_tag);
		et_tag.setOnClickListener(this);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.iv_head:
			intent.setClass(this, SelectPicActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECTPIC);
			break;
		case R.id.et_birthday:
			dlg.show();
			break;
		case R.id.et_tag:
			// the tag screen clears the chosen ids itself; the names are cleared here so that
			// they match the ids when it returns
			DDPTagAdapter.tagNameList.clear();
			intent.setClass(this, DDPSelectTagtActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECT_TAG);
			break;
		case R.id.bt_submit:
			// headUrl is set only by a successful upload, so submit is blocked while no picture
			// has uploaded successfully.
			if (StringUtils.isBlank(headUrl)) {
				ToastUtil.showMessage("请上传头像");
				return;
			}
			if (StringUtils.isBlank(et_nickname.getText().toString())) {
				ToastUtil.showMessage("昵称不能为空");
				return;
			}
			if (StringUtils.isBlank(et_birthday.getText().toString())) {
				ToastUtil.showMessage("生日不能为空");
				return;
			}
			if (StringUtils.isBlank(tagIds)) {
				ToastUtil.showMessage("至少选一个标签吧");
				return;
			}
			// both spinners always hold a row: the sex and the monthly pay are read as they stand
			sex = SexEnum.man.getName().equals(spinnerSex.getSelectedItem()) ? SexEnum.man.getId() : SexEnum.woman.getId();
			monthlyPay = (String) spinner_monthly_pay.getSelectedItem();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// et_birthday holds text such as 1990-3-5; this pattern still parses single-digit
				// month and day, and milliseconds divided by 1000 give seconds. If parsing fails,
				// selectBirthday keeps its earlier value, 0 at first, and the task still runs.
				selectBirthday = sdf.parse(et_birthday.getText().toString()).getTime() / 1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			new PerfectUserInfoTask().execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer with data is used; cancelling the picker keeps the old picture
		// and headUrl.
		if (requestCode == REQUESTCODE_SELECTPIC && resultCode == RESULT_OK && data != null) {
			localPicPath = data.getStringExtra("photo_path");
			Bitmap bm = BitmapFactory.decodeFile(localPicPath);
			if (bm != null) {
				// Only the preview is scaled to 100 by 100; the upload sends the file at
				// localPicPath as it is.
				iv_head.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
			}
			// The upload starts even when decoding gave no bitmap; the task reads localPicPath in
			// the background.
			new UploadHeadTask().execute();
		} else if (requestCode == REQUESTCODE_SELECT_TAG
				&& resultCode == DDPSelectTagtActivity.RESULTECODE) {
			// the chosen tags are left in DDPTagAdapter's static lists
			tagIds = StringUtils.join(DDPTagAdapter.tagList, ",");
			et_tag.setText(StringUtils.join(DDPTagAdapter.tagNameList, " "));
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, hence the +1: picking 5 March 1990 gives 1990-3-5, without
		// zero padding.
		et_birthday.setText(new StringBuilder().append(year).append("-")
				.append(monthOfYear + 1).append("-").append(dayOfMonth).toString());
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

	/**
	 * 上传头像
	 */
	public class UploadHeadTask extends AsyncTask<Void, Void, UploadImageResult> {
		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(DDPPerfectUserInfoActivity.this);
			loadingProgressDialog.setMessage("头像上传中...");
			loadingProgressDialog.show();
		}

		@Override
		protected UploadImageResult doInBackground(Void... params) {
			Map<String, String> logoParams = new HashMap<String, String>();
			logoParams.put("file", "file");
			return UploadLogo.getInstance().uploadFile(localPicPath, "file",
					"http://www.giftshop.example/mobilecode.php?m=ddp&a=uploadHead",
					logoParams);
		}

		@Override
		protected void onPostExecute(UploadImageResult result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			// A blank image path counts as failure, and headUrl keeps any earlier value, so an
			// earlier successful upload still satisfies submit.
			if (StringUtils.isBlank(result.getImagePath())) {
				ToastUtil.showMessage("上传图片失败,请重新上传");
			} else {
				headUrl = result.getImagePath();
			}
		}
	}

	/**
	 * 完善资料
	 */
	public class PerfectUserInfoTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(DDPPerfectUserInfoActivity.this);
			loadingProgressDialog.setMessage("正在提交...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			try {
				// sex, selectBirthday and monthlyPay were filled by the submit click just before
				// execute.
				String userId = BilkApplication.getInstance().getUserId_2();
				return BilkApplication.getInstance().getNetApi().perfectUserInfo(userId, headUrl,
						et_nickname.getText().toString(), String.valueOf(sex),
						String.valueOf(selectBirthday), monthlyPay, tagIds);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			// A null result, produced when the request threw, only closes the dialog and shows no
			// message.
			if (result != null) {
				if ("10020".equals(result.getCode())) {
					// the answer carries the new ddp_user_id, which marks the profile as complete
					String ddpUserId = BilkApplication.getInstance().getUserId_2();
					try {
						JSONObject data = result.getData();
						if (data != null && data.has("ddp_user_id")) {
							ddpUserId = data.getString("ddp_user_id");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Saved even when data lacks ddp_user_id, in which case the getUserId_2 value
					// read above is stored instead.
					BilkApplication.getInstance().setDdpUserId(ddpUserId);
					ToastUtil.showMessage("完善资料成功");
					Intent intent = new Intent();
					intent.setClass(DDPPerfectUserInfoActivity.this, DDPHomeActivity.class);
					startActivity(intent);
					// finish removes this form, so going back from the home screen does not return
					// to it.
					finish();
				} else {
					ToastUtil.showMessage(result.getMessage());
				}
			}
		}
	}
}
