/*
 * Sends a like request for another user off the UI thread and shows the resulting state on an
 * image button. Any exception in the network call becomes a null result, which onPostExecute
 * ignores. With code "10020", the server message is shown and the response data's is_like flag
 * picks the pressed or normal background. Any other code shows only the message.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageButton;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

/**
 * 动动派点赞收藏操作类
 * 
 */
public class DDPLikeTask extends AsyncTask<Void, Void, NetworkBean> {

	private ImageButton ib;
	private String receiverId;
	private Context context;

	public DDPLikeTask(Context context, ImageButton ib, String receiverId) {
		this.context = context;
		this.receiverId = receiverId;
		this.ib = ib;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		try {
			String userId = BilkApplication.getInstance().getUserId_2();
			return BilkApplication.getInstance().getNetApi().like(userId, receiverId);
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
					ToastUtil.showMessage(networkBean.getMessage());

					// 按钮背景设置
					boolean is_like = networkBean.getData().getBoolean("is_like");
					if (is_like) {
						ib.setBackgroundResource(R.drawable.button_like_pressed);
					} else {
						ib.setBackgroundResource(R.drawable.button_like_normal);
					}

				} else {
					ToastUtil.showMessage(networkBean.getMessage());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
