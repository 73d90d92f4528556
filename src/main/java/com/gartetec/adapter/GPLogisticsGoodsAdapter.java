/*
 * Lists shipped goods with name, courier name and tracking number, and nests each item's tracking
 * entries in a ScrollDisabledListView inside the row. Rows are recycled through a ViewHolder,
 * while the nested list gets a new GPGoodsExpressInfoDataAdapter on every bind.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.GPLogisticsGoods;
import com.gartetec.view.ScrollDisabledListView;

public class GPLogisticsGoodsAdapter extends BaseListAdapter<GPLogisticsGoods> {

	private LayoutInflater inflater;
	private Context context;

	public GPLogisticsGoodsAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gp_logistics_goods, null);
			holder = new ViewHolder();
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_express_name = (TextView) convertView.findViewById(R.id.tv_express_name);
			holder.tv_express_sn = (TextView) convertView.findViewById(R.id.tv_express_sn);
			holder.sdlv = (ScrollDisabledListView) convertView.findViewById(R.id.sdlv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GPLogisticsGoods item = getItem(position);
		holder.tv_goods_name.setText(item.getGoods_name());
		holder.tv_express_name.setText(item.getExpress_name());
		holder.tv_express_sn.setText(item.getExpress_sn());
		// A fresh adapter per bind means a recycled row drops the previous item's tracking entries
		// instead of adding to them; the inner adapter shares this adapter's inflater and context.
		GPGoodsExpressInfoDataAdapter adapter = new GPGoodsExpressInfoDataAdapter(inflater, context);
		holder.sdlv.setAdapter(adapter);
		adapter.addAll(item.getExpressInfo().getGpGoodsExpressInfoDataList());
		// The entries are added after setAdapter, and this call redraws the nested list with them.
		adapter.notifyDataSetChanged();
		return convertView;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View view, int position);
	}

	class ViewHolder {
		ScrollDisabledListView sdlv;
		TextView tv_goods_name;
		TextView tv_express_name;
		TextView tv_express_sn;
	}
}
