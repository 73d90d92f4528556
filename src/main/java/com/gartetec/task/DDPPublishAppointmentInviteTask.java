/*
 * Sends an appointment invitation from the current user to a receiver off the UI thread, then
 * shows the outcome in a toast. doInBackground wraps the network call so any exception yields
 * null. For null, onPostExecute shows nothing; code "10020" shows a fixed success text, and any
 * other code shows the server's message.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

/**
 * 动动派发起约会邀请
 * 
 */
public class DDPPublishAppointmentInviteTask extends AsyncTask<Void, Void, NetworkBean> {

	private Context context;
	private String receiverId;
	private String appointmentTime;
	private String supplierId;
	private String payUserId;
	private String cipherId;

	public DDPPublishAppointmentInviteTask(Context context, String receiverId, String appointmentTime, String supplierId, String payUserId, String cipherId) {
		this.context = context;
		this.receiverId = receiverId;
		this.appointmentTime = appointmentTime;
		this.supplierId = supplierId;
		this.payUserId = payUserId;
		this.cipherId = cipherId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		try {
			String userId = BilkApplication.getInstance().getUserId_2();
			// The API takes the arguments in a different order than the constructor: payUserId
			// comes before appointmentTime and supplierId.
			return BilkApplication.getInstance().getNetApi().publishAppointmentInvite(userId, receiverId, payUserId, appointmentTime, supplierId, cipherId);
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
					ToastUtil.showMessage("发起约会邀请成功");
				} else {
					ToastUtil.showMessage(networkBean.getMessage());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
