/*
 * Lets the user appraise the items of one shop order. A background task loads the order's
 * unappraised items, seeds the static map with one default appraisal per item and fills the list
 * adapter, which gets this activity and the handler. A picture picked for a row comes back through
 * onActivityResult, which shows it in the row's next image slot and posts a message so the handler
 * uploads the file and adds the returned URLs to that item's map entry. On commit, the business
 * rating, the anonymity flag and every map entry become one JSON body that a second task sends;
 * the activity finishes only on the expected response code.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.peldanex.common.utils.ImageUtils;
import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.ShopOrderItemAppraiseAdapter;
import com.gartetec.model.ShopOrderItem;
import com.gartetec.model.ShopOrderItemAppraise;
import com.gartetec.model.ShopOrderItemAppraisePicture;
import com.gartetec.model.UploadImageResult;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.utils.UploadLogo;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderAppraiseActivity extends Activity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener {
	/**
	 * Appraisals keyed by order item id. The list task creates the entries, the handler's upload
	 * adds pictures and commit serializes them all. Being static, it is shared by every instance
	 * and kept until the next list load clears it.
	 */
	public static Map<String,ShopOrderItemAppraise> orderItemAppraiseMap = new HashMap<String, ShopOrderItemAppraise>();
	private ImageView title_bar_left;
	private RatingBar rbBusiness;
	private ShopOrderItemAppraiseAdapter shopOrderItemAppraiseAdapter;

	/**
	 * onActivityResult acts only on results that carry this request code.
	 */
	public final static int REQUESTCODE_SELECTPIC = 4;
	public static final int MSG_WHAT_CHANGE_LISTVIEW_HEIGHT = 0x00000002;
	private ListView lv_order_item;
	private Button btn_commit;
	/**
	 * Path of the most recently picked picture. onActivityResult sets it just before posting the
	 * upload message, and the handler reads it when it starts the upload.
	 */
	private String localPicPath = null;
	private LinearLayout ll_anonymous;
	private ImageButton ib_anonymous;
	/**
	 * Flipped by taps on ll_anonymous and sent as is_anonymous.
	 */
	private boolean is_anonymous = false;
	private UploadLogo logoUpload;
	private String orderId;
	/**
	 * Starts at 5 and is updated only by the business rating bar; sent as business_rate.
	 */
	private float rating_business = 5f;
	/**
	 * Built on the main thread by commit and read by SaveOrderAppraiseListTask in the background.
	 */
	private String json_params; 

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_shop_order_appraise);

		initView();
	}
	 
	private void  initView()
	{
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		lv_order_item = (ListView) findViewById(R.id.lv_order_item);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		ib_anonymous = (ImageButton) findViewById(R.id.ib_anonymous);
		ib_anonymous.setOnClickListener(this);

		rbBusiness = (RatingBar) findViewById(R.id.ratingBar_business);    
		rbBusiness.setOnRatingBarChangeListener(this);
		
		ll_anonymous =  (LinearLayout) findViewById(R.id.ll_anonymous);
		ll_anonymous.setOnClickListener(this);
		// 绑定Adapter  
		shopOrderItemAppraiseAdapter = new ShopOrderItemAppraiseAdapter(
			    getLayoutInflater(), this, orderId, this,handler );
		lv_order_item.setAdapter(shopOrderItemAppraiseAdapter);

		// The list task reads this field in doInBackground, so it is set before the task starts.
		orderId = getIntent().getStringExtra("orderId");
		 
		logoUpload = UploadLogo.getInstance();
		// The map stays empty until this task's onPostExecute runs.
		new GetUnAppraiseOrderItemListTask(this).execute();

	}
	/**
	 * Message code that starts a picture upload on the handler.
	 */
	public static final int TO_UPLOAD_LOGO = 1002;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_LOGO:
				// The item id comes in the message bundle, but the file path comes from
				// localPicPath when the task starts.
				final String order_item_id = msg.getData().getString("order_item_id");
				// The handler runs on the main thread, so the upload runs in the background.
				new AsyncTask<String, Void, UploadImageResult>() {
					@Override
					protected UploadImageResult doInBackground(String... path) {
						//上传文件
						String FILE_KEY = "file";
						String img_url = "http://www.shop-api.example/mobilecode.php/ShopApi/Appraise/uploadImg";

						// Extra parameters passed to uploadFile along with the file key.
						Map<String, String> params = new HashMap<String, String>();
						params.put("file", "file");
						return logoUpload.uploadFile(path[0], FILE_KEY, img_url, params);
					}

					@Override
					protected void onPostExecute(UploadImageResult uploadResult) {
						// The picture is built before the check, so a blank thumbnail URL only
						// shows a toast and the object is dropped.
						ShopOrderItemAppraisePicture orderItemAppraisePicture = new ShopOrderItemAppraisePicture();
						orderItemAppraisePicture.setOrig_url(uploadResult.getOrig_url());
						orderItemAppraisePicture.setThumbnail_url(uploadResult.getThumbnail_url());
						// The order_item_id must already be a key in the map. Keys exist only after
						// the item list task has finished. A failed upload adds no picture.
						if (StringUtils.isBlank(uploadResult.getThumbnail_url())){
							ToastUtil.showMessage( "上传图片失败,请重新上传");
						} else {
							ShopOrderAppraiseActivity.orderItemAppraiseMap.get(order_item_id).getOrderItemAppraisePictureList().add(orderItemAppraisePicture);
						}
					}
				}.execute(localPicPath);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		ratingBar.getNumStars();  
		// Only the business bar is tracked; a change on any other bar is ignored.
		switch (ratingBar.getId())
		{
		case R.id.ratingBar_business:
			rating_business = rating;
			break;  
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Message msg = Message.obtain();
		//请求码要做根据，避免发生错误 
		// 判断响应码是否为-1,REQUESTCODE_SELECTPIC为调用裁剪图片之前的物理码
		if (resultCode == RESULT_OK) { 
			switch (requestCode) { 
			// Any other request code, or a result that is not RESULT_OK, does nothing and posts no
			// message.
			case REQUESTCODE_SELECTPIC:
				localPicPath = data.getStringExtra("photo_path"); 
				//设置图片
				Bitmap bm = BitmapFactory.decodeFile(localPicPath);  
				String order_item_id = data.getStringExtra("order_item_id");
				// getChildAt indexes the rows currently laid out, so the row's position is offset by
				// the first visible one. It defaults to 1 when the extra is absent.
				int position = data.getIntExtra("position", 1);
				// Example: position 7 with first visible position 5 gives child index 2.
				View childAt = lv_order_item.getChildAt(position - lv_order_item.getFirstVisiblePosition());
				ShopOrderItemAppraiseAdapter.ViewHolder tagVh = (ShopOrderItemAppraiseAdapter.ViewHolder) childAt.getTag();

				// imageViewPoint picks which of the five slots shows the picture. A value outside
				// 1 to 5 shows nothing, but the upload is still posted.
				switch (tagVh.imageViewPoint){
				case 1:
					tagVh.iv_1.setImageBitmap(ImageUtils.zoomImg(bm,100,100));  
					break;
				case 2:
					tagVh.iv_2.setImageBitmap(ImageUtils.zoomImg(bm,100,100));  
					break;
				case 3:
					tagVh.iv_3.setImageBitmap(ImageUtils.zoomImg(bm,100,100));  
					break;
				case 4:
					tagVh.iv_4.setImageBitmap(ImageUtils.zoomImg(bm,100,100));  
					break;
				case 5:
					tagVh.iv_5.setImageBitmap(ImageUtils.zoomImg(bm,100,100));  
					break;
				}

				// Moves to the next slot for the row's next picture, for example from 2 to 3.
				tagVh.imageViewPoint++;
				// The upload is posted to the handler and starts after this method returns.
				msg.what = TO_UPLOAD_LOGO;
				msg.getData().putString("order_item_id", order_item_id);
				handler.sendMessage(msg);
				break;
			}
		}
	}

	@Override  
	protected void onResume() {
		super.onResume();  
		// Paired with the StatService call in onPause so the page is counted while it is visible.
		StatService.onResume(this);
	}
	@Override 
	protected void onPause() {   
		super.onPause();  
		StatService.onPause(this);
	}
 
	// 触发一个事件时执行的方法  
	@Override  
	public void onClick(View v) {  
		switch(v.getId()) { 
		case R.id.title_bar_left: 
			this.finish();
			break;
		case R.id.btn_commit:  
			// A row's text field stores its content when it loses focus, so the one being typed in
			// gives it up here.
			for (int i = 0; i < lv_order_item.getChildCount(); i++) {
				lv_order_item.getChildAt(i).findViewById(R.id.et_content).clearFocus();
			}
			// Body shape: order_id, user_id, business_rate, is_anonymous and an appraise array
			// with one object per map entry. Entries follow HashMap iteration order, not list
			// order.
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("order_id", orderId);
				jsonObject.put("user_id", BilkApplication.getInstance().getUserId_2());
				jsonObject.put("business_rate", rating_business);
				jsonObject.put("is_anonymous",is_anonymous);
				JSONArray appraiseJsonArray = new JSONArray();
				Set<String> keySet = orderItemAppraiseMap.keySet();
				Iterator<String> iter = keySet.iterator();
				while (iter.hasNext()) {
					String key = iter.next();  
					ShopOrderItemAppraise orderItemAppraise = orderItemAppraiseMap.get(key);
					JSONObject orderItemAppraiseJsonObject = new JSONObject();
					orderItemAppraiseJsonObject.put("order_item_id", orderItemAppraise.getOrder_item_id());
					// A blank content is left out of the item's object, not sent empty.
					if(StringUtils.isNotBlank(orderItemAppraise.getContent()))
					{
						orderItemAppraiseJsonObject.put("content", orderItemAppraise.getContent());
					}
					orderItemAppraiseJsonObject.put("appraise_type", orderItemAppraise.getAppraise_type());
					// order_item_appraise_picture is added only when the item has at least one
					// uploaded picture.
					if (orderItemAppraise.getOrderItemAppraisePictureList().size() > 0 ) { 
						JSONArray pictureJsonArray = new JSONArray();
						for (int i = 0; i< orderItemAppraise.getOrderItemAppraisePictureList().size(); i++) {  
							ShopOrderItemAppraisePicture orderItemAppraisePicture = 
									orderItemAppraise.getOrderItemAppraisePictureList().get(i);
							// Each picture is one string joining the original and thumbnail URLs
							// with "@||@", for example "a.jpg@||@a_s.jpg".
							pictureJsonArray.put(orderItemAppraisePicture.getOrig_url() + "@||@" 
									+orderItemAppraisePicture.getThumbnail_url());
						} 
						orderItemAppraiseJsonObject.put("appraise_type", orderItemAppraise.getAppraise_type());
						orderItemAppraiseJsonObject.put("order_item_appraise_picture", pictureJsonArray);
					} 
					appraiseJsonArray.put(orderItemAppraiseJsonObject);
					jsonObject.put("appraise", appraiseJsonArray);
				}

				// Stored in a field so the save task can read it off the main thread. On a
				// JSONException the trace is logged and nothing is sent.
				json_params = jsonObject.toString();
		     	new SaveOrderAppraiseListTask(ShopOrderAppraiseActivity.this).execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;  
		case R.id.ll_anonymous:
			// The icon is set for the new state, then the flag is flipped to match it.
			if (is_anonymous) {
				ib_anonymous.setImageResource(R.drawable.icon_shop_appraise_radio_normal);
			}else {
				ib_anonymous.setImageResource(R.drawable.icon_shop_appraise_radio_selected);
			}
			is_anonymous = !is_anonymous;
			break;

		}
	} 


	/**
	 * Fetches the order's unappraised items behind a loading dialog and rebuilds both the adapter
	 * and the map from them.
	 */
	public class GetUnAppraiseOrderItemListTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog =  null;
		private Context context; 
		public GetUnAppraiseOrderItemListTask(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute () {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();          
		}
		@Override 
		protected NetworkBean doInBackground(Void... params) {  
			// Any exception leaves the result null. onPostExecute then only dismisses the dialog,
			// and the list and map keep their old contents.
			NetworkBean bean =null;
			try { 
				BilkApplication bilkApplication = BilkApplication.getInstance();
				bean = bilkApplication.getNetApi().shopListUnAppraiseOrderItem(orderId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);

			loadingProgressDialog.dismiss(); 
			try {
				if (result != null) {
					JSONArray jsonArray = result.getData().getJSONArray("order_item_list");
					ShopOrderItem soi;
					List<ShopOrderItem> shopOrderItemList = new ArrayList<ShopOrderItem>();
					// 清除之前订单遗留的评价
					orderItemAppraiseMap.clear();
					for (int i=0;i<jsonArray.length();i++){
						soi = new ShopOrderItem(jsonArray.getJSONObject(i));
						shopOrderItemList.add(soi);
						
						//设置默认值
						ShopOrderItemAppraise orderItemAppraise = new ShopOrderItemAppraise();
						orderItemAppraise.setAppraise_type("1");
						orderItemAppraise.setOrder_item_id(soi.getOrder_item_id()); 
						orderItemAppraiseMap.put(soi.getOrder_item_id(), orderItemAppraise);
					}
					// The adapter's rows are replaced as a whole by the new list.
					shopOrderItemAppraiseAdapter.clear();
					shopOrderItemAppraiseAdapter.addAll(shopOrderItemList);
					shopOrderItemAppraiseAdapter.notifyDataSetChanged();  
				} 
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Sends json_params to the server and closes the activity on success.
	 */
	public class SaveOrderAppraiseListTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog =  null;
		private Context context; 
		public SaveOrderAppraiseListTask(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute () {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();          
		}
		@Override 
		protected NetworkBean doInBackground(Void... params) {  
			NetworkBean bean =null;
			try { 
				BilkApplication bilkApplication = BilkApplication.getInstance();
				bean = bilkApplication.getNetApi().shopAddOrderAppraise(json_params);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);

			loadingProgressDialog.dismiss(); 
			// A null result, from a failed request, shows no message and keeps the activity open.
			if (result != null) {
			try { 
					// Only this response code counts as success. Any other code shows the server's
					// message and the user can commit again.
					if (result.getCode().equals("10020")) {
						ToastUtil.showMessage( "评价成功" );  
						finish();
					}else {
						ToastUtil.showMessage( "评价失败"+result.getMessage());  
					} 
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
}
