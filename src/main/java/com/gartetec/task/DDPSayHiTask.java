/*
 * Sends a greeting from the current user to receiverId off the UI thread and shows the result in a
 * toast. A failed call becomes a null result, which shows nothing. Code "10020" shows a fixed
 * success text, and any other code shows the server's message.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

/**
 * 动动派打招呼功能
 * 
 */
public class DDPSayHiTask extends AsyncTask<Void, Void, NetworkBean> {

	private Context context;
	private String receiverId;

	public DDPSayHiTask(Context context, String receiverId) {
		this.context = context;
		this.receiverId = receiverId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		try {
			String userId = BilkApplication.getInstance().getUserId_2();
			// The sender is the user id stored in the application, read on the background thread
			// when the task runs.
			return BilkApplication.getInstance().getNetApi().sayHi(userId, receiverId);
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
					ToastUtil.showMessage("打招呼操作成功");
				} else {
					ToastUtil.showMessage(networkBean.getMessage());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
