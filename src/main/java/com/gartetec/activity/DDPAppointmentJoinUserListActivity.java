/*
 * Shows a paged list of users who joined one appointment, whose id comes from the "id" extra.
 * initView attaches the adapter and the scroll listener, then loads page 1 with
 * GetAppointmentJoinUserList. When scrolling stops with the last row visible and no load is
 * running, the next page is requested if it does not exceed totalPage; otherwise a toast says
 * there is no more. The task sets the shared loading flag before its request and clears it
 * afterward; on the success code it stores total_page, moves currentPage to the loaded page and
 * passes the parsed users to the adapter.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPAppointmentJoinUserAdapter;
import com.gartetec.model.DDPAppointmentJoinUser;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDPAppointmentJoinUserListActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView ivCancel;
	private String appointmentId;
	private ListView lv_join_user_list;
	private DDPAppointmentJoinUserAdapter ddpAppointmentJoinUserAdapter;
	/**
	 * Last page that loaded successfully; it starts at 1 and changes only in onPostExecute.
	 */
	private int currentPage = 1;
	/**
	 * Stays 0 until the first successful response, so if page 1 fails, nextPage 2 > 0 makes a
	 * bottom scroll show the toast instead of loading.
	 */
	private int totalPage;
	/**
	 * Keeps a second request from starting while one is running; it is set in onPreExecute and
	 * cleared in onPostExecute, both on the UI thread.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_appointment_join_user_list);
		Intent intent = this.getIntent();
		// getExtras returns null without extras, so this screen must be started with an "id" extra
		// or this line throws NullPointerException.
		appointmentId = intent.getExtras().getString("id");
		initView();

	}

	private void initView() {
		ivCancel = (ImageView) findViewById(R.id.title_bar_left);
		ivCancel.setOnClickListener(this);
		lv_join_user_list = (ListView) findViewById(R.id.lv_join_user_list);
		ddpAppointmentJoinUserAdapter = new DDPAppointmentJoinUserAdapter(
				this.getLayoutInflater(), this,appointmentId);
		lv_join_user_list.setAdapter(ddpAppointmentJoinUserAdapter);
		lv_join_user_list.setOnScrollListener(this);
		new GetAppointmentJoinUserList(currentPage).execute();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (!loading && view.getLastVisiblePosition() == (ddpAppointmentJoinUserAdapter
					.getCount() - 1)) {
				// The page counter advances only when a page loads. Past the last page, each
				// further scroll to the bottom repeats the toast.
				int nextPage = currentPage + 1;
				// Example: currentPage 2 and totalPage 3 give nextPage 3, which loads; afterwards
				// a bottom scroll gives 4 > 3 and shows the toast.
				if (nextPage <= totalPage) {
					// The task keeps the page number it was created with.
					new GetAppointmentJoinUserList(nextPage).execute();
				} else {
					ToastUtil.showMessage("没有更多了");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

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

	public class GetAppointmentJoinUserList extends
			AsyncTask<Void, Void, NetworkBean> {

		private final int page;

		public GetAppointmentJoinUserList(int page) {
			this.page = page;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;

		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			return BilkApplication
					.getInstance()
					.getNetApi()
					.getAppointmentJoinUserList(appointmentId,
							page);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// The flag is cleared before the result is checked, so after a null or failed response
			// a new bottom scroll can request the same page again, since currentPage has not
			// moved.
			loading = false;
			try {
				// Only this code counts as success; a null result or any other code leaves the
				// list and both page counters unchanged.
				if (result != null && result.getCode().equals("10020")) {
					JSONObject data = result.getData();
					JSONArray jsonArray = data.getJSONArray("list");
					// A missing "list" or "total_page" throws JSONException before currentPage
					// changes or any item is added.
					totalPage = data.getInt("total_page");
					currentPage = page;
					List<DDPAppointmentJoinUser> list = new ArrayList<DDPAppointmentJoinUser>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						DDPAppointmentJoinUser ddPAppointmentJoinUser = new DDPAppointmentJoinUser(jsonObject);
						list.add(ddPAppointmentJoinUser);
					}
					
					// The adapter receives this page's users only after the whole array has
					// parsed.
					ddpAppointmentJoinUserAdapter.addAll(list);
					ddpAppointmentJoinUserAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
