/*
 * Shows one goods item's appraisals in a paged, filterable list, using the goods id passed in the
 * "goods_id" intent extra. Checking a radio button sets the shared filter fields appraise_type and
 * has_picture. It then resets page to 1, clears the adapter and starts a GetShopGoodsAppraiseList
 * task. Scrolling to the last item raises page and starts another task until totalPage is passed.
 * Each task reads the filter and page fields in the background, then refreshes the filter labels,
 * totalPage and the adapter contents on the UI thread.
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
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.ShopGoodsAppraiseAdapter;
import com.gartetec.model.ShopOrderItemAppraise;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopGoodsAppraiseListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
	
	private ImageView title_bar_left;
	
	private RadioGroup rg_appraise;
	private RadioButton rb_all, rb_good, rb_middle, rb_bad, rb_has_picture;
	
	private ShopGoodsAppraiseAdapter shopGoodsAppraiseAdapter;
	private ListView lv_appraise;
	
	/**
	 * appraise_type stays null until a radio button is checked, so the first request made from
	 * initView sends null as the type.
	 */
	private String appraise_type, goodsId;
	private boolean has_picture = false;
	/**
	 * page is the 1-based page requested next, and totalPage is taken from the last response;
	 * starting both at 1 means a scroll-to-end before any response arrives only shows the no-more
	 * message.
	 */
	public int page = 1;
	public int totalPage = 1;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_goods_appraise_list);
		initView();
	}
	private void initView(){
		page = 1;
		
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		
		rg_appraise = (RadioGroup)findViewById(R.id.rg_appraise);
		rb_all = (RadioButton)findViewById(R.id.rb_all);
		rb_good = (RadioButton)findViewById(R.id.rb_good);
		rb_middle = (RadioButton)findViewById(R.id.rb_middle);
		rb_bad = (RadioButton)findViewById(R.id.rb_bad);
		rb_has_picture = (RadioButton)findViewById(R.id.rb_has_picture);
		// Each case highlights exactly one button and resets the others, then reloads from page 1;
		// the has-picture filter sends an empty type, so type and picture filtering are never
		// combined.
		rg_appraise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				Resources resource = getBaseContext().getResources();  
				ColorStateList csl_orange = resource.getColorStateList(R.color.text_common_orange);  
				ColorStateList csl_black = resource.getColorStateList(R.color.text_common_black);
				
				switch (checkedId) {
				case R.id.rb_all:
					appraise_type = "";
					has_picture = false;
					
					rb_all.setTextColor(csl_orange);
					rb_good.setTextColor(csl_black);
					rb_middle.setTextColor(csl_black);
					rb_bad.setTextColor(csl_black);
					rb_has_picture.setTextColor(csl_black);
					reloadList();
					break;
				case R.id.rb_good:
					appraise_type = "1";
					has_picture = false;
					
					rb_good.setTextColor(csl_orange);
					rb_all.setTextColor(csl_black);
					rb_middle.setTextColor(csl_black);
					rb_bad.setTextColor(csl_black);
					rb_has_picture.setTextColor(csl_black);
					reloadList();
					break;
				case R.id.rb_middle:
					appraise_type = "2";
					has_picture = false;
					
					rb_middle.setTextColor(csl_orange);
					rb_all.setTextColor(csl_black);
					rb_good.setTextColor(csl_black);
					rb_bad.setTextColor(csl_black);
					rb_has_picture.setTextColor(csl_black);
					reloadList();
					break;
				case R.id.rb_bad:
					appraise_type = "3";
					has_picture = false;
					
					rb_bad.setTextColor(csl_orange);
					rb_middle.setTextColor(csl_black);
					rb_all.setTextColor(csl_black);
					rb_good.setTextColor(csl_black);
					rb_has_picture.setTextColor(csl_black);
					reloadList();
					break;
				case R.id.rb_has_picture:
					has_picture = true;
					appraise_type = "";
					
					rb_has_picture.setTextColor(csl_orange);
					rb_middle.setTextColor(csl_black);
					rb_all.setTextColor(csl_black);
					rb_good.setTextColor(csl_black);
					rb_bad.setTextColor(csl_black);
					reloadList();
					break;

				default:
					break;
				}
			}
		});
		
		lv_appraise = (ListView)findViewById(R.id.lv_appraise);
		shopGoodsAppraiseAdapter = new ShopGoodsAppraiseAdapter(getLayoutInflater(), this);
		lv_appraise.setAdapter(shopGoodsAppraiseAdapter);
		lv_appraise.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Load the next page once the list has been scrolled to its last item
					if (view.getLastVisiblePosition() == shopGoodsAppraiseAdapter.getCount() - 1) {
						// page is raised before the bound check and is not lowered on failure, so
						// with totalPage 3 repeated scrolls at the end move page to 4, 5 and so
						// on, each showing the message, until reloadList resets it.
						page++;
						if (page <= totalPage) {
							new GetShopGoodsAppraiseList(ShopGoodsAppraiseListActivity.this).execute();
						}else{
							ToastUtil.showMessage("没有更多了");
						}

					}
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// goodsId must be set before the first task starts, because doInBackground reads the field
		// rather than a value captured at construction.
		goodsId = this.getIntent().getStringExtra("goods_id");
		new GetShopGoodsAppraiseList(this).execute();
	}
	
	/**
	 * Clearing here empties the list at once while the new first page loads; the task clears again
	 * when its page-1 result arrives.
	 */
	private void reloadList(){
		page = 1;
		shopGoodsAppraiseAdapter.clear();
		
		new GetShopGoodsAppraiseList(this).execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired in the matching lifecycle callbacks for
		// page-time tracking.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs as an inner class, so goodsId, appraise_type, has_picture and page are read when
	 * doInBackground runs, not when the task is created; a filter change during a running request
	 * affects what that request sends.
	 */
	public class GetShopGoodsAppraiseList extends AsyncTask<Void, Void, NetworkBean>{
		private LoadingProgressDialog loadingProgressDialog = null;
		
		private Context context;
		public GetShopGoodsAppraiseList(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// A new dialog is created for each task and dismissed in onPostExecute whether or not
			// the request succeeded.
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Any exception from the network call leaves the result null, in which case
			// onPostExecute only dismisses the dialog and changes nothing else.
			NetworkBean mNetworkBean = null;
			try {
				BilkApplication mBilkApplication = BilkApplication.getInstance();
				mNetworkBean = mBilkApplication.getNetApi().shopGoodsAppraiseList(goodsId, appraise_type, has_picture, page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mNetworkBean;
		}
		
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			try {
				if (null != result) {
					JSONObject jsonData = result.getData();
					
					// Each filter label is rewritten with its count only when the response carries
					// that key; otherwise the previous label stays.
					if (jsonData.has("count_appraise_all")){
						rb_all.setText("全部(" + jsonData.getString("count_appraise_all") + ")");
					}
					
					if (jsonData.has("count_appraise_good")){
						rb_good.setText("好评(" + jsonData.getString("count_appraise_good") + ")");
					}
					
					if (jsonData.has("count_appraise_middle")){
						rb_middle.setText("中评(" + jsonData.getString("count_appraise_middle") + ")");
					}
					
					if (jsonData.has("count_appraise_bad")){
						rb_bad.setText("差评(" + jsonData.getString("count_appraise_bad") + ")");
					}
					
					if (jsonData.has("count_appraise_has_picture")){
						rb_has_picture.setText("有图(" + jsonData.getString("count_appraise_has_picture") + ")");
					}
					
					// A missing total_page or count throws a JSONException, which the outer catch
					// swallows, skipping the list update and notifyDataSetChanged.
					totalPage = result.getData().getInt("total_page");
					
					// A count of zero adds nothing; after reloadList the list is then left empty,
					// since the adapter was already cleared there.
					int count = result.getData().getInt("count");
					if (count > 0){
						JSONArray jsoArr = jsonData.getJSONArray("list");
						
						List<ShopOrderItemAppraise> list = new ArrayList<ShopOrderItemAppraise>();
						for (int i = 0; i < jsoArr.length(); i++) {
							ShopOrderItemAppraise shopOrderItemAppraise = new ShopOrderItemAppraise(jsoArr.getJSONObject(i));
							list.add(shopOrderItemAppraise);
						}
						
						// Page 1 replaces the adapter contents, and each later page is appended to
						// them.
						if (page == 1) {
							shopGoodsAppraiseAdapter.clear();
						}
						shopGoodsAppraiseAdapter.addAll(list);
					}
					shopGoodsAppraiseAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The ListView uses the anonymous scroll listener set in initView, and these activity-level
	 * interface methods have empty bodies.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
