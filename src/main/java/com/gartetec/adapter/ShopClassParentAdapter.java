/*
 * Binds first-level shop categories to rows made of a name and a vertical marker line, and
 * highlights only the row at position 0. When a row is inflated, its ViewHolder records the
 * background, text colors and marker visibility the layout starts with. Every other position puts
 * those recorded values back.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.ShopGoodsClass;

/**
 * @Description: 一级分类
 */
public class ShopClassParentAdapter extends BaseListAdapter<ShopGoodsClass>{
	
	private LayoutInflater inflater;
	private Context context;

	public ShopClassParentAdapter(LayoutInflater inflater,Context context) {
		this.inflater = inflater;
		this.context=context;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_shop_class_parent, null);
			holder = new ViewHolder();
			holder.tv_class_name=(TextView)view.findViewById(R.id.tv_class_name);
			holder.tv_line_vertical=(TextView)view.findViewById(R.id.tv_line_vertical);
			// These are captured before any highlight is applied, so they are the layout's own
			// defaults, even for a row first inflated for position 0.
			holder.defaultBackground=view.getBackground();
			holder.defaultTextColors=holder.tv_class_name.getTextColors();
			holder.defaultLineVisibility=holder.tv_line_vertical.getVisibility();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ShopGoodsClass shopGoodsClass = getItem(position);
		if(position==0){
			//第一条 选中
			view.setBackgroundResource(R.color.white);
			holder.tv_class_name.setTextColor(context.getResources().getColor(R.color.common_bg_orange));
			holder.tv_line_vertical.setVisibility(View.VISIBLE);
		} else {
			// Restores the captured defaults. A view highlighted for position 0 and then reused
			// for, say, position 4 loses the white background, the orange text and the visible
			// line.
			view.setBackgroundDrawable(holder.defaultBackground);
			holder.tv_class_name.setTextColor(holder.defaultTextColors);
			holder.tv_line_vertical.setVisibility(holder.defaultLineVisibility);
		}
		holder.tv_class_name.setText(shopGoodsClass.getName());
		holder.class_id=shopGoodsClass.getId();
		return view;
	}

	
	class ViewHolder {
		TextView tv_class_name;
        /**分类ID*/
        String class_id;
        TextView tv_line_vertical;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;
        int defaultLineVisibility;
	}
	
	public interface ViewCallBack {

		void getCurreInfo(View currentView, int viewType);
	}

}
