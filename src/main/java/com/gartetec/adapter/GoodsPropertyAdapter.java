/*
 * Shows goods properties as rows of name and value text taken from each GoodsProperty item.
 */
package com.gartetec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.GoodsProperty;

public class GoodsPropertyAdapter extends BaseListAdapter<GoodsProperty>{
	
	LayoutInflater inflater;

	public GoodsPropertyAdapter(LayoutInflater inflater) {
		super();
		this.inflater = inflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never used, so the holder set as
		// the tag below is not read back by this adapter.
		View view = inflater.inflate(R.layout.item_goods_property, null);
		
		ViewHolder holder = new ViewHolder();
		holder.tvPropertyName = (TextView)view.findViewById(R.id.tv_property_name);
		holder.tvPropertyVal = (TextView)view.findViewById(R.id.tv_property_val);
		view.setTag(holder);
		
		GoodsProperty gp = getItem(position);
		
		holder.tvPropertyName.setText(gp.getPropertyName());
		holder.tvPropertyVal.setText(gp.getPropertyVal());
		
		return view;
	}

	class ViewHolder {
		TextView tvPropertyName;
		TextView tvPropertyVal;
	}

}
