/*
 * Drop-down of supplier search suggestions that also serves as a Filterable source. Instead of
 * filtering locally, its filter clears the list and starts GetSupplierSearchRemindTask with the
 * typed text, handing the task this adapter. The row at selectItem is drawn highlighted.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.SupplierSearchRemind;
import com.gartetec.task.GetSupplierSearchRemindTask;

public class SupplierSearchRemindAdapter extends
		BaseListAdapter<SupplierSearchRemind> implements Filterable {
	LayoutInflater inflater;
	Context context;
	/**
	 * -1 means no row is highlighted. A value set through setSelectItem takes effect on the next
	 * getView.
	 */
	private int selectItem = -1;

	public SupplierSearchRemindAdapter(Context context, LayoutInflater inflater) {
		this.inflater = inflater;
		this.context = context;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	class ViewHolder {
		TextView mText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is made on each call and the recycled view is not used, so the background is
		// set fresh every time.
		View view = inflater.inflate(R.layout.item_select_simple, null);
		ViewHolder holder = new ViewHolder();
		holder.mText = (TextView) view.findViewById(R.id.tv);
		view.setTag(holder);

		SupplierSearchRemind supplierSearchRemind = getItem(position);

		holder.mText.setText(supplierSearchRemind.getName());

		if (position == selectItem) {
			view.setBackgroundResource(R.color.bg_area_selected);
		} else {
			view.setBackgroundResource(R.color.white);
		}

		return view;
	}

	/**
	 * Returns a fresh filter object on each call, bound to this adapter and the stored context.
	 */
	public Filter getFilter() {
		return new SupplierSearchRemindFifter(context, this);
	}

	class SupplierSearchRemindFifter extends Filter {
		private SupplierSearchRemindAdapter supplierSearchRemindAdapter;
		Context context;

		public SupplierSearchRemindFifter(Context context,
				SupplierSearchRemindAdapter supplierSearchRemindAdapter) {
			this.supplierSearchRemindAdapter = supplierSearchRemindAdapter;
			this.context = context;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// No work is done on the filtering thread, so publishResults receives null results and
			// relies only on the constraint.
			return null;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// A null constraint leaves the list as it is. Otherwise the old suggestions are
			// cleared on the UI thread before the task is started with the constraint text.
			if (constraint != null) {
				this.supplierSearchRemindAdapter.clear();
				GetSupplierSearchRemindTask getSupplierSearchRemindTask = new GetSupplierSearchRemindTask(
						this.context, this.supplierSearchRemindAdapter,
						constraint.toString());
				getSupplierSearchRemindTask.execute(new Void[0]);
			}
		}
	}
}
