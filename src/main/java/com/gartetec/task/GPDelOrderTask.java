/*
 * Deletes one order for the current user off the UI thread and reports the result only as a toast,
 * with no callback to the caller. The request pairs the stored orderId with getUserId_2 from the
 * application singleton.
 */
package com.gartetec.task;

import android.os.AsyncTask;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

public class GPDelOrderTask extends AsyncTask<Object, Void, NetworkBean> {

    private String orderId;

    public GPDelOrderTask(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Object... params) {
        BilkApplication bilkApplication = BilkApplication.getInstance();
        return bilkApplication.getNetApi().gpDelOrder(bilkApplication.getUserId_2(), orderId);
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        // Only code "10020" counts as success; a null result shows nothing at all.
        if (result != null) {
            if (result.getCode().equals("10020")) {
                ToastUtil.showMessage("删除成功");
            } else {
                ToastUtil.showMessage("删除失败");
            }
        }
    }
}
