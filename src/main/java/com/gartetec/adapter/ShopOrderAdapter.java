/*
 * Binds each shop order to a list row that shows its shop, goods, totals, creation time and
 * status, with the actions that status allows. getView fills a nested goods list through a fresh
 * ShopOrderItemAdapter, hides every action button, then shows the ones for the parsed status code
 * and wires the click listeners. Cancel, confirm receipt and delete run as AsyncTasks that call
 * the app's network API off the UI thread; on success they toast and send message 1 to the
 * supplied Handler. Pay, appraise and goods taps start other activities instead, and appraise
 * returns its result to the host Activity.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.ShopCommitOrderActivity;
import com.gartetec.activity.ShopOrderAppraiseActivity;
import com.gartetec.activity.ShopOrderDetailActivity;
import com.gartetec.model.ShopOrder;
import com.gartetec.model.ShopOrderStatusEnum;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.ShopRemindDeliveryTask;
import com.gartetec.utils.ToastUtil;

public class ShopOrderAdapter extends BaseListAdapter<ShopOrder> {

	private LayoutInflater inflater; // 获取布局
	/**
	 * Starts the detail and payment screens and builds the cancel confirmation dialog; the
	 * appraise screen goes through activity instead.
	 */
	private Context context;
	/**
	 * Needed only for the appraise screen, so its result reaches this Activity's onActivityResult
	 * with request code 1.
	 */
	private Activity activity;
	/**
	 * Gets an empty message with what=1 after a cancel, confirm-receipt or delete succeeds; the
	 * adapter does not reload its own data.
	 */
	private Handler handler;

	public ShopOrderAdapter(LayoutInflater inflater, Context context, Activity activity, Handler handler) {
		this.inflater = inflater;
		this.context = context;
		this.handler = handler;
		this.activity = activity;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_shop_order, null);
			holder = new ViewHolder();
			holder.tv_business_name = (TextView) view.findViewById(R.id.tv_business_name);
			holder.lv_goods = (ListView) view.findViewById(R.id.lv_goods);
			holder.tv_total_num = (TextView) view.findViewById(R.id.tv_total_num);
			holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.lv_goods = (ListView) view.findViewById(R.id.lv_goods);
			holder.bt_pay = (Button) view.findViewById(R.id.bt_pay);
			holder.bt_cancel_order = (Button) view.findViewById(R.id.bt_cancel_order);
			holder.bt_logistics = (Button) view.findViewById(R.id.bt_logistics);
			holder.bt_del_order = (Button) view.findViewById(R.id.bt_del_order);
			holder.bt_remind_send = (Button) view.findViewById(R.id.bt_remind_send);
			holder.bt_appraise = (Button) view.findViewById(R.id.bt_appraise);
			holder.bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
			holder.tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
			holder.tv_freight = (TextView) view.findViewById(R.id.tv_freight);
			holder.tv_order_create_time = (TextView) view.findViewById(R.id.tv_order_create_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ShopOrder sob = this.getItem(position);
		holder.tv_business_name.setText(sob.getBusiness_name());
		// The ids are copied into the holder because the click listeners read the order from the
		// holder at click time, not from position.
		holder.businessId = sob.getBusiness_id();
		holder.orderId = sob.getId();
		// Shows how many goods lines the order has, not the sum of their quantities: two lines of
		// 3 items each show 2.
		holder.tv_total_num.setText(sob.getShopGoodsList().size() + "");
		holder.tv_score.setText(sob.getTotal_score());
		holder.tv_price.setText(sob.getTotal_price());
		holder.tv_freight.setText(sob.getFreight());
		// create_time must hold a whole number as text, or Long.valueOf throws
		// NumberFormatException.
		String createTime = DateUtils.timestamp2Date(Long.valueOf(sob.getCreate_time()), "yyyy/MM/dd HH:mm");
		holder.tv_order_create_time.setText(createTime);

		// A new goods adapter is built on every bind and given this order's id, which it copies
		// into each goods row holder for the item-click handler below.
		ShopOrderItemAdapter shopOrderItemAdapter = new ShopOrderItemAdapter(inflater, context, holder.orderId);
		holder.lv_goods.setAdapter(shopOrderItemAdapter);
		// Keeps the nested goods list from taking focus away from the outer order row.
		holder.lv_goods.setFocusable(false);
		holder.lv_goods.setTag(holder);
		// Tapping any goods line opens the order detail screen, using the order id from the tapped
		// goods row's own holder.
		holder.lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adpterView, View view, int position, long id) {
				ShopOrderItemAdapter.ViewHolder vh = (com.gartetec.adapter.ShopOrderItemAdapter.ViewHolder) view
						.getTag();
				Intent intent = new Intent();
				intent.putExtra("order_id", vh.getOrderId());
				intent.setClass(context, ShopOrderDetailActivity.class);
				context.startActivity(intent);
			}
		});

		// The goods are added before the height is measured, because getRowsHeight works from the
		// adapter's current rows; the nested list then gets that fixed height.
		shopOrderItemAdapter.clear();
		shopOrderItemAdapter.addAll(sob.getShopGoodsList());
		ViewGroup.LayoutParams params = holder.lv_goods.getLayoutParams();
		params.height = shopOrderItemAdapter.getRowsHeight(holder.lv_goods);
		holder.lv_goods.setLayoutParams(params);
		shopOrderItemAdapter.notifyDataSetChanged();

		// Every button is hidden first so a recycled row never keeps the buttons of the order it
		// showed before; each status branch then shows only its own.
		holder.bt_pay.setVisibility(View.GONE);
		holder.bt_cancel_order.setVisibility(View.GONE);
		holder.bt_logistics.setVisibility(View.GONE);
		holder.bt_del_order.setVisibility(View.GONE);
		holder.bt_remind_send.setVisibility(View.GONE);
		holder.bt_confirm.setVisibility(View.GONE);
		holder.bt_appraise.setVisibility(View.GONE);

		// status must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException. For example, the UN_PAY code shows cancel and pay, while a status
		// matching no branch leaves every button hidden.
		int status = Integer.valueOf(sob.getStatus());
		if (status == ShopOrderStatusEnum.UN_PAY.getCode()) { // 待付款
			holder.bt_cancel_order.setVisibility(View.VISIBLE);
			holder.bt_pay.setVisibility(View.VISIBLE);
			holder.tv_order_status.setText(ShopOrderStatusEnum.UN_PAY.getName());
		} else if (status == ShopOrderStatusEnum.UN_DELIVERY.getCode()) { // 待发货
			holder.bt_remind_send.setVisibility(View.VISIBLE);
			holder.tv_order_status.setText(ShopOrderStatusEnum.UN_DELIVERY.getName());
		} else if (status == ShopOrderStatusEnum.UN_CONFIRM.getCode()) { // 待收货
			holder.bt_confirm.setVisibility(View.VISIBLE);
			holder.bt_logistics.setVisibility(View.VISIBLE);
			holder.tv_order_status.setText(ShopOrderStatusEnum.UN_CONFIRM.getName());
		} else if (status == ShopOrderStatusEnum.SUCCESS.getCode()) { // 已收货
			holder.bt_del_order.setVisibility(View.VISIBLE);
			holder.tv_order_status.setText(ShopOrderStatusEnum.SUCCESS.getName());
			holder.bt_appraise.setVisibility(View.VISIBLE);
			// The appraise listener is attached only in this branch; it reads orderId from the
			// tagged holder.
			holder.bt_appraise.setTag(holder);
			holder.bt_appraise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder vh = (ViewHolder) v.getTag();
					Intent intent = new Intent();
					intent.setClass(context, ShopOrderAppraiseActivity.class);
					intent.putExtra("orderId", vh.orderId);
					activity.startActivityForResult(intent, 1);
				}
			});
		} else if (status == ShopOrderStatusEnum.CLOSE.getCode()) { // 已关闭
			holder.bt_del_order.setVisibility(View.VISIBLE);
			holder.tv_order_status.setText(ShopOrderStatusEnum.CLOSE.getName());
		} else if (status == ShopOrderStatusEnum.RETURN_ING.getCode()) { // 退货中
			holder.tv_order_status.setText(ShopOrderStatusEnum.RETURN_ING.getName());
		} else if (status == ShopOrderStatusEnum.APPRAISED.getCode()) { // 已评价
			holder.bt_del_order.setVisibility(View.VISIBLE);
			holder.tv_order_status.setText(ShopOrderStatusEnum.APPRAISED.getName());
		}

		// Each button carries the holder as its tag so its listener reads the order bound at click
		// time; listeners are attached for every status, but a hidden button cannot be tapped.
		holder.bt_cancel_order.setTag(holder);
		holder.bt_cancel_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				final String orderId = vh.orderId;
				// Cancelling asks first; only the positive button starts CancelOrderTask, and the
				// negative button just lets the dialog close.
				new AlertDialog.Builder(context).setTitle("确认取消订单吗？")
						.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										new CancelOrderTask(orderId).execute();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
			}
		});
		
		holder.bt_del_order.setTag(holder);
		holder.bt_del_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				final String orderId = vh.orderId;
				// Deletion starts at once, with no confirmation dialog.
				new DelOrderTask(orderId).execute();
			}
		});
		
		holder.bt_confirm.setTag(holder);
		holder.bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				final String orderId = vh.orderId;
				new ConfirmDeliveryTask(orderId).execute();
			}
		});
		
		holder.bt_remind_send.setTag(holder);
		holder.bt_remind_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				final String orderId = vh.orderId;
				// The reminder is handed to ShopRemindDeliveryTask; this adapter does not handle
				// its result.
				new ShopRemindDeliveryTask(orderId).execute();
			}
		});
		
		holder.bt_pay.setTag(holder);
		holder.bt_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				Intent intent = new Intent();
				intent.setClass(context, ShopCommitOrderActivity.class);
				// Pay forwards the totals as this row's text views show them, and the single order
				// id under the key orderIds.
				intent.putExtra("score", vh.tv_score.getText().toString());
				intent.putExtra("price", vh.tv_price.getText().toString());
				intent.putExtra("orderIds", vh.orderId);
				context.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Cancels one order with the current user's id. A null result shows nothing; code 10020 counts
	 * as success and any other code shows a failure toast.
	 */
	class CancelOrderTask extends AsyncTask<Object, Void, NetworkBean> {
		private String orderId;

		public CancelOrderTask(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().shopCancelOrder(bilkApplication.getUserId_2(), orderId);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getCode().equals("10020")) {
					ToastUtil.showMessage("取消订单成功");
					handler.sendEmptyMessage(1);
				} else {
					ToastUtil.showMessage("取消订单失败");
				}
			}
		}
	}
	
	/**
	 * Confirms receipt of one order, with the same result handling as CancelOrderTask.
	 */
	class ConfirmDeliveryTask extends AsyncTask<Object, Void, NetworkBean> {
		private String orderId;

		public ConfirmDeliveryTask(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().shopConfirmDelivery(bilkApplication.getUserId_2(), orderId);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getCode().equals("10020")) {
					ToastUtil.showMessage("确认收货成功");
					handler.sendEmptyMessage(1);
				} else {
					ToastUtil.showMessage("确认收货失败");
				}
			}
		}
	}
	
	/**
	 * Deletes one order, with the same result handling as CancelOrderTask.
	 */
	class DelOrderTask extends AsyncTask<Object, Void, NetworkBean> {
		private String orderId;

		public DelOrderTask(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().shopDelOrder(bilkApplication.getUserId_2(), orderId);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getCode().equals("10020")) {
					ToastUtil.showMessage("删除订单成功");
					handler.sendEmptyMessage(1);
				} else {
					ToastUtil.showMessage("删除订单失败");
				}
			}
		}
	}

	/**
	 * Holds one order row's views plus the ids of the order it currently shows; the ids change
	 * whenever the row is rebound.
	 */
	public class ViewHolder {
		TextView tv_business_name;
		TextView tv_total_num;
		String orderId;
		String businessId;
		// 合计
		TextView tv_score;
		// 共计
		TextView tv_price;
		// 运费
		TextView tv_freight;
		// 状态
		TextView tv_order_status;
		// 订单创建时间
		TextView tv_order_create_time;

		ListView lv_goods;
		// 去付款
		Button bt_pay;
		// 取消订单
		Button bt_cancel_order;
		// 查看物流
		Button bt_logistics;
		// 删除订单
		Button bt_del_order;
		// 提醒发货
		Button bt_remind_send;
		// 确认收货
		Button bt_confirm;
		// 评价
		Button bt_appraise;

		public String getOrderId() {
			return orderId;
		}

		public ListView getlv_goods() {
			return lv_goods;
		}
	}

	public interface ViewCallBack { // 提供接口方法
		void getCurreInfo(View view, int postion);
	}

}
