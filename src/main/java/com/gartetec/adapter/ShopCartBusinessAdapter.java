/*
 * Renders the shopping cart grouped by supplier. Each row shows the supplier name, a supplier
 * checkbox and a nested ListView fed by its own ShopCartItemAdapter for that supplier's goods.
 * Selection lives in static collections on ShopCartFragment: a global set of selected goods ids
 * and a set per supplier. This adapter creates each supplier's set before the nested adapter uses
 * it. Toggling the supplier checkbox flips the item rows' checkboxes and updates the global set,
 * then asks the server to toggle the supplier; on success, message 1 goes to the shared Handler.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.ShopCartFragment;
import com.gartetec.model.ShopCartBusiness;
import com.gartetec.model.ShopCartItem;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.HashSet;

/**
 * 购物车供货商适配器
 */
public class ShopCartBusinessAdapter extends BaseListAdapter<ShopCartBusiness> {

	private LayoutInflater inflater;
	private Context context;
	private Handler handler;
	public ShopCartBusinessAdapter(LayoutInflater inflater, Context context, Handler handler) {
		super();
		this.inflater = inflater;
		this.context = context;
		this.handler = handler;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A fresh row is inflated on every call and the recycled view is ignored, so each supplier
		// row gets a new nested adapter built from its current goods list.
		view = inflater.inflate(R.layout.item_shop_cart_business, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_business_name = (TextView) view.findViewById(R.id.tv_business_name);
		holder.lv_cart_item = (ListView) view.findViewById(R.id.lv_cart_item);
		holder.iv_checkbox = (ImageView) view.findViewById(R.id.iv_checkbox);
		view.setTag(holder);
	
		ShopCartBusiness scb = getItem(position);
		holder.tv_business_name.setText(scb.getBusiness_name());
		holder.businessId = scb.getBusiness_id();
		
		/**为供货商初始化已选商品集合*/
		if (ShopCartFragment.selectBusinessGoodsMap.get(scb.getBusiness_id()) == null) {
			// The nested item adapter reads this set without a null check, so it must exist before
			// any item row is bound or clicked.
			ShopCartFragment.selectBusinessGoodsMap.put(scb.getBusiness_id(), new HashSet<String>());
		}
		
		// The adapter receives this row's holder so that item clicks can check or clear the
		// supplier checkbox.
		ShopCartItemAdapter shopCartItemAdapter = new ShopCartItemAdapter(inflater, context, handler, holder, scb.getShopGoodsList().size(), holder.businessId);
		holder.lv_cart_item.setAdapter(shopCartItemAdapter);
		shopCartItemAdapter.clear();
        shopCartItemAdapter.addAll(scb.getShopGoodsList());
		ViewGroup.LayoutParams params = holder.lv_cart_item.getLayoutParams();
		// The layout params must be read, changed and set back for the new height from
		// getRowsHeight to take effect on the nested list.
		params.height=shopCartItemAdapter.getRowsHeight(holder.lv_cart_item);
		holder.lv_cart_item.setLayoutParams(params);
		 
		/** 点击供货商checkbox */
		holder.iv_checkbox.setTag(holder);
		holder.iv_checkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder tag = (ViewHolder) v.getTag();
				if (v.isSelected()) {
					v.setBackgroundResource(R.drawable.btn_shop_cart_normal);
					v.setSelected(false);
					// getChildAt returns only attached child views, so the null check guards the
					// view update, while the goods id is taken from the adapter item and updated
					// for every position.
					for (int i = 0; i < tag.lv_cart_item.getCount(); i++) {
						View childView = tag.lv_cart_item.getChildAt(i);
						if (childView != null) {
							ShopCartItemAdapter.ViewHolder viewHolder = (ShopCartItemAdapter.ViewHolder) childView.getTag();
							viewHolder.iv_item_checkbox.setBackgroundResource(R.drawable.btn_shop_cart_normal);
							viewHolder.iv_item_checkbox.setSelected(false);
						}
						
						ShopCartFragment.selectedGoodsIdSet.remove(((ShopCartItem) tag.lv_cart_item.getItemAtPosition(i)).getGoods_id());
					}
				} else {
					v.setBackgroundResource(R.drawable.btn_shop_cart_checked);
					v.setSelected(true);
					for (int i = 0; i < tag.lv_cart_item.getCount(); i++) {
						View childView = tag.lv_cart_item.getChildAt(i);
						if (childView != null) {
							ShopCartItemAdapter.ViewHolder viewHolder = (ShopCartItemAdapter.ViewHolder) childView.getTag();
							viewHolder.iv_item_checkbox.setBackgroundResource(R.drawable.btn_shop_cart_checked);
							viewHolder.iv_item_checkbox.setSelected(true);
						}
						
						ShopCartFragment.selectedGoodsIdSet.add(((ShopCartItem) tag.lv_cart_item.getItemAtPosition(i)).getGoods_id());
					}
				}
				// The server call runs after the local state change; a failed call only shows a
				// toast and leaves the local state as it is.
				new SelectCartBusinessTask(tag.businessId).execute();
			}
		});
		
		// Only a selected supplier sets the checkbox here; because the row is freshly inflated, an
		// unselected supplier keeps the layout's default state.
		if (scb.isIs_selected()) {
			holder.iv_checkbox.setBackgroundResource(R.drawable.btn_shop_cart_checked);
			holder.iv_checkbox.setSelected(true);
		}
		shopCartItemAdapter.notifyDataSetChanged();
		return view;
	}
	
	
	public class ViewHolder {
		TextView tv_business_name;
		ListView lv_cart_item;
		ImageView iv_checkbox;
		String businessId;
		public ImageView getIv_checkbox() {
			return iv_checkbox;
		}
		public ListView getLv_cart_item() {
			return lv_cart_item;
		}
	}
	
	/**
	 * 选中/反选 购物车某商户
	 */
	class SelectCartBusinessTask extends AsyncTask<Object, Void, NetworkBean> {
		private String businessId;
		public SelectCartBusinessTask(String businessId) {
			this.businessId = businessId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected NetworkBean doInBackground(Object... params) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().shopSelectCartBusiness(bilkApplication.getUserId_2(), businessId);
		}
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the code "10020" counts as success; a null result shows nothing, and any
				// other code shows a failure toast.
				if (result.getCode().equals("10020")) {
					
					handler.sendEmptyMessage(1);
				} else {
					ToastUtil.showMessage("选择购物车项失败");
				}
			}
		}
	}
	
	public interface ViewCallBack {
		public void getCurreInfo(View row, int pos);
	}
}
