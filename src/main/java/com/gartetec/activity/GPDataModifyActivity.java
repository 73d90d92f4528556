/*
 * Lets the signed-in user view and edit their profile: head picture, nickname, birthday and sex.
 * On start, a background fetch loads the profile, fills the labels and sets the sex spinner, and
 * only after that are spinner changes sent to the server. A new head picture comes back from
 * SelectPicActivity as a local path; it is previewed, then a handler message starts an upload
 * whose returned server path is passed to DDPModifyUserHeadTask. Nickname edits happen in
 * GPModifyNicknameActivity, after which the profile is fetched again, and birthday or sex changes
 * are each sent by their own task that reports only a failure code.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.peldanex.common.utils.ImageUtils;
import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.listener.SelectDateListener;
import com.gartetec.model.GPUser;
import com.gartetec.model.SexEnum;
import com.gartetec.model.UploadImageResult;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.DDPModifyUserHeadTask;
import com.gartetec.utils.DatePickDialogUtil;
import com.gartetec.utils.ToastUtil;
import com.gartetec.utils.UploadLogo;
import com.gartetec.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 福袋设置个人信息页
 * 
 */
public class GPDataModifyActivity extends Activity implements View.OnClickListener {

	private CircleImageView iv_head;
	private TextView tv_birthday;
	private TextView tv_nickname;
	private TextView tv_mobile_phone;

	private Spinner spinnerSex;
	private ArrayAdapter<CharSequence> sexAdapter;
	/**
	 * The sex id last loaded from the server or last sent; a spinner choice equal to it sends
	 * nothing.
	 */
	private int init_sex;

	private ImageView title_bar_left;
	private RelativeLayout rl_birthday;
	private RelativeLayout rl_nickname;

	private final int REQUESTCODE_SELECTPIC = 4;
	private final int REQUESTCODE_MODIFY_NICKNAME = 5;
	/**
	 * Set from the picker result before the upload message is sent; the upload task reads it when
	 * started.
	 */
	private String localPicPath = null;// 选择图片后的路径
	/**
	 * Set from the upload response and handed to DDPModifyUserHeadTask when not blank.
	 */
	private String uploadPicPath = null;// 最终上传到服务器的路径

	private UploadLogo logoUpload;
	public static final int TO_UPLOAD_LOGO = 1002;
	public static final int RESULTCODE_SUCCESS = 1;

