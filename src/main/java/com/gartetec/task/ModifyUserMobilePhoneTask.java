/*
 * Updates the current user's mobile phone number via gpModifyUserMobilePhone, sending the number
 * as given along with the getUserId_2 value. The result is reported through a SimpleTaskListener
 * on the UI thread, where exactly one of success or failure is called.
 */
package com.gartetec.task;

import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.listener.SimpleTaskListener;
import com.gartetec.network.model.NetworkBean;

public class ModifyUserMobilePhoneTask extends AsyncTask<Void, Void, NetworkBean> {

    private String mobile_phone;
    private SimpleTaskListener simpleTaskListener;

    public ModifyUserMobilePhoneTask(String mobile_phone, SimpleTaskListener simpleTaskListener) {
        this.mobile_phone = mobile_phone;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        String userId = BilkApplication.getInstance().getUserId_2();
        return BilkApplication.getInstance().getNetApi().gpModifyUserMobilePhone(userId, mobile_phone);
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        // Putting the constant first in equals makes a null code count as failure, and a null
        // result does too.
        if (result != null && "10020".equals(result.getCode())) {
            simpleTaskListener.success();
        } else {
            simpleTaskListener.failure();
        }
    }
}
