/*
 * Lists the user's delivery addresses, each with name, mobile, address, a default-choice checkbox,
 * and modify and delete buttons. Every getView inflates a fresh row and ignores convertView, so no
 * listener or state carries over between addresses. Choosing a default runs
 * ShopModifyDefaultDeliveryAddressTask, and a confirmed delete runs ShoDelDeliveryAddressTask;
 * both use the Handler given to the constructor. The modify button hands the address to
 * ShopDeliveryAddressModifyActivity.
 */
package com.gartetec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.ShopDeliveryAddressModifyActivity;
import com.gartetec.model.ShopDeliveryAddress;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.ShopModifyDefaultDeliveryAddressTask;
import com.gartetec.utils.ToastUtil;

/**
 * @Description: 收货地址
 */
public class ShopDeliveryAddressAdapter extends BaseListAdapter<ShopDeliveryAddress> {
	
	LayoutInflater inflater;
	private Context context;
	private Handler handler;
	
	public ShopDeliveryAddressAdapter(LayoutInflater inflater, Context context,Handler handler) {
		super();
		this.context = context;
		this.inflater = inflater;
		this.handler=handler;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view=inflater.inflate(R.layout.item_shop_delivery_address, null);
		ViewHolder holder=new ViewHolder();
		holder.tv_name=(TextView)view.findViewById(R.id.tv_name);
		holder.tv_mobile=(TextView)view.findViewById(R.id.tv_mobile);
		holder.tv_address=(TextView)view.findViewById(R.id.tv_address);
		holder.iv_checkbox=(ImageView)view.findViewById(R.id.iv_checkbox);
		holder.btn_del=(Button)view.findViewById(R.id.btn_del);
		holder.btn_modify=(Button)view.findViewById(R.id.btn_modify);
		view.setTag(holder);
		ShopDeliveryAddress da=getItem(position);
		// The holder keeps the bound address and is set as each button's tag, so every click
		// handler reads the address through getDa.
		holder.da=da;
		holder.btn_modify.setTag(holder);
		holder.btn_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh=(ViewHolder)v.getTag();
				ShopDeliveryAddress da= vh.getDa();
				Intent intent=new Intent();
				// The whole address object travels in the "delivery_address" extra for the modify
				// screen to read.
				intent.putExtra("delivery_address", da);
				intent.setClass(context, ShopDeliveryAddressModifyActivity.class);
				context.startActivity(intent);
			}
		});
		// The current default shows the pressed checkbox icon and is disabled. It gets no checkbox
		// listener, and its delete button keeps the layout's own visibility.
		if(da.isIs_default()){
			holder.iv_checkbox.setBackgroundResource(R.drawable.icon_pay_checkbox_pressed);
			holder.iv_checkbox.setEnabled(false);
		}else{
			holder.iv_checkbox.setTag(holder);
			holder.iv_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder vh=(ViewHolder)v.getTag();
					ShopDeliveryAddress da= vh.getDa();
					// The numeric address id is turned into a string and passed, together with the
					// shared Handler, to the task that changes the default.
					new ShopModifyDefaultDeliveryAddressTask(String.valueOf(da.getId()),handler).execute();
				}
			});
			holder.btn_del.setVisibility(View.VISIBLE);
			holder.btn_del.setTag(holder);
			holder.btn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder vh=(ViewHolder)v.getTag();
					final ShopDeliveryAddress da= vh.getDa();
					// Deletion asks for confirmation first. Only the positive button starts the
					// delete task; the negative button just closes the dialog.
					new AlertDialog.Builder(context)
					.setTitle("确认删除吗？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new ShoDelDeliveryAddressTask(String.valueOf(da.getId())).execute();
						}
					})
					.setNegativeButton("返回", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
						}
					})
					.show();	
				}
			});
		}
		holder.tv_name.setText(da.getName());
		holder.tv_mobile.setText(da.getMobile());
		holder.tv_address.setText(da.getAddress());
		return view;
	}
	
	public class ViewHolder {
		TextView tv_name;
		TextView tv_mobile;
		TextView tv_address;
		ImageView iv_checkbox;
		Button btn_del;
		Button btn_modify;
		ShopDeliveryAddress da;
		boolean is_selected=false;
		
		public ShopDeliveryAddress getDa() {
			return da;
		}
		
	}
	
	/**
	 * Deletes one address by id for the current user in the background. On code "10020" it toasts
	 * success and sends message 1 to the Handler, and any other code toasts failure. Exceptions
	 * thrown while handling the result are printed instead of propagated.
	 */
	class ShoDelDeliveryAddressTask extends AsyncTask<Object, Void, NetworkBean> {
		private String delivery_address_id;
		/***
		 * 删除收货地址
		 */
		public ShoDelDeliveryAddressTask(String delivery_address_id) {
			this.delivery_address_id=delivery_address_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			return bilkApplication.getNetApi().shopDelDeliveryAddress(bilkApplication.getUserId_2(),delivery_address_id);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (null != result) {
				try {
					if(result.getCode().equals("10020")){
						ToastUtil.showMessage("删除收货地址成功");
						handler.sendEmptyMessage(1);
					}else{
						ToastUtil.showMessage("删除收货地址失败");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}
	
	

}
