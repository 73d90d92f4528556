/*
 * Lets the user file an appeal against one item of a shop order. onCreate reads order_id and
 * starts GetShopOrderDetailByOrderItemIdTask to fill the header texts and the item list. The item
 * adapter reports a pick by sending HANDLER_MSG_UNCHECKED_CHECKBOX to handler, which stores
 * selected_order_item_id and repaints the checkboxes so one visible row looks checked. The commit
 * button needs that id and a non-blank explanation before CommitAppealTask posts the appeal and,
 * on success, closes the screen.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.ShopAppealOrderItemAdapter;
import com.gartetec.model.ShopOrder;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ShopAppealActivity extends Activity implements View.OnClickListener {
	
	public static final int HANDLER_MSG_UNCHECKED_CHECKBOX = 1;
	public static final int REQUEST_CODE_COMMIT_APPEAL_SUCCESS = 1;
	Button btn_commit;
	TextView tv_business_name;
	TextView tv_order_sn;
	TextView tv_complete_time;
	EditText et_illustrate;
	private ListView lv_order_item;
	private ShopAppealOrderItemAdapter shopAppealOrderItemAdapter;
	/**
	 * Set only by the handler. It names the item the appeal is sent for and must be non-blank
	 * before commit.
	 */
	public String selected_order_item_id;
	private ImageView Iv_left;
	private String order_id;
	
	/**
	 * Created during construction on the main thread, so its messages run there and may touch the
	 * list's views.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case ShopAppealActivity.HANDLER_MSG_UNCHECKED_CHECKBOX:
				int listCount = lv_order_item.getChildCount();
				Bundle bundle = msg.getData();
				selected_order_item_id = bundle.getString("order_item_id");
				int selected_position = bundle.getInt("selected_position");
				// Only children currently attached to the list are repainted. For example, with
				// first visible row 3 and selected_position 5, child 2 gets the checked image and
				// every other child the normal one.
				for(int i =0 ;i < listCount;i++){
					// Child i of the list view shows adapter row getFirstVisiblePosition() + i.
					View view = lv_order_item.getChildAt(i);
					ShopAppealOrderItemAdapter.ViewHolder viewHolder = (ShopAppealOrderItemAdapter.ViewHolder) view.getTag();
					if(lv_order_item.getFirstVisiblePosition() + i == selected_position){
						viewHolder.getIv_item_checkbox().setBackgroundResource(R.drawable.btn_shop_cart_checked);
					}else{
						viewHolder.getIv_item_checkbox().setBackgroundResource(R.drawable.btn_shop_cart_normal);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_appeal);
		
		Iv_left = (ImageView) findViewById(R.id.title_bar_left);
		Iv_left.setVisibility(View.VISIBLE);
		Iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		this.order_id = intent.getStringExtra("order_id");
		tv_business_name = (TextView)findViewById(R.id.tv_business_name);
		tv_order_sn = (TextView)findViewById(R.id.tv_order_sn);
		tv_complete_time = (TextView)findViewById(R.id.tv_complete_time);
		et_illustrate = (EditText)findViewById(R.id.et_illustrate);
		
		lv_order_item = (ListView)findViewById(R.id.lv_order_item);
		// The adapter receives handler so its rows can report a pick back to this screen.
		this.shopAppealOrderItemAdapter = new ShopAppealOrderItemAdapter(this.getLayoutInflater(),this,handler);
		this.lv_order_item.setAdapter(shopAppealOrderItemAdapter);
		
		new GetShopOrderDetailByOrderItemIdTask().execute(); 
		
		btn_commit = (Button)findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Both checks must pass before any request is made; each failure shows a toast and
				// returns.
				if(StringUtils.isBlank(selected_order_item_id)){
					ToastUtil.showMessage("请选择一个订单商品");
					return;
				}
				if(StringUtils.isBlank(et_illustrate.getText().toString())){
					ToastUtil.showMessage("申诉原因不能为空");
					return;
				}
				new CommitAppealTask().execute();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pause and resume are reported to StatService for page statistics.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch(arg0.getId()){
		
		}
		
	}
	
	/**
	 * Sends the item id, the user id from getUserId_2 and the explanation text. Only code "10020"
	 * closes the screen; any other code shows a failure toast, and a null result does nothing.
	 */
	class CommitAppealTask extends AsyncTask<Void, Void, NetworkBean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected NetworkBean doInBackground(Void... params) {
			BilkApplication application = BilkApplication.getInstance();
			return application.getNetApi().shopCommitAppeal(selected_order_item_id, application.getUserId_2(), et_illustrate.getText().toString());
		}
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					if (result.getCode().equals("10020")){
						ToastUtil.showMessage("提交申诉成功");
						finish();
					}else{
						ToastUtil.showMessage("提交申诉失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Fetches the order by order_id and fills the header and the item list. A null result leaves
	 * the screen empty.
	 */
	class GetShopOrderDetailByOrderItemIdTask extends AsyncTask<Void, Void, NetworkBean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected NetworkBean doInBackground(Void... params) {
			BilkApplication application = BilkApplication.getInstance();
			return application.getNetApi().shopOrderDetail(order_id);
		}
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject data = result.getData();
					ShopOrder shopOrder = new ShopOrder(data);
					tv_business_name.setText(shopOrder.getBusiness_name());
					tv_order_sn.setText(shopOrder.getSn());
					// create_time is parsed with Long.valueOf and formatted as yyyy-MM-dd HH:mm. A
					// value that is not a whole number throws here, and the catch then skips
					// adding the items.
					if(StringUtils.isNotBlank(shopOrder.getCreate_time())){
						String timestamp = DateUtils.timestamp2Date(Long.valueOf(shopOrder.getCreate_time()), "yyyy-MM-dd HH:mm");
						tv_complete_time.setText(timestamp);
					}
					shopAppealOrderItemAdapter.addAll(shopOrder.getShopGoodsList());
					shopAppealOrderItemAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
