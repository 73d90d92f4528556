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
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of the current user's records (the gift and the appointment invitation tabs): the first
 * page loads with the view, further pages when scrolling stops on the last row. A subclass gives
 * the layout and its list, the adapter, the request of a page and the record of a row.
 */
public abstract class DDPPageListFragment<T> extends Fragment implements AbsListView.OnScrollListener {
	private int layoutId;
	private int listId;
	protected BaseListAdapter<T> adapter;
	/**
	 * 1-based number of the most recently requested page.
	 */
	public int currentPage = 1;
	private int totalPage;

	protected DDPPageListFragment(int layoutId, int listId) {
		this.layoutId = layoutId;
		this.listId = listId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId, null, false);
		currentPage = 1;
		ListView listView = (ListView) view.findViewById(listId);
		adapter = createAdapter(inflater);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		new GetPageTask().execute();
		return view;
	}

	protected abstract BaseListAdapter<T> createAdapter(LayoutInflater inflater);

	protected abstract NetworkBean getPage(String userId, int page);

	protected abstract T newRecord(JSONObject jsonObject);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// load the next page once the last row is visible
			if (view.getLastVisiblePosition() == adapter.getCount() - 1) {
				currentPage++;
				if (currentPage <= totalPage) {
					new GetPageTask().execute();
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

	public class GetPageTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected NetworkBean doInBackground(Void... params) {
			String userId = BilkApplication.getInstance().getUserId_2();
			return getPage(userId, currentPage);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			boolean loaded = false;
			try {
				// Only code "10020" adds rows; a null result or any other code leaves the list.
				if (result != null && result.getCode().equals("10020")) {
					JSONObject data = result.getData();
					totalPage = data.getInt("total_page");
					JSONArray jsonArray = data.getJSONArray("list");
					List<T> list = new ArrayList<T>();
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(newRecord(jsonArray.getJSONObject(i)));
					}
					adapter.addAll(list);
					adapter.notifyDataSetChanged();
					loaded = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!loaded && currentPage > 1) {
				currentPage--;
			}
		}
	}
}
