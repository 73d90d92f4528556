/*
 * Shows a supplier's freight charge per region, one row per ShopBusinessRegionFreight, with the
 * region name and the freight text. Rows are inflated once and then reused through a holder stored
 * in the view tag. The inflater is supplied by the caller rather than built from the context.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.ShopBusinessRegionFreight;

/**
 * 供货商地区运费适配器
 */
public class ShopBusinessFreightAdapter extends BaseListAdapter<ShopBusinessRegionFreight> {

	private LayoutInflater inflater;
	private Context context;
	public ShopBusinessFreightAdapter(LayoutInflater inflater, Context context) {
		super();
		this.inflater = inflater;
		this.context = context;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_shop_business_freight, null);
			holder = new ViewHolder();
			holder.tv_region_name = (TextView) view.findViewById(R.id.tv_region_name);
			holder.tv_freight = (TextView) view.findViewById(R.id.tv_freight);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
	
		// Items come from the base list adapter by position, so the position must be within the
		// current item count.
		ShopBusinessRegionFreight sbrf = getItem(position);
		holder.tv_region_name.setText(sbrf.getRegion_name());
		holder.tv_freight.setText(sbrf.getFreight());
		return view;
	}
	
	class ViewHolder {
		TextView tv_region_name;
		TextView tv_freight;
	}
	
	public interface ViewCallBack {
		public void getCurreInfo(View row, int pos);
	}
}
