/*
 * Uploads a new avatar image from a local path for the current user and shows a loading dialog
 * while it runs. onPreExecute creates and shows the dialog on the UI thread, and doInBackground
 * performs the upload. onPostExecute dismisses the dialog before reporting success or failure.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

/**
 * 动动派修改用户头像
 * 
 */
public class DDPModifyUserHeadTask extends AsyncTask<Void, Void, NetworkBean> {

	private Context context;
	private LoadingProgressDialog loadingProgressDialog = null;
	private String uploadPicPath;

	public DDPModifyUserHeadTask(Context context, String uploadPicPath) {
		this.context = context;
		this.uploadPicPath = uploadPicPath;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingProgressDialog = LoadingProgressDialog.createDialog(context);
		loadingProgressDialog.setMessage("头像上传中...");
		loadingProgressDialog.show();
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		String userId = BilkApplication.getInstance().getUserId_2();
		return BilkApplication.getInstance().getNetApi().modifyDDPUserHead(userId, uploadPicPath);
	}

	@Override
	protected void onPostExecute(NetworkBean result) {
		super.onPostExecute(result);
		// The dialog is dismissed before any result check, so it also closes for null results; a
		// null result or any code other than "10020" is reported as failure.
		loadingProgressDialog.dismiss();
		if (result != null && "10020".equals(result.getCode())) {
			ToastUtil.showMessage("O(∩_∩)O 更换头像成功");
		} else {
			ToastUtil.showMessage("更换头像失败");
		}
	}
}
