/*
 * Renders the log entries of a return request: a formatted creation time, title, content, up to
 * three voucher images, and a background tinted by operation type. Each call inflates a new row,
 * so no image visibility or background from one entry leaks into another.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.ShopReturnLog;
import com.gartetec.model.ShopReturnVoucher;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopReturnLogAdapter extends BaseListAdapter<ShopReturnLog> {
	private LayoutInflater inflater;
	private Context context;

	public ShopReturnLogAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// The recycled view is discarded. Because every row starts from the layout, only the
		// visibility turned on below differs between entries.
		view = inflater.inflate(R.layout.item_shop_return_log, null);
		holder = new ViewHolder();
		holder.tv_create_time = (TextView) view
				.findViewById(R.id.tv_create_time);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		holder.iv_one = (ImageView) view.findViewById(R.id.iv_one);
		holder.iv_two = (ImageView) view.findViewById(R.id.iv_two);
		holder.iv_three = (ImageView) view.findViewById(R.id.iv_three);
		holder.ll_voucher = (LinearLayout) view.findViewById(R.id.ll_voucher);
		holder.ll_log_content = (LinearLayout) view
				.findViewById(R.id.ll_log_content);
		view.setTag(holder);

		ShopReturnLog srl = getItem(position);
		// create_time must be a numeric string, or Long.valueOf throws NumberFormatException. The
		// value is formatted as month/day hour:minute.
		String createTime = DateUtils.timestamp2Date(
				Long.valueOf(srl.getCreate_time()).longValue(), "MM/dd HH:mm");
		holder.tv_create_time.setText(createTime);
		holder.tv_title.setText(srl.getTitle());
		holder.tv_content.setText(srl.getContent());
		// The voucher list must be non-null. An empty list leaves the voucher area as the layout
		// defines it.
		if (srl.getShopReturnVoucherList().size() > 0) {
			holder.ll_voucher.setVisibility(View.VISIBLE);
			// 查看图片
			for (int i = 0; i < srl.getShopReturnVoucherList().size(); i++) {
				// Only indexes 0, 1 and 2 map to the three image views, and any later voucher is
				// skipped. For example, five vouchers show only the first three.
				ShopReturnVoucher shopReturnVoucher = srl
						.getShopReturnVoucherList().get(i);
				if (i == 0) {
					holder.iv_one.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://www.app-host.example/app_shop/" + shopReturnVoucher.getPic_url(), holder.iv_one,
							BilkApplication.getInstance().getDisplayImageOptions());
				} else if(i == 1) {
					holder.iv_two.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://www.app-host.example/app_shop/" + shopReturnVoucher.getPic_url(), holder.iv_two,
							BilkApplication.getInstance().getDisplayImageOptions());
				} else if(i == 2) {
					holder.iv_three.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://www.app-host.example/app_shop/" + shopReturnVoucher.getPic_url(), holder.iv_three,
							BilkApplication.getInstance().getDisplayImageOptions());
				}
			}
		}
		// oper_type must be non-null. "1", "2" and "3" pick blue, orange and gray backgrounds, and
		// any other value keeps the layout's own background.
		String oper_type = srl.getOper_type();
		if (oper_type.equals("1")) {
			holder.ll_log_content
					.setBackgroundResource(R.drawable.bg_shop_return_log_blue);
		} else if (oper_type.equals("2")) {
			holder.ll_log_content
					.setBackgroundResource(R.drawable.bg_shop_return_log_orange);
		} else if (oper_type.equals("3")) {
			holder.ll_log_content
					.setBackgroundResource(R.drawable.bg_shop_return_log_gray);
		}
		return view;
	}

	/**
	 * Holds the views looked up for one row. A new holder is made on every bind.
	 */
	public class ViewHolder {
		TextView tv_create_time;
		TextView tv_title;
		TextView tv_content;
		ImageView iv_one;
		ImageView iv_two;
		ImageView iv_three;
		LinearLayout ll_voucher;
		LinearLayout ll_log_content;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View v, int position);
	}
}
