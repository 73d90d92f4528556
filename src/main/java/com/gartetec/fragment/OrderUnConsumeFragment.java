/*
 * Shows the signed-in user's unconsumed orders as a paged list and lets the user unsubscribe from
 * an order. onCreateView reads the stored user id and starts GetUnConsumeTask for page one.
 * Scrolling to the bottom fetches later pages, and each result is appended to UnConsumeAdapter.
 * Tapping a row opens a detail screen. A row's button opens a confirmation dialog, then
 * DeOrderTask removes the order once the server accepts. The orderId, currentPage and totalPage
 * fields are shared between the UI callbacks and the tasks, and MyHandler toggles the empty-state
 * layout from load results.
 */
package com.gartetec.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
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
import com.gartetec.activity.IntegralFreeDetailActivity;
import com.gartetec.activity.SupplierDetailActivity;
import com.gartetec.adapter.BaseCachedListAdapter;
import com.gartetec.model.Order;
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

public class OrderUnConsumeFragment extends Fragment implements
		OnScrollListener, OnClickListener {
	private UnConsumeAdapter mAdapter;
	private BilkApplication mApplication;
	private LocalStorage mLocalStorage;
	private String userId;
	private ListView mList;
	private String orderId;
	private Handler myHandler;
	private RelativeLayout rlNodata;
	/**
	 * Message codes posted by GetUnConsumeTask to MyHandler. The first shows the no-data layout
	 * and the second hides it.
	 */
	private static final int EMPTYLISTMESSAGEWHAT = 1;
	private static final int NOEMPTYLISTMESSAGEWHAT = 2;

	/**
	 * totalPage stays 0 until a page loads. currentPage is 1-based and is sent as the page number
	 * to GetUnconsumeList.
	 */
	private int totalPage = 0;
	public int currentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = BilkApplication.getInstance();
		mLocalStorage = LocalStorage.getInstance();

		// MyHandler is created on the main thread, so its messages are handled there and can touch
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
		View view = inflater.inflate(R.layout.fragment_unconsume, null, false);
		userId = mLocalStorage.getString("user_id");
		// The task may start before the adapter below exists. This is fine because onPostExecute
		// runs on the main thread after onCreateView has returned. With no stored user id, nothing
		// is loaded.
		if (userId != null) {
			new GetUnConsumeTask().execute();
		}

		rlNodata = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		mList = (ListView) view.findViewById(R.id.unconsume_list);
		mList.setCacheColorHint(0xFFFFFFFF);
		mAdapter = new UnConsumeAdapter(getActivity());
		mList.setAdapter(mAdapter);
		mList.setOnScrollListener(this);
		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {

				// A goods type of "1" (after trimming) opens the goods detail with goodsId. Any
				// other or blank type opens the supplier detail keyed by the order's getId().
				String type = mAdapter.getItem(pos).getOrderGoodsType();

				if (StringUtils.isNotBlank(type) && type.trim().equals("1")) {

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

	/**
	 * Builds each row from an Order. Points are shown for type "1" orders, and other types also
	 * get an unsubscribe button.
	 */
	public class UnConsumeAdapter extends BaseCachedListAdapter<Order> {

		private LayoutInflater mInflater;

		public UnConsumeAdapter(Context context) {
			super(context);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated for every call and convertView is ignored. The ViewHolder tag
			// is set but never read back here.
			final View view = mInflater.inflate(R.layout.item_unconsume, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.IvGoodPic = (ImageView) view
					.findViewById(R.id.unconsume_item_img);
			viewHolder.TvBusinessName = (TextView) view
					.findViewById(R.id.unconsume_order_name);
			viewHolder.TvGoodsTime = (TextView) view
					.findViewById(R.id.unconsume_order_time);

			viewHolder.BtDeBook = (Button) view
					.findViewById(R.id.unconsume_item_button);

			viewHolder.tvFreeType = (TextView) view
					.findViewById(R.id.tv_free_type);
			viewHolder.tvScore = (TextView) view
					.findViewById(R.id.tv_score);

			view.setTag(viewHolder);

			final Order order = getItem(position);

			String goodtype = order.getOrderGoodsType();
			viewHolder.tvScore.setText(order.getScore());
			viewHolder.TvGoodsTime.setText(order.getMealTimeRange());
			viewHolder.TvBusinessName.setText(order.getBusinessName());
			viewHolder.tvFreeType.setText(order.getFreeTypeName());

			String imgUrl = order.getImgUrl();

			setImage(viewHolder.IvGoodPic, "http://www.shop.example/" + imgUrl,
					R.drawable.pic_default);
			// Type "1" rows hide the unsubscribe button. All other rows wire it to a confirmation
			// dialog.
			if (StringUtils.isNotBlank(goodtype)
					&& goodtype.trim().equals("1")) {
				viewHolder.BtDeBook.setVisibility(View.GONE);
			} else {
				viewHolder.BtDeBook.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity())
								.setTitle("退订确认")
								.setMessage("您确认退订该商品吗?")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();

												// DeOrderTask sends the orderId field, not its own
												// order. This field must be set here before execute.
												// The order passed to the constructor is only used
												// to remove the row afterwards.
												orderId = order.getOrderId();
												new DeOrderTask(order).execute();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
					}
				});
			}
			return view;
		}
	}

	/**
	 * Plain holder for a row's views, filled once per inflated row in getView.
	 */
	public static class ViewHolder {
		ImageView IvGoodPic;
		TextView TvBusinessName;
		TextView TvGoodsTime;
		TextView tvScore;
		Button BtDeBook;
		TextView tvFreeType;
	}

	/**
	 * Fetches page currentPage and appends its orders to the adapter. A progress dialog stays up
	 * from onPreExecute until onPostExecute.
	 */
	private class GetUnConsumeTask extends AsyncTask<Void, Void, String> {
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
			// Stays null if the request throws. new JSONObject(null) then fails in onPostExecute
			// and falls into its catch.
			String jsonString = null;
			try {
				jsonString = mApplication.getNetApi().GetUnconsumeList(userId,
						String.valueOf(currentPage));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			loadingProgressDialog.dismiss();

			try {
				// Expects an object with result.total_page and result.list. A missing key throws
				// and is handled by the catch below.
				JSONObject resultJsonObject = new JSONObject(result)
						.getJSONObject("result");

				totalPage = resultJsonObject.getInt("total_page");

				JSONArray jsonArray = resultJsonObject.getJSONArray("list");

				List<Order> orderList = new ArrayList<Order>();

				// Only this page's size drives the empty-state message. With orders present, each
				// JSON element becomes one Order.
				if (jsonArray.length() == 0) {
					myHandler.sendEmptyMessage(EMPTYLISTMESSAGEWHAT);
				} else {
					myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
					for (int i = 0; i < jsonArray.length(); i++) {
						Order order = new Order(jsonArray.getJSONObject(i));
						orderList.add(order);
					}
				}

				// Appends rather than replaces, so pages accumulate in the list in fetch order.
				mAdapter.addAll(orderList);
				mAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
				// Undoes the increment made in onScrollStateChanged, so the same page is requested
				// again on the next scroll to the bottom. For example, if page 3 fails,
				// currentPage goes back to 2. Page 1 is never decremented.
				if (currentPage > 1) {
					currentPage--;
				}
			}

		}
	}

	/**
	 * Unsubscribes one order on a background thread, then updates the list and shows a result
	 * dialog on the main thread.
	 */
	private class DeOrderTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;
		private final Order order;

		DeOrderTask(Order order) {
			this.order = order;
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {

			NetworkBean networkBean = null;

			try {
				// Stays null when the request throws. onPostExecute then shows the failure dialog.
				networkBean = mApplication.getNetApi().DeOrder(orderId);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return networkBean;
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
				// Only the code "10020" counts as success. Any other code shows the failure dialog
				// and leaves the list unchanged.
				if (code.equals("10020")) {

					// 退订后从列表中移除该订单
					mAdapter.remove(order);
					mAdapter.notifyDataSetChanged();
					ShowDialog(getActivity(), "退订成功!");
				} else {
					// 退订失败的提示
					ShowDialog(getActivity(), "退订失败!");
				}
			} else {
				ShowDialog(getActivity(), "退订失败!");
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Treats cc_time as Unix seconds and multiplies by 1000 for Date. For example, "60"
		// formats as one minute past the epoch in the device's default time zone. Non-numeric
		// input throws NumberFormatException.
		long lcc_time = Long.valueOf(cc_time);
		String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	/**
	 * Shows a one-button message dialog using the dialog_style_show layout.
	 */
	private static void ShowDialog(Context context, String Dialogstr) {

		final AlertDialog mDialog;
		mDialog = new AlertDialog.Builder(context).create();
		// The window's content is replaced after show(), and the text and OK button are looked up
		// in that custom layout. OK cancels the dialog.
		mDialog.show();
		Window window = mDialog.getWindow();

		window.setContentView(R.layout.dialog_style_show);
		TextView RushSuccess = (TextView) window
				.findViewById(R.id.rush_success);
		RushSuccess.setText(Dialogstr);
		Button btnOk = (Button) window.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Loads more only when scrolling stops with the last row visible. currentPage rises
			// only when a further page exists. For example, with totalPage 3, pages 2 and 3 are
			// fetched and the next attempt shows the toast.
			if (view.getLastVisiblePosition() == (mAdapter.getCount() - 1)) {
				// If the first load failed, totalPage is still 0, so scrolling to the bottom shows
				// the toast and requests nothing.
				if (currentPage < totalPage) {
					currentPage++;
					new GetUnConsumeTask().execute();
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

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Each branch sets visibility only when it differs from the current state. Unknown
			// message codes are ignored.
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

	/**
	 * StatService page tracking is paired here and in onResume, so each visible period of the
	 * fragment is reported as one page session.
	 */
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
