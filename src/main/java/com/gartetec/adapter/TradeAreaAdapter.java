/*
 * List of trade areas in which the row at selectItem uses the trade-area selected color. Every
 * other row uses bg_area_selected, the color the other selection adapters give to their chosen
 * row.
 */
package com.gartetec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.TradeArea;

public class TradeAreaAdapter extends BaseListAdapter<TradeArea> {
	LayoutInflater inflater;
	private int selectItem = -1;

	public TradeAreaAdapter(LayoutInflater inflater) {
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
		// A new row is made on each call from the shared simple layout, with its background set on
		// each bind.
		View view = inflater.inflate(R.layout.item_select_simple, null);
		ViewHolder holder = new ViewHolder();
		holder.mText = (TextView) view.findViewById(R.id.tv);
		view.setTag(holder);

		TradeArea tradeArea = getItem(position);

		holder.mText.setText(tradeArea.getName());

		if (position == selectItem) {
			view.setBackgroundResource(R.color.bg_trade_area_selected);
		} else {
			view.setBackgroundResource(R.color.bg_area_selected);
		}

		return view;
	}
}
