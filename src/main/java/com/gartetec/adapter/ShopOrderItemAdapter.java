/*
 * Binds the goods lines of one order to compact rows showing picture, bracketed name with
 * description, real price, score and quantity, for the goods list nested in each ShopOrderAdapter
 * row. It stores the adapter's order id in every row holder so the outer list's item-click handler
 * can open that order's details.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.ShopOrderItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class ShopOrderItemAdapter extends BaseListAdapter<ShopOrderItem> {

	private LayoutInflater inflater; // 获取布局
	private Context context;
	private String orderId;

	public ShopOrderItemAdapter(LayoutInflater inflater, Context context, String orderId) {
		this.inflater = inflater;
		this.context = context;
		this.orderId =orderId;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_shop_order_item, null);
			holder = new ViewHolder();
			holder.iv_goods_pic = (ImageView) view.findViewById(R.id.iv_goods_pic);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_price_lable = (TextView) view.findViewById(R.id.tv_des);
			holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			// Set once when the row is inflated, from the order id this adapter was built with;
			// getOrderId exposes it to the outer list's click handler.
			holder.orderId = orderId;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ShopOrderItem sog = this.getItem(position);
		holder.tv_name.setText("["+sog.getName()+"] "+sog.getDes());
		holder.tv_price.setText(sog.getReal_price());
		holder.tv_score.setText(sog.getReal_score());
		holder.tv_num.setText(sog.getQuantity());
		holder.goodsId =sog.getGoods_id();
		
		// A blank picture path skips loading and clears any picture left from a recycled row.
		if(StringUtils.isNotBlank(sog.getPic_200_200())){
			// Picture paths are relative and are appended to a fixed shop base URL.
			ImageLoader.getInstance().displayImage("http://www.shop-host.example/app_shop/"+sog.getPic_200_200(), holder.iv_goods_pic, BilkApplication.getInstance().getDisplayImageOptions());
		} else {
			// Cancelling the pending load first stops a slower earlier download from filling the
			// view after it has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_goods_pic);
			holder.iv_goods_pic.setImageDrawable(null);
		}
		switch (sog.getValuation_type()) {
		default:
			break;
		}
		
		
		return view;
	}

	/**
	 * Holds one goods row's views and ids; orderId stays fixed for the row's life, while goodsId
	 * is rebound on every getView.
	 */
	public class ViewHolder {
		ImageView iv_goods_pic;
		// 商品名称
		TextView tv_name;
		// 描述
		TextView tv_price_lable;
		// 当前价格
		TextView tv_price;
		// 当前积分
		TextView tv_score;
		// 数量
		TextView tv_num;
		// 评价
		EditText et_content;
		
		String orderId;
		
		String goodsId;

		public String getOrderId() {
			return orderId;
		}
		
	}

	public interface ViewCallBack { // 提供接口方法
		void getCurreInfo(View view, int postion);
	}

}
