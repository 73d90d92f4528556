/*
 * Lets a user request a return for one shop order item. The screen starts from the intent's
 * order_item_id, price, score and quantity extras. The user edits quantity, amount and points,
 * picks a reason and a logistics status, and attaches up to three voucher pictures. Tapping a
 * picture slot records currentUploadSort and opens SelectPicActivity; onActivityResult shows a
 * preview and posts TO_UPLOAD_LOGO to the handler, which uploads the file and stores the server
 * path in picSet under that slot. On commit, focus is cleared so the field checks run, and then
 * ShopCommitReturnTask sends everything.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.peldanex.common.utils.ImageUtils;
import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.ShopLogisticsStatusEnum;
import com.gartetec.model.UploadImageResult;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.utils.UploadLogo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 商城-退货界面
 */
public class ShopRefundActivity extends Activity implements OnClickListener {
	
	/**
	 * Holds server paths of uploaded voucher images, one for each picture slot; a new upload for
	 * a slot replaces its path, and the paths are joined in slot order for submission.
	 */
	private Map<Integer, String> picSet = new HashMap<Integer, String>();// 存放上传图片路径
	
	private Spinner spinner_return_reason;
	private ArrayAdapter<CharSequence> returnReasonAdapter;
	
	private Spinner spinner_logistics_status;
	private ArrayAdapter<CharSequence> logisticsStatusAdapter;
	
	private EditText et_num;
	private EditText et_price;
	private EditText et_score;
	private EditText et_illustrate;
	private ImageView iv_add;
	private ImageView iv_minus;
	private ImageView iv_upload1;
	private ImageView iv_upload2;
	private ImageView iv_upload3;
	
	private ImageView ib_commit;
	/**
	 * Message code that onActivityResult posts so the handler starts uploading localPicPath.
	 */
	public static final int TO_UPLOAD_LOGO = 1002;
	/**
	 * Request code for SelectPicActivity; onActivityResult ignores results that carry any other
	 * code.
	 */
	private final int REQUESTCODE_SELECTPIC = 4;
	
	private ImageView Iv_left;
	private UploadLogo logoUpload;
	/**
	 * Written by onActivityResult just before the upload message is sent, and read when the
	 * handler starts the upload task.
	 */
	private String localPicPath = null;// 上传到服务器之前的本地图片路径
	/**
	 * Values from the launching intent; they are both the upper bounds and the fallbacks that the
	 * focus checks restore.
	 */
	private String quantity;
	private String price;
	private String score;
	private String order_item_id;
	/**
	 * Holds the text of the chosen spinner item and stays null until the spinner reports a
	 * selection.
	 */
	private String returnReason;
	/**
	 * Text of the chosen logistics item, mapped to a numeric id when submitting.
	 */
	private String logistics_status;
	
	/** 当前上传图片的顺序 ,默认为1*/
	private int currentUploadSort = 1;
	private RelativeLayout rl_return_reason;
	
