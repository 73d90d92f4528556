package com.gartetec.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.adapter.DDPGiftLogReceiveAdapter;
import com.gartetec.model.DDPGiftLog;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的礼物: the gifts the current user received, with the sender and the time. Further pages load when scrolling stops on the last row.
 * DDPGiftSendFragment shows the sent gifts the same way.
 */
public class DDPGiftReceiveFragment extends Fragment implements AbsListView.OnScrollListener {
	private ListView lv_gift_log;
	private BaseListAdapter<DDPGiftLog> giftLogAdapter;
	/**
	 * 1-based number of the most recently requested page.
	 */
	public int currentPage = 1;
	private int totalPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ddp_gift_receive, null, false);
		currentPage = 1;
		lv_gift_log = (ListView) view.findViewById(R.id.lv_gift_log);
		giftLogAdapter = createAdapter(inflater);
		lv_gift_log.setAdapter(giftLogAdapter);
		lv_gift_log.setOnScrollListener(this);
		new GetGiftLogTask().execute();
		return view;
	}

	protected BaseListAdapter<DDPGiftLog> createAdapter(LayoutInflater inflater) {
		return new DDPGiftLogReceiveAdapter(inflater, getActivity());
	}

	protected NetworkBean getGiftLogPage(String userId, int page) {
		return BilkApplication.getInstance().getNetApi().getGiftLogReceive(userId, page);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// load the next page once the last row is visible
			if (view.getLastVisiblePosition() == giftLogAdapter.getCount() - 1) {
				currentPage++;
				if (currentPage <= totalPage) {
					new GetGiftLogTask().execute();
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

	public class GetGiftLogTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			String userId = BilkApplication.getInstance().getUserId_2();
			return getGiftLogPage(userId, currentPage);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				// Only code "10020" adds rows; a null result or any other code leaves the list.
				if (result != null && result.getCode().equals("10020")) {
					JSONObject data = result.getData();
					totalPage = data.getInt("total_page");
					JSONArray jsonArray = data.getJSONArray("list");
					List<DDPGiftLog> list = new ArrayList<DDPGiftLog>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						list.add(new DDPGiftLog(jsonObject));
					}
					giftLogAdapter.addAll(list);
					giftLogAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
