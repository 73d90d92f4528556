/*
 * Fetches the detail HTML of one shop goods item by goods id and renders it in the supplied
 * WebView. The network call runs in the background. On the UI thread, the "detail" string is read
 * from the response data and loaded as UTF-8 text/html with an empty base URL.
 */
package com.gartetec.task;

import android.os.AsyncTask;
import android.webkit.WebView;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;

import org.json.JSONException;

public class GetShopGoodsDetailHtmlTask extends AsyncTask<Void, Void, NetworkBean> {

    private WebView webView;
    private String goodsId;

    public GetShopGoodsDetailHtmlTask(String goodsId, WebView webView) {
        this.goodsId = goodsId;
        this.webView = webView;
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        return BilkApplication.getInstance().getNetApi().getShopGoodsDetailHtml(goodsId);
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                String desc = result.getData().getString("detail");
                webView.loadDataWithBaseURL("", desc, "text/html", "UTF-8", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
