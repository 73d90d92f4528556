/*
 * Lists nutrition components as a name and a value per row, reusing recycled row views through a
 * ViewHolder kept in each view's tag.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.GPNutritionComponent;

public class GPNutritionComponentAdapter extends BaseListAdapter<GPNutritionComponent> {

	private LayoutInflater inflater;
	private Context context;

	public GPNutritionComponentAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a null convertView causes inflation and view lookup; otherwise the holder from the
		// recycled view's tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gp_nutrition_component, null);
			holder = new ViewHolder();
			holder.tv_component_name = (TextView) convertView.findViewById(R.id.tv_component_name);
			holder.tv_component_val = (TextView) convertView.findViewById(R.id.tv_component_val);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GPNutritionComponent item = getItem(position);
		// Both texts are set on every bind, so a recycled row never keeps the previous component's
		// name or value.
		holder.tv_component_name.setText(item.getComponent_name());
		holder.tv_component_val.setText(item.getComponent_val());
		return convertView;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View view, int position);
	}

	class ViewHolder {
		TextView tv_component_name;
		TextView tv_component_val;
	}

}
