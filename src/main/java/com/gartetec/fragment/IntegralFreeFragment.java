/*
 * Shows a paged list of point-free goods and opens a goods detail screen when a row is tapped.
 * Each GetRushListTask shows a loading dialog, fetches one page for the current city and page
 * number in the background, then parses the JSON list into RushGoods rows for RushAdapter. Paging
 * state lives in the page and totalPage fields: the scroll listener raises page and starts a new
 * task, and the task's result sets totalPage or undoes the page change on failure. MyHandler
 * toggles the "no data" placeholder from messages the task posts.
 */
package com.gartetec.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.peldanex.common.utils.DistanceUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.IntegralFreeDetailActivity;
import com.gartetec.adapter.BaseCachedListAdapter;
import com.gartetec.model.RushGoods;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

@SuppressLint("InlinedApi")
public class IntegralFreeFragment extends Fragment {

	private ListView rListView;
	/**
	 * Starts at 1. It is raised only when an idle stop at the last row requests a page within
	 * totalPage, and lowered again if that request fails.
	 */
	public int page = 1;// 当前页数
	/**
	 * Zero until a response arrives, so a bottom-of-list stop before the first page loads always
	 * shows the "no more" toast.
	 */
	private int totalPage = 0;// 总页数
	private RushAdapter rAdapter;// 列表适配器
	private RelativeLayout rlNodata;// 暂无数据
	/**
	 * Message codes sent to MyHandler; the placeholder is shown only for EMPTYLISTMESSAGEWHAT.
	 */
	private final static int EMPTYLISTMESSAGEWHAT = 1;// 为空
	private final static int NOEMPTYLISTMESSAGEWHAT = 2;// 不为空
	private Handler myHandler;
	private TextView tvCenter;
	private BilkApplication mApplication;
	/**
	 * Written by doInBackground on every request, falling back to "1" when the application has no
	 * city yet.
	 */
	private String cityId;

