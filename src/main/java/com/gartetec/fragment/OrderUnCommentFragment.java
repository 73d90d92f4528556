package com.gartetec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.AppraiseActivity;
import com.gartetec.activity.IntegralFreeDetailActivity;
import com.gartetec.activity.SupplierDetailActivity;
import com.gartetec.adapter.BaseCachedListAdapter;
import com.gartetec.model.Order;
import com.gartetec.utils.LocalStorage;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows orders from getUnCommentOrderList one page at a time, and reloads from page 1 after an
 * appraisal is submitted.
 */
public class OrderUnCommentFragment extends Fragment implements
		OnScrollListener, OnClickListener {
	private UnCommentAdapter mAdapter;
	private BilkApplication mApplication;
	private String userId;
	private ListView mList;
	private String orderId;
	private final int requestCodeAppraise = 1;
	private LocalStorage mLocalStorage;
	private Handler myHandler;
	private RelativeLayout rlNodata;
	private static final int EMPTYLISTMESSAGEWHAT = 1;
	private static final int NOEMPTYLISTMESSAGEWHAT = 2;
	/**
	 * Stays 0 until the first response arrives, so any load-more attempt before then ends in the
	 * "no more" toast.
	 */
	private int total_page;
	public int currentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = BilkApplication.getInstance();
		mLocalStorage = LocalStorage.getInstance();

		myHandler = new MyHandler();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A recreated view gets a new empty adapter, so paging restarts at page 1 to match it.
		currentPage = 1;
		View view = inflater.inflate(R.layout.fragment_unconsume, null, false);
		rlNodata = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		userId = mLocalStorage.getString("user_id");
		if (userId != null) {
			// The task starts before mAdapter is assigned. This works because onPostExecute runs
			// on the main thread only after onCreateView returns.
			new GetUnCommentTask().execute();
		}

		mList = (ListView) view.findViewById(R.id.unconsume_list);
		mList.setCacheColorHint(0xFFFFFFFF);

		mAdapter = new UnCommentAdapter(getActivity());
		mList.setAdapter(mAdapter);
		mList.setOnScrollListener(this);

		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {

				// Type "1" opens the goods detail by goods id. Every other type opens the supplier
				// detail by the order's id.
				String type = mAdapter.getItem(pos).getOrderGoodsType();

				if (type != null && type.trim().equals("1")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("goodsId", mAdapter.getItem(pos)
							.getOrderGoodsId());
					intent.putExtras(bundle);
					intent.setClass(getActivity(),
							IntegralFreeDetailActivity.class);
					startActivity(intent);
				} else {

					Intent intent = new Intent();
					intent.putExtra("businessid", mAdapter.getItem(pos).getId());
					intent.setClass(getActivity(), SupplierDetailActivity.class);
					startActivity(intent);

				}
			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 1 from the appraise screen triggers a reload. Clearing and resetting to
		// page 1 first keeps the fresh first page from being appended to the old rows.
		if (requestCode == requestCodeAppraise && resultCode == 1) {
			// 评论完成后刷新数据
			mAdapter.clear();
			currentPage = 1;
			new GetUnCommentTask().execute();
		}
	}

	public class UnCommentAdapter extends BaseCachedListAdapter<Order> {

		private LayoutInflater mInflater;

		public UnCommentAdapter(Context context) {
			super(context);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// convertView is not reused, so each call builds a new row and the listener below is
			// bound to this position's order only.
			final View view = mInflater.inflate(R.layout.item_order_uncomment,
					null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.IvGoodPic = (ImageView) view
					.findViewById(R.id.unconsume_item_img);
			viewHolder.TvBusinessName = (TextView) view
					.findViewById(R.id.unconsume_order_name);
			viewHolder.TvGoodsTime = (TextView) view
					.findViewById(R.id.unconsume_order_time);

			viewHolder.BtComment = (Button) view
					.findViewById(R.id.btn_comment);

			viewHolder.tvFreeType = (TextView) view
					.findViewById(R.id.tv_free_type);

			viewHolder.tvScore = (TextView) view
					.findViewById(R.id.tv_score);

			view.setTag(viewHolder);

			final Order order = getItem(position);

			viewHolder.tvScore.setText(order.getScore());
			viewHolder.TvGoodsTime.setText(order.getMealTimeRange());
			viewHolder.TvBusinessName.setText(order.getBusinessName());
			viewHolder.tvFreeType.setText(order.getFreeTypeName());

			String imgUrl = order.getImgUrl();

			setImage(viewHolder.IvGoodPic, "http://www.shop.example/" + imgUrl,
					R.drawable.pic_default);

			viewHolder.BtComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The reply comes back to this fragment's onActivityResult because the
					// fragment itself starts the screen.
					orderId = order.getOrderId();
					Intent intent = new Intent();
					intent.putExtra("order_id", orderId.toString());
					intent.putExtra("xiangmu_name", order.getBusinessName());
					intent.putExtra("create_time", order.getMealTimeRange());
					intent.putExtra("goods_score", order.getScore());
					intent.setClass(getActivity(), AppraiseActivity.class);
					startActivityForResult(intent, requestCodeAppraise);
				}
			});

			return view;
		}
	}

	public static class ViewHolder {

		ImageView IvGoodPic;
		TextView TvBusinessName;
		TextView TvGoodsTime;
		TextView tvScore;
		Button BtComment;
		TextView tvFreeType;

	}

	private class GetUnCommentTask extends AsyncTask<Void, Void, String> {

		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog
					.createDialog(getActivity());
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null when the request throws. onPostExecute then steps the page back and
			// leaves the list as it was.
			String jsonString = null;
			try {
				jsonString = mApplication.getNetApi().getUnCommentOrderList(
						userId, String.valueOf(currentPage));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before parsing, so the dialog also closes when the response is null or
			// malformed.
			loadingProgressDialog.dismiss();
			if (result == null) {
				if (currentPage > 1) {
					currentPage--;
				}
				ToastUtil.showMessage("加载失败");
				return;
			}

			try {
				// Expects {"result":{"list":[...],"total_page":n}}. A missing key throws and the
				// whole page is dropped. list is read before total_page, so without a list
				// total_page keeps its old value.
				JSONObject resultJsonObject = new JSONObject(result)
						.getJSONObject("result");

				JSONArray jsonArray = resultJsonObject.getJSONArray("list");

				total_page = resultJsonObject.getInt("total_page");

				List<Order> orderList = new ArrayList<Order>();

				// The panel message is queued, so it takes effect after the adapter update below.
				// An empty page shows the no-data panel and any other page hides it.
				if (jsonArray.length() == 0) {
					myHandler.sendEmptyMessage(EMPTYLISTMESSAGEWHAT);
				} else {
					myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
					for (int i = 0; i < jsonArray.length(); i++) {
						Order order = new Order(jsonArray.getJSONObject(i));
						orderList.add(order);
					}
				}

				// Rows are added only after the whole array parses, so one bad element drops the
				// entire page.
				mAdapter.addAll(orderList);
				mAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Loads more only when scrolling stops with the last row visible. The page number
			// rises before the check. For example, with total_page 3, pages 2 and 3 are fetched
			// and the next attempt shows the toast.
			if (view.getLastVisiblePosition() == (mAdapter.getCount() - 1)) {
				currentPage++;
				if (currentPage <= total_page) {
					new GetUnCommentTask().execute();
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

	/**
	 * Messages reach this handler only from onPostExecute, which runs after onCreateView has
	 * assigned rlNodata.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case EMPTYLISTMESSAGEWHAT:
				if (rlNodata.getVisibility() != View.VISIBLE) {
					rlNodata.setVisibility(View.VISIBLE);
				}
				break;
			case NOEMPTYLISTMESSAGEWHAT:
				if (rlNodata.getVisibility() != View.GONE) {
					rlNodata.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPause() {
		super.onPause();

		// Paired with StatService.onResume so the statistics service counts only the time this
		// fragment is in front.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		StatService.onResume(this);
	}

}
