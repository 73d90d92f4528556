package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.GPDishesPackageCuisines;
import com.gartetec.view.ScrollDisabledListView;

/**
 * 菜品清单: one row per cuisine, with its name and a nested list of its dishes.
 */
public class GPDishesPackageMenuAdapter extends BaseListAdapter<GPDishesPackageCuisines> {

	private LayoutInflater inflater;
	private Context context;

	public GPDishesPackageMenuAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gp_dishes_package_menu, null);
			holder = new ViewHolder();
			holder.tv_cuisines_name = (TextView) convertView.findViewById(R.id.tv_cuisines_name);
			holder.lv = (ScrollDisabledListView) convertView.findViewById(R.id.lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GPDishesPackageCuisines item = getItem(position);
		holder.tv_cuisines_name.setText(item.getCuisines_name());
		// A new child adapter on every bind, so a recycled row never keeps another cuisine's dishes.
		GPDishesAdapter adapter = new GPDishesAdapter(inflater, context);
		holder.lv.setAdapter(adapter);
		adapter.addAll(item.getDishesList());
		adapter.notifyDataSetChanged();
		return convertView;
	}

	class ViewHolder {
		TextView tv_cuisines_name;
		ScrollDisabledListView lv;
	}

}
