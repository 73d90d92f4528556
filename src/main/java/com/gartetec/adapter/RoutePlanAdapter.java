/*
 * Turns the steps of a route into numbered text rows. It reuses convertView and keeps the found
 * TextView in a ViewHolder stored as the view's tag.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.RoutePlan;

/**
 * 路线详情: one row per step of the route.
 */
public class RoutePlanAdapter extends BaseListAdapter<RoutePlan> {
	private LayoutInflater mInflater;

	public RoutePlanAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle. Otherwise the holder comes
		// back from the tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_route_plan, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) view.findViewById(R.id.tv_route_plan_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		RoutePlan routePlan = getItem(position);
		// Numbers start at 1: position 0 with content "向北走" shows "1. 向北走".
		holder.tvContent.setText((position + 1) + ". " + routePlan.getContent());
		return view;
	}

	class ViewHolder {
		TextView tvContent;
	}
}
