/*
 * Lists 动动派 restaurants for the application's current city id page by page and returns the one the
 * user taps. GetDDPSupplierListTask builds its request from currentPage and the city id on the
 * worker thread. On code 10020 it stores total_page and appends DDPSupplier rows to
 * SupplierAdapter. An idle scroll that shows the last row raises currentPage and starts the next
 * task while it stays within totalPage. A null result steps currentPage back so the same page is
 * asked for again. Each row's logo opens DDPSupplierDetailActivity for that restaurant.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.model.DDPSupplier;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择约会餐厅: the 动动派 restaurants of the current city, paged on scroll. A tap on a row returns
 * the extras supplier_id and supplier_name; a tap on the logo opens the restaurant's detail.
 */
public class DDPSelectSupplierActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView title_bar_left;
	private ListView lv_supplier;
	private SupplierAdapter supplierAdapter;

	/**
	 * 1-based number of the most recently requested page.
	 */
	public int currentPage = 1;
	/**
	 * 0 until the first successful answer, so an idle stop at the end before then only shows the
	 * no-more toast.
	 */
	private int totalPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_supplier_list);
		initView();
	}

	private void initView() {
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);

		currentPage = 1;
		lv_supplier = (ListView) findViewById(R.id.lv_supplier);
		supplierAdapter = new SupplierAdapter(getLayoutInflater(), this);
		lv_supplier.setAdapter(supplierAdapter);
		lv_supplier.setOnScrollListener(this);
		lv_supplier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DDPSupplier ddpSupplier = supplierAdapter.getItem(position);
				Intent intent = new Intent();
				// Only id and name go back to the caller, together with RESULT_OK.
				intent.putExtra("supplier_id", ddpSupplier.getId());
				intent.putExtra("supplier_name", ddpSupplier.getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// First page request; currentPage is 1 at this point.
		new GetDDPSupplierListTask().execute();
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// load the next page once the last row is visible
			if (view.getLastVisiblePosition() == supplierAdapter.getCount() - 1) {
				// Raised before the check: with totalPage 2 and page 2 loaded, currentPage becomes
				// 3 and only the toast shows.
				currentPage++;
				if (currentPage <= totalPage) {
					new GetDDPSupplierListTask().execute();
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

	/**
	 * 获取动动派餐厅列表
	 */
	public class GetDDPSupplierListTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(DDPSelectSupplierActivity.this);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			try {
				// currentPage is read here, when the request is built on the worker thread.
				return BilkApplication.getInstance().getNetApi().getDDPSuplierList(currentPage,
						BilkApplication.getInstance().getCityId());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			if (result != null) {
				try {
					if ("10020".equals(result.getCode())) {
						JSONObject data = result.getData();
						// Refreshed from every successful page, so the bound in
						// onScrollStateChanged follows the latest count the server sent.
						totalPage = data.getInt("total_page");
						JSONArray jsonArray = data.getJSONArray("list");
						List<DDPSupplier> list = new ArrayList<DDPSupplier>();
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(new DDPSupplier(jsonArray.getJSONObject(i)));
						}
						supplierAdapter.addAll(list);
						supplierAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.showMessage(result.getMessage());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Only a null result, from a thrown request, steps the page back, and it never
				// drops below 1: a failed page 3 sets currentPage to 2, so the next idle stop at
				// the end asks for page 3 again.
				if (currentPage > 1) {
					currentPage--;
				}
				ToastUtil.showMessage("加载失败，请重试");
			}
		}
	}

	/**
	 * Rows of item_ddp_supplier: logo, name, address and member price.
	 */
	class SupplierAdapter extends BaseListAdapter<DDPSupplier> {
		LayoutInflater inflater;
		private Context context;

		public SupplierAdapter(LayoutInflater inflater, Context context) {
			this.inflater = inflater;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.item_ddp_supplier, null);
			ImageView iv_supplier_logo = (ImageView) view.findViewById(R.id.iv_supplier_logo);
			TextView tv_supplier_name = (TextView) view.findViewById(R.id.tv_supplier_name);
			TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
			TextView tv_member_price = (TextView) view.findViewById(R.id.tv_member_price);

			final DDPSupplier ddpSupplier = getItem(position);
			// The logo loads only when a path is present; the relative path is appended to a fixed
			// image host.
			if (StringUtils.isNotBlank(ddpSupplier.getDianpuLogo())) {
				ImageLoader.getInstance().displayImage("http://www.images.example/" + ddpSupplier.getDianpuLogo(),
						iv_supplier_logo, BilkApplication.getInstance().getDisplayImageOptions());
			}
			tv_supplier_name.setText(ddpSupplier.getName());
			tv_address.setText(ddpSupplier.getAddress());
			// The member price is shown as it comes, with the yuan sign appended.
			tv_member_price.setText(ddpSupplier.getMemerPrice() + "元");
			// The clickable logo takes the tap itself, so tapping it opens the detail screen
			// instead of firing the row click that returns a result.
			iv_supplier_logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// context is the activity passed in initView, so the detail screen starts from
					// an Activity context.
					intent.setClass(context, DDPSupplierDetailActivity.class);
					intent.putExtra("supplier_id", ddpSupplier.getId());
					context.startActivity(intent);
				}
			});
			return view;
		}
	}
}
