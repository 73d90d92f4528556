/*
 * Fetches a supplier's description HTML by supplier id and shows it in the given WebView. Unlike
 * the goods detail task, it reads the "desc" field of the response data. A null result or a
 * missing key leaves the WebView untouched, and the JSONException is only printed.
 */
package com.gartetec.task;

import android.os.AsyncTask;
import android.webkit.WebView;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;

import org.json.JSONException;

public class GetSupplierDetailHtmlTask extends AsyncTask<Void, Void, NetworkBean> {

    private WebView webView;
    private String supplierId;

    public GetSupplierDetailHtmlTask(String supplierId, WebView webView) {
        this.supplierId = supplierId;
        this.webView = webView;
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        return BilkApplication.getInstance().getNetApi().getSuppliersDetailHtml(supplierId);
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                String desc = result.getData().getString("desc");
                webView.loadDataWithBaseURL("", desc, "text/html", "UTF-8", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
