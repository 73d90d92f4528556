/*
 * Shows one order, looked up by the id passed in the starting intent, and offers only the actions
 * its status allows. onCreate calls initView, which binds the views, registers this activity as
 * click listener and starts GetGPOrderDetailTask. That task hides the action views and shows a
 * loading dialog. It then fetches the order off the main thread and fills the screen, revealing
 * the buttons that match the order status. onClick either opens another screen with the order id
 * as an extra or runs a background task for that order. The handler reruns the detail task when it
 * gets message 1, so the screen can be refreshed after a change.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldanex.common.utils.DateUtils;
import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.GPGiftPackageOrder;
import com.gartetec.model.GPGiftPackageOrderStatusEnum;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.GPCancelOrderTask;
import com.gartetec.task.GPConfirmDeliveryTask;
import com.gartetec.task.GPDelOrderTask;
import com.gartetec.task.GPRemindDeliveryTask;
import com.gartetec.task.GPReturnOrderTask;
import com.gartetec.view.dialog.LoadingProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 礼包订单详情
 */
public class GPOrderDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Read once from the intent extra "order_id" in initView and sent with every network task and
     * every screen opened from here; it is null if the extra is missing.
     */
    String orderId;
    /**
     * Set only at the end of a successful load in onPostExecute, so the appraise and buy-again
     * screens receive null if they are opened before that.
     */
    String gift_package_id;

    private ImageView title_bar_left;
    private TextView tv_order_status;
    private TextView tv_dishes_package_consume;
    private TextView tv_order_price;
    private TextView tv_order_price_2;
    private TextView tv_freight;
    private TextView tv_freight2;
    private TextView tv_delivery_name;
    private TextView tv_delivery_mobile;
    private TextView tv_delivery_address;
    private TextView tv_invoice_title;
    private TextView tv_createtime;
    private RelativeLayout rl_logistics_query;
    private RelativeLayout rl_tips;

    Button btn_appraise_gp;
    Button btn_cancel_order_gp;
    Button btn_confirm_gp;
    Button btn_pay_gp;
    Button btn_return_gp;
    Button btn_buy_again_gp;
    Button btn_remind_delivery_gp;//提醒发货
    Button btn_del_gp;

    TextView tv_order_sn;
    TextView tv_gift_package_name;
    TextView tv_quantity;
    TextView tv_price;
    TextView tv_total_price;

    ImageView iv_gift_package_cover_860_500;

    /**
     * Bound to the main thread's looper because the activity creates it, so handleMessage may
     * touch views; it is passed to the cancel, confirm and return tasks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 reloads the whole order, which again hides every action view and
                // redraws the ones valid for the new status; other message codes are ignored.
                case 1:
                    //刷新页面
                    new GetGPOrderDetailTask(GPOrderDetailActivity.this).execute();
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gp_order_detail);
        initView();
    }

    /**
     * Every view and listener must be bound before the task starts at the end, because
     * onPreExecute and onPostExecute use these fields directly.
     */
    private void initView() {
        orderId = getIntent().getStringExtra("order_id");
        title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
        title_bar_left.setOnClickListener(this);

        rl_tips = (RelativeLayout) findViewById(R.id.rl_tips);
        tv_dishes_package_consume = (TextView) findViewById(R.id.tv_dishes_package_consume);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_order_price_2 = (TextView) findViewById(R.id.tv_order_price_2);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_freight2 = (TextView) findViewById(R.id.tv_freight2);
        tv_delivery_name = (TextView) findViewById(R.id.tv_delivery_name);
        tv_delivery_mobile = (TextView) findViewById(R.id.tv_delivery_mobile);
        tv_delivery_address = (TextView) findViewById(R.id.tv_delivery_address);
        tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
        tv_createtime = (TextView) findViewById(R.id.tv_createtime);
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_gift_package_name = (TextView) findViewById(R.id.tv_gift_package_name);
        tv_quantity = (TextView) findViewById(R.id.tv_quantity);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        iv_gift_package_cover_860_500 = (ImageView) findViewById(R.id.iv_gift_package_cover_860_500);

        rl_logistics_query = (RelativeLayout) findViewById(R.id.rl_logistics_query);
        rl_logistics_query.setOnClickListener(this);

        btn_appraise_gp = (Button) findViewById(R.id.btn_appraise_gp);
        btn_cancel_order_gp = (Button) findViewById(R.id.btn_cancel_order_gp);
        btn_confirm_gp = (Button) findViewById(R.id.btn_confirm_gp);
        btn_pay_gp = (Button) findViewById(R.id.btn_pay_gp);
        btn_return_gp = (Button) findViewById(R.id.btn_return_gp);
        btn_buy_again_gp = (Button) findViewById(R.id.btn_buy_again_gp);
        // Each button routes to onClick, which tells them apart by view id; btn_del_gp, btn_pay_gp
        // and the others are registered below.
        btn_buy_again_gp.setOnClickListener(this);

        btn_remind_delivery_gp = (Button) findViewById(R.id.btn_remind_delivery_gp);
        btn_del_gp = (Button) findViewById(R.id.btn_del_gp);

        btn_del_gp.setOnClickListener(this);
        btn_pay_gp.setOnClickListener(this);
        btn_appraise_gp.setOnClickListener(this);
        btn_cancel_order_gp.setOnClickListener(this);

        btn_return_gp.setOnClickListener(this);

        btn_remind_delivery_gp.setOnClickListener(this);
        btn_confirm_gp.setOnClickListener(this);

        // Uses this activity as the dialog context, so the loading dialog belongs to this window.
        new GetGPOrderDetailTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are paired with onPause below, so each visible period is counted once.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Only the branches that start an activity use this intent; the task branches leave it
        // unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.rl_logistics_query:
                // The logistics and appraise screens both read the order id under
                // "gift_package_order_id", not under "order_id".
                intent.putExtra("gift_package_order_id", orderId);
                intent.setClass(this, GPLogisticsQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_appraise_gp:
                intent.putExtra("gift_package_order_id", orderId);
                intent.putExtra("gift_package_id", gift_package_id);
                intent.setClass(this, GPGiftPackageOrderAppraiseActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_cancel_order_gp:
                // Cancel, confirm and return take the handler so the screen can be reloaded
                // afterwards; remind and delete get only the order id.
                new GPCancelOrderTask(orderId, handler).execute();
                break;
            case R.id.btn_remind_delivery_gp:
                new GPRemindDeliveryTask(orderId).execute();
                break;
            case R.id.btn_confirm_gp:
                new GPConfirmDeliveryTask(orderId, handler).execute();
                break;
            case R.id.btn_pay_gp:
                // The price is taken from the text view, so it is whatever onPostExecute last
                // wrote there from getAmount, or the layout's initial text if no load has
                // succeeded.
                intent.putExtra("total_price", tv_total_price.getText().toString());
                intent.putExtra("gift_package_order_id", orderId);
                intent.setClass(this, GPCommitOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_return_gp:
                new GPReturnOrderTask(orderId, handler).execute();
                break;
            case R.id.btn_buy_again_gp:
                intent.putExtra("gift_package_id", gift_package_id);
                // Opens the product page rather than this order, using the gift_package_id stored
                // by the last successful load.
                intent.setClass(this, GPGiftPackageDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_del_gp:
                // Takes no handler, so this screen is not reloaded from here after the delete task
                // runs.
                new GPDelOrderTask(orderId).execute();
                break;
        }
    }

    /**
     * Inner (non-static) task, so it reads orderId and writes the activity's views and
     * gift_package_id directly; each load needs a new instance, since an AsyncTask runs only once.
     */
    public class GetGPOrderDetailTask extends
            AsyncTask<Void, Void, NetworkBean> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute; both run on the main thread.
         */
        private LoadingProgressDialog loadingProgressDialog = null;
        private Context context;

        public GetGPOrderDetailTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the action views before each load so that buttons from an earlier status do
            // not stay visible after a refresh; onPostExecute then shows only those for the
            // current status.
            btn_appraise_gp.setVisibility(View.GONE);
            btn_cancel_order_gp.setVisibility(View.GONE);
            btn_confirm_gp.setVisibility(View.GONE);
            btn_pay_gp.setVisibility(View.GONE);
            btn_return_gp.setVisibility(View.GONE);
            btn_buy_again_gp.setVisibility(View.GONE);
            btn_remind_delivery_gp.setVisibility(View.GONE);
            rl_logistics_query.setVisibility(View.GONE);
            rl_tips.setVisibility(View.GONE);
            loadingProgressDialog = LoadingProgressDialog.createDialog(context);
            loadingProgressDialog.setMessage("努力加载中...");
            loadingProgressDialog.show();
        }

        @Override
        protected NetworkBean doInBackground(Void... params) {
            // Stays null if the request throws; onPostExecute treats null as a failed load.
            NetworkBean result = null;
            try {
                BilkApplication bilkApplication = BilkApplication.getInstance();
                // Runs on a background thread; the user id comes from the application singleton
                // and the order id from the activity field.
                result = bilkApplication.getNetApi().gpOrderDetail(
                        bilkApplication.getUserId_2(), orderId);
            } catch (Exception e) {
                // Errors are only logged here; the user sees the failure toast from onPostExecute.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(NetworkBean result) {
            super.onPostExecute(result);
            // Dismissed before any parsing, so the dialog closes even when parsing later throws.
            loadingProgressDialog.dismiss();
            try {
                if (result != null) {
                    JSONObject jsonObject = result.getData();
                    // Every field below is read from this parsed object; the status, invoice and
                    // timestamp fields decide which views and texts appear.
                    GPGiftPackageOrder item = new GPGiftPackageOrder(jsonObject);
                    tv_order_sn.setText(item.getGift_package_order_sn());
                    tv_gift_package_name.setText(item.getGift_package_name());
                    // setText here takes whatever getQuantity returns, as with the price and
                    // amount fields below.
                    tv_quantity.setText(item.getQuantity());
                    tv_price.setText(item.getGift_package_price());
                    tv_total_price.setText(item.getAmount());
                    tv_order_price.setText(item.getAmount());
                    tv_order_price_2.setText(item.getAmount());
                    // The cover is loaded asynchronously from a fixed host prefix plus the
                    // relative path in the order, with a default drawable from the application's
                    // display options.
                    ImageLoader.getInstance().displayImage(
                            "http://www.shop.example/"
                                    + item.getGift_package_cover_860_500(),
                            iv_gift_package_cover_860_500,
                            BilkApplication.getInstance()
                                    .getDisplayImageOptions(
                                            R.drawable.pic_default_gift_package));

                    // A blank status leaves every action view hidden and the status text
                    // untouched; an unknown code does the same, since no branch matches.
                    if (StringUtils.isNotBlank(item.getOrder_status())) {
                        // Unpaid orders can be paid or cancelled.
                        if (GPGiftPackageOrderStatusEnum.UN_PAY.getCode()
                                .equals(item.getOrder_status())) {
                            tv_order_status
                                    .setText(GPGiftPackageOrderStatusEnum.UN_PAY
                                            .getName());
                            btn_pay_gp.setVisibility(View.VISIBLE);
                            btn_cancel_order_gp.setVisibility(View.VISIBLE);
                        } else if (GPGiftPackageOrderStatusEnum.UN_DELIVERY_UN_CONSUME
                                .getCode().equals(item.getOrder_status())) {
                            tv_order_status
                                    .setText(GPGiftPackageOrderStatusEnum.UN_DELIVERY_UN_CONSUME
                                            .getName());
                            // Paid but not yet delivered: return or remind delivery.
                            btn_return_gp.setVisibility(View.VISIBLE);
                            btn_remind_delivery_gp.setVisibility(View.VISIBLE);
                        } else if (GPGiftPackageOrderStatusEnum.UN_CONFIRM_UN_CONSUME
                                .getCode().equals(item.getOrder_status())) {
                            tv_order_status
                                    .setText(GPGiftPackageOrderStatusEnum.UN_CONFIRM_UN_CONSUME
                                            .getName());
                            // Delivered, waiting for receipt and not consumed: confirm receipt,
                            // track logistics, and show the "not consumed" tip.
                            btn_confirm_gp.setVisibility(View.VISIBLE);
                            rl_logistics_query.setVisibility(View.VISIBLE);
                            tv_dishes_package_consume.setText("未消费");
                            rl_tips.setVisibility(View.VISIBLE);
                        } else if (GPGiftPackageOrderStatusEnum.CONFIRMED_UN_CONSUME
                                .getCode().equals(item.getOrder_status())) {
                            tv_order_status
                                    .setText(GPGiftPackageOrderStatusEnum.CONFIRMED_UN_CONSUME
                                            .getName());
                            // Receipt confirmed but not consumed: no action button, only logistics
                            // and the "not consumed" tip.
                            rl_logistics_query.setVisibility(View.VISIBLE);
                            tv_dishes_package_consume.setText("未消费");
                            rl_tips.setVisibility(View.VISIBLE);
                        } else if (GPGiftPackageOrderStatusEnum.UN_DELIVERY_CONSUMED
                                .getCode().equals(item.getOrder_status())) {//已消费未配送
                            tv_order_status
                                    .setText(GPGiftPackageOrderStatusEnum.UN_DELIVERY_CONSUMED
                                            .getName());
                            // Consumed but not yet delivered: only the remind-delivery button.
                            btn_remind_delivery_gp.setVisibility(View.VISIBLE);
                        } else if (GPGiftPackageOrderStatusEnum.UN_CONFIRM_CONSUMED
                                .getCode().equals(item.getOrder_status())) {//已配送未收货
                            tv_dishes_package_consume.setText("已消费");
                            rl_tips.setVisibility(View.VISIBLE);
                            tv_order_status
                                    .setText(GPGiftPackageOrderStatusEnum.UN_CONFIRM_CONSUMED
                                            .getName());
                            // Delivered but not received, already consumed: confirm receipt and
                            // track logistics, with the "consumed" tip.
                            btn_confirm_gp.setVisibility(View.VISIBLE);
                            rl_logistics_query.setVisibility(View.VISIBLE);
                        } else if (GPGiftPackageOrderStatusEnum.UN_APPRAISE
                                .getCode().equals(item.getOrder_status())) {
                            tv_dishes_package_consume.setText("已消费");
                            rl_tips.setVisibility(View.VISIBLE);
                            tv_order_status
                                    .setText(GPGiftPackageOrderStatusEnum.UN_APPRAISE
                                            .getName());
                            // Waiting for an appraisal: the appraise button opens the review
                            // screen with the order and product ids.
                            btn_appraise_gp.setVisibility(View.VISIBLE);
                            rl_logistics_query.setVisibility(View.VISIBLE);
                        } else if (GPGiftPackageOrderStatusEnum.APPRAISED
                                .getCode().equals(item.getOrder_status())) {
                            tv_dishes_package_consume.setText("已消费");
                            rl_tips.setVisibility(View.VISIBLE);
                            tv_order_status
                                    .setText(GPGiftPackageOrderStatusEnum.APPRAISED
                                            .getName());
                            // Already appraised: offer buying again and keep logistics visible.
                            btn_buy_again_gp.setVisibility(View.VISIBLE);
                            rl_logistics_query.setVisibility(View.VISIBLE);
                        } else if (GPGiftPackageOrderStatusEnum.CLOSE.getCode()
                                .equals(item.getOrder_status())) {
                            tv_order_status
                                    .setText(GPGiftPackageOrderStatusEnum.CLOSE
                                            .getName());
                            // Closed orders can only be deleted.
                            btn_del_gp.setVisibility(View.VISIBLE);
                        }
                    }

                    // The freight shows in two places, as the amount does above.
                    tv_freight.setText(item.getFreight());
                    tv_freight2.setText(item.getFreight());
                    tv_delivery_name.setText(item.getDelivery_name());
                    tv_delivery_mobile.setText(item.getDelivery_mobile());
                    tv_delivery_address.setText(item.getDelivery_address());

                    // A blank title shows "none"; otherwise the type prefixes the title, e.g. type
                    // "2" with title "ABC" gives the company-invoice prefix, a dash, then "ABC".
                    if (StringUtils.isNotBlank(item.getInvoice_title())) {
                        // Only types "1" and "2" set the text; any other type leaves the view as
                        // it was.
                        if (item.getInvoice_type().equals("1")) {
                            tv_invoice_title.setText("个人发票-"
                                    + (item.getInvoice_title()));
                        } else if (item.getInvoice_type().equals("2")) {
                            tv_invoice_title.setText("单位发票-"
                                    + (item.getInvoice_title()));
                        }
                    } else {
                        tv_invoice_title.setText("无");
                    }
                    // create_time must parse as a long; if not, the exception skips to the catch,
                    // so the line below does not run and gift_package_id keeps its earlier value.
                    tv_createtime.setText(DateUtils.timestamp2Date(
                            Long.valueOf(item.getCreate_time()), "yyyy-MM-dd HH:mm:ss "));
                    // Stored last, so it is set only when every step above has succeeded.
                    gift_package_id = item.getGift_package_id();
                } else {
                    // Shown when the request threw or returned null; the action views stay hidden.
                    Toast.makeText(GPOrderDetailActivity.this, "加载失败，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A parsing failure partway leaves the views filled up to that point and shows no
                // message to the user.
                e.printStackTrace();
            }
        }
    }

}
