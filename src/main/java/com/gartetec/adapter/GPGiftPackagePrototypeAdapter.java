/*
 * Lists gift package prototype name and value pairs, one row per pair, reusing recycled rows
 * through a ViewHolder.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.GPGiftPackagePrototype;

public class GPGiftPackagePrototypeAdapter extends BaseListAdapter<GPGiftPackagePrototype> {

	private LayoutInflater inflater;
	private Context context;

	public GPGiftPackagePrototypeAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created only for newly inflated rows; recycled rows supply it from their
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gp_gift_package_prototype, null);
			holder = new ViewHolder();
			holder.tv_prototype_name = (TextView) convertView.findViewById(R.id.tv_prototype_name);
			holder.tv_prototype_val = (TextView) convertView.findViewById(R.id.tv_prototype_val);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GPGiftPackagePrototype item = getItem(position);
		// A full-width colon is appended as the label separator, so a name Weight shows as
		// Weight：.
		holder.tv_prototype_name.setText(item.getPrototype_name() + "：");
		// The value is set on every bind, replacing any text a recycled row still held.
		holder.tv_prototype_val.setText(item.getPrototype_val());
		return convertView;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View view, int position);
	}

	class ViewHolder {
		TextView tv_prototype_name;
		TextView tv_prototype_val;
	}

}
