/*
 * Shows a paged list of appraisals for one gift package, filtered by a radio group of rating tabs,
 * and loads each page with an AsyncTask. onCreate calls initView, which wires the views, reads
 * gift_package_id from the launching intent and starts the first load. Checking a tab sets
 * appraise_type and has_picture, then calls reloadList to restart at page 1. Stopping a scroll on
 * the last row raises page and fetches the next page while page is within totalPage. The task
 * reads these shared fields on its background thread, then writes the tab counts, totalPage and
 * the adapter rows when it finishes.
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
import com.gartetec.adapter.GPGiftPackageAppraiseAdapter;
import com.gartetec.model.GPGiftPackageOrderAppraise;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPGiftPackageAppraiseListActivity extends Activity implements
		View.OnClickListener ,AbsListView.OnScrollListener{

	private ImageView title_bar_left;// title
	private RadioGroup rg_appraise;
	private RadioButton rb_all;
	private RadioButton rb_good;
	private RadioButton rb_middle;
	private RadioButton rb_bad;
	private RadioButton rb_has_picture;
	private ListView lv_appraise;
	private GPGiftPackageAppraiseAdapter gpGiftPackageAppraiseAdapter;

	/**
	 * Set to "" by the all and picture tabs and to "1", "2" or "3" by the good, middle and bad
	 * tabs; it stays null until a tab is checked, so the first load sends it unset.
	 */
	private String appraise_type;
	/**
	 * True only while the picture tab is checked.
	 */
	private boolean has_picture = false;
	
	private String gift_package_id;
	
	/**
	 * One-based page the next task requests. The scroll listener raises it before loading, and
	 * reloadList resets it to 1.
	 */
	public int page = 1;
	/**
	 * Taken from "total_page" in the latest response. It starts at 1, so reaching the bottom
	 * before any response arrives only shows the no-more message.
	 */
	public int totalPage = 1;
	

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gp_goods_appraise_list);
		initView();

	}

	private void initView() {
		this.page = 1;
		
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left); // 返回
		title_bar_left.setOnClickListener(this);
		
		rg_appraise = (RadioGroup) findViewById(R.id.rg_appraise);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_good = (RadioButton) findViewById(R.id.rb_good);
		rb_middle = (RadioButton) findViewById(R.id.rb_middle);
		rb_bad = (RadioButton) findViewById(R.id.rb_bad);
		rb_has_picture = (RadioButton) findViewById(R.id.rb_has_picture);
		
		rg_appraise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			@SuppressLint("ResourceAsColor")
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Colours are looked up on every change; the checked tab is drawn orange and the
				// other four black.
				Resources resource = GPGiftPackageAppraiseListActivity.this.getBaseContext().getResources();
				ColorStateList csl_orange=resource.getColorStateList(R.color.text_common_orange);
				ColorStateList csl_black=resource.getColorStateList(R.color.text_common_black);
				// Each case sets the filter pair, recolours all five tabs and reloads. For
				// example, rb_bad gives appraise_type "3" with has_picture false.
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
					// The picture tab clears appraise_type, so the picture flag is the only filter
					// sent.
					has_picture = true;
					appraise_type = "";
					rb_has_picture.setTextColor(csl_orange);
					rb_middle.setTextColor(csl_black);
					rb_all.setTextColor(csl_black);
					rb_good.setTextColor(csl_black);
					rb_bad.setTextColor(csl_black);
					reloadList();
					break;
				}
			}
		});
		
        lv_appraise=(ListView) findViewById(R.id.lv_appraise);
        
        gpGiftPackageAppraiseAdapter = new GPGiftPackageAppraiseAdapter(getLayoutInflater(),GPGiftPackageAppraiseListActivity.this);
        
        lv_appraise.setAdapter(gpGiftPackageAppraiseAdapter);
        
        lv_appraise.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: //滚动停止时，到底部则加载下一页
					
					 // Fires only when the last adapter row is visible, e.g. with 10 rows the last
					 // visible position must be 9. With totalPage 3 and page 3, page becomes 4,
					 // which is over 3, so the message is shown instead of a request.
					 if (view.getLastVisiblePosition() == gpGiftPackageAppraiseAdapter.getCount() - 1) {
						 
						 page ++;
						 if(page <= totalPage){
							 new GetGPGiftPackageAppraiseList(GPGiftPackageAppraiseListActivity.this).execute();
						 }else{
							 ToastUtil.showMessage("没有更多了");
						 }
					 }
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

        // Must be read before the load below, because doInBackground sends this id.
        gift_package_id = this.getIntent().getStringExtra("gift_package_id");
        
        new GetGPGiftPackageAppraiseList(GPGiftPackageAppraiseListActivity.this).execute();
	}

	//刷新
	private void reloadList(){
		// Page is reset before the task starts so it requests page 1, and its page-1 branch
		// replaces the rows.
		this.page = 1;
		gpGiftPackageAppraiseAdapter.clear();
		new GetGPGiftPackageAppraiseList(GPGiftPackageAppraiseListActivity.this).execute();
	}
	
	
	
	/**
	 * Left empty; the list uses the anonymous listener registered in initView, not the activity
	 * itself.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 百度统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);// 百度统计
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the back arrow is handled; it closes the activity.
		switch (v.getId()) {
		case R.id.title_bar_left://返回
			finish();
			break;
		}
	}

	/**
	 * 获取礼包评价列表
	 */
	public class GetGPGiftPackageAppraiseList extends
			AsyncTask<Void, Void, NetworkBean> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute.
		 */
		private LoadingProgressDialog loadingProgressDialog = null;
		private Context context;

		public GetGPGiftPackageAppraiseList(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... arg0) {
			// Stays null if the request throws, and onPostExecute reports a null result as a load
			// failure.
			NetworkBean networkBean = null;
			try {
				BilkApplication bilkApplication = BilkApplication.getInstance();
				// The filter and page fields are read when this runs, not when execute was called.
				networkBean = bilkApplication.getNetApi().gpGiftPackageAppraiseList(gift_package_id,appraise_type,has_picture,page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return networkBean;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so it closes on success, on a null result
			// and on a parse error alike.
			loadingProgressDialog.dismiss();
			
			try {
				if(result != null){
					
					JSONObject data = result.getData();
					// Each count key is optional, and a missing key leaves that tab's label as it
					// was. A present key rewrites the label with the count in parentheses, e.g.
					// "好评(12)".
					if (data.has("count_appraise_all")) {
						rb_all.setText("全部(" + data.getString("count_appraise_all") + ")");	
					}
					if (data.has("count_appraise_good")) {
						rb_good.setText("好评(" + data.getString("count_appraise_good") + ")");
					}
					if (data.has("count_appraise_middle")) {
						rb_middle.setText("中评(" + data.getString("count_appraise_middle") + ")");
					}
					if (data.has("count_appraise_bad")) {
						rb_bad.setText("差评(" + data.getString("count_appraise_bad") + ")");
					}
					if (data.has("count_appraise_has_picture")) {
						rb_has_picture.setText("有图(" + data.getString("count_appraise_has_picture") + ")");
					}
					//pageInfo
					totalPage =result.getData().getInt(
							"total_page");
					int count = result.getData().getInt(
							"count");
					// When count is 0 the adapter is left as it was, and only the refresh below
					// runs.
					if (count > 0) {
						JSONArray jsonArray = data.getJSONArray("list");
						List<GPGiftPackageOrderAppraise> list = new ArrayList<GPGiftPackageOrderAppraise>();
						for (int i = 0; i < jsonArray.length(); i++) {
							GPGiftPackageOrderAppraise gpGiftPackageOrderAppraise = new GPGiftPackageOrderAppraise(
									jsonArray.getJSONObject(i));
							list.add(gpGiftPackageOrderAppraise);
						}
						// Page 1 replaces the adapter contents, and each later page goes after the
						// rows already loaded.
						if (page == 1) {
							gpGiftPackageAppraiseAdapter.clear();
						}
						gpGiftPackageAppraiseAdapter.addAll(list);
					}
				

					// Runs after every parsed response, even when no rows were added, so the list
					// redraws with the current adapter contents.
					gpGiftPackageAppraiseAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showMessage("加载失败");
				}
			} catch (Exception e) {
				// Any JSON error is only printed; rows already added to the adapter stay, and no
				// failure message is shown.
				e.printStackTrace();
			}
		}
	}
	
	
	
	
	
}
