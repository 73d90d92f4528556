/*
 * Lets the shop side of a return record how the goods were sent back. It shows the business
 * address, contact and mobile fetched for the return_id extra, takes an express company name and
 * tracking number, and accepts up to three voucher pictures. Tapping a picture slot stores the
 * slot in currentUploadSort and opens SelectPicActivity. The picked file comes back in
 * onActivityResult, which shows a thumbnail and posts TO_UPLOAD_LOGO to the handler; the handler's
 * task uploads the file and stores the server path in picSet under that slot. Committing checks
 * both text fields, then sends the express data with the collected paths joined by commas.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldanex.common.utils.ImageUtils;
import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.UploadImageResult;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.utils.UploadLogo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ShopReturnUploadDeliveryInfoActivity extends Activity  implements View.OnClickListener {
	private ImageView Iv_left ;
	private TextView tv_business_address,tv_business_contacts,tv_business_mobile;
	private EditText et_express_name,et_express_sn;
	private ImageView iv_upload1,iv_upload2,iv_upload3;
	private ImageButton ib_commit;
	private String return_id;
    /**
     * Message code the handler acts on; onActivityResult sends it once the picked picture is on
     * screen.
     */
    public static final int TO_UPLOAD_LOGO = 1002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_return_upload_delivery_info);
		
		Iv_left = (ImageView)findViewById(R.id.title_bar_left);
		Iv_left.setVisibility(View.VISIBLE);
		Iv_left.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_business_address = (TextView) findViewById(R.id.tv_business_address);
		tv_business_contacts = (TextView) findViewById(R.id.tv_business_contacts);
		tv_business_mobile = (TextView) findViewById(R.id.tv_business_mobile);
		et_express_name = (EditText) findViewById(R.id.et_express_name);
		et_express_sn = (EditText) findViewById(R.id.et_express_sn);
		iv_upload1= (ImageView) findViewById(R.id.iv_upload1);
		iv_upload2 = (ImageView) findViewById(R.id.iv_upload2);
		iv_upload3 = (ImageView) findViewById(R.id.iv_upload3);
		
		ib_commit = (ImageButton) findViewById(R.id.ib_commit);
		ib_commit.setOnClickListener(this);
		
		iv_upload1.setOnClickListener(this);
		iv_upload2.setOnClickListener(this);
		iv_upload3.setOnClickListener(this);
		
	    logoUpload = UploadLogo.getInstance();
		
		//获取订单退货信息
		return_id = getIntent().getStringExtra("return_id");
	
		// The business details arrive asynchronously, so until this task finishes the three labels
		// keep whatever the layout gives them.
		new GetReturnBusinessDeliveryInfoTask().execute();

	}
	

	/**
	 * Collects the server path of every successful upload, one for each picture slot; the joined
	 * order is the slot order.
	 */
	private Map<Integer, String> picSet = new HashMap<Integer, String>();
	class GetReturnBusinessDeliveryInfoTask extends AsyncTask<Object, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... params) {
            BilkApplication bilkApplication = BilkApplication.getInstance();
		    return bilkApplication.getNetApi().getShopReturnBusinessDeliveryInfo(return_id);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				// A null result leaves the labels unchanged. All three keys are read before any
				// label is set, so one missing key throws a JSONException that the catch only
				// prints, and no label changes.
				if (result != null) {
					JSONObject data = result.getData();
					String business_contacts  = data.getString("business_contacts");
					String business_address  = data.getString("business_address");
					String business_mobile  = data.getString("business_mobile");

					tv_business_address.setText(business_address);
					tv_business_contacts.setText(business_contacts);
					tv_business_mobile.setText(business_mobile);
					
				}
			} catch (Exception ex) {
			    ex.printStackTrace();
			}	
		}
	}

		
	private UploadLogo logoUpload;
	
	private final int REQUESTCODE_SELECTPIC = 4;
	
	private String localPicPath = null;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
        @SuppressLint("HandlerLeak")
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_UPLOAD_LOGO:
					// The upload runs in the background; its path replaces the one of the slot it
					// was picked for.
					final int sort = currentUploadSort;
					// sort is copied when the message is handled, so a later tap on another slot
					// does not change where this upload's path is stored. localPicPath is also
					// read at this point, as the execute argument.
					new AsyncTask<String, Void, UploadImageResult>() {
						@Override
						protected UploadImageResult doInBackground(String... path) {
							Map<String, String> logoParams = new HashMap<String, String>();
							// The same string is the field name given to uploadFile and the value
							// stored under "file" in logoParams.
							String logo = "file"; // 上传图片用的key
							logoParams.put("file", logo);
							return logoUpload.uploadFile(path[0],
									logo,
									"http://www.upload-host.example/mobilecode.php?m=shop&a=uploadImage",
									logoParams);
						}

						@Override
						protected void onPostExecute(UploadImageResult uploadResult) {
							String uploadPicPath = uploadResult.getImagePath();

							// Only a non-blank returned path counts as uploaded. On failure the
							// thumbnail still shows the local image, and picSet keeps what the slot had.
							if (StringUtils.isBlank(uploadPicPath)) {
								ToastUtil.showMessage("上传图片失败,请重新上传");
							} else {
								picSet.put(sort, uploadPicPath);
							}
						}
					}.execute(localPicPath);
                	
                break;
            }
            super.handleMessage(msg);
        }
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// A message is obtained for every result, but it is filled and sent only for a successful
		// return with REQUESTCODE_SELECTPIC. A cancelled pick leaves the thumbnail, picSet and
		// localPicPath unchanged.
		Message msg = Message.obtain();
		
		  if(resultCode==RESULT_OK && requestCode==REQUESTCODE_SELECTPIC){  
			localPicPath = data.getStringExtra("photo_path");
			Bitmap bm = BitmapFactory.decodeFile(localPicPath); 
			// currentUploadSort, set by onClick before the picker opened, picks which thumbnail is
			// replaced. The bitmap is scaled to 100 by 100 only for display; the upload sends the
			// full file at localPicPath.
			if (currentUploadSort == 1) {
				 iv_upload1.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
			}else if(currentUploadSort == 2){
				 iv_upload2.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
			}else if(currentUploadSort == 3){
				 iv_upload3.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
			}
			msg.what = TO_UPLOAD_LOGO;
            handler.sendMessage(msg);
		  }
		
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
	
	/**
	 * Slot of the picture being picked, 1 to 3, starting at 1. Only onClick writes it;
	 * onActivityResult and the handler read it.
	 */
	private int currentUploadSort = 1;
	public void onClick(View v) {   
		Intent selectPicIntent = new Intent();
		
		switch (v.getId()) {
		case R.id.iv_upload1:
			currentUploadSort = 1;
			selectPicIntent.setClass(this, SelectPicActivity.class);
            startActivityForResult(selectPicIntent, REQUESTCODE_SELECTPIC); 
			break;
		case R.id.iv_upload2:
			currentUploadSort = 2;
			selectPicIntent.setClass(this, SelectPicActivity.class);
            startActivityForResult(selectPicIntent, REQUESTCODE_SELECTPIC); 
			break;
		case R.id.iv_upload3:
			currentUploadSort = 3;
			selectPicIntent.setClass(this, SelectPicActivity.class);
            startActivityForResult(selectPicIntent, REQUESTCODE_SELECTPIC); 
			break;
		case R.id.ib_commit:
			// isBlank rejects empty and whitespace-only text, so "  " in either field shows a
			// toast and sends nothing. Pictures are not required to commit.
			if (StringUtils.isBlank(et_express_name.getText().toString())) {
				ToastUtil.showMessage("物流公司名称不能为空");
				return;
			}
			if (StringUtils.isBlank(et_express_sn.getText().toString())) {
				ToastUtil.showMessage("快递单号不能为空");
				return;
			}
			new ShopUploadDeliveryInfoTask().execute();
			break;
		default:
			break;
		}
		
	}
	
	public class ShopUploadDeliveryInfoTask extends AsyncTask<Void,Void,NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
        
		@Override
		protected NetworkBean doInBackground(Void... params) {
			//拼接已上传的凭证图片路径，逗号分隔
			String voucher_list = "";
			// Paths are joined in the order picSet.values() yields them, with a comma only between
			// entries. For example, slots 1 and 3 holding a.jpg and c.jpg give "a.jpg,c.jpg". An
			// empty picSet sends an empty string, and a slot whose upload failed adds nothing.
			if (picSet.size() > 0) {
			    Object[] array = picSet.values().toArray();
				for(int i=0;i<array.length;i++) {
				    if (i < array.length - 1) {
						voucher_list += array[i] + ",";
					} else {
						voucher_list += array[i];
					}
				}
			}
			// The express name and number are sent exactly as typed and are not trimmed, even
			// though validation used isBlank.
			return BilkApplication.getInstance().getNetApi().shopUploadDeliveryInfo(return_id, et_express_name.getText().toString(), et_express_sn.getText().toString(), voucher_list);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Only code "10020" closes the screen. Any other code shows the server's message and
			// keeps the form, as does a failed request.
			if (result == null) {
				ToastUtil.showMessage("上传物流凭证失败");
			} else if(result.getCode().equals("10020")){
				ToastUtil.showMessage("上传物流凭证成功");
				finish();
			}else{
				ToastUtil.showMessage(result.getMessage());
			}
		}
	}

}
