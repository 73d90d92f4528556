/*
 * Binds orders awaiting delivery into rows that show the gift package name and the order's
 * creation time, reusing rows through a ViewHolder kept in the view tag.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.R;
import com.gartetec.model.GPGiftPackageOrder;

import org.apache.commons.lang3.StringUtils;

public class GPUnTakeDeliveryOrderAdapter extends BaseListAdapter<GPGiftPackageOrder> {
	private LayoutInflater inflater;
	private Context context;

	public GPUnTakeDeliveryOrderAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Views are looked up only when a row is first inflated; recycled rows reuse the holder,
		// so both text fields are set again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gp_un_take_delivery_order, null);

			holder = new ViewHolder();
			holder.tv_gift_package_name = (TextView) convertView.findViewById(R.id.tv_gift_package_name);
			holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GPGiftPackageOrder order = getItem(position);
		// The order id is kept in the holder so code that holds a row's tag can read it through
		// getGift_package_order_id.
		holder.gift_package_order_id = order.getGift_package_order_id();
		holder.tv_gift_package_name.setText(order.getGift_package_name());

		// create_time must be numeric text, otherwise Long.valueOf throws NumberFormatException.
		// When it is blank, the date view is cleared on this bind.
		if (StringUtils.isNotBlank(order.getCreate_time())) {
			// The number is handed to DateUtils.timestamp2Date and shown with the pattern
			// yyyy-MM-dd HH:mm:ss.
			holder.tv_createtime.setText(DateUtils.timestamp2Date(Long.valueOf(order.getCreate_time()), "yyyy-MM-dd HH:mm:ss"));
		} else {
			holder.tv_createtime.setText("");
		}

		return convertView;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View v, int position);
	}

	public class ViewHolder {

		String gift_package_order_id;
		TextView tv_gift_package_name;
		TextView tv_createtime;

		public String getGift_package_order_id() {
			return gift_package_order_id;
		}

	}
}
