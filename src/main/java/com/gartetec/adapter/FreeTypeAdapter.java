/*
 * Lists FreeTyp entries as a name and a supplier count, highlighting only the row whose position
 * equals the selected index.
 */
package com.gartetec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.FreeTyp;

public class FreeTypeAdapter extends BaseListAdapter<FreeTyp>{

	LayoutInflater inflater;
	/**
	 * -1 highlights nothing, since no position is negative.
	 */
	private int selectItem = -1;

	public FreeTypeAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * Only affects later getView calls; the caller must refresh the list for the highlight to
	 * move.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the background is always set fresh by the branch
		// below.
		convertView = inflater.inflate(R.layout.item_select_simple, null);
		ViewHolder holder = new ViewHolder();
		holder.mText = (TextView) convertView.findViewById(R.id.tv);
		holder.tvSupplierCount = (TextView) convertView.findViewById(R.id.tv_supplier_count);
		convertView.setTag(holder);

		FreeTyp freeTyp = getItem(position);

		holder.mText.setText(freeTyp.getName_1());
		holder.tvSupplierCount.setText(freeTyp.getSupplierCount());


		if (position == selectItem) {
			convertView.setBackgroundResource(R.color.bg_area_selected);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

}
