/*
 * Collects an appraisal and sends it in two stages. Each picture the user picks through
 * SelectPicActivity is previewed at once and uploaded on its own by UploadImageTask, which stores
 * the returned server path in the images slot for that position. On submit the overall rating must
 * be above zero; AppraiseTask then sends the order id, the four ratings, the text, the anonymity
 * flag and the three stored paths in one call, with an empty slot sent as null.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.UploadImageResult;
import com.gartetec.network.ApiUrlConfig;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.utils.UploadLogo;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 评价订单: star ratings (overall, service, environment, taste), text, anonymity and up to three
 * pictures for the order of extra "order_id". A saved appraisal ends the screen with result code 1,
 * which makes the order lists reload.
 */
public class AppraiseActivity extends Activity implements View.OnClickListener {

	private static final int REQUESTCODE_SELECTPIC = 1;
	/** Result code the order lists reload on. */
	public static final int RESULT_APPRAISED = 1;

	private ImageView ivLeft;
	private TextView tvCenter;
	private TextView tvPublicRemark;
	private RatingBar ratingBarTotality;
	private RatingBar ratingBarService;
	private RatingBar ratingBarEnvironment;
	private RatingBar ratingBarTaste;
	private EditText etContent;
	private ImageView ivCbAnonymous;
	private ImageView ivUploadImage1;
	private ImageView ivUploadImage2;
	private ImageView ivUploadImage3;

	private String orderId;
	/**
	 * Toggled by the anonymous checkbox and sent unchanged with the appraisal.
	 */
	private boolean isAnonymous = false;
	/** 已上传图片的路径, by position 1-3 */
	private String[] images = new String[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise);
		orderId = getIntent().getStringExtra("order_id");
		String xiangmuName = getIntent().getStringExtra("xiangmu_name");
		initView(xiangmuName);
	}

	private void initView(String xiangmuName) {
		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		// A blank or missing name falls back to the generic title.
		tvCenter.setText(StringUtils.isNotBlank(xiangmuName) ? xiangmuName : "评价");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);

		ratingBarTotality = (RatingBar) findViewById(R.id.ratingBar_totality);
		ratingBarService = (RatingBar) findViewById(R.id.ratingBar_service);
		ratingBarEnvironment = (RatingBar) findViewById(R.id.ratingBar_environment);
		ratingBarTaste = (RatingBar) findViewById(R.id.ratingBar_taste);
		etContent = (EditText) findViewById(R.id.et_content);
		ivCbAnonymous = (ImageView) findViewById(R.id.iv_cb_anonymous);
		ivCbAnonymous.setOnClickListener(this);
		ivUploadImage1 = (ImageView) findViewById(R.id.iv_upload_image1);
		ivUploadImage1.setOnClickListener(this);
		ivUploadImage2 = (ImageView) findViewById(R.id.iv_upload_image2);
		ivUploadImage2.setOnClickListener(this);
		ivUploadImage3 = (ImageView) findViewById(R.id.iv_upload_image3);
		ivUploadImage3.setOnClickListener(this);
		tvPublicRemark = (TextView) findViewById(R.id.public_remark);
		tvPublicRemark.setOnClickListener(this);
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
		case R.id.iv_cb_anonymous:
			// Flips the flag and swaps the checkbox drawable to match, so the image always shows
			// the value that will be sent.
			isAnonymous = !isAnonymous;
			ivCbAnonymous.setBackgroundResource(isAnonymous ? R.drawable.checkbox_selected : R.drawable.checkbox_normal);
			break;
		case R.id.iv_upload_image1:
			selectPic(1);
			break;
		case R.id.iv_upload_image2:
			selectPic(2);
			break;
		case R.id.iv_upload_image3:
			selectPic(3);
			break;
		case R.id.public_remark:
			// Only the overall rating is required; the service, environment and taste bars may be
			// left at zero.
			if (ratingBarTotality.getRating() <= 0) {
				ToastUtil.showMessage("请为总体评价打分");
				break;
			}
			new AppraiseTask().execute();
			break;
		default:
			break;
		}
	}

	private void selectPic(int position) {
		Intent intent = new Intent();
		intent.setClass(this, SelectPicActivity.class);
		// The position travels to the picker and has to come back in its result, because
		// onActivityResult uses it to choose both the preview and the slot.
		intent.putExtra("position", position);
		startActivityForResult(intent, REQUESTCODE_SELECTPIC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_SELECTPIC && data != null) {
			String photoPath = data.getStringExtra("photo_path");
			// A result without a position is treated as position 1.
			int position = data.getIntExtra("position", 1);
			// decodeFile returns null when the file cannot be decoded; then the preview is skipped
			// but the upload is still attempted.
			Bitmap bm = BitmapFactory.decodeFile(photoPath);
			if (bm != null) {
				getUploadImageView(position).setImageBitmap(bm);
			}
			new UploadImageTask(photoPath, position).execute();
		}
	}

	private ImageView getUploadImageView(int position) {
		// Any position other than 2 or 3 maps to the first image view.
		if (position == 2) {
			return ivUploadImage2;
		} else if (position == 3) {
			return ivUploadImage3;
		}
		return ivUploadImage1;
	}

	/**
	 * Uploads one picked picture and keeps its stored path for its position.
	 */
	private class UploadImageTask extends AsyncTask<Void, Void, UploadImageResult> {
		private String photoPath;
		private int position;

		public UploadImageTask(String photoPath, int position) {
			this.photoPath = photoPath;
			this.position = position;
		}

		@Override
		protected UploadImageResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", BilkApplication.getInstance().getUserId_2());
			// Sends the file as the multipart field named file, with the current user id as an
			// extra form field.
			return UploadLogo.getInstance().uploadFile(photoPath, "file", ApiUrlConfig.APPRAISE_IMAGE_UPLOAD, map);
		}

		@Override
		protected void onPostExecute(UploadImageResult result) {
			super.onPostExecute(result);
			// A failed upload, or one returning a blank path, clears the slot, so a re-picked
			// picture that fails also drops the earlier path for that position.
			if (result != null && result.isSuccess() && StringUtils.isNotBlank(result.getImagePath())) {
				images[position] = result.getImagePath();
			} else {
				images[position] = null;
				ToastUtil.showMessage("上传图片失败");
			}
		}
	}

	private class AppraiseTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(AppraiseActivity.this);
			loadingProgressDialog.setMessage("提交中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				bean = BilkApplication.getInstance().getNetApi().appraise(orderId,
						ratingBarTotality.getRating(), ratingBarService.getRating(),
						ratingBarEnvironment.getRating(), ratingBarTaste.getRating(),
						etContent.getText().toString(), isAnonymous, images[1], images[2], images[3]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Dismissed first so the dialog closes whatever the outcome.
			loadingProgressDialog.dismiss();
			if (result == null) {
				ToastUtil.showMessage("评价失败,请检查网络");
				return;
			}
			// Only code 10020 ends the screen; any other code shows the server message and keeps
			// the form so the user can submit again.
			if ("10020".equals(result.getCode())) {
				ToastUtil.showMessage("评价成功");
				setResult(RESULT_APPRAISED);
				finish();
			} else {
				ToastUtil.showMessage(result.getMessage());
			}
		}
	}
}
