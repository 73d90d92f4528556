/*
 * Lists the tag types, where each row shows a type name above a grid of that type's tags. Rows are
 * recycled through a ViewHolder kept in the view's tag. Each bind gives the grid a new
 * DDPTagAdapter for this position and type id, fills it, and then sets the grid's height from its
 * row count so all of its rows show.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.DDPTagType;

public class DDPTagTypeAdapter extends BaseListAdapter<DDPTagType>{
	LayoutInflater inflater;

	private Context context;
	
	public DDPTagTypeAdapter(LayoutInflater inflater,Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when there is no view to reuse. A recycled view brings its holder
		// along in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ddp_tag_type, null);
			holder = new ViewHolder();
			holder.tv_tag_type_name = (TextView) convertView.findViewById(R.id.tv_tag_type_name);
			holder.gvTag = (GridView) convertView.findViewById(R.id.gv_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DDPTagType ddPTagType = getItem(position);
		holder.tv_tag_type_name.setText(ddPTagType.getName());
		
		// A new adapter is made on every bind. Its constructor reuses any config list already
		// stored for this position, so the clicked positions survive rebinding.
		DDPTagAdapter ddpTagAdapter = new DDPTagAdapter(inflater, context,position,ddPTagType.getId());
		holder.gvTag.setAdapter(ddpTagAdapter);
		// The adapter must be filled before updateListView, which reads getCount() from it.
		ddpTagAdapter.addAll(ddPTagType.getTagList());
		ddpTagAdapter.notifyDataSetChanged();
		updateListView(holder.gvTag);
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_tag_type_name;
		GridView gvTag;
	}
	
	/**
	 * 动态计算gridview的高度并设置
	 */
    private void updateListView(GridView gridView) {
        ListAdapter la = gridView.getAdapter();
        // c is the number of grid rows for three columns, found by rounding up. For example, 7
        // tags gives 7/3 = 2 plus 1 = 3 rows, 6 tags gives 2 rows, and 0 tags gives 0, which makes
        // the height zero.
        int c = 0;
        // With no adapter set, the grid's height is left as it was.
        if (la != null) {
            int count = la.getCount();
            	// 每行 3 列，计算行数
            	if( count > 0 ){
            		if (count % 3 == 0) 
            			c = (count / 3);
            		else 
            			c = (count / 3) + 1;
            	}
                ViewGroup.LayoutParams lp = gridView.getLayoutParams();
                float density = context.getResources().getDisplayMetrics().density;
                // Each row is 40dp, rounded to pixels before multiplying. At density 2.0 that is
                // 80.5 per row, and 3 rows give 241.5, which is cast to 241.
                lp.height = (int) ((40 * density + 0.5) * c);
                gridView.setLayoutParams(lp);
        }
    }
	
}
