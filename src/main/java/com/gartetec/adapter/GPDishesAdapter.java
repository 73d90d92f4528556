/*
 * Displays GPDishes by name, reusing recycled row views through a ViewHolder stored as each view's
 * tag.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.GPDishes;
import com.gartetec.view.ScrollDisabledListView;

public class GPDishesAdapter extends BaseListAdapter<GPDishes> {

	private LayoutInflater inflater;
	private Context context;

	public GPDishesAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row; a recycled row already carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gp_dishes, null);
			holder = new ViewHolder();
			holder.tv_dishes_name = (TextView) convertView.findViewById(R.id.tv_dishes_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GPDishes item = getItem(position);
		// The name is set on every bind, overwriting whatever a recycled row showed before.
		holder.tv_dishes_name.setText(item.getDishes_name());

		return convertView;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View view, int position);
	}

	class ViewHolder {
		TextView tv_dishes_name;
		ScrollDisabledListView lv;
	}

}
