/*
 * Shows one shop order's details, fetched by the id passed in the "order_id" extra, and offers
 * only the actions that fit the order's status. onCreate builds the views and wires the button
 * listeners in initView before starting GetShopOrderDetailTask, so orderId is set before the
 * background fetch reads it. The fetch runs off the main thread. Its onPostExecute fills the text
 * fields, reveals the pay or logistics section and the action buttons according to the numeric
 * status, and gives the goods list to the adapter. The cancel, delete and confirm buttons each
 * start an inner task carrying orderId, and each of those tasks reports the server's answer with a
 * toast.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.ShopOrderDetailOrderItemAdapter;
import com.gartetec.model.ShopOrder;
import com.gartetec.model.ShopOrderStatusEnum;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.ShopRemindDeliveryTask;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.SuspendScrollView;
import com.gartetec.view.dialog.LoadingProgressDialog;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ShopOrderDetailActivity extends Activity implements View.OnClickListener,
        SuspendScrollView.OnScrollListener {

    public static final int WHAT_REFRESH_LIST = 1;

    private ImageView title_bar_left;
    private ListView lv_order_item;
    private ShopOrderDetailOrderItemAdapter shopOrderDetailOrderItemAdapter;

    /**
     * Filled from the parsed order in GetShopOrderDetailTask.onPostExecute; until that runs they
     * show whatever the layout holds.
     */
    TextView tv_business_name, tv_price, tv_freight, tv_score, tv_complete_time, tv_order_status,
            tv_business_qq, tv_business_mobile, tv_order_sn, tv_pay_price, tv_pay_score,
            tv_express_name, tv_express_sn, tv_delivery_time,
            tv_name, tv_address, tv_mobile;
    /**
     * This code only ever sets these sections to VISIBLE: ll_pay_price for unpaid orders,
     * ll_logistics for shipped or successful ones.
     */
    LinearLayout ll_pay_price, ll_logistics;
    /**
     * Like the sections above, buttons are only ever made visible, and which ones depends on the
     * loaded status.
     */
    Button bt_pay, bt_logistics, bt_cancel_order, bt_remind_send, bt_confirm, bt_del_order;

    /**
     * orderId comes from the launching intent's "order_id" extra and is shared by the fetch, the
     * adapter and every button action.
     */
    String orderId, businessId;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_detail);
        initView();
        // Must run after initView, because doInBackground reads orderId, which initView assigns
        // from the intent.
        new GetShopOrderDetailTask(this).execute();
    }


    private void initView() {
        title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
        title_bar_left.setOnClickListener(this);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_business_qq = (TextView) findViewById(R.id.tv_business_qq);
        tv_business_mobile = (TextView) findViewById(R.id.tv_business_mobile);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_complete_time = (TextView) findViewById(R.id.tv_complete_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_pay_score = (TextView) findViewById(R.id.tv_pay_score);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);

        ll_pay_price = (LinearLayout) findViewById(R.id.ll_pay_price);
        ll_logistics = (LinearLayout) findViewById(R.id.ll_logistics);
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        tv_express_sn = (TextView) findViewById(R.id.tv_express_sn);
        tv_delivery_time = (TextView) findViewById(R.id.tv_delivery_time);
        bt_pay = (Button) findViewById(R.id.bt_pay);
        bt_cancel_order = (Button) findViewById(R.id.bt_cancel_order);
        bt_logistics = (Button) findViewById(R.id.bt_logistics);
        bt_del_order = (Button) findViewById(R.id.bt_del_order);
        bt_remind_send = (Button) findViewById(R.id.bt_remind_send);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);


        // Each listener reads the orderId field when clicked, not when registered, so it sees the
        // value assigned further down in this method.
        bt_cancel_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new CancelOrderTask(orderId).execute();

            }
        });
        bt_del_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DelOrderTask(orderId).execute();

            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ConfirmDeliveryTask(orderId).execute();

            }
        });
        bt_remind_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ShopRemindDeliveryTask(orderId).execute();

            }
        });
        bt_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShopOrderDetailActivity.this, ShopCommitOrderActivity.class);
                // Passes the displayed text, not raw numbers, so price arrives with the "￥" prefix
                // added in onPostExecute, e.g. "￥25". If tapped before the fetch finishes, both
                // extras hold the layout's text.
                intent.putExtra("score", tv_score.getText().toString());
                intent.putExtra("price", tv_price.getText().toString());
                intent.putExtra("orderIds", orderId);
                startActivity(intent);
            }
        });
        // getStringExtra gives null when the extra is absent, and that null then reaches the
        // adapter and every task.
        orderId = getIntent().getStringExtra("order_id");

        lv_order_item = (ListView) findViewById(R.id.lv_order_item);
        // The adapter starts empty; rows arrive later through addAll once the order is loaded.
        shopOrderDetailOrderItemAdapter = new ShopOrderDetailOrderItemAdapter(getLayoutInflater(), this, orderId);
        lv_order_item.setAdapter(shopOrderDetailOrderItemAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the statistics service sees when this page
        // starts and stops being visible.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Only title_bar_left is registered with this listener; the other buttons use their
            // own anonymous listeners.
            case R.id.title_bar_left:// 返回
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * Shows a loading dialog from onPreExecute until onPostExecute. onPostExecute runs on the main
     * thread, which is why it may update views directly.
     */
    public class GetShopOrderDetailTask extends AsyncTask<Void, Void, NetworkBean> {
        private Context context;
        private LoadingProgressDialog loadingProgressDialog = null;

        public GetShopOrderDetailTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgressDialog = LoadingProgressDialog.createDialog(context);
            loadingProgressDialog.setMessage("努力加载中...");
            loadingProgressDialog.show();
        }

        @Override
        protected NetworkBean doInBackground(Void... params) {
            // Any exception from the network call leaves this null. onPostExecute then only
            // dismisses the dialog and leaves every view unchanged.
            NetworkBean networkBean = null;
            try {
                BilkApplication application = BilkApplication.getInstance();
                networkBean = application.getNetApi().shopOrderDetail(orderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return networkBean;
        }

        @Override
        protected void onPostExecute(NetworkBean result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so a failure caught below does not leave the dialog on
            // screen.
            loadingProgressDialog.dismiss();
            try {
                if (null != result) {
                    JSONObject data = result.getData();
                    ShopOrder so = new ShopOrder(data);

                    tv_business_name.setText(so.getBusiness_name());
                    // Amounts are shown as "￥" plus the raw value, e.g. a freight of "8" becomes
                    // "￥8".
                    tv_freight.setText("￥" + so.getFreight());
                    tv_price.setText("￥" + so.getTotal_price());
                    tv_score.setText(so.getTotal_score());
                    tv_order_sn.setText(so.getSn());
                    // A blank create_time leaves the field as it was. A non-numeric one throws
                    // NumberFormatException, and the catch below then skips every later step,
                    // including the buttons and the goods list.
                    if (StringUtils.isNotBlank(so.getCreate_time())) {
                        String ts = DateUtils.timestamp2Date(Long.valueOf(so.getCreate_time()), "yyyy-MM-dd HH:mm");
                        tv_complete_time.setText(ts);
                    }
                    tv_address.setText(so.getDelivery_address());
                    tv_name.setText(so.getDelivery_name());
                    tv_mobile.setText(so.getDelivery_mobile());
                    tv_business_qq.setText(so.getBusiness_qq());
                    tv_business_mobile.setText(so.getBusiness_mobile());


                    // The status string is parsed to an int and compared against
                    // ShopOrderStatusEnum codes. A non-numeric status aborts the rest through the
                    // catch. A status matching no code leaves the label, sections and buttons as
                    // the layout has them.
                    int status = Integer.valueOf(so.getStatus());
                    if (status == ShopOrderStatusEnum.UN_PAY.getCode()) {
                        tv_order_status.setText(ShopOrderStatusEnum.UN_PAY.getName());
                        ll_pay_price.setVisibility(View.VISIBLE);
                        // The pay section repeats the totals, with the score given a "积分" suffix,
                        // e.g. "100" shows as "100积分".
                        tv_pay_price.setText("￥" + so.getTotal_price());
                        tv_pay_score.setText(so.getTotal_score() + "积分");
                    } else if (status == ShopOrderStatusEnum.UN_DELIVERY.getCode()) {
                        tv_order_status.setText("买家已付款 ");
                    } else if (status == ShopOrderStatusEnum.UN_CONFIRM.getCode()) {
                        tv_order_status.setText("卖家已发货");
                        ll_logistics.setVisibility(View.VISIBLE);
                        //物流
                        tv_express_name.setText(so.getLogistics_express_name());
                        tv_express_sn.setText(so.getLogistics_express_sn());
                        // The delivery time is parsed with no blank check. An empty or non-numeric
                        // value throws, and the catch skips the button chain and the goods list.
                        String ts = DateUtils.timestamp2Date(Long.valueOf(so.getLogistics_delivery_time()), "yyyy-MM-dd HH:mm");
                        tv_delivery_time.setText(ts);
                    } else if (status == ShopOrderStatusEnum.SUCCESS.getCode()) {
                        tv_order_status.setText(ShopOrderStatusEnum.SUCCESS.getName());
                        ll_logistics.setVisibility(View.VISIBLE);
                        //物流
                        tv_express_name.setText(so.getLogistics_express_name());
                        tv_express_sn.setText(so.getLogistics_express_sn());
                        String ts = DateUtils.timestamp2Date(Long.valueOf(so.getLogistics_delivery_time()), "yyyy-MM-dd HH:mm");
                        tv_delivery_time.setText(ts);
                    } else if (status == ShopOrderStatusEnum.CLOSE.getCode()) {
                        tv_order_status.setText(ShopOrderStatusEnum.CLOSE.getName());
                    }


                    //根据状态显示相应的操作按钮
                    if (status == ShopOrderStatusEnum.UN_PAY.getCode()) {
                        // This second chain picks the buttons and sets the label again. Because it
                        // runs last, its enum name is the label that finally shows for each
                        // matched status.
                        bt_cancel_order.setVisibility(View.VISIBLE);
                        bt_pay.setVisibility(View.VISIBLE);
                        tv_order_status.setText(ShopOrderStatusEnum.UN_PAY.getName());
                    } else if (status == ShopOrderStatusEnum.UN_DELIVERY.getCode()) {
                        bt_remind_send.setVisibility(View.VISIBLE);
                        tv_order_status.setText(ShopOrderStatusEnum.UN_DELIVERY.getName());
                    } else if (status == ShopOrderStatusEnum.UN_CONFIRM.getCode()) {
                        bt_confirm.setVisibility(View.VISIBLE);
                        bt_logistics.setVisibility(View.VISIBLE);
                        tv_order_status.setText(ShopOrderStatusEnum.UN_CONFIRM.getName());
                    } else if (status == ShopOrderStatusEnum.SUCCESS.getCode()) {
                        bt_del_order.setVisibility(View.VISIBLE);
                        tv_order_status.setText(ShopOrderStatusEnum.SUCCESS.getName());
                    } else if (status == ShopOrderStatusEnum.CLOSE.getCode()) {
                        bt_del_order.setVisibility(View.VISIBLE);
                        tv_order_status.setText(ShopOrderStatusEnum.CLOSE.getName());
                    }


                    // notifyDataSetChanged makes the ListView redraw with the added goods. The
                    // only shown execution of this task is in onCreate, so the list is filled once
                    // per activity instance.
                    shopOrderDetailOrderItemAdapter.addAll(so.getShopGoodsList());
                    shopOrderDetailOrderItemAdapter.notifyDataSetChanged();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Satisfies SuspendScrollView.OnScrollListener and does nothing on scroll.
     */
    @Override
    public void onScroll(int scrollY) {

    }

    /***
     * 取消订单
     */
    class CancelOrderTask extends AsyncTask<Object, Void, NetworkBean> {
        /**
         * Holds the id captured at click time; it shadows the activity's orderId field inside this
         * class.
         */
        private String orderId;

        public CancelOrderTask(String orderId) {
            this.orderId = orderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NetworkBean doInBackground(Object... object) {
            BilkApplication bilkApplication = BilkApplication.getInstance();
            // Sends the id from getUserId_2 together with the order id.
            NetworkBean networkBean = bilkApplication.getNetApi().shopCancelOrder(bilkApplication.getUserId_2(), orderId);
            return networkBean;
        }


        @Override
        protected void onPostExecute(NetworkBean networkBean) {
            super.onPostExecute(networkBean);
            if (null != networkBean) {
                // Success is only the exact code string "10020"; any other code shows the failure
                // toast, and a null result shows nothing. The screen is not reloaded afterwards,
                // so the status and buttons stay as first loaded.
                if (networkBean.getCode().equals("10020")) {
                    ToastUtil.showMessage("取消订单成功");
                } else {
                    ToastUtil.showMessage("取消订单失败");
                }
            }
        }
    }

    /***
     * 删除订单
     */
    class DelOrderTask extends AsyncTask<Object, Void, NetworkBean> {
        private String orderId;

        public DelOrderTask(String orderId) {
            this.orderId = orderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NetworkBean doInBackground(Object... object) {
            BilkApplication bilkApplication = BilkApplication.getInstance();
            // Same request shape as cancelling: the id from getUserId_2 plus this order id.
            NetworkBean networkBean = bilkApplication.getNetApi().shopDelOrder(bilkApplication.getUserId_2(), orderId);
            return networkBean;
        }


        @Override
        protected void onPostExecute(NetworkBean networkBean) {
            super.onPostExecute(networkBean);
            if (null != networkBean) {
                // Uses the same "10020" success rule and the same no-refresh behaviour as
                // CancelOrderTask.
                if (networkBean.getCode().equals("10020")) {
                    ToastUtil.showMessage("删除订单成功");
                } else {
                    ToastUtil.showMessage("删除订单失败");
                }
            }
        }
    }

    /***
     * 确认收货
     */
    class ConfirmDeliveryTask extends AsyncTask<Object, Void, NetworkBean> {
        private String orderId;

        public ConfirmDeliveryTask(String orderId) {
            this.orderId = orderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NetworkBean doInBackground(Object... object) {
            BilkApplication bilkApplication = BilkApplication.getInstance();
            // Sends the id from getUserId_2 and the order id to shopConfirmDelivery.
            NetworkBean networkBean = bilkApplication.getNetApi().shopConfirmDelivery(bilkApplication.getUserId_2(), orderId);
            return networkBean;
        }


        @Override
        protected void onPostExecute(NetworkBean networkBean) {
            super.onPostExecute(networkBean);
            if (null != networkBean) {
                // As in the other tasks, only "10020" counts as success, and a null response shows
                // no toast.
                if (networkBean.getCode().equals("10020")) {
                    ToastUtil.showMessage("确认收货成功");
                } else {
                    ToastUtil.showMessage("确认收货失败");
                }
            }
        }
    }


}
