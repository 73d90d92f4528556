/*
 * Lists the goods of an order under appeal. Each row shows the name with its description, the real
 * price, the real score, the quantity and, when a 200x200 picture path is set, a loaded picture.
 * Rows are recycled through a holder in the view tag, and the holder also carries the row's order
 * item id. Tapping a row's checkbox image reports to the Handler given at construction, passing
 * the order item id and the position in a message's data bundle.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.ShopOrderItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * 出售申诉订单商品列表Adapter  
 */
public class ShopAppealOrderItemAdapter extends BaseListAdapter<ShopOrderItem> {
	private LayoutInflater inflater;
	private Context context;
	private Handler handler;
	public ShopAppealOrderItemAdapter(LayoutInflater inflater, Context context, Handler handler) {
		super();
		this.inflater = inflater;
		this.context = context;
		this.handler = handler;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_shop_appeal_order_item, null);
			holder = new ViewHolder();
			holder.iv_goods_pic = (ImageView) view.findViewById(R.id.iv_goods_pic);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price); 
			holder.tv_price_lable = (TextView) view.findViewById(R.id.tv_des); 
			holder.tv_score = (TextView) view.findViewById(R.id.tv_score); 
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num); 
			holder.iv_item_checkbox = (ImageView) view.findViewById(R.id.iv_item_checkbox); 
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
	
		ShopOrderItem sog = getItem(position);
		// The name is bracketed before the description: for example, name "Tea" and description
		// "500g" give "[Tea] 500g".
		holder.tv_name.setText("["+sog.getName()+"] "+sog.getDes());
		holder.tv_price.setText(sog.getReal_price());
		holder.tv_score.setText(sog.getReal_score());
		holder.tv_num.setText(sog.getQuantity());
		holder.order_item_id = sog.getOrder_item_id();
		
		// The image is requested only for a non-blank path, using the application's shared display
		// options.
		if (StringUtils.isNotBlank(sog.getPic_200_200())) {
			ImageLoader.getInstance().displayImage("http://www.shop-host.example/app_shop/"+ sog.getPic_200_200(), holder.iv_goods_pic, 
					BilkApplication.getInstance().getDisplayImageOptions());
		}
		// The holder is tagged on the checkbox so the click listener reads the order item id of
		// whatever item the row shows at click time.
		holder.iv_item_checkbox.setTag(holder);
		holder.iv_item_checkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The handler receives two messages with what equal to 1: this empty one first,
				// then the one below, which carries order_item_id and selected_position in its
				// bundle.
				handler.sendEmptyMessage(1);
				Message msg = new Message();
				msg.what = 1;
				ViewHolder tag = (ViewHolder) v.getTag();
				Bundle bundle = new Bundle();
				bundle.putString("order_item_id", tag.order_item_id);
				bundle.putInt("selected_position", position);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return view;
	}
	
	public class ViewHolder {
		ImageView iv_goods_pic;
		TextView tv_name;
		TextView tv_price;
		TextView tv_price_lable;
		TextView tv_score;
		TextView tv_num;
		ImageView iv_item_checkbox;
		String order_item_id;
		public ImageView getIv_item_checkbox() {
			return iv_item_checkbox;
		}
	}
	
	public interface ViewCallBack {
		public void getCurreInfo(View row, int pos);
	}
}