	/**
	 * The handler must exist before onCreateView, because the first GetRushListTask posts to it
	 * from onPreExecute.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = BilkApplication.getInstance();
		myHandler = new MyHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_integra_free, null);
		// 重置页数
		page = 1;
		// The task starts before rlNodata and rAdapter are assigned, but this still works:
		// onPreExecute only queues a handler message, and that message and onPostExecute both run
		// on the main thread after onCreateView has returned.
		new GetRushListTask().execute();
		tvCenter = (TextView) view.findViewById(R.id.title_bar_center);
		tvCenter.setText("积分免列表");
		tvCenter.setVisibility(View.VISIBLE);

		rListView = (ListView) view.findViewById(R.id.lv_integra_free);
		rlNodata = (RelativeLayout) view.findViewById(R.id.rl_no_data);

		rAdapter = new RushAdapter(this);
		rListView.setAdapter(rAdapter);
		rListView.setCacheColorHint(0);
		rListView.setDivider(getResources().getDrawable(R.drawable.vertical_line));
		rListView.setDividerHeight(1);
		// Opens the detail screen with the goodsId of the tapped row, read from the adapter by
		// position.
		rListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();// 传值到详情页面
				bundle.putString("goodsId",
						rAdapter.getItem(position).getGoodsId());
				intent.putExtras(bundle);
				intent.setClass(getActivity(), IntegralFreeDetailActivity.class);
				startActivity(intent);
			}
		});

		rListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Paging is checked only when scrolling stops and the last row is visible; with an
				// empty adapter both sides are -1, so this also fires.
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 控制总页数
					if (view.getLastVisiblePosition() == (rAdapter.getCount() - 1)) {
						// With totalPage 3 and page 3, page + 1 = 4 exceeds 3, so only the toast
						// is shown; with page 2 it becomes 3 and a new request starts.
						if (page + 1 > totalPage) {
							ToastUtil.showMessage("没有更多了");
						} else {
							page++;
							new GetRushListTask().execute();
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		return view;
	}

	public class GetRushListTask extends
			AsyncTask<Void, Void, NetworkBean> {

		/**
		 * Created per task, so each request shows and dismisses its own dialog.
		 */
		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the placeholder while loading, so an earlier empty result does not stay
			// visible under the dialog.
			myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
			loadingProgressDialog = LoadingProgressDialog
					.createDialog(getActivity());
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			cityId = mApplication.getCityId();
			if (cityId == null) {
				cityId = "1";
			}
			// Reads the shared page field at the time the background work runs, so it uses the
			// value set by the scroll listener just before execute().
			return mApplication.getNetApi().GetRushList(cityId, page);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			JSONArray jsonArray=null;
			// Set only after the whole response parses; a null result or any exception leaves it
			// false and the finally block reverts paging.
			boolean loaded = false;
			try {
				if (result != null) {
					jsonArray = result.getData().getJSONArray("list");
					int total = result.getData().getInt("count");
					// totalPage comes from every successful response, so the paging limit follows
					// the server's latest count.
					totalPage = result.getData().getInt("total_page");

					// The empty placeholder appears only when both the reported count and the
					// returned list are zero; otherwise every element is parsed into a RushGoods
					// and passed to the adapter.
					if (total == 0 && jsonArray.length() == 0) {
						myHandler.sendEmptyMessage(EMPTYLISTMESSAGEWHAT);
					} else {
						myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
						List<RushGoods> goodsList = new ArrayList<RushGoods>();
						for (int i = 0; i < jsonArray.length(); i++) {
							RushGoods goods = new RushGoods(
									jsonArray.getJSONObject(i));
							goodsList.add(goods);
						}
						rAdapter.addAll(goodsList);
						rAdapter.notifyDataSetChanged();
					}
					loaded = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// For example, if scrolling raised page to 2 and the request failed, page drops
				// back to 1, so the next stop at the bottom asks for page 2 again; page 1 is never
				// lowered.
				if (!loaded && page > 1) {
					page--;
				}
				// 无论请求成功与否都关闭加载框
				if (loadingProgressDialog != null) {
					loadingProgressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Shows or hides rlNodata, changing visibility only when it differs from the requested state.
	 */
	class MyHandler extends Handler {

		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case NOEMPTYLISTMESSAGEWHAT:
				if (rlNodata.getVisibility() != View.GONE) {
					rlNodata.setVisibility(View.GONE);
				}
				break;
			case EMPTYLISTMESSAGEWHAT:
				if (rlNodata.getVisibility() != View.VISIBLE) {
					rlNodata.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Adapter over RushGoods rows that inflates item_rush_goods and fills it from each goods
	 * record.
	 */
	public class RushAdapter extends
			BaseCachedListAdapter<RushGoods> {

		private LayoutInflater mInflater;
		private IntegralFreeFragment context;

		public RushAdapter(IntegralFreeFragment context) {
			super(context.getActivity());
			this.mInflater = LayoutInflater.from(context.getActivity());
			this.context = context;
		}

		/**
		 * Ids are just list positions, so they are not stable across changes to the data.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row's holder when convertView is recycled and sets every text field again, so
		 * values from a previous row never carry over.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			IntegralFreeGoodsViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_rush_goods, null);

				viewHolder = new IntegralFreeGoodsViewHolder();

				viewHolder.setTvPrice((TextView) convertView
						.findViewById(R.id.tv_price));
				viewHolder.setIvGoodPic((ImageView) convertView
						.findViewById(R.id.goods_pic));
				viewHolder.setTvDistance((TextView) convertView
						.findViewById(R.id.item_goods_distance));
				viewHolder
						.setTvScore((TextView) convertView.findViewById(R.id.tv_score));
				viewHolder
						.setTvBusinessName((TextView) convertView.findViewById(R.id.business_name));
				viewHolder.setTvAddress((TextView) convertView.findViewById(R.id.tv_address));
				viewHolder.setTvGoodsNum((TextView) convertView.findViewById(R.id.tv_goods_num));
				viewHolder.setTvRatingTotality((TextView) convertView.findViewById(R.id.tv_rating_totality));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (IntegralFreeGoodsViewHolder) convertView.getTag();
			}

			// Fields are filled in on every call, for both new and recycled rows.
			RushGoods goods = getItem(position);
			viewHolder.getTvBusinessName().setText(goods.getBusinessName());
			viewHolder.getTvAddress().setText(goods.getAddress());
			viewHolder.getTvRatingTotality().setText(
					goods.getRatingTotality() + "");
			viewHolder.getTvGoodsNum().setText("白吃数：" + goods.getNum());// 设置数量
			viewHolder.getTvScore()
					.setText(goods.getGoodsScore() + "分");
			String startMealTime = goods.getMealStartTime();
			String endMealTime = goods.getMealEndTime();
			DateUtils.timestamp2Date(Long.valueOf(startMealTime), "MM/dd HH:mm");
			DateUtils.timestamp2Date(Long.valueOf(endMealTime), "MM/dd HH:mm");
			
			// A blank price is shown as "未知" instead of an empty "元" label.
			viewHolder.getTvPrice().setText(
					StringUtils.isNotBlank(goods.getPrice()) ? 
							(goods.getPrice() + "元") : "未知");
			Double user_latitude = BilkApplication.getInstance().getLatitude();// 用户纬度
			Double user_longitude = BilkApplication.getInstance().getLongitude();// 用户经度
			Double goods_latitude = goods.getLatitude();// 商品的纬度
			Double goods_longitude = goods.getLongitude();// 商品的经度
			// Distance is shown only when both the user's and the goods' coordinates are known;
			// otherwise the label is cleared so a recycled row keeps no old value.
			if ((user_latitude != null && user_longitude != null) && 
					(goods_latitude != null && goods_longitude != null)) {
				String distanceStrTemp = BigDecimal.valueOf(DistanceUtils.Distance(
						user_longitude, user_latitude, goods_longitude, goods_latitude) / 1000.0).toPlainString();
				// Keeps one digit after the point by cutting, not rounding: a Distance of 1234.5
				// gives "1.2345" km, "." sits at index 1, and substring(0, 3) yields "1.2".
				final String distanceStr = distanceStrTemp.substring(0,
						distanceStrTemp.indexOf(".") + 2);
				viewHolder.getTvDistance().setText(
						distanceStr + " km");
			} else {
				viewHolder.getTvDistance().setText("");
			}
			StringBuilder url = new StringBuilder();
			// The image path from the goods record is appended to a fixed host, and the loading
			// drawable is shown until setImage loads it.
			url.append("http://www.shop.example/").append(goods.getGoodsImg());
			setImage(viewHolder.getIvGoodPic(),
					url.toString(),
					R.drawable.goods_detail_image_loading);
			return convertView;
		}

		/**
		 * Holds the row's child views so recycled rows skip findViewById; it is stored as the
		 * row's tag.
		 */
		public class IntegralFreeGoodsViewHolder {
			private ImageView IvGoodPic;
			private TextView TvBusinessName;
			private TextView TvDistance;
			private TextView TvPrice;
			private TextView TvScore;
			private RatingBar ratingBarTotality;
			private TextView tvAddress;
			private TextView tvGoodsNum;
			private TextView tvRatingTotality;

			public ImageView getIvGoodPic() {
				return IvGoodPic;
			}

			public void setIvGoodPic(ImageView ivGoodPic) {
				this.IvGoodPic = ivGoodPic;
			}

			public TextView getTvBusinessName() {
				return TvBusinessName;
			}

			public void setTvBusinessName(TextView tvBusinessName) {
				this.TvBusinessName = tvBusinessName;
			}

			public TextView getTvDistance() {
				return TvDistance;
			}

			public void setTvDistance(TextView tvDistance) {
				this.TvDistance = tvDistance;
			}

			public TextView getTvScore() {
				return TvScore;
			}

			public void setTvScore(TextView tvScore) {
				this.TvScore = tvScore;
			}

			public TextView getTvPrice() {
				return TvPrice;
			}

			public void setTvPrice(TextView tvPrice) {
				this.TvPrice = tvPrice;
			}

			public TextView getTvAddress() {
				return tvAddress;
			}

			public void setTvAddress(TextView tvAddress) {
				this.tvAddress = tvAddress;
			}

			public TextView getTvGoodsNum() {
				return tvGoodsNum;
			}

			public void setTvGoodsNum(TextView tvGoodsNum) {
				this.tvGoodsNum = tvGoodsNum;
			}

			public RatingBar getRatingBarTotality() {
				return ratingBarTotality;
			}

			public void setRatingBarTotality(RatingBar ratingBarTotality) {
				this.ratingBarTotality = ratingBarTotality;
			}

			public TextView getTvRatingTotality() {
				return tvRatingTotality;
			}

			public void setTvRatingTotality(TextView tvRatingTotality) {
				this.tvRatingTotality = tvRatingTotality;
			}
		}
	}
}
