/*
 * Submits a refund request for one order off the UI thread and reports back on the main thread.
 * The request carries the order id and the application's getUserId_2 value. A "10020" response
 * toasts success and sends message 1 to the supplied Handler so the caller can react.
 */
package com.gartetec.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

public class GPReturnOrderTask extends AsyncTask<Object, Void, NetworkBean> {

    private String orderId;
    private Handler handler;

    public GPReturnOrderTask(String orderId, Handler handler) {
        this.orderId = orderId;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Object... params) {
        BilkApplication bilkApplication = BilkApplication.getInstance();
        return bilkApplication.getNetApi().gpReturnOrder(bilkApplication.getUserId_2(), orderId);
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        if (result != null) {
            if (result.getCode().equals("10020")) {
                ToastUtil.showMessage("申请退款成功");
                // Message 1 is sent only on success; a failure toasts without notifying the
                // handler.
                handler.sendEmptyMessage(1);
            } else {
                ToastUtil.showMessage("退款失败");
            }
        }
    }
}
