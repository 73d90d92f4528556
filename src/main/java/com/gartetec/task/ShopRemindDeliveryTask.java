/*
 * Sends a delivery reminder for one order of the current user on a background thread. It then
 * shows a success toast when the code is "10020" and a failure toast for any other code. The
 * caller gets no callback, and a null result shows nothing.
 */
package com.gartetec.task;

import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

public class ShopRemindDeliveryTask extends AsyncTask<Object, Void, NetworkBean> {

	private String orderId;

	public ShopRemindDeliveryTask(String orderId) {
		this.orderId = orderId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected NetworkBean doInBackground(Object... objects) {
		BilkApplication app = BilkApplication.getInstance();
		String userId = app.getUserId_2();

		NetworkBean networkBean = app.getNetApi().shopRemindDelivery(userId, orderId);
		return networkBean;
	}

	@Override
	protected void onPostExecute(NetworkBean networkBean) {
		super.onPostExecute(networkBean);
		if (networkBean != null) {
			if (networkBean.getCode().equals("10020")) {
				ToastUtil.showMessage("提醒发货成功");
			} else {
				ToastUtil.showMessage("提醒发货失败");
			}
		}
	}
}
