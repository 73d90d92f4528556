/*
 * Binds one supplier's cart goods inside a supplier row. Each item row shows the name, either the
 * member price or the gold score depending on goods type, the market price, an editable quantity
 * with plus and minus buttons, and a checkbox. Checkbox state is kept in ShopCartFragment's static
 * global set of selected goods and in this supplier's own set, which ShopCartBusinessAdapter must
 * create first. The supplier row's holder, passed in, lets item clicks check or clear the supplier
 * checkbox. Quantity changes and selection toggles are each sent to the server by an AsyncTask,
 * and each success posts message 1 to the shared Handler.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.ShopCartFragment;
import com.gartetec.model.ShopCartItem;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 购物车项适配器
 */
public class ShopCartItemAdapter extends BaseListAdapter<ShopCartItem> {

	private LayoutInflater inflater;
	private Context context;
	private Handler handler;
	private int goods_total_num;
	private ShopCartBusinessAdapter.ViewHolder vh;
	private String businessId;
	
	public ShopCartItemAdapter(LayoutInflater inflater, Context context, Handler handler, ShopCartBusinessAdapter.ViewHolder vh, int goods_total_num, String businessId) {
		super();
		this.inflater = inflater;
		this.context = context;
		this.handler = handler;
		this.vh = vh;
		this.goods_total_num = goods_total_num;
		this.businessId = businessId; 
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_shop_cart_item, null);
			holder = new ViewHolder();
			holder.iv_goods_pic = (ImageView) view.findViewById(R.id.iv_goods_pic);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price); 
			holder.tv_price_lable = (TextView) view.findViewById(R.id.tv_des); 
			holder.tv_score = (TextView) view.findViewById(R.id.tv_gold_score); 
			holder.tv_market_price = (TextView) view.findViewById(R.id.tv_market_price);
			holder.tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type); 
			holder.iv_add = (ImageView) view.findViewById(R.id.iv_add); 
			holder.iv_minus = (ImageView) view.findViewById(R.id.iv_minus); 
			holder.et_num = (EditText) view.findViewById(R.id.et_num); 
			holder.iv_item_checkbox = (ImageView) view.findViewById(R.id.iv_item_checkbox); 
			holder.ll_price = (LinearLayout) view.findViewById(R.id.ll_price); 
			holder.ll_score = (LinearLayout) view.findViewById(R.id.ll_score); 
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ShopCartItem sci = getItem(position);
		holder.tv_name.setText("["+sci.getName()+"] "+sci.getDes());
		// Type "1" shows the member price block and type "2" shows the gold score block; any other
		// type leaves both blocks as the recycled row last had them.
		if (sci.getGoods_type().equals("1")) {
			holder.ll_price.setVisibility(View.VISIBLE);
			holder.ll_score.setVisibility(View.GONE);
			holder.tv_goods_type.setText("普通商品");
			holder.tv_price.setText(sci.getMember_price());
		} else if (sci.getGoods_type().equals("2")) {
			holder.ll_score.setVisibility(View.VISIBLE);
			holder.ll_price.setVisibility(View.GONE);
			holder.tv_goods_type.setText("积分商品");
			holder.tv_score.setText(sci.getGold_score());
		}
		holder.tv_market_price.setText(sci.getPrice());
		holder.et_num.setText(sci.getQuantity());
		holder.goodsId = sci.getGoods_id();
		
		// Every clickable control is tagged with the holder so listeners read the goods id and
		// quantity field of the item the row shows when clicked, not when it was bound.
		holder.iv_add.setTag(holder);
		holder.iv_minus.setTag(holder);
		holder.iv_item_checkbox.setTag(holder);
		if (StringUtils.isNotBlank(sci.getPic_200_200())) {
			ImageLoader.getInstance().displayImage("http://www.shop-host.example/app_shop/"+ sci.getPic_200_200(), holder.iv_goods_pic, 
					BilkApplication.getInstance().getDisplayImageOptions());
		} else {
			// Cancelling any pending load and clearing the drawable keeps a recycled row from
			// showing the previous item's picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_goods_pic);
			holder.iv_goods_pic.setImageDrawable(null);
		}
		/**点击购物车某商品+-*/
		holder.iv_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyCartItemNum(v, true);
			}
		});
		holder.iv_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyCartItemNum(v, false); 
			}
		});
		
		/** 点击购物车某商品项checkbox */
		holder.iv_item_checkbox.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				ViewHolder tag = (ViewHolder) v.getTag();
				Set<String> set = ShopCartFragment.selectBusinessGoodsMap.get(businessId);
				System.out.println(set);
				if (v.isSelected()) {
					/** 商品id从集合中移除*/
					ShopCartFragment.selectedGoodsIdSet.remove(tag.goodsId);
					/** 商品id从该商户的已选集合中移除*/
					ShopCartFragment.selectBusinessGoodsMap.get(businessId).remove(tag.goodsId);
					v.setBackgroundResource(R.drawable.btn_shop_cart_normal);
					v.setSelected(false);
					
					// Clearing any item means not all items are selected: for example, with 3
					// items all selected, removing one leaves 2, which is below 3, so the supplier
					// checkbox is cleared.
					if (ShopCartFragment.selectBusinessGoodsMap.get(businessId).size() < getCount()) {
						vh.iv_checkbox.setBackgroundResource(R.drawable.btn_shop_cart_normal);
						vh.iv_checkbox.setSelected(false);
					}
				} else {
					/** 商品id放入集合中*/
					ShopCartFragment.selectedGoodsIdSet.add(tag.goodsId);
					/** 商品id放入该商户的已选集合中*/
					ShopCartFragment.selectBusinessGoodsMap.get(businessId).add(tag.goodsId);
					v.setBackgroundResource(R.drawable.btn_shop_cart_checked);
					v.setSelected(true);
					
					// The supplier box is checked only when this supplier's set reaches the item
					// count; for example, selecting the third of 3 items makes the set size 3.
					if (ShopCartFragment.selectBusinessGoodsMap.get(businessId).size() == getCount()) {
						vh.iv_checkbox.setBackgroundResource(R.drawable.btn_shop_cart_checked);
						vh.iv_checkbox.setSelected(true);
					}
				}
				// The server toggle is sent after the local update; a failed response only shows a
				// toast and leaves the local state changed.
				new SelectCartItemTask(tag.goodsId).execute();
			}
		});
		
		// Items the server marks as selected are added again to both sets on every bind; because
		// these are sets, repeated adds have no effect.
		if (sci.isIs_selected()) {
			/** 商品id放入集合中*/
			ShopCartFragment.selectedGoodsIdSet.add(holder.goodsId);
			/** 商品id放入该商户的已选集合中*/
			ShopCartFragment.selectBusinessGoodsMap.get(businessId).add(holder.goodsId);
			holder.iv_item_checkbox.setBackgroundResource(R.drawable.btn_shop_cart_checked);
			holder.iv_item_checkbox.setSelected(true);
		} else {
			// Otherwise the row follows the global set, so a recycled row shows the client-side
			// selection of the item it now holds.
			boolean checked = ShopCartFragment.selectedGoodsIdSet.contains(holder.goodsId);
			holder.iv_item_checkbox.setBackgroundResource(checked ? R.drawable.btn_shop_cart_checked : R.drawable.btn_shop_cart_normal);
			holder.iv_item_checkbox.setSelected(checked);
		}
	
		return view;
	}
	
	/**
	 * Reads the quantity from the row's EditText, steps it by one and accepts only results of at
	 * least 1. For example, "3" with plus gives 4, which is shown at once and sent to the server,
	 * while "1" with minus gives 0, so only a toast appears.
	 */
	private void modifyCartItemNum(View v, boolean isAdd) {
		ViewHolder tag = (ViewHolder) v.getTag();
		// The quantity field must hold an int. Empty or non-numeric text is ignored.
		int current_num;
		try {
			current_num = Integer.valueOf(tag.et_num.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		int new_num = 0;
		if (isAdd) {
			new_num = current_num+1;
		} else {
			new_num = current_num-1;
		}
		if (new_num <= 0) {
			ToastUtil.showMessage("数量不能小于1");
		} else {
			tag.et_num.setText(String.valueOf(new_num));
			// The checkbox state is captured now, so the task's response triggers a refresh only
			// for an item that was selected at the time of the change.
			new ModifyCartItemNumTask(tag.goodsId, new_num, tag.iv_item_checkbox.isSelected()).execute();
		}
	}
	
	/**
	 * 修改购物车商品项数量
	 */
	class ModifyCartItemNumTask extends AsyncTask<Object, Void, NetworkBean> {
		private String goodsId;
		private int num;
		private boolean isSelected;
		public ModifyCartItemNumTask(String goodsId, int num, boolean isSelected) {
			this.goodsId = goodsId;
			this.num = num;
			this.isSelected = isSelected;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected NetworkBean doInBackground(Object... params) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().shopModifyCartItemNum(bilkApplication.getUserId_2(), goodsId, num);
		}
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				// Message 1 goes to the handler only when the row was selected when the change was
				// made; other successes stay silent.
				if (result.getCode().equals("10020")) {
					//重新计算总价
					if (isSelected) {
						handler.sendEmptyMessage(1);
					}
					
				} else {
					ToastUtil.showMessage("修改数量失败");
				}
			}
		}
	}
	
	/**
	 * 选中/反选 购物车商品项
	 */
	class SelectCartItemTask extends AsyncTask<Object, Void, NetworkBean> {
		private String goodsId;
		public SelectCartItemTask(String goodsId) {
			this.goodsId = goodsId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected NetworkBean doInBackground(Object... params) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().shopSelectCartItem(bilkApplication.getUserId_2(), goodsId);
		}
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success is the code "10020"; a null result is ignored, and any other code shows
				// a failure toast.
				if (result.getCode().equals("10020")) {
					handler.sendEmptyMessage(1);
				} else {
					ToastUtil.showMessage("选择购物车项失败");
				}
			}
		}
	}
	
	/**
	 * Holds the per-row view references plus the goods id of the item currently bound, which is
	 * refreshed on every getView.
	 */
	public class ViewHolder {
		ImageView iv_goods_pic;
		TextView tv_name;
		TextView tv_goods_type;
		TextView tv_price_lable;
		TextView tv_price;
		TextView tv_score;
		TextView tv_market_price;
		ImageView iv_minus;
		ImageView iv_add;
		EditText et_num;
		ImageView iv_item_checkbox;
		LinearLayout ll_price;
		LinearLayout ll_score;
		String goodsId;
		public ImageView getIv_item_checkbox() {
			return iv_item_checkbox;
		}
	}
	
	public interface ViewCallBack {
		public void getCurreInfo(View row, int pos);
	}
}
