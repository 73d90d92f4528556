/*
 * Binds each goods line of a business's order to a row with a picture, a "[name] description"
 * title, member and gold prices, score, quantity and two radio-style buttons that choose how that
 * line is paid. The valuation type decides which button looks checked. Only goods whose type is
 * "1" show the member-price block and get click listeners. A click swaps the two button
 * backgrounds at once and starts a task that sends the new pay mode for that goods id. On the
 * matching response code, the task toasts success and sends message 1 to the Handler passed in by
 * the owning adapter.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.ShopOrderItem;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 购物车 - 商品
 */
public class ShopConfirmOrderBusinessGoodsAdapter extends BaseListAdapter<ShopOrderItem>{
	
	private LayoutInflater inflater;
	private Context context;
	private Handler handler;

	public ShopConfirmOrderBusinessGoodsAdapter(LayoutInflater inflater,Context context,Handler handler) {
		this.inflater = inflater;
		this.context=context; 
		this.handler=handler;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_shop_confirm_order_business_goods, null);
			holder = new ViewHolder();
			holder.iv_goods_pic=(ImageView)view.findViewById(R.id.iv_goods_pic);
			holder.tv_name=(TextView)view.findViewById(R.id.tv_name);
			holder.tv_member_price=(TextView)view.findViewById(R.id.tv_member_price);
			holder.tv_gold_price=(TextView)view.findViewById(R.id.tv_gold_price);
			holder.tv_price_lable=(TextView)view.findViewById(R.id.tv_des);
			holder.tv_score=(TextView)view.findViewById(R.id.tv_score);
			holder.tv_num=(TextView)view.findViewById(R.id.tv_num);
			holder.btn_checkbox_member_price=(Button)view.findViewById(R.id.btn_checkbox_member_price);
			holder.btn_checkbox_gold_price=(Button)view.findViewById(R.id.btn_checkbox_gold_price);
			holder.rl_member_price=(RelativeLayout)view.findViewById(R.id.rl_member_price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ShopOrderItem sog = getItem(position);
		// For name "Tea" and description "500g", the title reads "[Tea] 500g".
		holder.tv_name.setText("["+sog.getName()+"] "+sog.getDes());
		holder.tv_member_price.setText(sog.getMember_price());
		holder.tv_gold_price.setText(sog.getGold_price());
		holder.tv_score.setText(sog.getGold_score());
		holder.tv_num.setText(sog.getQuantity());
		holder.goodsId=sog.getGoods_id();
		// An image is loaded only when getPic_200_200 returns a non-blank path, which is appended
		// to a fixed image base address.
		if(StringUtils.isNotBlank(sog.getPic_200_200())){
			ImageLoader.getInstance().displayImage("http://www.shop.example/app_shop/"+sog.getPic_200_200(), holder.iv_goods_pic,BilkApplication.getInstance().getDisplayImageOptions());
		} else {
			// With no path, any pending load on this recycled ImageView is cancelled and the
			// picture is cleared, so an earlier goods' image neither stays nor arrives late.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_goods_pic);
			holder.iv_goods_pic.setImageDrawable(null);
		}
		// Type 1 marks the member-price button as checked and type 2 the gold-price button. Any
		// other value leaves both backgrounds as the recycled row last had them.
		switch (sog.getValuation_type()) {
		case 1:
			holder.btn_checkbox_member_price.setBackgroundResource(R.drawable.btn_shop_cart_checked);
			holder.btn_checkbox_gold_price.setBackgroundResource(R.drawable.btn_shop_cart_normal);
			break;
		case 2:
			holder.btn_checkbox_gold_price.setBackgroundResource(R.drawable.btn_shop_cart_checked);
			holder.btn_checkbox_member_price.setBackgroundResource(R.drawable.btn_shop_cart_normal);
			break;

		default:
			break;
		}
		if(sog.getGoods_type().equals("1")){
			holder.rl_member_price.setVisibility(View.VISIBLE);
			// The holder rides on each button's tag, so the click handler reads the goods id bound
			// to this row at the moment of the click.
			holder.btn_checkbox_member_price.setTag(holder);
			holder.btn_checkbox_member_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holder=(ViewHolder)v.getTag();
					v.setBackgroundResource(R.drawable.btn_shop_cart_checked);
					holder.btn_checkbox_gold_price.setBackgroundResource(R.drawable.btn_shop_cart_normal);
					new ChangePayModeMemberTask(holder.goodsId).execute();
				}
			});
			holder.btn_checkbox_gold_price.setVisibility(View.VISIBLE);
			holder.btn_checkbox_gold_price.setTag(holder);
			holder.btn_checkbox_gold_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holder=(ViewHolder)v.getTag();
					v.setBackgroundResource(R.drawable.btn_shop_cart_checked);
					holder.btn_checkbox_member_price.setBackgroundResource(R.drawable.btn_shop_cart_normal);
					new ChangePayModeGoldTask(holder.goodsId).execute();
				}
			});
		} else {
			// Listeners are cleared here, so a recycled row whose earlier goods had type "1"
			// cannot send a pay-mode change for these goods.
			holder.rl_member_price.setVisibility(View.GONE);
			holder.btn_checkbox_member_price.setOnClickListener(null);
			holder.btn_checkbox_gold_price.setOnClickListener(null);
			holder.btn_checkbox_gold_price.setVisibility(View.GONE);
		}
		return view;
	}
	
	public class ViewHolder {
		ImageView iv_goods_pic;
		TextView tv_name;
		TextView tv_member_price;
		TextView tv_gold_price;
		TextView tv_price_lable;
		TextView tv_score;
		TextView tv_num;
		Button btn_checkbox_member_price;
		Button btn_checkbox_gold_price;
		String goodsId;
		RelativeLayout rl_member_price;
	}
	
	public interface ViewCallBack {

		void getCurreInfo(View currentView, int viewType);
	}
	
	/**
	 * Sends the user id and goods id to the gold pay-mode call in the background. On code "10020"
	 * it toasts success and sends message 1 to the Handler; on any other code it toasts failure,
	 * and a null result shows nothing.
	 */
	class ChangePayModeGoldTask extends AsyncTask<Object, Void, NetworkBean> {
		private String goodsId;
		/***
		 * 修改结算方式成金币
		 */
		public ChangePayModeGoldTask(String goodsId) {
			this.goodsId=goodsId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().shopChangePayModeGold(bilkApplication.getUserId_2(),goodsId);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (null != result) {
				if(result.getCode().equals("10020")){
					ToastUtil.showMessage("选择结算方式成功");
					handler.sendEmptyMessage(1);
				}else{
					ToastUtil.showMessage("选择结算方式失败");
				}
			}
		}

	}
	
	/**
	 * Follows the same flow as the gold task but calls the member pay-mode call, so both buttons
	 * report back through the same Handler message 1.
	 */
	class ChangePayModeMemberTask extends AsyncTask<Object, Void, NetworkBean> {
		private String goodsId;
		/***
		 * 修改结算方式成会员
		 */
		public ChangePayModeMemberTask(String goodsId) {
			this.goodsId=goodsId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().shopChangePayModeMember(bilkApplication.getUserId_2(),goodsId);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (null != result) {
				if(result.getCode().equals("10020")){
					ToastUtil.showMessage("选择结算方式成功");
					handler.sendEmptyMessage(1);
				}else{
					ToastUtil.showMessage("选择结算方式失败");
				}
			}
		}

	}
	
	
	
}
