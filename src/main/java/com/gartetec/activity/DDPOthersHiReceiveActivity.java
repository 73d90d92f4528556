/*
 * Shows, in a grid that grows while it is scrolled, the greetings received by the user named in
 * the user_id extra. initView attaches the adapter and scroll listener and requests page 1.
 * GetHiReceiveTask fetches currentPage in the background and, for a "10020" response, records
 * total_page, appends the rows and marks that page as loaded. When scrolling stops with the last
 * item visible, onScrollStateChanged asks for the page after loadedPage unless a request is
 * running, or shows a toast once no pages remain.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPHiUserAdapter;
import com.gartetec.model.DDPHiLog;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDPOthersHiReceiveActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView ivCancel;

	private GridView gv_hi_list;

	private DDPHiUserAdapter ddpHiUserAdapter;

	/**
	 * Page the next request asks for; set from loadedPage just before each request after the
	 * first.
	 */
	public int currentPage = 1;

	/**
	 * Number of the last page whose rows were added to the adapter.
	 */
	private int loadedPage = 0;

	/**
	 * True while a page request is running.
	 */
	private boolean loading;

	/**
	 * Page count from the last successful response; 0 until one arrives.
	 */
	private int totalPage;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_others_hi_receive);
		this.userId = getIntent().getStringExtra("user_id");

		initView();
	}

	private void initView() {
		this.ivCancel = (ImageView) findViewById(R.id.title_bar_left);
		this.ivCancel.setOnClickListener(this);
		// Reset so the first request asks for page 1.
		currentPage = 1;

		gv_hi_list = (GridView) findViewById(R.id.gv_hi_list);

		ddpHiUserAdapter = new DDPHiUserAdapter(getLayoutInflater(), this);
		gv_hi_list.setAdapter(ddpHiUserAdapter);
		gv_hi_list.setOnScrollListener(this);

		// Set before the first request so a scroll stop while it runs cannot start a second one.
		loading = true;
		new GetHiReceiveTask().execute();

	}

	public class GetHiReceiveTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			return BilkApplication.getInstance().getNetApi()
					.getHiReceive(userId, currentPage);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Cleared before parsing, so after a failed or non-"10020" response the next scroll
			// stop can try again.
			loading = false;
			try {
				if (result != null) {
					if (result.getCode().equals("10020")) {
						JSONArray jsonArray = result.getData().getJSONArray(
								"list");
						DDPOthersHiReceiveActivity.this.totalPage = result
								.getData().getInt("total_page");
						List<DDPHiLog> list = new ArrayList<DDPHiLog>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							DDPHiLog ddpHiLog = new DDPHiLog(jsonObject);
							list.add(ddpHiLog);
						}
						ddpHiUserAdapter.addAll(list);
						ddpHiUserAdapter.notifyDataSetChanged();
						// loadedPage moves only after rows were added, so a failed page is
						// requested again with the same number.
						loadedPage = currentPage;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// load the next page once the last item is visible
			if (view.getLastVisiblePosition() == ddpHiUserAdapter.getCount() - 1) {
				// The next page is the one after the last loaded page; nothing is requested while
				// a request is running.
				// Each request appends another page to the adapter. Only code "10020" adds rows.
				if (loadedPage < totalPage) {
					if (!loading) {
						currentPage = loadedPage + 1;
						loading = true;
						new GetHiReceiveTask().execute();
					}
				} else {
					// Also shown when the first request failed, because loadedPage and totalPage
					// are then both 0.
					ToastUtil.showMessage("没有更多了");
				}
			}
			break;
		}
	}

	/**
	 * Left empty; paging is driven only by onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		default:
			break;
		}
	}

}
