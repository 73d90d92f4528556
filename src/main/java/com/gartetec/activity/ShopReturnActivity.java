/*
 * Lets the user file a return for an order item. The form is filled from the intent's
 * order_item_id, price, score and quantity extras, and focus listeners restore an original value
 * when a field is left blank or above it. Tapping one of three picture slots records that slot in
 * currentUploadSort and opens the picture picker. onActivityResult shows a thumbnail and sends
 * TO_UPLOAD_LOGO to the handler, which uploads localPicPath in the background and stores the
 * returned server path in picSet. The commit button checks the price and runs
 * ShopCommitReturnTask, which posts the form and closes the screen on success.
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
import com.gartetec.model.UploadImageResult;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.utils.UploadLogo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * <p>退货</p>
 */
public class ShopReturnActivity extends Activity implements OnClickListener {
	private ImageView ib_commit, iv_add, iv_minus, iv_upload1, iv_upload2, iv_upload3;
	private Spinner spinner_return_reason;
	private ArrayAdapter<CharSequence> returnReasonAdapter;
	private RelativeLayout rl_return_reason;
	private String returnReason;
	private String order_item_id, score, price, quantity;
	private ImageView Iv_left;
	private EditText et_num, et_price, et_score, et_illustrate;
	private UploadLogo logoUpload;
	/**
	 * Message code the handler answers by starting an upload; onActivityResult sends it after a
	 * picture is picked.
	 */
	public static final int TO_UPLOAD_LOGO = 1002;
	/**
	 * Server paths of uploaded voucher images, one for each picture slot, joined with commas on
	 * submit.
	 */
	private Map<Integer, String> picSet = new HashMap<Integer, String>();
	/**
	 * Request code for the picture picker; onActivityResult acts only on results that carry it.
	 */
	private final int REQUESTCODE_SELECTPIC = 4;
	/**
	 * File path of the most recently picked picture, set in onActivityResult and read when the
	 * handler starts the upload.
	 */
	private String localPicPath = null;
	/**
	 * Set from the slot tapped in onClick before the picker opens and read when the result
	 * arrives, so a picture lands in the slot that was tapped.
	 */
	private int currentUploadSort = 1; // 当前上传的是第几张图片
  /**
   * Sent unchanged with each return request; no shown code changes it from 1.
   */
  private int return_type=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_return);
		Iv_left = (ImageView) this.findViewById(R.id.title_bar_left);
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
		// The extras are kept as strings, and the focus listeners and modifyItemNum parse them
		// again as the upper limits for their fields.
		order_item_id = this.getIntent().getStringExtra("order_item_id");
		price = getIntent().getStringExtra("price");
		score = getIntent().getStringExtra("score");
		quantity = getIntent().getStringExtra("quantity");
		et_num.setText(quantity);
		et_price.setText(price);
		et_score.setText(score);
		// 初始化退货原因下拉
		spinner_return_reason = (Spinner) findViewById(R.id.spinner_return_reason);
		returnReasonAdapter = ArrayAdapter.createFromResource(this, R.array.shop_return_reason,
				android.R.layout.simple_spinner_item);
		returnReasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_return_reason.setAdapter(returnReasonAdapter);
		spinner_return_reason.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// returnReason stays null until the spinner reports a selection, and it is sent as
				// it stands on submit.
				returnReason = (String) returnReasonAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		logoUpload=UploadLogo.getInstance();
		// Leaving the score field with blank text restores the paid score, and a value above it
		// shows a toast and restores it as well. Both values are parsed as integers, so with score
		// "50", typing 80 gives back 50 while 30 is kept.
		et_score.setOnFocusChangeListener(new OnFocusChangeListener() {
      
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
          if(StringUtils.isBlank(et_score.getText().toString())) {
            et_score.setText(score);
          } else {
            Integer new_score = Integer.valueOf(et_score.getText().toString());
            Integer orig_score = Integer.valueOf(score);
            if(new_score > orig_score) {
              ToastUtil.showMessage("积分不能大于支付积分"); 
              et_score.setText(score);
             }
           }
        }
      }
     });
		
		// The same rule holds for price, parsed as floats: with price "20.00", typing 25 restores
		// "20.00" and typing 12.5 is kept. Zero passes this check; the commit check rejects it.
		et_price.setOnFocusChangeListener(new OnFocusChangeListener() {
      
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
          if(StringUtils.isBlank(et_price.getText().toString())) {
            et_price.setText(price);
          } else {
            Float new_price = Float.valueOf(et_price.getText().toString());
            Float orig_price = Float.valueOf(price);
            if(new_price > orig_price) {
              ToastUtil.showMessage("价格不能大于支付价格"); 
              et_price.setText(price);
             }
           }
        }
      }
     });
		
		// Quantity also falls back to the bought quantity on zero, without a toast. With quantity
		// "3", typing 0 or leaving the field blank gives 3 silently, 5 gives a toast and 3, and 2
		// is kept.
		et_num.setOnFocusChangeListener(new OnFocusChangeListener() {
      
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
          if(StringUtils.isBlank(et_num.getText().toString())) {
            et_num.setText(quantity);
          } else {
            Float new_num = Float.valueOf(et_num.getText().toString());
            Float orig_num = Float.valueOf(quantity);
            if(new_num == 0) {
              et_num.setText(quantity);
            } else if(new_num > orig_num) {
              ToastUtil.showMessage("数量不能大于购买数量"); 
              et_num.setText(quantity);
             }
           }
        }
      }
     });
	}

	@SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_LOGO:
				// The upload runs in the background; its path replaces the one of the slot it was
				// picked for.
				final int sort = currentUploadSort;
				new AsyncTask<String, Void, UploadImageResult>() {
					@Override
					protected UploadImageResult doInBackground(String... path) {
						String fileKey = "file";
						Map<String, String> params = new HashMap<String, String>();
						params.put("file", "file");
						return logoUpload.uploadFile(path[0], fileKey,
								"http://www.shop-upload.example/mobilecode.php?m=shop&a=uploadImage", params);
					}

					@Override
					protected void onPostExecute(UploadImageResult uploadResult) {
						String uploadPicPath = uploadResult.getImagePath();
						// A failed upload keeps what the slot had.
						if (StringUtils.isBlank(uploadPicPath)) {
							ToastUtil.showMessage("上传图片失败,请重新上传");
						} else {
							picSet.put(sort, uploadPicPath);
						}
					}
				}.execute(localPicPath);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A message is taken from the pool each time but sent only for a picked picture; any other
		// result, such as a cancelled picker, leaves the slots and picSet unchanged.
		Message msg = Message.obtain();
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_SELECTPIC) {
				localPicPath = data.getStringExtra("photo_path");
				// The thumbnail is scaled to 100 by 100 before any upload starts, so the slot
				// shows the picture even if the upload later fails.
				Bitmap bm = BitmapFactory.decodeFile(localPicPath);
				if (currentUploadSort == 1) {
					iv_upload1.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
				} else if (currentUploadSort == 2) {
					iv_upload2.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
				} else if (currentUploadSort == 3) {
					iv_upload3.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
				}
				msg.what = TO_UPLOAD_LOGO;
				handler.sendMessage(msg);
			}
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

	@Override
	public void onClick(View v) {
		// One intent serves the three picker launches; the other cases don't use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_minus:
			modifyItemNum(v, false);
			break;
		case R.id.iv_add:
			modifyItemNum(v, true);
			break;
		// The three slot cases differ only in the number stored; the picker itself is not told the
		// slot.
		case R.id.iv_upload1:
			currentUploadSort = 1;
			intent.setClass(ShopReturnActivity.this, SelectPicActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECTPIC);
			break;
		case R.id.iv_upload2:
			currentUploadSort = 2;
			intent.setClass(ShopReturnActivity.this, SelectPicActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECTPIC);
			break;
		case R.id.iv_upload3:
			currentUploadSort = 3;
			intent.setClass(ShopReturnActivity.this, SelectPicActivity.class);
			startActivityForResult(intent, REQUESTCODE_SELECTPIC);
			break;
		case R.id.ib_commit:
			// The field still being typed in is left first, so its check runs as for the others.
			et_score.clearFocus();
			et_price.clearFocus();
			et_num.clearFocus();
			// Submitting requires a non-blank price greater than 0. Quantity and score are sent as
			// their fields' checks left them.
			if(StringUtils.isBlank(et_price.getText()) || Float.valueOf(et_price.getText().toString())<=0) {
				ToastUtil.showMessage("金额不能小于0");
				break;
			}
			new ShopCommitReturnTask().execute();			
			break;
		}
	}
	 
	private void modifyItemNum(View v, boolean isAdd) {
    // The field still being typed in is left first, so its check replaces a blank quantity.
    et_num.clearFocus();
    // The arithmetic is done in floats, so after a step the field holds text such as "3.0".
    float current_num = Float.valueOf(et_num.getText().toString());
    float new_num;
    if (isAdd) {
     new_num = current_num + 1; // 在总量增加物品
    } else {
     new_num = current_num - 1;
    }
    Float orig_num = Float.valueOf(quantity);
    // With quantity "3" and the field at 2, add writes "3.0"; a second add gives 4, which shows a
    // toast and resets the field to "3". Minus at 1 gives 0 and leaves the field as it was.
    if(new_num > orig_num) {
      ToastUtil.showMessage("数量不能大于购买数量");
      et_num.setText(quantity);
    } else if (new_num <= 0) {
     ToastUtil.showMessage("数量不能小于1");
    } else {
     et_num.setText(String.valueOf(new_num));
    }
	}
  
  public class ShopCommitReturnTask extends AsyncTask<Void, Void, NetworkBean> {
    
    @Override
    protected void onPreExecute() {
     super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
     // The other values are read straight from the form fields as the commit checks left them.
     String userId = BilkApplication.getInstance().getUserId_2();
     String voucher_list = "";
     // Paths are joined with commas in slot order, so two paths a and b give "a,b". An
     // empty set sends "".
     if (picSet.size() > 0) {
      Object[] array = picSet.values().toArray();
      for(int i=0;i<array.length;i++) {
       if(i<array.length - 1) {
        voucher_list = voucher_list + array[i] + ",";
       } else {
        voucher_list = voucher_list + array[i];
       }
      } 
     }
     // The last argument is 0 and return_type is 1 in the shown code.
     return BilkApplication.getInstance().getNetApi().shopCommitReturn(userId, order_item_id, et_num.getText().toString(), et_price.getText().toString(), 
       et_score.getText().toString(), et_illustrate.getText().toString(), returnReason, return_type, voucher_list, 0);
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
     super.onPostExecute(result);
     // Only code "10020" counts as success and closes the form. Any other code shows the server
     // message, and a failed request keeps the form.
     if (result == null) {
      ToastUtil.showMessage("申请退货失败");
     } else if (result.getCode().equals("10020")) {
       ToastUtil.showMessage("申请退货成功");
       finish();
     } else {
      ToastUtil.showMessage(result.getMessage());
     }
    }
   }
}
