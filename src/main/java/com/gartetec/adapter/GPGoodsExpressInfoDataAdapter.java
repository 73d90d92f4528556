/*
 * Lists shipment tracking entries, each with its description text and time, and marks the first
 * row with a different line icon from the rest. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.GPGoodsExpressInfoData;

public class GPGoodsExpressInfoDataAdapter extends BaseListAdapter<GPGoodsExpressInfoData> {

	private LayoutInflater inflater;
	private Context context;

	public GPGoodsExpressInfoDataAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gp_goods_express_info_data, null);
			holder = new ViewHolder();
			holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
			holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			holder.tv_ftime = (TextView) convertView.findViewById(R.id.tv_ftime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GPGoodsExpressInfoData item = getItem(position);
		// Text and time are rebound on every call, so recycled rows show only the current entry.
		holder.tv_context.setText(item.getContext());
		holder.tv_ftime.setText(item.getFtime());
		// Position 0 gets the pressed line icon and every other position the plain one; both
		// branches set an image, so a row recycled from position 0 never keeps the pressed icon
		// elsewhere.
		if (position == 0) {
			holder.iv_left.setImageResource(R.drawable.icon_logistics_data_line_pressed);
		} else {
			holder.iv_left.setImageResource(R.drawable.icon_logistics_data_line);
		}
		return convertView;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View view, int position);
	}

	class ViewHolder {
		ImageView iv_left;
		TextView tv_context;
		TextView tv_ftime;
	}

}