	/**
	 * The chosen sex id; GPModifyUserSexTask reads this field when it runs instead of keeping its
	 * own copy.
	 */
	private int sex = 0;
	/**
	 * True until the first profile load finishes, so selections made while the spinner is being
	 * filled are ignored.
	 */
	private boolean is_init = true;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_data_modify);
		initView();
	}

	private void initView() {
		logoUpload = UploadLogo.getInstance();
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_nickname.setOnClickListener(this);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rl_birthday.setOnClickListener(this);

		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_birthday.setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_nickname.setOnClickListener(this);
		tv_mobile_phone = (TextView) findViewById(R.id.tv_mobile_phone);
		tv_mobile_phone.setOnClickListener(this);

		spinnerSex = (Spinner) findViewById(R.id.spinner_sex);
		// Labels come from R.array.sex; positions 0 and 1 are treated as man and woman when the
		// profile is loaded.
		sexAdapter = ArrayAdapter.createFromResource(this, R.array.sex,
				android.R.layout.simple_spinner_item);
		sexAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSex.setAdapter(sexAdapter);
		spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressLint("ResourceAsColor")
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				((TextView) arg1).setTextColor(R.color.supplier_list_content);
				// Any label other than the man or woman names maps to 0. A request is sent only
				// when the choice differs from the sex last loaded or sent.
				if (!is_init) {
					CharSequence selectSex = sexAdapter.getItem(arg2);
					Log.d("debug", "selectSex:" + selectSex);
					if (SexEnum.man.getName().equals(selectSex)) {
						sex = SexEnum.man.getId();
					} else if (SexEnum.woman.getName().equals(selectSex)) {
						sex = SexEnum.woman.getId();
					} else {
						sex = 0;
					}
					Log.d("debug", "选择性别sex:" + sex);
					Log.d("debug", "选择性别init_sex:" + init_sex);
					// If a selection callback arrives after is_init is cleared, init_sex already
					// matches the loaded value, so no request is sent.
					if (sex != init_sex) {
						init_sex = sex;
						new GPModifyUserSexTask(GPDataModifyActivity.this)
								.execute();
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// The first profile fetch must finish before spinner changes count, because it is the one
		// place that clears is_init.
		new GPGetUserInfoTask(this).execute();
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_LOGO:
				// The handler runs on the main thread, so the upload runs in the background.
				new AsyncTask<String, Void, UploadImageResult>() {
					@Override
					protected UploadImageResult doInBackground(String... path) {
						// 上传logo
						String logo = "file";
						Map<String, String> logoParams = new HashMap<String, String>();
						logoParams.put("file", "file");
						// Sends the local file at path[0] to the upload URL under the form field
						// name "file" with one extra "file" parameter.
						return logoUpload.uploadFile(
								path[0], logo,
								"http://www.giftshop.example/mobilecode.php?m=ddp&a=uploadHead",
								logoParams);
					}

					@Override
					protected void onPostExecute(UploadImageResult uploadResult) {
						// A blank returned path counts as a failed upload and the head is not
						// changed on the server, though the local preview stays.
						uploadPicPath = uploadResult.getImagePath();
						if (StringUtils.isBlank(uploadPicPath)) {
							ToastUtil.showMessage("上传图片失败,请重新上传");
						} else {
							new DDPModifyUserHeadTask(GPDataModifyActivity.this,
									uploadPicPath).execute();
						}
					}
				}.execute(localPicPath);
				break;

			}
			super.handleMessage(msg);
		};
	};

	// 处理intent返回值
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Message msg = Message.obtain();
		// The picker returns a file path; it is decoded and scaled to 100 by 100 for an immediate
		// preview before the upload begins.
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_SELECTPIC) {
			this.localPicPath = data
					.getStringExtra("photo_path");
			Bitmap bm = BitmapFactory.decodeFile(localPicPath);
			iv_head.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
			msg.what = TO_UPLOAD_LOGO;
			handler.sendMessage(msg);
		} else if (resultCode == RESULT_OK
				&& requestCode == REQUESTCODE_MODIFY_NICKNAME) {
			// The new nickname is not read from the result; the whole profile is fetched again
			// instead.
			new GPGetUserInfoTask(this).execute();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		case R.id.rl_birthday:
			// The date dialog starts from the shown birthday text; on success the picked time is
			// sent as a long, and failure does nothing.
			String currentDate = tv_birthday.getText().toString();
			DatePickDialogUtil datePicKDialog = new DatePickDialogUtil(
					GPDataModifyActivity.this, currentDate, true, 1);
			datePicKDialog.dateTimePicKDialog(tv_birthday,
					new SelectDateListener() {

						@Override
						public void success(long datetime) {
							new GPModifyUserBirthdayTask(
									GPDataModifyActivity.this, datetime)
									.execute();
						}

						@Override
						public void failure() {

						}
					});

			break;
		case R.id.iv_head:
			intent.setClass(GPDataModifyActivity.this, SelectPicActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECTPIC);
			break;
		case R.id.rl_nickname:
			intent.setClass(this, GPModifyNicknameActivity.class);
			// The current nickname is passed so the edit screen can start from it.
			intent.putExtra("nickname", tv_nickname.getText().toString());
			startActivityForResult(intent, REQUESTCODE_MODIFY_NICKNAME);
			break;

		default:
			break;
		}
	}

	public class GPGetUserInfoTask extends AsyncTask<Void, Void, NetworkBean> {
		private Context context;

		public GPGetUserInfoTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// A thrown network error is logged and turned into a null result, which onPostExecute
			// ignores.
			NetworkBean bean = null;
			try {
				bean = BilkApplication.getInstance().getNetApi()
						.GPGetUserInfo();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);

			try {
				if (result != null) {
					JSONObject jsonObject = result.getData();
					// Gson maps the data object onto GPUser, so the server's JSON keys must match
					// GPUser's fields.
					Gson gson = new Gson();
					GPUser gpUser = gson.fromJson(jsonObject.toString(),
							GPUser.class);
					if (StringUtils.isNotBlank(gpUser.getHead_url())) {
						ImageLoader.getInstance().displayImage(
								"http://www.giftshop.example/" + gpUser.getHead_url(),
								iv_head, BilkApplication.getInstance()
										.getDisplayImageOptions());
					}
					tv_nickname.setText(gpUser.getNickname());
					tv_mobile_phone.setText(gpUser.getMobile_phone());

					// The birthday value is formatted with a year-month-day pattern using Chinese
					// date markers.
					tv_birthday.setText(DateUtils.timestamp2Date(gpUser.getBirthday(), "yyyy年MM月dd日"));
					Log.d("debug", "gpUser.getSex():" + gpUser.getSex());
					// The sex value is parsed as an integer; a value that is neither man nor woman
					// leaves the spinner and init_sex unchanged.
					if (Integer.valueOf(gpUser.getSex()) == SexEnum.man.getId()) {
						spinnerSex.setSelection(0);
						init_sex = SexEnum.man.getId();
					} else if (Integer.valueOf(gpUser.getSex()) == SexEnum.woman
							.getId()) {
						spinnerSex.setSelection(1);
						init_sex = SexEnum.woman.getId();
					}
					// The spinner becomes visible and active only after a successful load; an
					// exception above skips this, and is_init stays true.
					spinnerSex.setVisibility(View.VISIBLE);
					is_init = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * 福袋设置个人资料修改会员生日
	 * 
	 */
	public class GPModifyUserBirthdayTask extends
			AsyncTask<Void, Void, NetworkBean> {
		private Context context;
		private long datetime;

		public GPModifyUserBirthdayTask(Context context, long datetime) {
			this.context = context;
			this.datetime = datetime;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				bean = BilkApplication.getInstance().getNetApi()
						.gpModifyUserBirthday(datetime);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);

			// A null result, meaning a failed call, is silent; only a server reply with a
			// different code shows the toast.
			if (result != null) {
				if (!result.getCode().equals("10020")) {
					ToastUtil.showMessage("修改生日失败");
				}
			}
		}
	}

	/**
	 * 福袋设置个人资料修改会员性别
	 * 
	 */
	public class GPModifyUserSexTask extends AsyncTask<Void, Void, NetworkBean> {
		private Context context;

		public GPModifyUserSexTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				// Sends the sex field as it stands when this runs, which is the value set just
				// before the task was started.
				bean = BilkApplication.getInstance().getNetApi()
						.gpModifyUserSex(sex);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);

			if (result != null) {
				if (!result.getCode().equals("10020")) {
					ToastUtil.showMessage("修改性别失败");
				}
			}
		}
	}
}
