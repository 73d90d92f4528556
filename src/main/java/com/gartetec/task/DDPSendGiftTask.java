/*
 * Sends gift giftId from the current user to receiverId off the UI thread and shows the outcome in
 * a toast. Exceptions during the call yield null, which shows nothing.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

/**
 * 动动派发送礼物功能
 * 
 */
public class DDPSendGiftTask extends AsyncTask<Void, Void, NetworkBean> {

	private Context context;
	private String receiverId;
	private String giftId;

	public DDPSendGiftTask(Context context, String receiverId, String giftId) {
		this.context = context;
		this.receiverId = receiverId;
		this.giftId = giftId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		try {
			String userId = BilkApplication.getInstance().getUserId_2();
			return BilkApplication.getInstance().getNetApi().sendGift(userId, receiverId, giftId);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(NetworkBean networkBean) {
		super.onPostExecute(networkBean);

		if (networkBean != null) {
			try {
				String code = networkBean.getCode();
				if ("10020".equals(code)) {
					ToastUtil.showMessage("发送礼物操作成功");
				} else {
					// On failure the server message is not shown; the response code is appended in
					// parentheses after the fixed failure text.
					ToastUtil.showMessage("发送礼物失败(" + code + ")");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
