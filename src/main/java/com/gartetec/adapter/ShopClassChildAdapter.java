/*
 * Binds each second-level shop category to a row showing its name, a horizontal strip of that
 * category's goods and a "view all" area. The row is reused through a ViewHolder kept as the view
 * tag. A fresh ShopGoodsHorizontalSimpleAdapter is built on every bind and filled from the
 * category's goods list. Tapping the view-all area starts ShopGoodsListActivity with an intent
 * that carries no extras.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.activity.ShopGoodsListActivity;
import com.gartetec.model.ShopGoodsClassChild;
import com.gartetec.view.HorizontalListView;

/**
 * @Description: 二级分类
 */
public class ShopClassChildAdapter extends BaseListAdapter<ShopGoodsClassChild>{
	
	private LayoutInflater inflater;
	private Context context;
	private ShopGoodsHorizontalSimpleAdapter shopGoodsHorizontalSimpleAdapter;

	public ShopClassChildAdapter(LayoutInflater inflater,Context context) {
		this.inflater = inflater;
		this.context=context;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_shop_class_child, null);
			holder = new ViewHolder();
			holder.tv_class_name=(TextView)view.findViewById(R.id.tv_class_name);
			holder.ll_all=(LinearLayout)view.findViewById(R.id.ll_all);
			holder.hlv_goods=(HorizontalListView)view.findViewById(R.id.hlv_goods);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ShopGoodsClassChild shopGoodsClass = getItem(position);
		holder.tv_class_name.setText(shopGoodsClass.getName());
		holder.class_id=shopGoodsClass.getId();
		// A new adapter is created on each bind, so the strip shows only the goods of the category
		// at this position even when the row view is recycled. The field keeps just the most
		// recently created adapter.
		shopGoodsHorizontalSimpleAdapter=new ShopGoodsHorizontalSimpleAdapter(inflater, context);
		holder.hlv_goods.setAdapter(shopGoodsHorizontalSimpleAdapter);
		shopGoodsHorizontalSimpleAdapter.addAll(shopGoodsClass.getShopGoodsList());
		shopGoodsHorizontalSimpleAdapter.notifyDataSetChanged();
		// The listener is replaced on every bind, so a recycled row never keeps the listener it
		// had for an earlier category.
		holder.ll_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, ShopGoodsListActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}

	
	class ViewHolder {
		TextView tv_class_name;
        /**分类ID*/
        String class_id;
        /*查看全部*/
        LinearLayout ll_all;
        /**商品列表*/
        HorizontalListView hlv_goods;
	}
	
	public interface ViewCallBack {

		void getCurreInfo(View currentView, int viewType);
	}

}
