/*
 * Shows one supplier's details and lets the user pick a meal date and a meal period, then order,
 * call the supplier, open a route map or toggle a favourite. initView resolves the supplier id,
 * wires the views and starts SupplierDetailTask, whose onPostExecute fills the views from the
 * returned JSON and builds the date tiles. The chosen date (selectedMealDate) and the chosen
 * period (selectedMealTimeType) are shared state. setSelectedGoodsId combines them into
 * selectedGoodsId, which both order buttons need before they open ConfirmOrderActivity. The
 * isCollection flag decides whether a favourite tap runs AddCollectionTask or
 * DeleteCollectionTask, and onScroll shows a second, floating order bar once the page scrolls past
 * the first.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.IntegralFreeSimpleAdapter;
import com.gartetec.model.RushGoods;
import com.gartetec.model.SupplierMealDate;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.GetSupplierDetailHtmlTask;
import com.gartetec.view.ScrollDisabledListView;
import com.gartetec.view.SuspendScrollView;
import com.gartetec.view.dialog.LoadingProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the SuspendScrollView scroll callback, so
 * one onClick switch covers every button and onScroll drives the floating order bar.
 */
public class SupplierDetailActivity extends Activity implements
        View.OnClickListener, SuspendScrollView.OnScrollListener {

    private final String TAG = "SupplierDetailActivity";

    private BilkApplication mApplication;

    // 左按钮
    private ImageView Ivleft;

    // 标题
    private TextView Tvcenter;

    // 订餐按钮
    private Button goodsDetailCommit;

    // 人均预算
    private TextView goodsDetailTvAvgman;

    // 图片
    private ImageView GoodsPic;

    // 商家,类型
    private TextView BusinessName, GoodsType;

    // 地址,时间,电话
    private TextView BusinessLie, BusinessTime, BusinessTel;
    private RelativeLayout rl_address;
    private RelativeLayout rl_tel;
    // 收藏
    private ImageView BtAdd;

    /**
     * Supplier being shown. It comes from the "businessid" extra or, failing that, from the id
     * stored in the application, and it is sent with every request in this class.
     */
    private String supplierId;

    /**
     * Written by both collection tasks on their background threads just before each request, and
     * not read anywhere else in this class.
     */
    private String userId;

    /**
     * True when the supplier is a favourite. It is set from the response's "connect" field and
     * flipped by each favourite tap as soon as its task starts, before the server answers.
     */
    private boolean isCollection;// 是否收藏

    private WebView webView;
    /**
     * Loaded by URL in initView, while webView receives its introduction HTML through
     * GetSupplierDetailHtmlTask.
     */
    private WebView wvGentleReminder;

    private TextView tvOrderCount;

    /**
     * -1 means no period has been chosen yet; otherwise it holds one of the three MEALTIMETYPE
     * constants and is set only by the period buttons in onClick.
     */
    private int selectedMealTimeType = -1;

    /**
     * Filled by setSelectedGoodsId from the chosen date and period; both order buttons refuse to
     * continue while it is blank.
     */
    private String selectedGoodsId;// 当前选定的商品ID

    private String selectedMealTimeTypeName;// 当前选定的时段名称

    /**
     * Set to the first date when the tiles are built, then replaced whenever another tile is
     * tapped.
     */
    private SupplierMealDate selectedMealDate;// 当前选定的时段

    /**
     * Period codes stored in selectedMealTimeType and switched on in setSelectedGoodsId.
     */
    private final int MEALTIMETYPE_BREAKFAST = 1;// 早餐

    private final int MEALTIMETYPE_LUNCH = 2;// 午餐

    private final int MEALTIMETYPE_SUPPER = 3;// 晚餐

    private LinearLayout llCommit;

    private LinearLayout llMealDate;

    private ImageView ibBreakfast;
    private ImageView ibLunch;
    private ImageView ibSupper;

    private TextView tvBreakfast;
    private TextView tvLunch;
    private TextView tvSupper;

    private Button goodsDetailCommitSuspend;
    private ImageView goodsDetailCollectSuspend;
    /**
     * Both values are measured in onWindowFocusChanged and stay 0 until then.
     */
    private int buyLayoutTop;// 立即订餐的父布局顶部位置
    private int buyLayoutHeight;// 立即订餐的父布局高度
    private SuspendScrollView svSupplierDetail;
    private RelativeLayout rlCommit;
    /**
     * Floating copy of the order bar, shown by onScroll once the page has scrolled past rlCommit.
     */
    private RelativeLayout rlCommitSuspend;
    private LinearLayout llIntegralFreeName;

    private ScrollDisabledListView lvIntegralFree;
    private LinearLayout llIntegralFreeList;
    private IntegralFreeSimpleAdapter integralFreeSimpleAdapter;

    /**
     * Both stay null unless the response carries a non-blank "xpoint" or "ypoint"; the address row
     * needs both before it opens the map.
     */
    private Double longitude;
    private Double latitude;

    private LinearLayout llDiscountContent;
    private LinearLayout llDiscountType;

    private TextView tvDiscountContent;
    private TextView tvDiscountType;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_detail);
        // All view lookups, listener wiring and the first network requests happen in initView, so
        // the layout must already be set at this point.
        initView();
    }

    private void initView() {
        mApplication = BilkApplication.getInstance();

        // 标题
        Ivleft = (ImageView) findViewById(R.id.title_bar_left);
        Ivleft.setVisibility(View.VISIBLE);
        llDiscountContent = (LinearLayout) findViewById(R.id.ll_discount_content);
        llDiscountType = (LinearLayout) findViewById(R.id.ll_discount_type);
        tvDiscountContent = (TextView) findViewById(R.id.goods_detail_discount_content);
        tvDiscountType = (TextView) findViewById(R.id.goods_detail_discount_type);
        Tvcenter = (TextView) findViewById(R.id.title_bar_center);
        Tvcenter.setText("商家详情");
        Tvcenter.setVisibility(View.VISIBLE);

        // 订餐按钮
        goodsDetailCommit = (Button) findViewById(R.id.goods_detail_commit);

        // 人均预算
        goodsDetailTvAvgman = (TextView) findViewById(R.id.goods_detail_tv_avgman);

        // 图片
        GoodsPic = (ImageView) findViewById(R.id.goods_detail_pic);

        // 商家,类型
        BusinessName = (TextView) findViewById(R.id.goods_detail_right_businessname);
        GoodsType = (TextView) findViewById(R.id.goods_detail_right_type);

        // 地址,时间,电话
        BusinessTel = (TextView) findViewById(R.id.goods_detail_phone);
        rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        BusinessLie = (TextView) findViewById(R.id.goods_detail_address);
        BusinessTime = (TextView) findViewById(R.id.goods_detail_right_time);

        ibBreakfast = (ImageView) findViewById(R.id.ib_breakfast);
        ibBreakfast.setOnClickListener(this);
        tvBreakfast = (TextView) findViewById(R.id.tv_breakfast);

        ibLunch = (ImageView) findViewById(R.id.ib_lunch);
        ibLunch.setOnClickListener(this);
        tvLunch = (TextView) findViewById(R.id.tv_lunch);

        ibSupper = (ImageView) findViewById(R.id.ib_supper);
        ibSupper.setOnClickListener(this);
        tvSupper = (TextView) findViewById(R.id.tv_supper);

        // 半透明
        llCommit = (LinearLayout) findViewById(R.id.ll_commit);
        // Drawn at 90% opacity so that content behind this bar shows through faintly.
        llCommit.setAlpha(0.9f);

        // 商家图文介绍
        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); // 默认缩放模式
        webView.getSettings().setBuiltInZoomControls(true); // 设置内置缩放控件。若为false，则该WebView不可缩放
        WebSettings webSettings = webView.getSettings();
        // SINGLE_COLUMN makes wide HTML wrap to the view's width; the reminder WebView below gets
        // the same settings.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        wvGentleReminder = (WebView) findViewById(R.id.wv_gentle_reminder);

        wvGentleReminder.getSettings().setSupportZoom(true); // 支持缩放
        wvGentleReminder.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); // 默认缩放模式
        wvGentleReminder.getSettings().setBuiltInZoomControls(true); // 设置内置缩放控件。若为false，则该WebView不可缩放
        WebSettings wvGentleReminderSettings = wvGentleReminder.getSettings();
        wvGentleReminderSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        tvOrderCount = (TextView) findViewById(R.id.tv_order_count);
        // 收藏
        BtAdd = (ImageView) findViewById(R.id.goods_detail_collect);


        // 日期和时间
        llMealDate = (LinearLayout) findViewById(R.id.ll_meal_date);

        rlCommit = (RelativeLayout) findViewById(R.id.rl_commit);

        llIntegralFreeName = (LinearLayout) findViewById(R.id.ll_integral_free_name);
        // This label row is drawn at 65% opacity.
        llIntegralFreeName.setAlpha(0.65f);

        rlCommitSuspend = (RelativeLayout) findViewById(R.id.rl_commit_suspend);
        goodsDetailCollectSuspend = (ImageView) findViewById(R.id.goods_detail_collect_suspend);
        goodsDetailCollectSuspend.setOnClickListener(this);

        goodsDetailCommitSuspend = (Button) findViewById(R.id.goods_detail_commit_suspend);
        goodsDetailCommitSuspend.setOnClickListener(this);

        svSupplierDetail = (SuspendScrollView) findViewById(R.id.sv_supplier_detail);
        // Registers onScroll, which compares the scroll offset with rlCommit's measured position
        // to show or hide rlCommitSuspend.
        svSupplierDetail.setOnScrollListener(this);

        // 商家免单活动列表
        lvIntegralFree = (ScrollDisabledListView) findViewById(R.id.lv_integral_free);
        // The adapter starts empty; SupplierDetailTask fills it when the response contains
        // "integral_free_list".
        integralFreeSimpleAdapter = new IntegralFreeSimpleAdapter(this);
        lvIntegralFree.setAdapter(integralFreeSimpleAdapter);
        llIntegralFreeList = (LinearLayout) findViewById(R.id.ll_integral_free_list);

        // Tapping a free-meal entry opens its detail screen and passes that entry's goods id under
        // "goodsId".
        lvIntegralFree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                String goodsId = integralFreeSimpleAdapter.getItem(position).getGoodsId();
                bundle.putString("goodsId", goodsId);
                intent.putExtras(bundle);
                intent.setClass(SupplierDetailActivity.this, IntegralFreeDetailActivity.class);
                startActivity(intent);
            }
        });

        // A "businessid" extra wins and is stored back into the application so it can be reused
        // later. With no such extra, or no extras at all, the stored id is used instead. Every
        // branch starts SupplierDetailTask, and after that the reminder page and the HTML
        // introduction are loaded for the same id.
        Intent intent = getIntent();
        Bundle b = new Bundle();
        b = intent.getExtras();
        if (null != b) {
            supplierId = b.getString("businessid");
            if (supplierId == null) {
                supplierId = mApplication.getBusinessId();
                new SupplierDetailTask().execute();
            } else {
                mApplication.setBusinessId(supplierId);
                new SupplierDetailTask().execute();
            }
        } else {
            supplierId = mApplication.getBusinessId();
            new SupplierDetailTask().execute();
        }
        // 加载温馨提示
        wvGentleReminder.loadUrl("http://www.mealorder.example/index.php?m=text&a=content&act=gentleReminder&suppliers_id="
                + supplierId);
        // 加载商家图文介绍
        new GetSupplierDetailHtmlTask(supplierId,webView).execute();

        // These handlers act on data that the task fills in later, so the phone and address
        // branches check for values that may still be missing.
        goodsDetailCommit.setOnClickListener(this);
        Ivleft.setOnClickListener(this);
        BtAdd.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_tel.setOnClickListener(this);
    }


    /**
     * Views have their final size and position once the window gains focus, so rlCommit's top and
     * height are read here for onScroll. Before the first focus both remain 0.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            buyLayoutHeight = rlCommit.getHeight();
            buyLayoutTop = rlCommit.getTop();
        }
    }

    /**
     * Shows a message dialog with one button, using a custom layout. show() comes before
     * setContentView because an AlertDialog installs its own layout when first shown, which would
     * replace content set earlier. The OK button cancels the dialog.
     */
    private static void ShowDialog(Context context, String text) {

        final AlertDialog mDialog = new AlertDialog.Builder(context).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_style_show);
        TextView textView = (TextView) window.findViewById(R.id.rush_success);
        textView.setText(text);
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page resume and pause to the statistics service from the matching lifecycle
        // callbacks.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    // 获取商家详情
    private class SupplierDetailTask extends AsyncTask<Void, Void, NetworkBean> {

        /**
         * Created in onPreExecute and dismissed in the finally block of onPostExecute, so the
         * spinner closes even when parsing throws.
         */
        private LoadingProgressDialog loadingProgressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgressDialog = LoadingProgressDialog.createDialog(SupplierDetailActivity.this);
            loadingProgressDialog.setMessage("努力加载中...");
            loadingProgressDialog.show();
        }

        @Override
        protected NetworkBean doInBackground(Void... params) {
            NetworkBean networkBean = null;

            // Any exception is printed and null is returned; onPostExecute then skips all parsing.
            try {
                networkBean = mApplication.getNetApi().GetSupplierDetail(supplierId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return networkBean;
        }

        /**
         * Adds one tile per meal date to llMealDate, each followed by a 1-pixel-wide TextView that
         * acts as a divider, so the children alternate tile, divider. A null or empty list adds
         * nothing.
         */
        private void appendMealTimeView(List<SupplierMealDate> mealDateList) {
            if (mealDateList == null || mealDateList.size() <= 0)
                return;

            LayoutInflater mInflater = LayoutInflater.from(SupplierDetailActivity.this);

            for (int i = 0; i < mealDateList.size(); i++) {
                final SupplierMealDate smd = mealDateList.get(i);

                View view = mInflater.inflate(R.layout.item_supplier_meal_time, null);

                TextView tvMealTime = (TextView) view.findViewById(R.id.tv_meal_time);
                TextView tvWeek = (TextView) view.findViewById(R.id.tv_week);

                tvMealTime.setText(smd.getMealDateMonth());
                tvWeek.setText(smd.getWeek());

                llMealDate.addView(view);

                TextView textView = new TextView(SupplierDetailActivity.this);
                textView.setWidth(1);
                textView.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                llMealDate.addView(textView);
                // The tile carries its SupplierMealDate as a tag, so the click handler knows which
                // date the tile stands for.
                view.setTag(smd);
                // The first tile starts highlighted and selected. setSelectedGoodsId returns early
                // here if no period has been chosen, so selectedGoodsId stays unset until a period
                // button is tapped.
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.shape_kuang_orange);
                    selectedMealDate = smd;
                    setSelectedGoodsId();
                }

                // Tapping a tile highlights it and gives every other child of llMealDate the gray
                // frame, dividers included. Example: three dates make six children; tapping the
                // second tile (child 2) grays children 0, 1, 3, 4 and 5.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupplierMealDate smd = (SupplierMealDate) v.getTag();
                        selectedMealDate = smd;
                        setSelectedGoodsId();
                        v.setBackgroundResource(R.drawable.shape_kuang_orange);

                        int childCount = llMealDate.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View view = llMealDate.getChildAt(i);
                            if (view != v) {
                                view.setBackgroundResource(R.drawable.shape_kuang_gray);
                            }
                        }
                    }
                });
            }
        }

        @Override
        protected void onPostExecute(NetworkBean result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject json = result.getData();

                    StringBuilder log = new StringBuilder();

                    // 餐期
                    JSONArray meal_date_list_jsonArray = json.optJSONArray("meal_date_list");
                    // All dates are parsed into the list before any tile is added, so a malformed
                    // entry throws before any tile appears.
                    if (meal_date_list_jsonArray != null && meal_date_list_jsonArray.length() > 0) {

                        List<SupplierMealDate> mealDateList = new ArrayList<SupplierMealDate>();

                        for (int i = 0; i < meal_date_list_jsonArray.length(); i++) {
                            JSONObject mealJsonObject = meal_date_list_jsonArray.getJSONObject(i);
                            SupplierMealDate sm = new SupplierMealDate(mealJsonObject);
                            mealDateList.add(sm);
                        }

                        appendMealTimeView(mealDateList);
                    }

                    // Only the value 1 disables ordering: both the inline and the floating button
                    // turn gray and stop taking clicks. Any other value leaves them as laid out.
                    if (json.has("disabled_sale")) {
                        int disabled_sale = json.getInt("disabled_sale");
                        if (disabled_sale == 1) {
                            // 禁用菜单
                            goodsDetailCommit.setBackgroundColor(Color.GRAY);
                            goodsDetailCommit.setEnabled(false);

                            goodsDetailCommitSuspend.setBackgroundColor(Color.GRAY);
                            goodsDetailCommitSuspend.setEnabled(false);
                        }
                    }

                    if (json.has("discount_content")) {
                        llDiscountContent.setVisibility(View.VISIBLE);
                        tvDiscountContent.setText(json.getString("discount_content"));
                    }

                    if (json.has("discount_type")) {
                        llDiscountType.setVisibility(View.VISIBLE);
                        tvDiscountType.setText(json.getString("discount_type"));
                    }

                    // Only 1 marks the supplier as a favourite. 0 or any other value keeps the
                    // default icons and leaves isCollection false.
                    if (json.has("connect")) {
                        int isCollect = json.getInt("connect"); // 1,是收藏，0，未收藏
                        switch (isCollect) {
                            case 1:
                                BtAdd.setImageResource(R.drawable.icon_like_sel);
                                goodsDetailCollectSuspend.setImageResource(R.drawable.icon_like_sel);
                                isCollection = true;
                                break;
                        }
                    }

                    // When the field is absent, the view shows the literal text null.
                    if (json.has("avgman")) {
                        goodsDetailTvAvgman.setText(json.getString("avgman"));
                    } else {
                        goodsDetailTvAvgman.setText("null");
                    }

                    if (json.has("address")) {
                        // 地址
                        BusinessLie.setText(json.getString("address"));
                    }

                    if (json.has("operating")) {
                        // 营业时间
                        BusinessTime.setText(json.getString("operating"));
                    }

                    if (json.has("tel")) {
                        // 电话
                        BusinessTel.setText(json.getString("tel"));
                    }

                    if (json.has("free_type_name")) {
                        // 商家小标题
                        GoodsType.setText(json.getString("free_type_name"));
                    }

                    if (json.has("name")) {
                        // 商家标题
                        BusinessName.setText(json.getString("name"));
                    }

                    // A value that trims to the string "null" means there is no logo. Any other
                    // value is treated as a path, prefixed with the site host, and loaded into
                    // GoodsPic by the image loader.
                    if (json.has("370_dianpu_logo")) {
                        if (json.getString("370_dianpu_logo").trim().equals("null")) {
                        } else {
                            // 图片
                            final String url = json.getString("370_dianpu_logo");
                            ImageLoader.getInstance().displayImage("http://www.mealorder.example" + url, GoodsPic);
                        }
                    }

                    // A period flag equal to "0" disables that period's button and replaces its
                    // label, so the period can't be chosen. An absent flag or any other value
                    // leaves the button usable.
                    if (json.has("is_zaocan") && json.getString("is_zaocan").equals("0")) {
                        ibBreakfast.setEnabled(false);
                        tvBreakfast.setText("不提供早餐");
                    }

                    if (json.has("is_wucan") && json.getString("is_wucan").equals("0")) {
                        ibLunch.setEnabled(false);
                        tvLunch.setText("不提供午餐");
                    }

                    if (json.has("is_wancan") && json.getString("is_wancan").equals("0")) {
                        ibSupper.setEnabled(false);
                        tvSupper.setText("不提供晚餐");
                    }

                    // The count is shown after a fixed prefix; getInt also accepts a numeric
                    // string such as "12".
                    if (json.has("order_count")) {
                        tvOrderCount.setText("预定量: " + json.getInt("order_count"));
                    }

                    // The blank check runs before getDouble, so an empty value leaves the
                    // coordinate null instead of throwing and stopping the fields that follow.
                    if (json.has("xpoint") && StringUtils.isNotBlank(json.getString("xpoint"))) {
                        longitude = json.getDouble("xpoint");
                    }

                    if (json.has("ypoint") && StringUtils.isNotBlank(json.getString("ypoint"))) {
                        latitude = json.getDouble("ypoint");
                    }

                    // The section is shown whenever the key exists, even for an empty array. If
                    // the value is not an array, getJSONArray throws and parsing stops here;
                    // otherwise each entry becomes a RushGoods for the adapter.
                    if (json.has("integral_free_list")) {
                        llIntegralFreeList.setVisibility(View.VISIBLE);
                        List<RushGoods> rushGoodsList = new ArrayList<RushGoods>();
                        JSONArray freeArray = json.getJSONArray("integral_free_list");
                        for (int i = 0; i < freeArray.length(); i++) {
                            JSONObject freeJO = freeArray.getJSONObject(i);
                            RushGoods rg = new RushGoods(freeJO);
                            rushGoodsList.add(rg);
                        }
                        integralFreeSimpleAdapter.addAll(rushGoodsList);
                        integralFreeSimpleAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                loadingProgressDialog.dismiss();
            }

        }
    }

    /**
     * Combines the chosen period and date into a goods id and does nothing until both exist. It is
     * called from both the period buttons and the date tiles, so whichever is chosen second
     * completes the selection. Switching dates keeps the period and re-reads its id from the new
     * date. Example: with period 2 and a date whose lunch id is "g7", selectedGoodsId becomes "g7"
     * and the period name becomes the lunch label.
     */
    private void setSelectedGoodsId() {
        if (selectedMealTimeType == -1 || selectedMealDate == null)
            return;
        switch (selectedMealTimeType) {
            case MEALTIMETYPE_BREAKFAST:
                selectedGoodsId = selectedMealDate.getBreakfastId();
                selectedMealTimeTypeName = "早餐";
                break;
            case MEALTIMETYPE_LUNCH:
                selectedGoodsId = selectedMealDate.getLunchId();
                selectedMealTimeTypeName = "午餐";
                break;
            case MEALTIMETYPE_SUPPER:
                selectedGoodsId = selectedMealDate.getSupperId();
                selectedMealTimeTypeName = "晚餐";
                break;
        }
    }

    /**
     * Asks a guest to log in. Confirming opens LoginActivity and finishes this screen; cancelling
     * only closes the dialog. The favourite icons and the floating order button use this prompt.
     */
    public void toLogin() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SupplierDetailActivity.this);
        builder.setTitle("请登录");
        builder.setMessage("游客身份无法进一步操作。是否登录?");
        builder.setIcon(R.drawable.notice);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(SupplierDetailActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front and reused by whichever branch starts an activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;

            case R.id.rl_tel:
                // The number shown on screen is dialled directly with the CALL action; an empty or
                // blank number shows a toast instead.
                if (BusinessTel != null && StringUtils.isNotBlank(BusinessTel.getText())) {
                    String tel = BusinessTel.getText().toString();
                    intent.setAction("android.intent.action.CALL");
                    intent.setData(Uri.parse("tel:" + tel));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "对不起,商家电话暂无.", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.rl_address:
                // Both supplier coordinates must be known. The start point is the user's position
                // held by the application, and the end point is the supplier's; both go to the map
                // screen with the supplier name.
                if ((longitude != null && latitude != null) && (BusinessLie.getText() != null)) {
                    BilkApplication bilkApplication = BilkApplication.getInstance();
                    // 注意lat 和 lng 的顺序
                    Double my_latitude = bilkApplication.getLatitude();
                    Double my_longitude = bilkApplication.getLongitude();

                    Bundle bundle = new Bundle();
                    bundle.putDouble("startLatitude", my_latitude);
                    bundle.putDouble("startLongitude", my_longitude);
                    bundle.putDouble("endLatitude", latitude);
                    bundle.putDouble("endLongitude", longitude);
                    bundle.putString("supplierName", BusinessName.getText().toString());

                    intent.putExtras(bundle);
                    intent.setClass(SupplierDetailActivity.this, SupplierLocationMap.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "对不起,商家位置未知,无法规划路线。", Toast.LENGTH_LONG).show();
                }
                break;

            // The flag flips as soon as the request starts, so a second quick tap sends the
            // opposite request whatever the first one returns. The icons change only when a task
            // reports code 10020. Guests are sent to toLogin.
            case R.id.goods_detail_collect_suspend:
                if (!TextUtils.isEmpty(mApplication.getUserId_2())) {
                    if (isCollection) {
                        new DeleteCollectionTask(supplierId).execute();
                        isCollection = false;
                    } else {
                        new AddCollectionTask().execute();
                        isCollection = true;
                    }
                } else {
                    toLogin();
                }
                break;

            case R.id.goods_detail_commit_suspend:
                // Needs a date and a resolved goods id; a date alone is not enough while no period
                // is chosen. The bundle keys match those sent by the inline order button.
                if (selectedMealDate == null || StringUtils.isBlank(selectedGoodsId)) {
                    Toast.makeText(getApplicationContext(), "请先选择用餐日期和用餐时间", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!TextUtils.isEmpty(mApplication.getUserId_2())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("supplier_name", BusinessName.getText().toString());
                    bundle.putString("miandan_name", GoodsType.getText().toString());
                    bundle.putString("mealTime", selectedMealTimeTypeName);
                    bundle.putString("mealDate", selectedMealDate.getMealDate());
                    bundle.putString("gid", selectedGoodsId);
                    intent.putExtras(bundle);
                    intent.setClass(this, ConfirmOrderActivity.class);
                    startActivity(intent);
                } else {
                    toLogin();
                }

                break;

            case R.id.goods_detail_collect:
                if (!TextUtils.isEmpty(mApplication.getUserId_2())) {
                    if (isCollection) {
                        new DeleteCollectionTask(supplierId).execute();
                        isCollection = false;
                    } else {
                        new AddCollectionTask().execute();
                        isCollection = true;
                    }
                } else {
                    toLogin();
                }
                break;

            case R.id.goods_detail_commit:

                if (selectedMealDate == null || StringUtils.isBlank(selectedGoodsId)) {
                    Toast.makeText(getApplicationContext(), "请先选择用餐日期和用餐时间", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!TextUtils.isEmpty(mApplication.getUserId_2())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("supplier_name", BusinessName.getText().toString());
                    bundle.putString("miandan_name", GoodsType.getText().toString());
                    bundle.putString("mealTime", selectedMealTimeTypeName);
                    bundle.putString("mealDate", selectedMealDate.getMealDate());
                    bundle.putString("gid", selectedGoodsId);
                    intent.putExtras(bundle);
                    intent.setClass(this, ConfirmOrderActivity.class);
                    startActivity(intent);
                } else {

                    // Guests get a login prompt that carries the whole order bundle plus the class
                    // name of ConfirmOrderActivity under "forward_activity". Unlike toLogin, this
                    // screen stays open.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SupplierDetailActivity.this);
                    builder.setTitle("请登录");
                    builder.setMessage("游客身份无法预定。是否登录?");
                    builder.setIcon(R.drawable.notice);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("supplier_name", BusinessName.getText().toString());
                            bundle.putString("miandan_name", GoodsType.getText().toString());
                            bundle.putString("mealTime", selectedMealTimeTypeName);
                            bundle.putString("mealDate", selectedMealDate.getMealDate());
                            bundle.putString("gid", selectedGoodsId);
                            bundle.putString("forward_activity", ConfirmOrderActivity.class.getName());
                            intent.putExtras(bundle);

                            intent.setClass(SupplierDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }

                break;


            // Each period button records its type, recomputes the goods id, marks itself selected
            // and resets the other two. A button disabled because the supplier offers no such meal
            // does not deliver clicks.
            case R.id.ib_breakfast:
                selectedMealTimeType = MEALTIMETYPE_BREAKFAST;
                setSelectedGoodsId();
                ibBreakfast.setBackgroundResource(R.drawable.user_info_modify_checkbox_selected);
                ibLunch.setBackgroundResource(R.drawable.user_info_modify_checkbox_normal);
                ibSupper.setBackgroundResource(R.drawable.user_info_modify_checkbox_normal);
                break;

            case R.id.ib_lunch:
                selectedMealTimeType = MEALTIMETYPE_LUNCH;
                setSelectedGoodsId();
                ibLunch.setBackgroundResource(R.drawable.user_info_modify_checkbox_selected);
                ibBreakfast.setBackgroundResource(R.drawable.user_info_modify_checkbox_normal);
                ibSupper.setBackgroundResource(R.drawable.user_info_modify_checkbox_normal);
                break;

            case R.id.ib_supper:
                selectedMealTimeType = MEALTIMETYPE_SUPPER;
                setSelectedGoodsId();
                ibSupper.setBackgroundResource(R.drawable.user_info_modify_checkbox_selected);
                ibBreakfast.setBackgroundResource(R.drawable.user_info_modify_checkbox_normal);
                ibLunch.setBackgroundResource(R.drawable.user_info_modify_checkbox_normal);
                break;

            default:
                break;
        }
    }

    @Override
    public void onScroll(int y) {
        if (y >= buyLayoutTop) {
            rlCommitSuspend.setVisibility(View.VISIBLE);
        } else if (y <= buyLayoutTop + buyLayoutHeight) {
            rlCommitSuspend.setVisibility(View.GONE);
        }
    }

    // 添加收藏
    private class AddCollectionTask extends AsyncTask<Object, Void, NetworkBean> {
        /**
         * Unlike the other two tasks, adding shows no spinner.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NetworkBean doInBackground(Object... params) {
            NetworkBean networkBean = null;
            try {
                // The request pairs the current user id with the supplier being shown.
                userId = mApplication.getUserId_2();

                networkBean = mApplication.getNetApi().AddToCollection(userId, supplierId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return networkBean;
        }

        @Override
        protected void onPostExecute(NetworkBean result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.getCode().equals("10020")) {
                    BtAdd.setImageResource(R.drawable.icon_like_sel);
                    goodsDetailCollectSuspend.setImageResource(R.drawable.icon_like_sel);
                }
                String message = result.getMessage();

                ShowDialog(SupplierDetailActivity.this, message);
            }
        }
    }

    // 取消收藏
    private class DeleteCollectionTask extends AsyncTask<Void, Void, NetworkBean> {
        private LoadingProgressDialog loadingProgressDialog = null;

        /**
         * Id sent to the delete call; this screen passes only supplierId.
         */
        private String ids;

        public DeleteCollectionTask(String ids) {
            this.ids = ids;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgressDialog = LoadingProgressDialog.createDialog(SupplierDetailActivity.this);
            loadingProgressDialog.setMessage("删除中...");
            loadingProgressDialog.show();
        }

        @Override
        protected NetworkBean doInBackground(Void... params) {
            NetworkBean networkBean = null;
            try {
                userId = BilkApplication.getInstance().getUserId_2();
                networkBean = BilkApplication.getInstance().getNetApi().DetCollectionList(userId, ids);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return networkBean;
        }

        @Override
        protected void onPostExecute(NetworkBean result) {
            super.onPostExecute(result);
            loadingProgressDialog.dismiss();
            if (result != null) {
                String code = result.getCode();

                if (code.equals("10020")) {
                    ShowDialog(SupplierDetailActivity.this, "取消收藏成功!");
                    BtAdd.setImageResource(R.drawable.icon_like_nor);
                    goodsDetailCollectSuspend.setImageResource(R.drawable.icon_like_nor);
                } else {
                    ShowDialog(SupplierDetailActivity.this, "取消收藏失败!");
                }
            }
        }
    }

}
