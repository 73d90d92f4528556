/*
 * Single-column list of supplier sort options, drawing the row at selectItem on the selected
 * background and all other rows on white.
 */
package com.gartetec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.SupplierSortType;

public class SupplierSortTypeAdapter extends BaseListAdapter<SupplierSortType> {
	LayoutInflater inflater;
	/**
	 * -1 highlights nothing. A new value shows on the next getView.
	 */
	private int selectItem = -1;

	public SupplierSortTypeAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	class ViewHolder {
		TextView mText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row from the shared simple layout and ignores the recycled
		// view, so the background is set on every bind.
		View view = inflater.inflate(R.layout.item_select_simple, null);
		ViewHolder holder = new ViewHolder();
		holder.mText = (TextView) view.findViewById(R.id.tv);
		view.setTag(holder);

		SupplierSortType supplierSortType = getItem(position);

		holder.mText.setText(supplierSortType.getName());

		if (position == selectItem) {
			view.setBackgroundResource(R.color.bg_area_selected);
		} else {
			view.setBackgroundResource(R.color.white);
		}

		return view;
	}
}
