/*
 * Sends a request on a background thread to make one delivery address the user's default. Back on
 * the UI thread it shows a toast with the outcome. When the server answers with code "10020" it
 * also sends message 1 to the caller's Handler.
 */
package com.gartetec.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

public class ShopModifyDefaultDeliveryAddressTask extends AsyncTask<Object,Void, NetworkBean>{

    private String delivery_address_id;

    private Handler handler;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public ShopModifyDefaultDeliveryAddressTask(String delivery_address_id, Handler handler) {
        super();
        this.delivery_address_id = delivery_address_id;
        this.handler = handler;
    }

    /**
     * The varargs are ignored; the user id comes from the application singleton and is sent with
     * the address id given to the constructor.
     */
    @Override
    protected NetworkBean doInBackground(Object... objeobjcts) {
        BilkApplication app=BilkApplication.getInstance();

        String userId=app.getUserId_2();

        NetworkBean networkBean=app.getNetApi().shopModifyDefaultDeliveryAddress(userId,delivery_address_id);
        return networkBean;
    }

    @Override
    protected void onPostExecute(NetworkBean networkBean) {
        super.onPostExecute(networkBean);

        // A null result shows no toast and sends no message.
        if(networkBean!=null){
            try{
                // Only "10020" counts as success. If getCode() returned null, equals would throw,
                // and the catch below only logs it.
                if(networkBean.getCode().equals("10020")){
                    ToastUtil.showMessage("设置默认收货地址成功");

                    // Only success sends this message; a failure shows a toast and nothing else.
                    handler.sendEmptyMessage(1);
                }else{
                    ToastUtil.showMessage("修改默认收货地址失败");
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

    }
}
