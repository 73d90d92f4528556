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
import com.gartetec.adapter.DDPPengLogAdapter;
import com.gartetec.model.DDPPengLog;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the fate touches the user in the "user_id" extra received. Further pages load as the
 * grid is scrolled to the end.
 */
public class DDPOthersPengReceiveActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView ivCancel;

	private GridView gv_peng;

	private DDPPengLogAdapter ddpPengLogAdapter;

	/**
	 * One-based number of the most recently requested page.
	 */
	public int currentPage = 1;

	private int totalPage;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_others_peng_log_receive);
		this.userId = getIntent().getStringExtra("user_id");

		initView();
	}

	private void initView() {
		this.ivCancel = (ImageView) findViewById(R.id.title_bar_left);
		this.ivCancel.setOnClickListener(this);
		currentPage = 1;

		gv_peng = (GridView) findViewById(R.id.gv_peng);

		ddpPengLogAdapter = new DDPPengLogAdapter(getLayoutInflater(), this);
		gv_peng.setAdapter(ddpPengLogAdapter);
		gv_peng.setOnScrollListener(this);

		new GetPengReceiveTask().execute();

	}

	public class GetPengReceiveTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			return BilkApplication.getInstance().getNetApi()
					.getPengLogReceive(userId, currentPage);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					if (result.getCode().equals("10020")) {
						JSONArray jsonArray = result.getData().getJSONArray(
								"list");
						DDPOthersPengReceiveActivity.this.totalPage = result
								.getData().getInt("total_page");
						List<DDPPengLog> list = new ArrayList<DDPPengLog>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							DDPPengLog ddpPengLog = new DDPPengLog(jsonObject);
							list.add(ddpPengLog);
						}
						ddpPengLogAdapter.addAll(list);
						ddpPengLogAdapter.notifyDataSetChanged();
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
			if (view.getLastVisiblePosition() == ddpPengLogAdapter.getCount() - 1) {
				currentPage++;
				if (currentPage <= totalPage) {
					new GetPengReceiveTask().execute();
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
