/*
 * Shows Area names as one-line rows and highlights at most one of them, the row whose position
 * equals selectItem. setSelectItem only stores the position, so the highlight moves when rows are
 * next rebuilt.
 */
package com.gartetec.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.Area;

public class AreaAdapter extends BaseListAdapter<Area> {

	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;
	
	LayoutInflater inflater;

	public AreaAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	
	public void setSelectItem(int select) {
		selectItem = select;
	}

	public int getSelectItem() {
		return selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_select_simple, null);
		ViewHolder holder = new ViewHolder();
		holder.mText = (TextView) view.findViewById(R.id.tv);
		view.setTag(holder);
		Area area = getItem(position);
		holder.mText.setText(area.getName());
		// Both branches set a background, so a row that was highlighted before turns white again
		// when it stops being selected.
		if (position == selectItem) {
			view.setBackgroundResource(R.color.bg_area_selected);
		} else {
			view.setBackgroundColor(Color.WHITE);
		}
		return view;
	}
	
	class ViewHolder{
		TextView mText;
	}

}
