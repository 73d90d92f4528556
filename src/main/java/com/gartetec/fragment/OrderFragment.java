/*
 * Shows the signed-in user's orders as a paged list, loading pages from the network API into an
 * OrderAdapter and letting each row be reviewed, cancelled or deleted. GetOrderListTask fetches
 * the page held in currentPage and appends its orders. Scrolling to the last row at rest advances
 * currentPage, while creating the view, a review result or a successful delete resets it to 1 and
 * reloads. Row buttons write the chosen order's id into the shared orderId field before starting
 * DeOrderTask or the delete call, which read it from there. MyHandler shows or hides the no-data
 * view from the outcome of each page load.
 */
package com.gartetec.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.AppraiseActivity;
import com.gartetec.activity.IntegralFreeDetailActivity;
import com.gartetec.activity.SupplierDetailActivity;
import com.gartetec.adapter.BaseCachedListAdapter;
import com.gartetec.model.Order;
import com.gartetec.model.OrderStatus;
import com.gartetec.network.Authorizer;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.LocalStorage;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements AbsListView.OnScrollListener,
		View.OnClickListener {
	private OrderAdapter mAdapter;
	/**
	 * The 1-based page that GetOrderListTask requests. The task reads it when it runs, so callers
	 * set it before execute, and a failed load steps it back.
	 */
	public int currentPage = 1;
	private String userId;
	private ListView mList;
	private String orderId;
	private BilkApplication mApplication;
	private LocalStorage mLocalStorage;
	/**
	 * Page count from the latest response. It stays zero until the first load succeeds, so no
	 * scroll load can start before then.
	 */
	private int total_page;
	private Handler myHandler;
	private RelativeLayout rlNodata;
	/**
	 * Equals the literal 1 passed to startActivityForResult by the comment button, so
	 * onActivityResult recognizes the review screen's result.
	 */
	private final int requestCodeAppraise = 1;
	/**
	 * The what codes MyHandler uses to show or hide the no-data view.
	 */
	private final static int EMPTYLISTMESSAGEWHAT = 1;
	private final static int NOEMPTYLISTMESSAGEWHAT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = BilkApplication.getInstance();
		mLocalStorage = LocalStorage.getInstance();
		// Created here on the main thread, so its messages are handled on the UI thread that owns
		// rlNodata.
		myHandler = new MyHandler();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset so a recreated view starts from the first page instead of continuing a previous
		// paging position.
		currentPage = 1;
		View v = inflater.inflate(R.layout.fragment_unconsume, null, false);
		userId = mLocalStorage.getString("user_id");
		if (userId != null) {
			// Starting the task before mAdapter and rlNodata are assigned works because
			// onPostExecute is posted to the main thread and cannot run until this method returns.
			// With no stored user id nothing loads and the list stays empty.
			new GetOrderListTask().execute();
		}
		rlNodata = (RelativeLayout) v.findViewById(R.id.rl_no_data);
		mList = (ListView) v.findViewById(R.id.unconsume_list);
		mList.setCacheColorHint(Color.WHITE);
		mAdapter = new OrderAdapter(getActivity());
		mList.setAdapter(mAdapter);
		// The fragment itself is the scroll listener, so onScrollStateChanged drives paging.
		mList.setOnScrollListener(this);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Goods type "1" after trimming opens the free-goods detail by goods id. Any other
				// value, including null or blank, opens the supplier detail with the order's
				// getId() value.
				String orderGoodsType = (mAdapter.getItem(position))
						.getOrderGoodsType();
				if (StringUtils.isNotBlank(orderGoodsType) && orderGoodsType.trim().equals("1")) {
					// 免费商品
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("goodsId", mAdapter.getItem(position)
							.getOrderGoodsId());
					intent.putExtras(bundle);
					intent.setClass(getActivity(),
							IntegralFreeDetailActivity.class);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.putExtra("businessid", mAdapter.getItem(position)
							.getId());
					intent.setClass(getActivity(), SupplierDetailActivity.class);
					startActivity(intent);

				}

			}

		});
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 from the review screen triggers a reload. The list is cleared
		// and page 1 is fetched again so the reviewed order's new status shows.
		if (requestCode == requestCodeAppraise && resultCode == 1) {

			mAdapter.clear();
			currentPage = 1;

			new GetOrderListTask().execute();

		}

	}

	/**
	 * Builds one row per Order, choosing the status label, its color and which action buttons
	 * appear from the order's status code.
	 */
	public class OrderAdapter extends BaseCachedListAdapter<Order> {
		private LayoutInflater mInflater;

		public OrderAdapter(Context context) {
			super(context);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Order order;
			final int pos = position;
			// A new row is inflated on every call and convertView is not reused, so the holder is
			// filled fresh each time.
			convertView = mInflater.inflate(R.layout.item_order, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.IvGoodPic = (ImageView) convertView
					.findViewById(R.id.unconsume_item_img);
			viewHolder.TvBusinessName = (TextView) convertView
					.findViewById(R.id.unconsume_order_name);
			viewHolder.tvOrderStatus = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			viewHolder.TvGoodsTime = (TextView) convertView
					.findViewById(R.id.unconsume_order_time);
			viewHolder.BtComment = (Button) convertView
					.findViewById(R.id.btn_comment);
			viewHolder.BtCancel = (Button) convertView
					.findViewById(R.id.btn_cancel);
			viewHolder.BtDelete = (Button) convertView
					.findViewById(R.id.btn_delete);
			viewHolder.tvFreeType = (TextView) convertView
					.findViewById(R.id.tv_free_type);
			viewHolder.tvScore = (TextView) convertView
					.findViewById(R.id.tv_score);
			convertView.setTag(viewHolder);
			order = getItem(position);
			viewHolder.tvScore.setText(order.getScore());
			viewHolder.TvGoodsTime.setText(order.getMealTimeRange());
			viewHolder.TvBusinessName.setText(order.getBusinessName());
			viewHolder.tvFreeType.setText(order.getFreeTypeName());
			String imgUrl = order.getImgUrl();
			// The order's image path is appended to a fixed base URL, and pic_default is passed as
			// the default drawable.
			setImage(viewHolder.IvGoodPic, "http://www.app.example/" + imgUrl,
					R.drawable.pic_default);
			viewHolder.BtComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The extras carry the order's id, business name, meal time range and score to
					// AppraiseActivity. Request code 1 equals requestCodeAppraise, so a result
					// reloads the list.
					orderId = order.getOrderId();
					Intent intent = new Intent();
					intent.putExtra("order_id", orderId.toString());
					intent.putExtra("xiangmu_name", order.getBusinessName());
					intent.putExtra("create_time", order.getMealTimeRange());
					intent.putExtra("goods_score", order.getScore());
					intent.setClass(getActivity(), AppraiseActivity.class);
					startActivityForResult(intent, 1);
				}
			});
			viewHolder.BtCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(getActivity())
							.setTitle("退订确认")
							.setMessage("您确认退订该商品吗?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											orderId = order.getOrderId();
											// DeOrderTask reads the shared orderId field, so the
											// field is assigned just before the task starts.
											// The row is removed only after the server confirms
											// the cancellation.
											DeOrderTask deOrderTask = new DeOrderTask();
											deOrderTask.cancelledOrder = order;
											deOrderTask.execute();

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									}).show();

				}
			});

			viewHolder.BtDelete
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The user id is read when the button is tapped. orderId is stored in
							// the field and read again when the dialog's confirm button calls
							// delete_order.
							final String user_id = LocalStorage.getInstance()
									.getString("user_id");
							orderId = order.getOrderId();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());

							builder.setTitle("询问");
							builder.setMessage("是否要删除该订单?(删除后不可恢复)");
							builder.setIcon(R.drawable.notice);
							builder.setPositiveButton("确定",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Authorizer
													.delete_order(
															user_id,
															orderId,
															new Authorizer.AuthorizeCallback() {

																@Override
																public void onAuthSuccess(
																		String result) {
																	Toast.makeText(
																			getActivity(),
																			"恭喜，删除成功",
																			Toast.LENGTH_SHORT)
																			.show();

																	// After a successful delete the whole list is
																	// cleared and reloaded from page 1 rather than
																	// removing the single row.
																	mAdapter.clear();
																	currentPage = 1;

																	new GetOrderListTask()
																			.execute();

																}

																@Override
																public void onAuthFailure(
																		String result) {
																	Toast.makeText(
																			getActivity(),
																			"删除失败",
																			Toast.LENGTH_SHORT)
																			.show();

																}
															});

										}
									});
							builder.setNegativeButton("取消",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					});

			// 根据订单状态，判断按钮显示状态
			Integer orderStatus = Integer.valueOf(order.getOrderStatus());

			// 已预约（已下单）
			if (orderStatus.intValue() == OrderStatus.UNUSED.getStatusCode()) {
				// Status codes matching none of the four OrderStatus branches leave the label and
				// buttons as the layout inflates them.
				viewHolder.tvOrderStatus.setText("待消费");
				viewHolder.tvOrderStatus.setTextColor(getResources().getColor(
						R.color.text_order_status_unused));

				if ("1".equals(order.getOrderGoodsType())) {
					// 免费商品，不显示退订按钮
					viewHolder.BtCancel.setVisibility(View.GONE);
				} else {
					viewHolder.BtCancel.setVisibility(View.VISIBLE);
				}

			} else if (orderStatus.intValue() == OrderStatus.SUPPLIERCONFIRMED
					.getStatusCode()) {

				// A confirmed order with a non-blank appraise id has already been reviewed, so
				// only delete is offered. Without one, the comment button appears instead.
				if (StringUtils.isNotBlank(order.getAppraiseId())) {

					viewHolder.tvOrderStatus.setText("已完成");
					viewHolder.tvOrderStatus.setTextColor(getResources()
							.getColor(R.color.text_order_status_completed));
					// 删除按钮

					viewHolder.BtDelete.setVisibility(View.VISIBLE);

				} else {
					viewHolder.tvOrderStatus.setText("待评价");
					viewHolder.tvOrderStatus.setTextColor(getResources()
							.getColor(R.color.text_order_status_unused));
					viewHolder.BtComment.setVisibility(View.VISIBLE);

				}

			} else if (orderStatus.intValue() == OrderStatus.TIMEDOUT
					.getStatusCode()) {

				// Timed-out and cancelled orders share the cancel color, and both allow deletion.
				viewHolder.tvOrderStatus.setText("已超时");
				viewHolder.tvOrderStatus.setTextColor(getResources().getColor(
						R.color.text_order_status_canel));
				viewHolder.BtDelete.setVisibility(View.VISIBLE);

			} else if (orderStatus.intValue() == OrderStatus.CANCEL
					.getStatusCode()) {
				viewHolder.tvOrderStatus.setText("已取消");
				viewHolder.tvOrderStatus.setTextColor(getResources().getColor(
						R.color.text_order_status_canel));
				viewHolder.BtDelete.setVisibility(View.VISIBLE);

			}

			return convertView;

		}

	}

	/**
	 * Loads the page in currentPage for userId, showing a progress dialog while the request runs.
	 */
	private class GetOrderListTask extends AsyncTask<Void, Void, String> {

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
			String result = null;
			try {
				// Any exception leaves result null, which onPostExecute treats as a failed load.
				result = mApplication.getNetApi().getOrderList(userId,
						String.valueOf(currentPage));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// The dialog is dismissed before any result check, so it closes on failure too.
			loadingProgressDialog.dismiss();
			if (result == null) {
				// Stepping back undoes the increment made by the scroll listener, so the next
				// scroll to the end asks for the same page again. Page 1 stays 1.
				if (currentPage > 1) {
					currentPage--;
				}
				ToastUtil.showMessage("加载失败");
				return;
			}

			try {
				// A malformed response makes this parse throw. The exception is
				// caught, so nothing is added and the no-data view keeps its previous state.
				JSONObject resultJsonObject = new JSONObject(result)
						.getJSONObject("result");
				// The response must hold a result object with a list array and an integer
				// total_page. total_page is refreshed on every page.
				JSONArray jsonArray = resultJsonObject.getJSONArray("list");
				total_page = resultJsonObject.getInt("total_page");
				List<Order> orderList = new ArrayList<Order>();

				// An empty page shows the no-data view even when earlier pages already filled the
				// adapter.
				if (jsonArray.length() == 0) {
					myHandler.sendEmptyMessage(EMPTYLISTMESSAGEWHAT);

				} else {
					myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
					for (int i = 0; i < jsonArray.length(); i++) {

						Order order = new Order(jsonArray.getJSONObject(i));
						orderList.add(order);

					}
				}
				// Orders are appended, so pages accumulate. Callers that reload clear the adapter
				// first.
				mAdapter.addAll(orderList);
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Cancels the order whose id is in the orderId field when doInBackground runs, and removes
	 * cancelledOrder from the adapter when the server accepts it.
	 */
	private class DeOrderTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;
		private Order cancelledOrder = null;

		@Override
		protected NetworkBean doInBackground(Void... params) {

			NetworkBean result = null;
			try {
				result = mApplication.getNetApi().DeOrder(orderId);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog
					.createDialog(getActivity());
			loadingProgressDialog.setMessage("努力退订中...");
			loadingProgressDialog.show();
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			if (result != null) {
				String code = result.getCode();
				// Only the code "10020" counts as a successful cancellation. A null result shows the
				// failure dialog too.
				if (code.equals("10020")) {
					// Only the one row is removed. total_page and currentPage are left unchanged.
					mAdapter.remove(cancelledOrder);
					mAdapter.notifyDataSetChanged();
					ShowDialog(getActivity(), "退订成功!");
				}
				else

					ShowDialog(getActivity(), "退订失败!");
			} else {
				ShowDialog(getActivity(), "退订失败!");
			}
		}
	}

	/**
	 * Treats cc_time as seconds since the epoch and formats it in the device's default time zone.
	 * For example, "60" becomes 60000 ms, one minute after the epoch. A null or non-numeric string
	 * makes Long.valueOf throw NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	private static void ShowDialog(Context context, String a)
	// show弹出框方法
	{
		final AlertDialog mDialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because an AlertDialog installs its own content when
		// first shown, and that content would replace a layout set earlier.
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.dialog_style_show);
		TextView rush_success = (TextView) window
				.findViewById(R.id.rush_success);
		rush_success.setText(a);
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}

		});

	}

	/**
	 * Holds the row views that getView looks up once per inflated row and then fills from the
	 * Order.
	 */
	public static class ViewHolder {
		ImageView IvGoodPic;
		TextView TvBusinessName;
		TextView TvGoodsTime;
		Button BtComment;
		Button BtCancel;
		Button BtDelete;
		TextView tvFreeType;
		TextView tvOrderStatus;
		TextView tvScore;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loads more only when scrolling stops with the last adapter row visible. Example:
			// with 10 orders, last visible position 9, currentPage 1 and total_page 3, currentPage
			// becomes 2 and a load starts. With total_page 1 it also becomes 2, and the toast
			// appears instead.
			if (view.getLastVisiblePosition() == (mAdapter.getCount() - 1)) {
				currentPage++;
				if (currentPage <= total_page) {
					new GetOrderListTask().execute();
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
	 * Handles the empty and non-empty list messages sent from GetOrderListTask, changing
	 * rlNodata's visibility only when it differs from the wanted state.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case EMPTYLISTMESSAGEWHAT:
				if (rlNodata.getVisibility() != View.VISIBLE)
					rlNodata.setVisibility(View.VISIBLE);
				break;
			case NOEMPTYLISTMESSAGEWHAT:
				if (rlNodata.getVisibility() != View.GONE)
					rlNodata.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume in onResume so the analytics service can track the time
		// this page is visible.
		StatService.onPause(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Both button ids do nothing here. The row buttons get their own listeners in getView.
		switch (v.getId()) {
		case R.id.btn_comment:
			break;
		case R.id.btn_cancel:
			break;

		}
	}
}
