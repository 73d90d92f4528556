/*
 * Loads a paged list of user entries for the current user and appends each page to a list adapter.
 * When scrolling stops with the last row visible, the page counter goes up and the next page is
 * requested while it is within the server's page total; otherwise a toast is shown. Each request
 * runs in an AsyncTask that fixes its page number when it is constructed. Its onPostExecute runs
 * on the UI thread, where it updates totalPage, fills the adapter, or shows the empty-data view
 * when the first page has no entries.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPFateTouchLogAdapter;
import com.gartetec.model.DDPUser;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDPFateTouchTodayLogActivity extends Activity implements View.OnClickListener , AbsListView.OnScrollListener {
	
	private ImageView ivCancel;
	
	private ListView lv_log;
	private RelativeLayout rl_no_data;
	private DDPFateTouchLogAdapter ddpFateTouchLogAdapter;
	
	/**
	 * 1-based page number, read by the task when it is created, so it must be raised before the next
	 * load starts.
	 */
	public int currentPage = 1;
	/**
	 * Stays 0 until a response with a "total_page" value arrives. It is overwritten by every
	 * successful, non-empty response.
	 */
	private int totalPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentPage = 1;//重新进入时重置为1
		setContentView(R.layout.activity_ddp_fate_touch_today_log);
		initView();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	private void initView() {
		ivCancel = (ImageView)findViewById(R.id.title_bar_left);
		ivCancel.setOnClickListener(this);
		
		// Reset again right before the first task is created, so that request always asks for page
		// 1.
		currentPage = 1;
		lv_log = (ListView) findViewById(R.id.lv_log);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		ddpFateTouchLogAdapter = new DDPFateTouchLogAdapter(getLayoutInflater(), this);
		lv_log.setAdapter(ddpFateTouchLogAdapter);
		lv_log.setOnScrollListener(this);
		new GetDDPFateTouchTodayLogTask().execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
	    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滑动的时候停止也会引起
	        // 判断滚动到底部   
	        if(view.getLastVisiblePosition() == ddpFateTouchLogAdapter.getCount()-1){  
	        	// The counter is raised before it is compared. For example, with totalPage 3 and
	        	// currentPage 2, it becomes 3 and page 3 loads. The next stop at the bottom makes
	        	// it 4, which is above 3, so the toast is shown instead.
	        	currentPage++;
				if (currentPage <= totalPage) {
	        		new GetDDPFateTouchTodayLogTask().execute();
				} else {
					ToastUtil.showMessage("\u6ca1\u6709\u66f4\u591a\u4e86");
				}
	        }  
	        break;
	    default:
	        break;
		}
	}
	
	public class GetDDPFateTouchTodayLogTask extends AsyncTask<Void, Void, NetworkBean> {
		private final int page = currentPage;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected NetworkBean doInBackground(Void... voids) {
			// Runs off the UI thread and sends the current user id together with the page this
			// task captured.
			return BilkApplication.getInstance().getNetApi().getDDPFateTouchTodayLog(BilkApplication.getInstance().getUserId_2(), page);
		}
		@Override
		protected void onPostExecute(NetworkBean result) {
		    super.onPostExecute(result);
		    try {
		    	// A null result, or any code other than "10020", is dropped without any message,
		    	// and the list stays as it was.
		    	if (result != null && result.getCode().equals("10020")) {//操作成功
		    		JSONObject data = result.getData();
		    		JSONArray jsonArray = data.getJSONArray("list");
		    		// An empty first page shows the no-data view. An empty later page falls
		    		// through to the else branch, updates totalPage and appends nothing.
		    		if (jsonArray.length() == 0 && page == 1) {//空页面
		    			rl_no_data.setVisibility(View.VISIBLE);
		    		} else {
		    			totalPage = data.getInt("total_page");
		    			List<DDPUser> list = new ArrayList<DDPUser>();
		    			for (int i = 0; i < jsonArray.length(); i++) {
		    				JSONObject jsonObject = jsonArray.getJSONObject(i);
		    				DDPUser du = new DDPUser(jsonObject);
		    				list.add(du);
		    			}
		    			// Entries are appended, so pages pile up in the order their responses
		    			// arrive, not necessarily in page order.
		    			ddpFateTouchLogAdapter.addAll(list);
		    			ddpFateTouchLogAdapter.notifyDataSetChanged();
		    		}
		    	}
		    } catch (JSONException e) {
			    e.printStackTrace();
		    }
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;

		default:
			break;
		}
	}
}
