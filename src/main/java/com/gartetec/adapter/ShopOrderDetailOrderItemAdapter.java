/*
 * Binds each line item in one order's details to a row showing its picture, name and description,
 * real price, score and quantity, plus a return button whose label, visibility and action follow
 * the item status. Items whose trade succeeded open the return-type screen, items being returned
 * open the return-tracking screen, and finished or cancelled returns only show their status name.
 * The order id given to the constructor is shared by all rows and is passed only to the tracking
 * screen.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.ShopReturnFollowActivity;
import com.gartetec.activity.ShopSelectReturnTypeActivity;
import com.gartetec.model.ShopOrderItem;
import com.gartetec.model.ShopOrderItemStatusEnum;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * 订单详情表
 */
public class ShopOrderDetailOrderItemAdapter extends BaseListAdapter<ShopOrderItem> {

	private LayoutInflater inflater; // 获取布局
	private Context context;
	/**
	 * The one order all rows belong to; toReturnFollow sends it along with the item id.
	 */
	private String orderId;

	public ShopOrderDetailOrderItemAdapter(LayoutInflater inflater, Context context, String orderId) {
		this.inflater = inflater;
		this.context = context;
		this.orderId =orderId;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_shop_order_detail_order_item, null);
			holder = new ViewHolder();
			holder.iv_goods_pic = (ImageView) view.findViewById(R.id.iv_goods_pic);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_price_lable = (TextView) view.findViewById(R.id.tv_des);
			holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			holder.bt_return = (Button) view.findViewById(R.id.bt_return);
			// The button's layout text is saved once per inflated row so later binds can restore
			// it after a return status has replaced it.
			holder.returnLabel = holder.bt_return.getText();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ShopOrderItem sog = this.getItem(position);
		// The name is shown in square brackets before the description, for example [Tea] 500g.
		holder.tv_name.setText("["+sog.getName()+"] "+sog.getDes());
		holder.tv_price.setText(sog.getReal_price());
		holder.tv_score.setText(sog.getReal_score());
		holder.tv_num.setText(sog.getQuantity());
		holder.goodsId =sog.getGoods_id();
		// Kept in the holder because both return handlers read the item id from the tapped
		// button's tagged holder.
		holder.orderItemId =sog.getOrder_item_id();
		// The picture path is appended to a fixed base URL. A blank path clears the picture
		// left by a recycled row.
		if(StringUtils.isNotBlank(sog.getPic_200_200())){
			ImageLoader.getInstance().displayImage("http://www.shop-host.example/app_shop/"+sog.getPic_200_200(), holder.iv_goods_pic, BilkApplication.getInstance().getDisplayImageOptions());
		}else{
			ImageLoader.getInstance().displayImage(null, holder.iv_goods_pic, BilkApplication.getInstance().getDisplayImageOptions());
		}
		
		holder.bt_return.setTag(holder);
		
		// The return button starts hidden, with no click listener and its layout label. TRADE_ING
		// and unmatched statuses keep it hidden.
		holder.bt_return.setVisibility(View.GONE);
		holder.bt_return.setOnClickListener(null);
		holder.bt_return.setText(holder.returnLabel);
		// For example, an item whose status equals the RETURN_ING code shows that status name on
		// the button and opens return tracking when tapped.
		int status = sog.getOrder_item_status();
		if(status==ShopOrderItemStatusEnum.TRADE_ING.getCode()){//交易进行中
		}else if(status==ShopOrderItemStatusEnum.TRADE_SUCCESS.getCode()){//交易成功
			holder.bt_return.setVisibility(View.VISIBLE);
			holder.bt_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toReturn(v);
				}
			});
		}else if(status==ShopOrderItemStatusEnum.RETURN_ING.getCode()){//退货中
			holder.bt_return.setVisibility(View.VISIBLE);
			holder.bt_return.setText(ShopOrderItemStatusEnum.RETURN_ING.getName());
			holder.bt_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toReturnFollow(v);
				}
			});
		}else if(status==ShopOrderItemStatusEnum.RETURN_SUCCESS.getCode()){//退货成功
			// Completed and cancelled returns show their status name with the listener cleared
			// above, so tapping does nothing.
			holder.bt_return.setVisibility(View.VISIBLE);
			holder.bt_return.setText(ShopOrderItemStatusEnum.RETURN_SUCCESS.getName());
		}else if(status==ShopOrderItemStatusEnum.RETURN_CANCEL.getCode()){//退货取消
			holder.bt_return.setVisibility(View.VISIBLE);
			holder.bt_return.setText(ShopOrderItemStatusEnum.RETURN_CANCEL.getName());
		}
		
		return view;
	}
	
	/**
	 * Opens return tracking for the tapped item of this adapter's order.
	 */
	private void toReturnFollow(View v){
		ViewHolder tag = (ViewHolder) v.getTag();
		String orderItemId = tag.orderItemId;
		
		Intent intent =new Intent();
		intent.setClass(context, ShopReturnFollowActivity.class);
		intent.putExtra("order_item_id", orderItemId);
		intent.putExtra("order_id", orderId);
		context.startActivity(intent);
	}
	
	/**
	 * Starts return-type selection for the tapped item, passing its price, score and quantity as
	 * the row currently shows them rather than from the model.
	 */
	private void toReturn(View v){
		ViewHolder tag = (ViewHolder) v.getTag();
		String orderItemId = tag.orderItemId;
		
		Intent intent =new Intent();
		intent.setClass(context, ShopSelectReturnTypeActivity.class);
		intent.putExtra("order_item_id", orderItemId);
		intent.putExtra("price", tag.tv_price.getText().toString());
		intent.putExtra("score", tag.tv_score.getText().toString());
		intent.putExtra("quantity", tag.tv_num.getText().toString());
		context.startActivity(intent);
	}
	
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
		
		String goodsId;
		String orderItemId;
		//退货
		Button bt_return;
		CharSequence returnLabel;
	}

	public interface ViewCallBack { // 提供接口方法
		void getCurreInfo(View view, int postion);
	}

}
