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
import com.gartetec.adapter.DDPGiftLogReceiveGroupAdapter;
import com.gartetec.model.DDPGiftLogGroup;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gifts the user in the "user_id" extra received, one cell per kind of gift with its count.
 * Further pages load as the grid is scrolled to the end.
 */
public class DDPGiftReceiveGroupActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView ivCancel;

	private GridView gv_gift_list;

	private DDPGiftLogReceiveGroupAdapter giftLogReceiveGroupAdapter;

	/**
	 * One-based number of the most recently requested page.
	 */
	public int currentPage = 1;

	private int totalPage;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_gift_receive_group);
		this.userId = getIntent().getStringExtra("user_id");

		initView();
	}

	private void initView() {
		this.ivCancel = (ImageView) findViewById(R.id.title_bar_left);
		this.ivCancel.setOnClickListener(this);
		currentPage = 1;

		gv_gift_list = (GridView) findViewById(R.id.gv_gift_list);

		giftLogReceiveGroupAdapter = new DDPGiftLogReceiveGroupAdapter(getLayoutInflater(), this);
		gv_gift_list.setAdapter(giftLogReceiveGroupAdapter);
		gv_gift_list.setOnScrollListener(this);

		new GetGiftReceiveGroupTask().execute();

	}

	public class GetGiftReceiveGroupTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			return BilkApplication.getInstance().getNetApi()
					.getGiftLogReceiveGroup(userId, currentPage);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					if (result.getCode().equals("10020")) {
						JSONArray jsonArray = result.getData().getJSONArray(
								"list");
						DDPGiftReceiveGroupActivity.this.totalPage = result
								.getData().getInt("total_page");
						List<DDPGiftLogGroup> list = new ArrayList<DDPGiftLogGroup>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							DDPGiftLogGroup ddpGiftLogGroup = new DDPGiftLogGroup(jsonObject);
							list.add(ddpGiftLogGroup);
						}
						giftLogReceiveGroupAdapter.addAll(list);
						giftLogReceiveGroupAdapter.notifyDataSetChanged();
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
			if (view.getLastVisiblePosition() == giftLogReceiveGroupAdapter.getCount() - 1) {
				currentPage++;
				if (currentPage <= totalPage) {
					new GetGiftReceiveGroupTask().execute();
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
