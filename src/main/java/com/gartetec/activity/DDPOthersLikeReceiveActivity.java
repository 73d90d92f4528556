/*
 * Shows a paged grid of users who like the user whose id arrives in the "user_id" intent extra.
 * Subclasses change the screen by passing their own layout and grid ids to the protected
 * constructor and overriding createAdapter, getPage and addRows. Each GetReceiveTask copies
 * currentPage before it runs and fetches that page off the main thread. Back on the main thread it
 * stores total_page and appends the rows. An idle scroll that shows the last cell raises
 * currentPage and starts another task while it stays within totalPage.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPLikeUserAdapter;
import com.gartetec.model.DDPLikeLog;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Grid of users who like the user in the "user_id" extra (a=fansList). Further pages load as the
 * grid is scrolled to the end. DDPOthersPengReceiveActivity and DDPGiftReceiveGroupActivity are
 * the same grid with their own layout, request and adapter.
 */
public class DDPOthersLikeReceiveActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView ivCancel;

	private GridView gridView;

	/**
	 * The adapter the grid shows, set once by createAdapter; it is used for counts and refreshes,
	 * while addRows appends through its own typed reference.
	 */
	private BaseAdapter gridAdapter;

	private DDPLikeUserAdapter ddpLikeUserAdapter;

	/**
	 * One-based number of the most recently requested page.
	 */
	public int currentPage = 1;

	/**
	 * Stays 0 until a successful answer arrives, so an idle stop at the end before then gives
	 * currentPage 2, which fails the bound and only shows the toast.
	 */
	private int totalPage;

	private String userId;

	private int layoutId;

	private int gridId;

	public DDPOthersLikeReceiveActivity() {
		this(R.layout.activity_ddp_others_like_receive, R.id.gv_like_list);
	}

	/**
	 * onCreate inflates layoutId, and initView then looks up gridId inside that layout.
	 */
	protected DDPOthersLikeReceiveActivity(int layoutId, int gridId) {
		this.layoutId = layoutId;
		this.gridId = gridId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		this.userId = getIntent().getStringExtra("user_id");

		initView();
	}

	private void initView() {
		this.ivCancel = (ImageView) findViewById(R.id.title_bar_left);
		this.ivCancel.setOnClickListener(this);
		currentPage = 1;

		gridView = (GridView) findViewById(gridId);

		gridAdapter = createAdapter();
		gridView.setAdapter(gridAdapter);
		gridView.setOnScrollListener(this);

		// The first request goes out as soon as the grid is wired; currentPage is 1 here, so page
		// 1 is fetched.
		new GetReceiveTask().execute();

	}

	/**
	 * The returned adapter becomes gridAdapter, and addRows must add to the same instance, so a
	 * subclass overriding one of these must override the other.
	 */
	protected BaseAdapter createAdapter() {
		ddpLikeUserAdapter = new DDPLikeUserAdapter(getLayoutInflater(), this);
		return ddpLikeUserAdapter;
	}

	protected NetworkBean getPage(String userId, int page) {
		return BilkApplication.getInstance().getNetApi().getLikeMyUserList(userId, page);
	}

	/**
	 * Appends the rows of one page to the adapter made by createAdapter.
	 */
	protected void addRows(JSONArray jsonArray) throws JSONException {
		List<DDPLikeLog> list = new ArrayList<DDPLikeLog>();
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(new DDPLikeLog(jsonArray.getJSONObject(i)));
		}
		ddpLikeUserAdapter.addAll(list);
	}

	public class GetReceiveTask extends AsyncTask<Void, Void, NetworkBean> {

		private int page;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The page is read on the main thread before doInBackground, so a later currentPage++
			// from scrolling does not change which page this task fetches.
			page = currentPage;
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			return getPage(userId, page);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					// Only code 10020 is handled; any other code, or a null result, leaves the
					// grid unchanged.
					if (result.getCode().equals("10020")) {
						JSONArray jsonArray = result.getData().getJSONArray(
								"list");
						DDPOthersLikeReceiveActivity.this.totalPage = result
								.getData().getInt("total_page");
						addRows(jsonArray);
						gridAdapter.notifyDataSetChanged();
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
			if (view.getLastVisiblePosition() == gridAdapter.getCount() - 1) {
				// Raised before the bound check: with totalPage 3 and page 3 loaded, currentPage
				// becomes 4, the check fails and only the toast shows.
				currentPage++;
				if (currentPage <= totalPage) {
					new GetReceiveTask().execute();
				} else {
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

	@Override
	protected void onPause() {
		super.onPause();
		//页面统计
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//页面统计
		StatService.onResume(this);
	}

}