	/** 退货类型,默认为2*/
	private int return_type = 2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_refund);

		Iv_left = (ImageView) findViewById(R.id.title_bar_left);
		Iv_left.setVisibility(View.VISIBLE);
		Iv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_num = (EditText) findViewById(R.id.et_num);
		et_price = (EditText) findViewById(R.id.et_price);
		et_score = (EditText) findViewById(R.id.et_score);
		et_illustrate = (EditText) findViewById(R.id.et_illustrate);
		
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_minus = (ImageView) findViewById(R.id.iv_minus);
		
		iv_add.setOnClickListener(this);
		iv_minus.setOnClickListener(this);
		
		ib_commit = (ImageView) findViewById(R.id.ib_commit);
		ib_commit.setOnClickListener(this);

		iv_upload1 = (ImageView) findViewById(R.id.iv_upload1);
		iv_upload2 = (ImageView) findViewById(R.id.iv_upload2);
		iv_upload3 = (ImageView) findViewById(R.id.iv_upload3);
		iv_upload1.setOnClickListener(this);
		iv_upload2.setOnClickListener(this);
		iv_upload3.setOnClickListener(this);
		
		rl_return_reason = (RelativeLayout) findViewById(R.id.rl_return_reason);
		rl_return_reason.setOnClickListener(this);
		
		// The focus checks below parse price, score and quantity as numbers when they compare the
		// edited values.
		order_item_id = getIntent().getStringExtra("order_item_id");
		price = getIntent().getStringExtra("price");
		score = getIntent().getStringExtra("score");
		quantity = getIntent().getStringExtra("quantity");
		
		et_num.setText(quantity);
		et_price.setText(price);
		et_score.setText(score);
		
		
		et_score.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks only when focus leaves the field. With score "50": typing "80" shows a
				// toast and resets to "50", "30" is kept, and a blank field is restored to "50".
				if(hasFocus){
					return;
				}
				if(StringUtils.isBlank(et_score.getText().toString())){
					et_score.setText(score);
				}else{
					Float new_score = Float.valueOf(et_score.getText().toString());
					Float orig_score = Float.valueOf(score);
					if(new_score>orig_score){
						ToastUtil.showMessage("积分不能大于支付积分");
						et_score.setText(score);
					}
				}

			}
		});
		et_price.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same rule as the points field, checked against the paid price.
				if(hasFocus){
					return;
				}
				if(StringUtils.isBlank(et_price.getText().toString())){
					et_price.setText(price);
				}else{
					Float new_price = Float.valueOf(et_price.getText().toString());
					Float orig_price = Float.valueOf(price);
					if(new_price>orig_price){
						ToastUtil.showMessage("价格不能大于支付价格");
						et_price.setText(price);
					}
				}

			}
		});
		
		et_num.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					return;
				}
				checkNum();
			}
		});
		
		spinner_return_reason = (Spinner) findViewById(R.id.spinner_return_reason);
		// Create an ArrayAdapter using the string array and a default spinner layout
		returnReasonAdapter = ArrayAdapter.createFromResource(this,R.array.shop_refund_reason, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		returnReasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner_return_reason.setAdapter(returnReasonAdapter);
		spinner_return_reason.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Stores the item's text, not its position, because the text is what the request
				// sends.
				returnReason = (String)returnReasonAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		spinner_logistics_status = (Spinner) findViewById(R.id.spinner_logistics_status);
		// Create an ArrayAdapter using the string array and a default spinner layout
		logisticsStatusAdapter = ArrayAdapter.createFromResource(this,R.array.shop_return_logistics_status, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		logisticsStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner_logistics_status.setAdapter(logisticsStatusAdapter);
		spinner_logistics_status.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// This text is later compared with the ShopLogisticsStatusEnum names to choose the
				// numeric status.
				logistics_status = (String)logisticsStatusAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		// The shared uploader used by every picture upload from this screen.
		logoUpload = UploadLogo.getInstance();

	}
	
	/**
	 * Restores the purchased quantity when the field is blank or zero, and also, with a toast,
	 * when the value exceeds it. With quantity "3": "0" silently becomes "3", "5" shows a toast
	 * and becomes "3", and "2" is kept.
	 */
	private void checkNum() {
		if (StringUtils.isBlank(et_num.getText().toString())) {
			et_num.setText(quantity);
		} else {
			Float new_num = Float.valueOf(et_num.getText().toString());
			Float orig_num = Float.valueOf(quantity);
			if(new_num.floatValue()==0){
				et_num.setText(quantity);
			}else if (new_num > orig_num) {
				ToastUtil.showMessage("数量不能大于购买数量");
				et_num.setText(quantity);
			}
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_LOGO: {
				// The upload runs in the background; its path replaces the one of the slot it was
				// picked for.
				final int sort = currentUploadSort;
				new AsyncTask<String, Void, UploadImageResult>() {
					@Override
					protected UploadImageResult doInBackground(String... path) {
						// 上传退货凭证图片
						String logo = "file";
						Map<String, String> logoParams = new HashMap<String, String>();
						logoParams.put("file", "file");
						// Passes the local path, the field name and one extra parameter to
						// UploadLogo; the result comes back to onPostExecute on the main thread.
						return logoUpload.uploadFile(path[0], logo, "http://www.shop.example/mobilecode.php?m=shop&a=uploadImage", logoParams);
					}

					@Override
					protected void onPostExecute(UploadImageResult uploadResult) {
						String uploadPicPath = uploadResult.getImagePath();
						// A blank image path counts as failure. The preview set earlier stays on
						// screen and picSet keeps what the slot had.
						if (!StringUtils.isBlank(uploadPicPath)) {
							// Keying by slot means re-picking slot 2 overwrites its earlier path
							// rather than adding another entry.
							picSet.put(sort, uploadPicPath);
						} else {
							ToastUtil.showMessage("上传图片失败,请重新上传");
						}
					}
				}.execute(localPicPath);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	
	//选择图片返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Taken from the message pool; it is sent only when a picture was actually picked.
		Message msg = Message.obtain();
		// 显示并上传所选图片
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_SELECTPIC) {
			// Stored in a field because the handler reads it when it starts the upload.
			localPicPath = data.getStringExtra("photo_path");
			Bitmap bm = BitmapFactory.decodeFile(localPicPath);
			// currentUploadSort was set by the slot tap in onClick, so the preview, scaled to 100
			// by 100, lands on the slot the user tapped.
			if(currentUploadSort==1){
				iv_upload1.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
			}else if(currentUploadSort==2){
				iv_upload2.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
				
			}else if(currentUploadSort==3){
				iv_upload3.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
			}
			msg.what = TO_UPLOAD_LOGO;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reports page start and end to the Baidu statistics service in step with the activity
		// lifecycle.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		StatService.onPause(this);
	}
	

	@Override
	public void onClick(View v) {
		// One Intent serves the three picture slots; the other branches leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_minus:
			modifyItemNum(v,false);
			break;
		case R.id.iv_add:
			modifyItemNum(v,true);
			break;
		case R.id.iv_upload1:
			// Recorded before the picker starts so that onActivityResult and the upload know which
			// slot the result belongs to.
			currentUploadSort = 1;
			intent.setClass(this, SelectPicActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECTPIC);
			
			break;
		case R.id.iv_upload2:
			currentUploadSort = 2;
			intent.setClass(this, SelectPicActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECTPIC);
			break;
		case R.id.iv_upload3:
			currentUploadSort = 3;
			intent.setClass(this, SelectPicActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECTPIC);
			break;
		case R.id.ib_commit:// 提交
			// The field still being typed in is left first, so its check runs as for the others.
			et_score.clearFocus();
			et_price.clearFocus();
			et_num.clearFocus();
			// Stops the submit for a blank or non-positive amount: "" or "0" stop it, while "0.5"
			// passes.
			if(StringUtils.isBlank(et_price.getText()) || Float.valueOf(et_price.getText().toString())<=0){
				ToastUtil.showMessage("金额不能小于0");
				return;
			}
			new ShopCommitReturnTask().execute();
			break;
		}
	}
	
	/**
	 * 增加或减少退货数量
	 * @param v
	 * @param isAdd
	 */
	private void modifyItemNum(View v,boolean isAdd) {
		// The field still being typed in is left first, so its check replaces a blank quantity.
		et_num.clearFocus();
		// Steps the quantity by one and checks it against the purchased quantity. With quantity 3:
		// 2 + 1 gives 3, shown as "3.0"; 3 + 1 gives 4, which shows a toast and resets to "3"; 1 -
		// 1 gives 0, which shows a toast and leaves the field unchanged.
		float current_num = Float.valueOf(et_num.getText().toString());
		float new_num;
		if (isAdd) {
			new_num = current_num + 1;
		} else {
			new_num = current_num - 1;
		}
		
		// The bound is parsed as an integer here, while checkNum parses it as a float.
		Integer orig_num = Integer.valueOf(quantity);
		if(new_num>orig_num){
			ToastUtil.showMessage("数量不能大于购买数量");
			et_num.setText(quantity);
		}else if(new_num<=0){
			ToastUtil.showMessage("数量不能小于1");
		}else {
			et_num.setText(String.valueOf(new_num));
		}
	}
	
	
	/**
	 * 商城退货
	 */
	public class ShopCommitReturnTask extends AsyncTask<Void, Void, NetworkBean>{

		@Override protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Builds the request from the current form text, the spinner selections and the uploaded
		 * voucher paths.
		 */
		@Override protected NetworkBean doInBackground(Void... params) {
			String userId = BilkApplication.getInstance().getUserId_2();
			String voucher_list = "";
			// Joins the uploaded paths with commas, in the map's iteration order and with no
			// trailing comma. For example, uploads in slots 1 and 3 give "a,b", and no uploads
			// send an empty string.
			if(picSet.size()>0){
				Object[] array = picSet.values().toArray();
				for(int i=0;i<array.length;i++){
					if(i<array.length-1){
						voucher_list = voucher_list + array[i]+",";
					}else{
						voucher_list = voucher_list + array[i];
					}
				}	
				
			}
			// Stays 1 when the selected text matches neither enum name, including when nothing has
			// been selected yet.
			int logistics_status_int = 1;
			if(ShopLogisticsStatusEnum.RECEIVED.getName().equals(logistics_status)){
				logistics_status_int = ShopLogisticsStatusEnum.RECEIVED.getId();
			}else if(ShopLogisticsStatusEnum.UNRECEIVER.getName().equals(logistics_status)){
				logistics_status_int = ShopLogisticsStatusEnum.UNRECEIVER.getId();
			}
			
			// return_type is never reassigned in this class, so every request sends 2.
			return BilkApplication.getInstance().getNetApi().shopCommitReturn(userId,order_item_id,et_num.getText().toString(),et_price.getText().toString(),et_score.getText().toString(),et_illustrate.getText().toString(),returnReason,return_type,voucher_list,logistics_status_int);
		}

		@Override protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Only "10020" counts as success and closes the screen. Any other code shows the
			// server message and keeps the form open, as does a failed request.
			if (result == null) {
				// A null result means no response was parsed, so the form stays open for another
				// try.
				ToastUtil.showMessage("申请退货失败");
				return;
			}
			String code = result.getCode();
			if(code.equals("10020")){
				ToastUtil.showMessage("申请退货成功");
				ShopRefundActivity.this.finish();
			}else{
				ToastUtil.showMessage(result.getMessage());
			}
			
		}
	}
	
}
