/*
 * Binds a list of goods package properties to rows that show each property's name and value.
 * getView reuses a recycled row when one is offered and reads its two TextViews from the holder
 * stored in the view tag. Otherwise it inflates the row layout and stores a new holder. Either
 * way, the item at the position then fills both fields.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.GoodsPackageProperty;

public class PackagePropertyAdapter extends BaseCachedListAdapter<GoodsPackageProperty> {
	private LayoutInflater mInflater;
	private Context context;
	public PackagePropertyAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	/**
	 * The position itself serves as the id, so ids are unique only within the current list order.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_goods_property, null);
			viewHolder = new ViewHolder();
			viewHolder.setTvName((TextView) view.findViewById(R.id.tv_property_name));
			viewHolder.setTvVal((TextView) view.findViewById(R.id.tv_property_val));
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		GoodsPackageProperty gpp = getItem(position);
		viewHolder.getTvName().setText(gpp.getPropertyName());
		viewHolder.getTvVal().setText(gpp.getPropertyValue());
		
		return view;
	}

	public class ViewHolder {

		private TextView TvName;
		private TextView TvVal;
		public TextView getTvName() {
			return TvName;
		}
		public void setTvName(TextView tvName) {
			TvName = tvName;
		}
		public TextView getTvVal() {
			return TvVal;
		}
		public void setTvVal(TextView tvVal) {
			TvVal = tvVal;
		}

	}
}
