package com.gartetec.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows of a list. Subclasses only build the row views in getView. The methods that
 * change the rows do not notify; callers call notifyDataSetChanged when they are done.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> mList = new ArrayList<T>();

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends the rows after the ones already held.
	 */
	public void addAll(List<T> list) {
		mList.addAll(list);
	}

	public void addItem(int index, T item) {
		mList.add(index, item);
	}

	public void remove(T item) {
		mList.remove(item);
	}

	public void clear() {
		mList.clear();
	}

	/**
	 * The height in pixels that shows all rows in the given list at once: each row measured on
	 * this device, plus the dividers between them.
	 */
	public int getRowsHeight(ListView list) {
		int totalHeight = 0;
		for (int i = 0; i < getCount(); i++) {
			View item = getView(i, null, list);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		return totalHeight + list.getDividerHeight() * Math.max(0, getCount() - 1);
	}
}
