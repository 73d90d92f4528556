package com.gartetec.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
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
import org.json.JSONObject;

/**
 * Grid of users who like the user in the "user_id" extra (a=fansList). Further pages load as the
 * grid is scrolled to the end.
 */
public class DDPOthersLikeReceiveActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView ivCancel;

	private GridView gv_like_list;

	private DDPLikeUserAdapter ddpLikeUserAdapter;

	/**
	 * One-based number of the most recently requested page.
	 */
	public int currentPage = 1;

	private int totalPage;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_others_like_receive);
		this.userId = getIntent().getStringExtra("user_id");

		initView();
	}

	private void initView() {
		this.ivCancel = (ImageView) findViewById(R.id.title_bar_left);
		this.ivCancel.setOnClickListener(this);
		currentPage = 1;

		gv_like_list = (GridView) findViewById(R.id.gv_like_list);

		ddpLikeUserAdapter = new DDPLikeUserAdapter(getLayoutInflater(), this);
		gv_like_list.setAdapter(ddpLikeUserAdapter);
		gv_like_list.setOnScrollListener(this);

		new GetLikeReceiveTask().execute();

	}

	public class GetLikeReceiveTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			return BilkApplication.getInstance().getNetApi()
					.getLikeMyUserList(userId, currentPage);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					if (result.getCode().equals("10020")) {
						JSONArray jsonArray = result.getData().getJSONArray(
								"list");
						DDPOthersLikeReceiveActivity.this.totalPage = result
								.getData().getInt("total_page");
						List<DDPLikeLog> list = new ArrayList<DDPLikeLog>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							DDPLikeLog ddpLikeLog = new DDPLikeLog(jsonObject);
							list.add(ddpLikeLog);
						}
						ddpLikeUserAdapter.addAll(list);
						ddpLikeUserAdapter.notifyDataSetChanged();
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
			if (view.getLastVisiblePosition() == ddpLikeUserAdapter.getCount() - 1) {
				currentPage++;
				if (currentPage <= totalPage) {
					new GetLikeReceiveTask().execute();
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
