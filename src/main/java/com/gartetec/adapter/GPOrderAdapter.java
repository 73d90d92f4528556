/*
 * Binds gift package orders into list rows and maps each order's status code to a status icon and
 * the action buttons allowed in that status. getView reuses rows through a ViewHolder kept in the
 * row's tag. Each button also carries that same holder as its tag, so a click reads the order id
 * and gift package id of the order the row shows now, not of the order it was first built for.
 * Actions either start another screen with extras or run a task, and the cancel, return and
 * confirm-delivery tasks also get the shared Handler.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.GPCommitOrderActivity;
import com.gartetec.activity.GPGiftPackageDetailActivity;
import com.gartetec.activity.GPGiftPackageOrderAppraiseActivity;
import com.gartetec.model.GPGiftPackageOrder;
import com.gartetec.model.GPGiftPackageOrderStatusEnum;
import com.gartetec.task.GPCancelOrderTask;
import com.gartetec.task.GPConfirmDeliveryTask;
import com.gartetec.task.GPDelOrderTask;
import com.gartetec.task.GPRemindDeliveryTask;
import com.gartetec.task.GPReturnOrderTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class GPOrderAdapter extends BaseListAdapter<GPGiftPackageOrder> {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Passed only to the cancel, return and confirm-delivery tasks; the delete and remind tasks
	 * are built without it.
	 */
	private Handler handler;
	private Activity activity;

	public GPOrderAdapter(LayoutInflater inflater, Context context,Activity activity, Handler handler) {
		this.inflater = inflater;
		this.context = context;
		this.handler = handler;
		this.activity = activity;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gp_order, null);

			holder = new ViewHolder();
			holder.tv_order_sn = (TextView) convertView.findViewById(R.id.tv_order_sn);
			holder.tv_gift_package_name = (TextView) convertView.findViewById(R.id.tv_gift_package_name);
			holder.tv_quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
			holder.iv_order_status = (ImageView) convertView.findViewById(R.id.iv_order_status);
			holder.iv_gift_package_cover_860_500 = (ImageView) convertView.findViewById(R.id.iv_gift_package_cover_860_500);
			holder.btn_appraise_gp = (Button) convertView.findViewById(R.id.btn_appraise_gp);
			holder.btn_cancel_order_gp = (Button) convertView.findViewById(R.id.btn_cancel_order_gp);
			holder.btn_confirm_gp = (Button) convertView.findViewById(R.id.btn_confirm_gp);
			holder.btn_pay_gp = (Button) convertView.findViewById(R.id.btn_pay_gp);
			holder.btn_return_gp = (Button) convertView.findViewById(R.id.btn_return_gp);
			holder.btn_buy_again_gp = (Button) convertView.findViewById(R.id.btn_buy_again_gp);
			holder.btn_remind_delivery_gp = (Button) convertView.findViewById(R.id.btn_remind_delivery_gp);
			holder.btn_del_gp = (Button) convertView.findViewById(R.id.btn_del_gp);

			// Keeping the holder in the tag is what lets a recycled row skip the findViewById
			// calls in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GPGiftPackageOrder order = getItem(position);
		holder.tv_order_sn.setText(order.getGift_package_order_sn());
		holder.tv_gift_package_name.setText(order.getGift_package_name());
		holder.tv_quantity.setText(order.getQuantity());
		holder.tv_price.setText(order.getGift_package_price());
		holder.tv_total_price.setText(order.getAmount());
		holder.iv_order_status = (ImageView) convertView.findViewById(R.id.iv_order_status);
		holder.iv_gift_package_cover_860_500 = (ImageView) convertView.findViewById(R.id.iv_gift_package_cover_860_500);
		// The ids are copied into the holder because the click listeners read them from there,
		// through the button's tag, when the user taps.
		holder.orderId = order.getGift_package_order_id();
		holder.gift_package_id = order.getGift_package_id();
		// Every button is hidden first because a recycled row may still show buttons from a
		// previous order's status; the status checks below only ever turn buttons on.
		holder.btn_appraise_gp.setVisibility(View.GONE);
		holder.btn_cancel_order_gp.setVisibility(View.GONE);
		holder.btn_confirm_gp.setVisibility(View.GONE);
		holder.btn_pay_gp.setVisibility(View.GONE);
		holder.btn_return_gp.setVisibility(View.GONE);
		holder.btn_buy_again_gp.setVisibility(View.GONE);
		holder.btn_remind_delivery_gp.setVisibility(View.GONE);
		holder.btn_del_gp.setVisibility(View.GONE);

		// 再次购买

		holder.btn_buy_again_gp.setTag(holder);
		// Opens the gift package detail screen for this row's package, passing only
		// gift_package_id.
		holder.btn_buy_again_gp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				Intent intent = new Intent();
				intent.putExtra("gift_package_id", holder.gift_package_id);
				intent.setClass(context, GPGiftPackageDetailActivity.class);
				context.startActivity(intent);

			}
		});

		// 评价
		holder.btn_appraise_gp.setTag(holder);
		// The appraise screen gets both the order id and the package id.
		holder.btn_appraise_gp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				Intent intent = new Intent();
				intent.putExtra("gift_package_order_id", holder.orderId);
				intent.putExtra("gift_package_id", holder.gift_package_id);
				intent.setClass(context, GPGiftPackageOrderAppraiseActivity.class);
				context.startActivity(intent);

			}
		});

		// 支付
		holder.btn_pay_gp.setTag(holder);
		holder.btn_pay_gp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				
				Intent intent = new Intent();
				// The total sent to the pay screen is read back from the shown text, so it is
				// whatever order.getAmount() put there on the last bind.
				intent.putExtra("total_price", holder.tv_total_price.getText().toString());
				intent.putExtra("gift_package_order_id", holder.orderId);
				intent.setClass(context, GPCommitOrderActivity.class);
				context.startActivity(intent);
			}
		});

		// 取消订单
		holder.btn_cancel_order_gp.setTag(holder);
		holder.btn_cancel_order_gp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				// Cancelling starts at once, with no confirmation dialog, unlike the refund below.
				new GPCancelOrderTask(holder.orderId, handler).execute();

			}
		});

		// 退货
		holder.btn_return_gp.setTag(holder);
		holder.btn_return_gp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Declared final so the dialog's positive-button listener can read it after
				// onClick returns.
				final ViewHolder holder = (ViewHolder) v.getTag();

				// The refund task starts only from the positive button; the negative button's
				// listener is empty, so that choice just closes the dialog.
				new AlertDialog.Builder(context).setTitle("确认退款吗？").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new GPReturnOrderTask(holder.orderId, handler).execute();

					}
				}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show(); // 显示此对话框

			}
		});
		// 删除订单
		holder.btn_del_gp.setTag(holder);
		holder.btn_del_gp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				// Built with the order id only, with no handler.
				new GPDelOrderTask(holder.orderId).execute();

			}
		});

		// 提醒发货
		holder.btn_remind_delivery_gp.setTag(holder);
		holder.btn_remind_delivery_gp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				// Also built with the order id only, with no handler.
				new GPRemindDeliveryTask(holder.orderId).execute();
			}
		});

		// 确认收货
		holder.btn_confirm_gp.setTag(holder);
		holder.btn_confirm_gp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				// Confirm delivery runs without a dialog and gets the shared handler.
				new GPConfirmDeliveryTask(holder.orderId, handler).execute();
			}
		});

		// 订单状态显示
		holder.iv_order_status.setImageDrawable(null);
		// The icon is cleared first so that a blank status, or one matching no branch, leaves no
		// stale icon from a recycled row and keeps every button hidden.
		if (StringUtils.isNotBlank(order.getOrder_status())) {

			// Status text is compared with each enum's getCode value and the first match wins; for
			// example an unpaid order shows the unpaid icon plus the pay and cancel buttons.
			if (GPGiftPackageOrderStatusEnum.UN_PAY.getCode().equals(order.getOrder_status())) {// 未付款
				holder.iv_order_status.setImageResource(R.drawable.icon_order_status_un_pay_gp);
				holder.btn_pay_gp.setVisibility(View.VISIBLE);
				holder.btn_cancel_order_gp.setVisibility(View.VISIBLE);

			} else if (GPGiftPackageOrderStatusEnum.UN_DELIVERY_UN_CONSUME.getCode().equals(order.getOrder_status())) {// 未发货
																														// 未消费
				holder.iv_order_status.setImageResource(R.drawable.icon_order_status_un_delivery_un_consume_gp);
				// In the not-delivered, not-consumed state both refund and remind-delivery are
				// offered.
				holder.btn_return_gp.setVisibility(View.VISIBLE);
				holder.btn_remind_delivery_gp.setVisibility(View.VISIBLE);
			} else if (GPGiftPackageOrderStatusEnum.UN_CONFIRM_UN_CONSUME.getCode().equals(order.getOrder_status())) {// 未确认
																														// 未消费
				holder.iv_order_status.setImageResource(R.drawable.icon_order_status_un_confirm_un_consume_gp);
				holder.btn_confirm_gp.setVisibility(View.VISIBLE);

			} else if (GPGiftPackageOrderStatusEnum.CONFIRMED_UN_CONSUME.getCode().equals(order.getOrder_status())) {// 已确认
																														// 未使用
				holder.iv_order_status.setImageResource(R.drawable.icon_order_status_confirmed_un_consume_gp);

			} else if (GPGiftPackageOrderStatusEnum.UN_DELIVERY_CONSUMED.getCode().equals(order.getOrder_status())) {// 未发货
																														// 已使用
				holder.iv_order_status.setImageResource(R.drawable.icon_order_status_un_delivery_consumed_gp);
				// Once consumed but not delivered, only remind-delivery is offered and refund is
				// not.
				holder.btn_remind_delivery_gp.setVisibility(View.VISIBLE);

			} else if (GPGiftPackageOrderStatusEnum.UN_CONFIRM_CONSUMED.getCode().equals(order.getOrder_status())) {// 未确认
																														// 已使用
				holder.iv_order_status.setImageResource(R.drawable.icon_order_status_un_confirm_consumed_gp);
				holder.btn_confirm_gp.setVisibility(View.VISIBLE);
			} else if (GPGiftPackageOrderStatusEnum.UN_APPRAISE.getCode().equals(order.getOrder_status())) {// 未评价
				holder.iv_order_status.setImageResource(R.drawable.icon_order_status_un_appraise_gp);
				holder.btn_appraise_gp.setVisibility(View.VISIBLE);

			}else if (GPGiftPackageOrderStatusEnum.APPRAISED.getCode().equals(order.getOrder_status())) {// 已评价
				holder.iv_order_status.setImageResource(R.drawable.icon_order_status_un_appraised_gp);
				holder.btn_buy_again_gp.setVisibility(View.VISIBLE);

			} else if (GPGiftPackageOrderStatusEnum.CLOSE.getCode().equals(order.getOrder_status())) {// 已关闭
				holder.iv_order_status.setImageResource(R.drawable.icon_order_status_closed_gp);
				// A closed order can only be deleted.
				holder.btn_del_gp.setVisibility(View.VISIBLE);

			}
		}

		// 加载礼包封面
		if (StringUtils.isNotBlank(order.getGift_package_cover_860_500())) {
			// The cover path is joined to a fixed site prefix, with display options from the
			// application built around the default gift package picture.
			ImageLoader.getInstance().displayImage("http://www.shop.example/" + order.getGift_package_cover_860_500(), holder.iv_gift_package_cover_860_500,
					BilkApplication.getInstance().getDisplayImageOptions(R.drawable.pic_default_gift_package));
		} else {
			// A recycled row may still have a load running for another order's cover; cancelling
			// it stops that image from replacing the default set next.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_gift_package_cover_860_500);
			holder.iv_gift_package_cover_860_500.setImageResource(R.drawable.pic_default_gift_package);
		}

		return convertView;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View v, int position);
	}

	/**
	 * Holds the row's views together with the ids of the order bound to it, and is the state
	 * shared between getView and the click listeners.
	 */
	public class ViewHolder {

		TextView tv_order_sn;
		TextView tv_gift_package_name;
		TextView tv_quantity;
		TextView tv_price;
		TextView tv_total_price;
		ImageView iv_order_status;
		ImageView iv_gift_package_cover_860_500;
		Button btn_appraise_gp;
		String orderId;
		Button btn_cancel_order_gp;
		Button btn_confirm_gp;
		Button btn_pay_gp;
		Button btn_return_gp;
		Button btn_buy_again_gp;
		Button btn_remind_delivery_gp;
		Button btn_del_gp;
		String gift_package_id;

		public String getOrderId() {
			return orderId;
		}

	}
}
