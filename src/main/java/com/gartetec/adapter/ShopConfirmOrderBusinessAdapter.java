/*
 * Shows the order-confirmation list grouped by business. Each row holds the business name,
 * freight, free-delivery threshold, goods count, score and price totals, a note field and a nested
 * list of that business's goods. The nested list is driven by a
 * ShopConfirmOrderBusinessGoodsAdapter that shares this adapter's Handler, and its height is set
 * by hand from that adapter's row heights. A note typed for a business is written into the static
 * ShopConfirmOrderActivity.msgJsonObject, keyed by business id, when the field loses focus, so
 * that object must exist before any row is edited.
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
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.ShopConfirmOrderActivity;
import com.gartetec.model.ShopOrderBusiness;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 购物车 - 商家
 */
public class ShopConfirmOrderBusinessAdapter extends BaseListAdapter<ShopOrderBusiness>{
	
	private LayoutInflater inflater;
	private Context context;
	private Handler handler;

	public ShopConfirmOrderBusinessAdapter(LayoutInflater inflater,Context context,Handler handler) {
		this.inflater = inflater;
		this.context=context; 
		this.handler=handler;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_shop_confirm_order_business, null);
			holder = new ViewHolder();
			holder.tv_business_name=(TextView)view.findViewById(R.id.tv_business_name);
			holder.lv_goods=(ListView)view.findViewById(R.id.lv_goods);
			holder.tv_freight=(TextView)view.findViewById(R.id.tv_freight);
			holder.et_msg=(EditText)view.findViewById(R.id.et_msg);
			holder.tv_total_num=(TextView)view.findViewById(R.id.tv_total_num);
			holder.tv_score=(TextView)view.findViewById(R.id.tv_score);
			holder.tv_price=(TextView)view.findViewById(R.id.tv_price);
			holder.tv_free_delivery_price=(TextView)view.findViewById(R.id.tv_free_delivery_price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ShopOrderBusiness sob = getItem(position);
		holder.tv_business_name.setText(sob.getBusiness_name());
		holder.businessId=sob.getBusiness_id();
		holder.tv_freight.setText(sob.getFreight());
		holder.tv_free_delivery_price.setText(sob.getFree_delivery_price());
		// The count is the number of goods entries, not the sum of quantities: three goods bought
		// two at a time show 3.
		holder.tv_total_num.setText(sob.getShopGoodsList().size()+"");
		holder.tv_score.setText(sob.getTotal_score());
		holder.tv_price.setText(sob.getTotal_price());
		// The holder is tagged on the field, so the focus listener reads the business id bound to
		// the row at the moment focus leaves.
		holder.et_msg.setTag(holder);
		holder.et_msg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					ViewHolder vh = (ViewHolder) view.getTag();
					JSONObject jo=ShopConfirmOrderActivity.msgJsonObject;
					try {
						//编辑完成后，将留言加入到请求参数的json中
						jo.put(vh.businessId, vh.et_msg.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}
		});
		// A fresh goods adapter is made per bind and given the same Handler, so its pay-mode
		// changes are reported to whatever owns this adapter.
		ShopConfirmOrderBusinessGoodsAdapter shopOrderGoodsAdapter=new ShopConfirmOrderBusinessGoodsAdapter(inflater, context,handler);
		holder.lv_goods.setAdapter(shopOrderGoodsAdapter);
		shopOrderGoodsAdapter.clear();
		shopOrderGoodsAdapter.addAll(sob.getShopGoodsList());
		/**
		 * @Description: ListView高度不固定，需要计算设置为高度固定
		 */
		android.view.ViewGroup.LayoutParams params=holder.lv_goods.getLayoutParams();
		// The height is set after addAll, so it is requested with this business's goods already in
		// the adapter.
		params.height=shopOrderGoodsAdapter.getRowsHeight(holder.lv_goods);
		holder.lv_goods.setLayoutParams(params);		
		shopOrderGoodsAdapter.notifyDataSetChanged();
		return view;
	}
	
	public class ViewHolder {
		TextView tv_business_name;
		ListView lv_goods;
		TextView tv_freight;
		TextView tv_free_delivery_price;
		EditText et_msg;
		TextView tv_total_num;
		TextView tv_score;
		TextView tv_price;
		String businessId;
		public ListView getlv_goods() {
			return lv_goods;
		}
	}
	
	public interface ViewCallBack {

		void getCurreInfo(View currentView, int viewType);
	}
	
	/**
	 * Runs the cart-selection call off the main thread, sending the current user id and a business
	 * id. When the returned code equals "10020", it sends message 1 to the shared Handler; any
	 * other code shows a selection-failed toast, and a null result does nothing.
	 */
	class SelectCartBusinessTask extends AsyncTask<Object, Void, NetworkBean> {
		private String businessId;
		/***
		 * 选择购物车项
		 */
		public SelectCartBusinessTask(String businessId) {
			this.businessId=businessId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().shopSelectCartBusiness(bilkApplication.getUserId_2(),businessId);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (null != result) {
				if(result.getCode().equals("10020")){
					handler.sendEmptyMessage(1);
				}else{
					ToastUtil.showMessage("选择购物车项失败");
				}
			}
		}

	}

}
