/*
 * Collects a rating, a text and up to three photos for one gift-package order, then posts them as
 * a single JSON request. Tapping a photo slot opens SelectPicActivity with that slot's position.
 * The picked path is shown as a thumbnail and passed to the handler, which starts an
 * UploadImageTask whose success callback stores the uploaded URLs in gap1, gap2 or gap3. The
 * commit button runs SaveOrderAppraiseTask, which reads those fields, appraise_type, the typed
 * text and the ids from the launching Intent.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.peldanex.common.utils.ImageUtils;
import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.listener.UploadImageListener;
import com.gartetec.model.GpAppraisePicture;
import com.gartetec.model.UploadImageResult;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.UploadImageTask;
import com.gartetec.utils.ToastUtil;
import com.gartetec.utils.UploadLogo;
import com.gartetec.view.dialog.LoadingProgressDialog;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *类说明：礼包评价
 */
public class GPGiftPackageOrderAppraiseActivity extends Activity implements View.OnClickListener {
	
	private Button btn_commit;
	EditText et_content;
	
	private ImageView title_bar_left;
	private UploadLogo logoUpload;
	/**
	 * Message what value that makes the handler start an upload for the slot carried in the
	 * message bundle.
	 */
	public static final int TO_UPLOAD_LOGO = 1002;
	public static final int MSG_WHAT_CHANGE_LISTVIEW_HEIGHT = 2;
	/**
	 * Path of the most recently picked picture. It is set in onActivityResult and read by the
	 * handler when the message is handled, not when it is sent.
	 */
	private String localPicPath = null;
	
	private RadioGroup rg_appraise;
	
	private String gift_package_order_id;
	ImageView iv_1,iv_2,iv_3;
	/**
	 * Each stays null until the upload for its slot succeeds, and a null slot is left out of the
	 * submitted picture list. Picking again for a slot replaces its value only after the new
	 * upload succeeds.
	 */
	GpAppraisePicture gap1 = null;
	GpAppraisePicture gap2 = null;
	GpAppraisePicture gap3 = null;
	private String gift_package_id;
	/**
	 * 1, 2 or 3 for the good, middle and bad buttons. It starts at 1, so a submit without touching
	 * the rating sends 1.
	 */
	private int appraise_type = 1;

