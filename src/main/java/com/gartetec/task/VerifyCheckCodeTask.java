/*
 * Checks a phone verification code with the server for the current user, off the main thread. The
 * response becomes a success or failure call on the listener.
 */
package com.gartetec.task;

import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.listener.SimpleTaskListener;
import com.gartetec.network.model.NetworkBean;

public class VerifyCheckCodeTask extends AsyncTask<Void,Void, NetworkBean>{

    private SimpleTaskListener simpleTaskListener;
    private String phone_check_code;

    public VerifyCheckCodeTask(String phone_check_code, SimpleTaskListener simpleTaskListener) {
        this.phone_check_code = phone_check_code;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Void... voids) {
        String userId= BilkApplication.getInstance().getUserId_2();
        return BilkApplication.getInstance().getNetApi().verifyCheckCode(userId,phone_check_code);
    }

    @Override
    protected void onPostExecute(NetworkBean networkBean) {
        super.onPostExecute(networkBean);

        // The null check comes first, so a null bean short-circuits to failure. Success needs code
        // exactly "10020"; every other case calls failure with no detail.
        if(networkBean!=null && networkBean.getCode().equals("10020")){
            simpleTaskListener.success();
        }else{
            simpleTaskListener.failure();
        }
    }
}
