/*
 * Shows each Region's name in a row with one TextView, reusing recycled rows through a holder kept
 * in the view tag.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.Region;

public class RegionAdapter extends BaseListAdapter<Region> {
	private LayoutInflater mInflater;
	
	public RegionAdapter(Context context){
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder mHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_region, null);
			mHolder = new ViewHolder();
			mHolder.tv = (TextView) view.findViewById(R.id.tv);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		Region region = getItem(position);
		// The bound Region is kept on the holder, so code that holds the row's tag can read which
		// region the row shows through getRegion without looking up the position.
		mHolder.region = region; 
		mHolder.tv.setText(region.getName());

		return view;
	}
	
	public static class ViewHolder {
		private TextView tv;
		public Region region;
		public Region getRegion() {
			return region;
		}
		
	}
	
}