	public static final int REQUESTCODE_SELECTPIC = 4;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_giftpackage_order_appraise);
		initView();
	}
	
	private void initView() {
		// A missing extra gives null, and JSONObject.put with a null value leaves that key out of
		// the request.
		gift_package_order_id = getIntent().getStringExtra("gift_package_order_id");
		gift_package_id = getIntent().getStringExtra("gift_package_id");
		
		title_bar_left = (ImageView)findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		
		btn_commit = (Button)findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		
		et_content =  (EditText)findViewById(R.id.et_content);
		
		logoUpload = UploadLogo.getInstance();
		
		rg_appraise = (RadioGroup)findViewById(R.id.rg_appraise);
		rg_appraise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves appraise_type unchanged.
				if(checkedId == R.id.rb_appraise_grade_good){
					appraise_type = 1;
				}else if(checkedId == R.id.rb_appraise_grade_middle){
					appraise_type = 2;
				}else if(checkedId == R.id.rb_appraise_grade_bad){
					appraise_type = 3;
				}
				
			}
		});
		
		iv_1 = (ImageView)findViewById(R.id.iv_1);
		iv_2 = (ImageView)findViewById(R.id.iv_2);
		iv_3 = (ImageView)findViewById(R.id.iv_3);
		
		iv_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GPGiftPackageOrderAppraiseActivity.this, SelectPicActivity.class);
				// The slot number must come back in the result's "position" extra so
				// onActivityResult can put the preview and upload in the same slot.
				intent.putExtra("position", 1);
				startActivityForResult(intent, REQUESTCODE_SELECTPIC);
			}
		});
		
		iv_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GPGiftPackageOrderAppraiseActivity.this, SelectPicActivity.class);
				intent.putExtra("position", 2);
				startActivityForResult(intent, REQUESTCODE_SELECTPIC);
			}
		});
		
		iv_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GPGiftPackageOrderAppraiseActivity.this, SelectPicActivity.class);
				intent.putExtra("position", 3);
				startActivityForResult(intent, REQUESTCODE_SELECTPIC);
				
			}
		});
		
	} 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Obtained on every call but only sent when a picture was picked for
		// REQUESTCODE_SELECTPIC.
		Message msg=Message.obtain();
		if(resultCode==Activity.RESULT_OK && requestCode == REQUESTCODE_SELECTPIC){
			localPicPath = data.getStringExtra("photo_path");
			// Decodes the full image, then each branch scales it to 100×100 for the slot preview.
			Bitmap bm = BitmapFactory.decodeFile(localPicPath);
			// Defaults to 1, so a result without "position" fills slot 1. A value outside 1 to 3
			// shows no preview, but the upload still runs and its success stores nothing.
			int position = data.getIntExtra("position", 1);
			// The slot travels in the message bundle so the upload callback can fill the matching
			// gap field.
			msg.getData().putInt("position", position);
			switch (position) {
			case 1:
				iv_1.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
				break;
			case 2:
				iv_2.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
				break;
			case 3:
				iv_3.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
				break;

			default:
				break;
			}
			msg.what = TO_UPLOAD_LOGO;
			// The upload is queued through the handler, so it starts after onActivityResult
			// returns.
			handler.sendMessage(msg);
			
			
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_LOGO:
				Log.d("debug", "开始上传：");
				// Final so the listener below captures this message's own slot, even though
				// localPicPath is shared.
				final int position = msg.getData().getInt("position", 1);
				
				// execute returns at once and the upload runs in the background, so the log line
				// after it prints before the upload finishes.
				new UploadImageTask(GPGiftPackageOrderAppraiseActivity.this, null,localPicPath,
						new UploadImageListener() {

							@Override
							public void success(UploadImageResult uploadResult) {
								switch (position) {
								case 1:
									gap1 = new GpAppraisePicture();
									gap1.setOrig_url(uploadResult.getOrig_url());
									gap1.setThumbnail_url(uploadResult.getThumbnail_url());
									
									break;
								case 2:
									gap2 = new GpAppraisePicture();
									gap2.setOrig_url(uploadResult.getOrig_url());
									gap2.setThumbnail_url(uploadResult.getThumbnail_url());
									break;
								case 3:
									gap3 = new GpAppraisePicture();
									gap3.setOrig_url(uploadResult.getOrig_url());
									gap3.setThumbnail_url(uploadResult.getThumbnail_url());
									break;

								default:
									break;
								}
								
							}

							@Override
							public void failure(UploadImageResult uploadImageResult) {
								// On failure the slot keeps its earlier value, and only a toast is
								// shown.
								ToastUtil.showMessage("上传图片失败");
							}
						}).execute();

				Log.d("debug", "结束上传：");
				break;
	
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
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
		case R.id.btn_commit:
			
			try {
				// A new task is created for each click.
				new SaveOrderAppraiseTask(this).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		
		default:
			break;
		}
	}
	
	

	public class SaveOrderAppraiseTask extends AsyncTask<Void, Void, NetworkBean> {
		 
		 private LoadingProgressDialog loadingProgressDialog = null;
		 private Context context;
		
		 public SaveOrderAppraiseTask(Context context) {
			 this.context = context;
		 }
		
		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 // Shown on the UI thread before the background work, and dismissed in onPostExecute
			 // whatever the result.
			 loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			 loadingProgressDialog.setMessage("努力加载中...");
			 loadingProgressDialog.show();
		 }
	
		 @Override
		 protected NetworkBean doInBackground(Void... params) {
			 NetworkBean result = null;
			 try {
				 BilkApplication api = BilkApplication.getInstance();
				 StringBuffer sb_pic_list = new StringBuffer();
				 JSONArray jsonArray = new JSONArray();
				 
				 // Each non-null slot adds one "orig@||@thumb" string in slot order. For example,
				 // with slots 1 and 3 uploaded the array holds two strings, and with none it is
				 // empty.
				 if(gap1 != null){
					 jsonArray.put(gap1.getOrig_url() + "@||@" + gap1.getThumbnail_url());
				 }
				 
				 if(gap2 != null){
					 jsonArray.put(gap2.getOrig_url() + "@||@" + gap2.getThumbnail_url());
					 
					 sb_pic_list.append(gap2.getOrig_url());
					 sb_pic_list.append("@||@");
					 sb_pic_list.append(gap2.getThumbnail_url());
					 sb_pic_list.append(",");
				 }
				 if(gap3 != null){
					 jsonArray.put(gap3.getOrig_url() + "@||@" + gap3.getThumbnail_url());
					 sb_pic_list.append(gap3.getOrig_url());
					 sb_pic_list.append("@||@");
					 sb_pic_list.append(gap3.getThumbnail_url());
					 sb_pic_list.append(",");
				 }
				 String sb = sb_pic_list.toString();
				 if(StringUtils.isNotBlank(sb)){
					 
					 sb = sb.substring(0, sb.length()-1);
					 sb = "("+sb+")";
				 }
				 
				 // The request body is one JSON object. appraise_pic is the array built above and
				 // may be empty.
				 JSONObject json_params = new JSONObject();
				 json_params.put("gift_package_id", gift_package_id);
				 json_params.put("user_id", BilkApplication.getInstance().getUserId_2());
				 json_params.put("gift_package_order_id", gift_package_order_id);
				 json_params.put("content", et_content.getText().toString());
				 json_params.put("appraise_type", appraise_type);
				 json_params.put("appraise_pic", jsonArray);
				 
				 // Any exception above leaves result null. onPostExecute then closes the
				 // dialog and shows a failure message.
				 result = api.getNetApi().gpAddOrderAppraise(json_params.toString());
				
	
			 } catch (Exception e) {
				 e.printStackTrace();  
			 }
			 return result;
		 }
	
		 @Override
		 protected void onPostExecute(NetworkBean result) {
			 super.onPostExecute(result);
			 loadingProgressDialog.dismiss();
			 try {
				 if (result != null) {
					 // Code "10020" is taken as success: a success toast is shown and the screen
					 // closes. Any other code shows the failure toast with the server message
					 // appended.
					 if (result.getCode().equals("10020")) {
						 ToastUtil.showMessage("评价成功");
						 finish();
					 }else {
						 ToastUtil.showMessage("评价失败"+result.getMessage());
					 }
				} else {
					ToastUtil.showMessage("评价失败");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
		 	
		 }

	 }
}
