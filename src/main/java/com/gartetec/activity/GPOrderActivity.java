/*
 * Lists the user's gift package orders in a paged ListView, filtered by an order status picked
 * from two radio groups. A filter change, a result for the appraise request code and a refresh
 * message from the adapter all end in reloadList. reloadList resets page to 1, empties the adapter
 * and starts GetGPOrderListTask, while scrolling to the last row instead raises page and appends
 * the next page. The task sends the shared orderStatus and page fields to the network API off the
 * main thread. Back on the main thread it stores total_page into totalPage and appends the parsed
 * orders.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.GPOrderAdapter;
import com.gartetec.model.GPGiftPackageOrder;
import com.gartetec.model.GPGiftPackageOrderStatusEnum;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPOrderActivity extends Activity implements View.OnClickListener {
	/**
	 * Message.what value that handler answers with a full reload; it lives apart from
	 * REQUESTCODE_TO_APPRAISE, so both being 1 does not clash.
	 */
	public static final int WHAT_REFRESH_LIST = 1;
	/**
	 * Request code that onActivityResult answers with a reload.
	 */
	public static final int REQUESTCODE_TO_APPRAISE = 1;
	private ImageView title_bar_left;
	private RadioGroup rg_order;
	private RadioButton rb_all;
	private RadioButton rb_unpay;
	private RadioButton rb_paid;
	private RadioButton rb_un_appraise;
	private RadioGroup rg_order_other_status;
	private RadioButton rb_un_delivery_un_consume;
	private RadioButton rb_un_delivery_consumed;
	private RadioButton rb_un_confirm_un_consume;
	private RadioButton rb_un_confirm_consumed;
	private RadioButton rb_confirmed_un_consume;
	private ListView lv_order;
	private GPOrderAdapter gpOrderAdapter;
	/**
	 * Status sent with each list request, set only by the radio listeners; since none has fired
	 * when initView calls reloadList, the first request sends null.
	 */
	private String orderStatus;
	/**
	 * 1-based page that the next or running request asks for; totalPage comes from the last
	 * successful response and bounds loading on scroll.
	 */
	public int page=1;
	public int totalPage=1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_TO_APPRAISE:
			// Any result for the appraise request code, including a cancel, reloads the list from
			// page 1 with the current status.
			reloadList();
			break;
		default:
			break;
		}
	}
	/**
	 * Built while the activity is constructed on the main thread, so messages the adapter posts
	 * here run on that thread and may touch the adapter.
	 */
	private Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case WHAT_REFRESH_LIST:
					reloadList();
				break;
	
				default:
				break;
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_order);
		initView();
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		rg_order = (RadioGroup) findViewById(R.id.rg_order);
		rb_all=(RadioButton) findViewById(R.id.rb_all);
		rb_unpay=(RadioButton) findViewById(R.id.rb_unpay);
		rb_paid=(RadioButton) findViewById(R.id.rb_paid);
		rb_un_appraise=(RadioButton) findViewById(R.id.rb_un_appraise);
		
		rg_order_other_status=(RadioGroup) findViewById(R.id.rg_order_other_status);
		rb_un_delivery_un_consume=(RadioButton) findViewById(R.id.rb_un_delivery_un_consume);
		rb_un_delivery_consumed=(RadioButton) findViewById(R.id.rb_un_delivery_consumed);
		rb_un_confirm_un_consume=(RadioButton) findViewById(R.id.rb_un_confirm_un_consume);
		rb_un_confirm_consumed=(RadioButton) findViewById(R.id.rb_un_confirm_consumed);
		rb_confirmed_un_consume=(RadioButton) findViewById(R.id.rb_confirmed_un_consume);
		// Top filter: the checked tab turns orange and the other three black, orderStatus is set,
		// and the list reloads from page 1; every tab but paid hides the sub-status row.
		rg_order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 得到ColorStateList 对象。
				Resources resource = getBaseContext().getResources();
				ColorStateList  csl_orange = resource.getColorStateList(R.color.text_common_orange);
				ColorStateList  csl_black = resource.getColorStateList(R.color.text_common_black);
				switch (checkedId) {
				case R.id.rb_all:
					rg_order_other_status.setVisibility(View.GONE);
					rb_all.setTextColor(csl_orange);
					rb_unpay.setTextColor(csl_black);
					rb_paid.setTextColor(csl_black);
					rb_un_appraise.setTextColor(csl_black);
					// The all tab sends an empty status string rather than a status code.
					orderStatus="";
					reloadList();
					break;
				case R.id.rb_unpay:
					rg_order_other_status.setVisibility(View.GONE);
					rb_unpay.setTextColor(csl_orange);
					rb_all.setTextColor(csl_black);
					rb_paid.setTextColor(csl_black);
					rb_un_appraise.setTextColor(csl_black);
					orderStatus=GPGiftPackageOrderStatusEnum.UN_PAY.getCode()+"";
					reloadList();
					break;
				case R.id.rb_paid:
					rb_paid.setTextColor(csl_orange);
					rb_unpay.setTextColor(csl_black);
					rb_all.setTextColor(csl_black);
					rb_un_appraise.setTextColor(csl_black);
					// Paid has no code of its own here: it filters by the undelivered-unconsumed
					// code and shows rg_order_other_status so a narrower paid state can be picked.
					orderStatus=GPGiftPackageOrderStatusEnum.UN_DELIVERY_UN_CONSUME.getCode()+"";
					rg_order_other_status.setVisibility(View.VISIBLE);
					reloadList();
					break;
				case R.id.rb_un_appraise:
					rg_order_other_status.setVisibility(View.GONE);
					rb_un_appraise.setTextColor(csl_orange);
					rb_unpay.setTextColor(csl_black);
					rb_paid.setTextColor(csl_black);
					rb_all.setTextColor(csl_black);
					orderStatus=GPGiftPackageOrderStatusEnum.UN_APPRAISE.getCode()+"";
					reloadList();
					break;

				default:
					break;
				}
				
			}

		});
		
		// Sub-status filter, visible only after the paid tab shows it; each case highlights its
		// own button, sets orderStatus to that state's code and reloads from page 1.
		rg_order_other_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 得到ColorStateList 对象。
				Resources resource = getBaseContext().getResources();
				ColorStateList  csl_orange = resource.getColorStateList(R.color.text_common_orange);
				ColorStateList  csl_black = resource.getColorStateList(R.color.text_common_black);
				switch (checkedId) {
				case R.id.rb_un_delivery_un_consume:
					rb_un_delivery_un_consume.setTextColor(csl_orange);
					rb_un_delivery_consumed.setTextColor(csl_black);
					rb_un_confirm_un_consume.setTextColor(csl_black);
					rb_un_confirm_consumed.setTextColor(csl_black);
					rb_confirmed_un_consume.setTextColor(csl_black);
					orderStatus=GPGiftPackageOrderStatusEnum.UN_DELIVERY_UN_CONSUME.getCode();
					reloadList();
					break;
				case R.id.rb_un_delivery_consumed:
					rb_un_delivery_un_consume.setTextColor(csl_black);
					rb_un_delivery_consumed.setTextColor(csl_orange);
					rb_un_confirm_un_consume.setTextColor(csl_black);
					rb_un_confirm_consumed.setTextColor(csl_black);
					rb_confirmed_un_consume.setTextColor(csl_black);
					orderStatus=GPGiftPackageOrderStatusEnum.UN_DELIVERY_CONSUMED.getCode();
					reloadList();
					break;
				case R.id.rb_un_confirm_un_consume:
					rb_un_delivery_un_consume.setTextColor(csl_black);
					rb_un_delivery_consumed.setTextColor(csl_black);
					rb_un_confirm_un_consume.setTextColor(csl_orange);
					rb_un_confirm_consumed.setTextColor(csl_black);
					rb_confirmed_un_consume.setTextColor(csl_black);
					orderStatus=GPGiftPackageOrderStatusEnum.UN_CONFIRM_UN_CONSUME.getCode();
					reloadList();
					break;
				case R.id.rb_un_confirm_consumed:
					rb_un_delivery_un_consume.setTextColor(csl_black);
					rb_un_delivery_consumed.setTextColor(csl_black);
					rb_un_confirm_un_consume.setTextColor(csl_black);
					rb_un_confirm_consumed.setTextColor(csl_orange);
					rb_confirmed_un_consume.setTextColor(csl_black);
					orderStatus=GPGiftPackageOrderStatusEnum.UN_CONFIRM_CONSUMED.getCode();
					reloadList();
					break;
				case R.id.rb_confirmed_un_consume:
					rb_un_delivery_un_consume.setTextColor(csl_black);
					rb_un_delivery_consumed.setTextColor(csl_black);
					rb_un_confirm_un_consume.setTextColor(csl_black);
					rb_un_confirm_consumed.setTextColor(csl_black);
					rb_confirmed_un_consume.setTextColor(csl_orange);
					orderStatus=GPGiftPackageOrderStatusEnum.CONFIRMED_UN_CONSUME.getCode();
					reloadList();
					break;
				default:
					break;
				}
				
			}

		});
		lv_order=(ListView) findViewById(R.id.lv_order);
		gpOrderAdapter=new GPOrderAdapter(getLayoutInflater(),this,this,handler);
		lv_order.setAdapter(gpOrderAdapter);
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast expects each row's tag to be a GPOrderAdapter.ViewHolder; its order id
				// goes to the detail screen under the extra key order_id.
				GPOrderAdapter.ViewHolder vh=(GPOrderAdapter.ViewHolder) view.getTag();
				Intent intent=new Intent();
				intent.putExtra("order_id", vh.getOrderId());
				intent.setClass(GPOrderActivity.this, GPOrderDetailActivity.class);
				startActivity(intent);
			}
			
		});
		lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {	
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 switch (scrollState) {
		            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		                // 当不滚动时
		                if (view.getLastVisiblePosition() == gpOrderAdapter.getCount()-1) {
		                	page ++;
		                	if (page > totalPage) {
		                		ToastUtil.showMessage("没有更多了");
							}else {
								new GetGPOrderListTask(GPOrderActivity.this).execute();
							}
		                }
		                 
		                break;
		            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		                // 当用户开始触摸屏幕并进行滚动操作
		                break;
		            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		                // 当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
		                break;
		        }
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		reloadList();
	}
	/**
	 * Empties the adapter before the task runs, so page 1 is appended to an empty list rather than
	 * after the old rows.
	 */
	public void reloadList(){
		page = 1;
		gpOrderAdapter.clear();
		new GetGPOrderListTask(this).execute();
	}
	
	/**
	 * Loads one page of orders: shows a loading dialog, fetches in the background, then dismisses
	 * the dialog and appends on the main thread. It reads and writes page, orderStatus and
	 * totalPage of the enclosing activity directly.
	 */
	public class GetGPOrderListTask extends AsyncTask<Void, Void, NetworkBean>{
		private Context context;
		private LoadingProgressDialog loadingProgressDialog=null;
		public GetGPOrderListTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both callers pass this activity as the context the dialog is built on.
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean result = null;
			try {
				// orderStatus and page are read when this background step runs, not when the task
				// was created.
				BilkApplication bilkApplication=BilkApplication.getInstance();
				// Any exception here yields null. onPostExecute then closes the dialog, steps page
				// back and leaves the list as it was.
				result = bilkApplication.getNetApi().gpOrderList(bilkApplication.getUserId_2(),orderStatus, page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Dismissed before parsing, so a malformed response still closes the dialog.
			loadingProgressDialog.dismiss();
			try {
                if (result != null) {
                	JSONObject data=result.getData();
                	// Each successful response overwrites totalPage. If total_page or list is
                	// missing, the JSONException lands in the catch below: nothing is appended and
                	// page is not stepped back.
                	totalPage=data.getInt("total_page");
                	JSONArray jsonArray=data.getJSONArray("list");
                	List<GPGiftPackageOrder> list=new ArrayList<GPGiftPackageOrder>();
                	// Each JSON object becomes one order; a list of 10 objects grows the adapter
                	// by 10 rows once notifyDataSetChanged runs.
                	for(int i=0;i<jsonArray.length();i++){
                		GPGiftPackageOrder gpo=new GPGiftPackageOrder(jsonArray.getJSONObject(i));
                		list.add(gpo);
                	}
                	gpOrderAdapter.addAll(list);
                	gpOrderAdapter.notifyDataSetChanged();
                } else if (page > 1) {
                	// The request failed, so the next scroll asks for this page again.
                	page--;
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
		}
	}
	protected void onResume() {

		super.onResume();
		
		// Paired with StatService.onPause in onPause so the Baidu statistics service sees each
		// visit to this screen begin and end.
		StatService.onResume(this);// 百度移动统计
	}
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);// 百度移动统计
	}
	/**
	 * Only the title bar's back image is registered with this listener; tapping it closes the
	 * screen.
	 */
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		}
	}
}
