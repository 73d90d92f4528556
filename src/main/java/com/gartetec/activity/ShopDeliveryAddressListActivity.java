package com.gartetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.ShopDeliveryAddressAdapter;
import com.gartetec.model.DeliveryAddress;
import com.gartetec.model.ShopDeliveryAddress;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list of the user's delivery addresses that ShopDeliveryAddressManageActivity and
 * ShopSelectDeliveryAddressActivity show: a row can be made the default, deleted or edited
 * (ShopDeliveryAddressAdapter), more pages load at the end of the list, and the list reloads
 * whenever the screen shows.
 */
abstract class ShopDeliveryAddressListActivity extends Activity implements View.OnClickListener {

	private ImageView title_bar_left;
	private ListView lv;
	private ShopDeliveryAddressAdapter shopDeliveryAddressAdapter;

	/**
	 * page is 1-based. totalPage is overwritten by each response.
	 */
	public int page = 1;
	public int totalPage = 1;

	/**
	 * The adapter sends message 1 after a default was set or an address deleted.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				reloadList();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Binds the title bar and the list of the layout the screen has set. With returnsTappedRow, a
	 * tapped row is returned as "delivery_address" (a DeliveryAddress).
	 */
	protected void initList(boolean returnsTappedRow) {
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.lv);
		shopDeliveryAddressAdapter = new ShopDeliveryAddressAdapter(getLayoutInflater(), this, handler);
		lv.setAdapter(shopDeliveryAddressAdapter);

		if (returnsTappedRow) {
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ShopDeliveryAddress sda = shopDeliveryAddressAdapter.getItem(position);
					Intent intent = new Intent();
					intent.putExtra("delivery_address", toDeliveryAddress(sda));
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == shopDeliveryAddressAdapter.getCount() - 1
						&& page < totalPage) {
					page++;
					new GetDeliveryAddressListTask(ShopDeliveryAddressListActivity.this, page).execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * The callers read the result as a DeliveryAddress.
	 */
	private static DeliveryAddress toDeliveryAddress(ShopDeliveryAddress sda) {
		DeliveryAddress da = new DeliveryAddress();
		da.setId(sda.getId());
		da.setUser_id(sda.getUser_id());
		da.setName(sda.getName());
		da.setMobile(sda.getMobile());
		da.setCity(sda.getCity());
		da.setAddress(sda.getAddress());
		da.setPostcode(sda.getZipcode());
		da.setRegion_id(sda.getRegion_id());
		da.setDelivery_time_type(sda.getDelivery_time_type());
		return da;
	}

	/**
	 * Loads page 1 again; its rows replace the list.
	 */
	private void reloadList() {
		this.page = 1;
		new GetDeliveryAddressListTask(this, 1).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The list is (re)loaded whenever the screen shows: first start, and back from the add
		// form, the management screen or the edit form (which the adapter starts without a result).
		reloadList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public class GetDeliveryAddressListTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;
		private Context context;
		private int taskPage;

		public GetDeliveryAddressListTask(Context context, int taskPage) {
			this.context = context;
			this.taskPage = taskPage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				BilkApplication bilkApplication = BilkApplication.getInstance();
				bean = bilkApplication.getNetApi().shopGetDeliveryAddressList(taskPage, bilkApplication.getUserId_2());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		/**
		 * A later page that failed to load is asked for again at the next scroll to the bottom.
		 */
		private void stepPageBack() {
			if (taskPage > 1 && page == taskPage) {
				page--;
			}
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			try {
				if (result != null) {
					if (!result.getCode().equals("10020")) {
						ToastUtil.showMessage(result.getMessage());
						stepPageBack();
						return;
					}
					JSONObject data = result.getData();
					if (data.has("total_page")) {
						totalPage = data.getInt("total_page");
					}
					JSONArray jsonArray = data.getJSONArray("list");
					List<ShopDeliveryAddress> list = new ArrayList<ShopDeliveryAddress>();
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(new ShopDeliveryAddress(jsonArray.getJSONObject(i)));
					}
					// Page 1 replaces the rows; later pages are appended.
					if (taskPage == 1) {
						shopDeliveryAddressAdapter.clear();
					}
					shopDeliveryAddressAdapter.addAll(list);
					shopDeliveryAddressAdapter.notifyDataSetChanged();
				} else {
					stepPageBack();
				}
			} catch (Exception e) {
				e.printStackTrace();
				stepPageBack();
			}
		}
	}
}
