/*
 * Shows today's match log as a paged list. initView attaches the adapter and starts a
 * GetDDPFateTouchTodayLogTask for page 1, and each task appends the parsed users to
 * DDPFateTouchLogAdapter. When scrolling stops with the last row visible, onScrollStateChanged
 * advances currentPage and loads that page while it is within totalPage, which the latest
 * non-empty response sets. An empty first page shows the no-data panel instead.
 */
package com.gartetec.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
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

public class DDPFateTouchTodayLogFragment extends Fragment implements AbsListView.OnScrollListener {
	private ListView lv_log;
	private RelativeLayout rl_no_data;
	private DDPFateTouchLogAdapter ddpFateTouchLogAdapter;
	/**
	 * Set from "total_page" of each non-empty response and 0 until then, so a scroll to the end
	 * before the first reply gets the no-more toast.
	 */
	private int totalPage;
	/**
	 * Next page to request; each new task copies it when constructed.
	 */
	public int currentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reset here and again in initView so a recreated view starts from page 1.
		currentPage = 1;
		View view = inflater.inflate(R.layout.fragment_ddp_fate_touch_today_log, null, false);
		initView(view, inflater);
		return view;
	}
	
	private void initView(View view, LayoutInflater inflater) {
		currentPage = 1;
		lv_log = (ListView) view.findViewById(R.id.lv_log);
		rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		ddpFateTouchLogAdapter = new DDPFateTouchLogAdapter(inflater, getActivity());
		lv_log.setAdapter(ddpFateTouchLogAdapter);
		lv_log.setOnScrollListener(this);
		new GetDDPFateTouchTodayLogTask().execute();
	}
	
	public class GetDDPFateTouchTodayLogTask extends AsyncTask<Void, Void, NetworkBean> {
		/**
		 * The page is captured when the task is created, so scrolling that changes currentPage
		 * later does not change which page this task requests.
		 */
		private final int page = currentPage;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			return BilkApplication.getInstance().getNetApi().getDDPFateTouchTodayLog(BilkApplication.getInstance().getUserId_2(), page);
		}
		
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				// A null result or any other code is ignored silently, leaving the list as it was.
				if (result!=null && result.getCode().equals("10020")) {
					JSONObject data = result.getData();
					JSONArray appointmentListJsonArr = data.getJSONArray("list");
					// Only an empty first page shows the no-data panel; an empty later page skips
					// it, reads total_page and appends nothing.
					if (appointmentListJsonArr.length() == 0 && page == 1) {
						rl_no_data.setVisibility(View.VISIBLE);
					} else {
						totalPage = data.getInt("total_page");
						JSONObject jsonObject;
						List<DDPUser> ddpUserList = new ArrayList<DDPUser>();
						for (int i = 0; i < appointmentListJsonArr.length(); i++) {
							jsonObject = appointmentListJsonArr.getJSONObject(i);
							DDPUser ddpUser = new DDPUser(jsonObject);
							ddpUserList.add(ddpUser);
						}
						// Appends rather than replaces, so pages accumulate in the order their
						// replies arrive.
						ddpFateTouchLogAdapter.addAll(ddpUserList);
						ddpFateTouchLogAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getLastVisiblePosition() == ddpFateTouchLogAdapter.getCount() - 1) {
				// currentPage rises even when no page remains: with totalPage 2, after page 2 each
				// further stop at the end raises it to 3, 4 and so on and shows the toast each
				// time.
				currentPage ++;
				if (currentPage <= totalPage) {
					new GetDDPFateTouchTodayLogTask().execute();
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
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
