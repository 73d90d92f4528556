/*
 * Cancels an order for the current user off the UI thread. On code "10020" it shows a success
 * toast and sends empty message 1 to the supplied Handler. Any other code shows a failure toast,
 * and a null result shows nothing.
 */
package com.gartetec.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

/**
 * 取消订单
 */
public class GPCancelOrderTask extends AsyncTask<Object, Void, NetworkBean> {

	private String orderId;
	private Handler handler;

	public GPCancelOrderTask(String orderId, Handler handler) {
		this.orderId = orderId;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected NetworkBean doInBackground(Object... object) {
		BilkApplication application = BilkApplication.getInstance();
		return application.getNetApi().gpCancelOrder(application.getUserId_2(), orderId);
	}

	@Override
	protected void onPostExecute(NetworkBean result) {
		super.onPostExecute(result);
		if (result != null) {
			if (result.getCode().equals("10020")) {
				ToastUtil.showMessage("取消订单成功");
				// Only success reaches the Handler, so the caller learns of a failure only through
				// the toast.
				handler.sendEmptyMessage(1);
			} else {
				ToastUtil.showMessage("取消订单失败");
			}
		}
	}
}
