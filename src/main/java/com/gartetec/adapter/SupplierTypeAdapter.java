/*
 * List of supplier types showing each type's name and its supplier count, highlighting the row at
 * selectItem on the selected background and leaving the rest white.
 */
package com.gartetec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.SupplierType;

public class SupplierTypeAdapter extends BaseListAdapter<SupplierType> {
	LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted until setSelectItem is called and the list redraws.
	 */
	private int selectItem = -1;

	public SupplierTypeAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	class ViewHolder {
		TextView mText;
		TextView tvSupplierCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_select_simple, null);
		ViewHolder holder = new ViewHolder();
		holder.mText = (TextView) view.findViewById(R.id.tv);
		// The count view is looked up in the same simple layout used by the other selection
		// adapters. If it is not found, findViewById returns null and setText below throws.
		holder.tvSupplierCount = (TextView) view.findViewById(R.id.tv_supplier_count);
		view.setTag(holder);

		SupplierType supplierType = getItem(position);

		holder.mText.setText(supplierType.getType());
		holder.tvSupplierCount.setText(supplierType.getSupplierCount());

		if (position == selectItem) {
			view.setBackgroundResource(R.color.bg_area_selected);
		} else {
			view.setBackgroundResource(R.color.white);
		}

		return view;
	}
}
