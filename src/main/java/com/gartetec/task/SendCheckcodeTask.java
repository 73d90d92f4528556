/*
 * Requests a phone check code for a mobile number and user id, both passed in by the caller rather
 * than read from the application, and reports it through a SendCheckCodeTaskListener. On the UI
 * thread, success(checkcode) is called only when the response code is "10020" and the data holds a
 * non-blank "phone_check_code". Every other outcome calls failure.
 */
package com.gartetec.task;

import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.listener.SendCheckCodeTaskListener;
import com.gartetec.network.model.NetworkBean;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class SendCheckcodeTask extends AsyncTask<Void, Void, NetworkBean> {

    private String mobile_phone;
    private String userId;
    private SendCheckCodeTaskListener listener;

    public SendCheckcodeTask(String mobile_phone, String userId, SendCheckCodeTaskListener listener) {
        this.mobile_phone = mobile_phone;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        return BilkApplication.getInstance().getNetApi().sendCheckcode(userId, mobile_phone);
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        if (result != null && "10020".equals(result.getCode())) {
            // It starts blank so that a missing key, caught below, falls through to failure.
            String checkcode = "";
            try {
                checkcode = result.getData().getString("phone_check_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(StringUtils.isNotBlank(checkcode)){
                listener.success(checkcode);
            }else{
                listener.failure();
            }
        } else {
            listener.failure();
        }
    }
}
