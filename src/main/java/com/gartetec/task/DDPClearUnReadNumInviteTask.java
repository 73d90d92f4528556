package com.gartetec.task;

import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;

/**
 * 动动派清空未读约会邀请数
 * 
 */
public class DDPClearUnReadNumInviteTask extends AsyncTask<Void, Void, NetworkBean> {

	@Override
	protected NetworkBean doInBackground(Void... params) {
		// Runs quietly: a failed request only leaves the unread count as it was.
		try {
			String userId = BilkApplication.getInstance().getUserId_2();
			return BilkApplication.getInstance().getNetApi().resetUnReadNumInvite(userId);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
