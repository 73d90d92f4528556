/*
 * Changes the current user's login password off the UI thread and reports the outcome through a
 * SimpleTaskListener. The password goes through MD5Utils.getMD5Str before it is sent with the
 * getUserId_2 value. Back on the UI thread, a non-null response with code "10020" calls success,
 * and anything else calls failure.
 */
package com.gartetec.task;

import android.os.AsyncTask;

import com.peldanex.common.utils.MD5Utils;
import com.gartetec.BilkApplication;
import com.gartetec.listener.SimpleTaskListener;
import com.gartetec.network.model.NetworkBean;

public class ModifyUserLoginPwdTask extends AsyncTask<Void, Void, NetworkBean> {

    private String pwd;
    private SimpleTaskListener simpleTaskListener;

    public ModifyUserLoginPwdTask(String pwd, SimpleTaskListener simpleTaskListener) {
        this.pwd = pwd;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        String userId = BilkApplication.getInstance().getUserId_2();
        // This overwrites the field, so from here on pwd no longer holds the constructor argument.
        pwd = MD5Utils.getMD5Str(pwd);
        return BilkApplication.getInstance().getNetApi().modifyUserLoginPwd(userId, pwd);
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        if (result != null && "10020".equals(result.getCode())) {
            simpleTaskListener.success();
        } else {
            simpleTaskListener.failure();
        }
    }
}
