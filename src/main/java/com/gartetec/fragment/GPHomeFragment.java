/*
 * Builds the gift-package home screen: it inflates the layout, wires its tiles and buttons to one
 * shared click handler, and fetches gift packages in the background into a list adapter. The city
 * label shows the application's stored city. Picking a new city through the city list updates both
 * the label and the stored value, and any city other than 北京 then opens HomeActivity. A dish wish
 * typed by the user is checked and sent by a second background task, which clears the field on the
 * success code. Tapping a package row opens its detail screen with that row's id.
 */
package com.gartetec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.BaiduMapActivity;
import com.gartetec.activity.CityListActivity;
import com.gartetec.activity.DDPHomeActivity;
import com.gartetec.activity.GPGiftPackageDetailActivity;
import com.gartetec.activity.HomeActivity;
import com.gartetec.activity.LoginActivity;
import com.gartetec.activity.SearchActivity;
import com.gartetec.activity.ShopHomeActivity;
import com.gartetec.adapter.GPGiftPackageHomeAdapter;
import com.gartetec.model.GPGiftPackage;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.ScrollDisabledListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

public class GPHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code that ties the city list's result back to onActivityResult; both city entries in
     * onClick start the picker with it.
     */
    public static final int TO_SELECT_CITY = 1004;

    private LinearLayout llCurrenCity;
    private TextView TleftCity;
    private ImageView Tvright;
    private LinearLayout ll_shop;
    private LinearLayout ll_ddp;
    private EditText et_hope_dishes_package;

    private LinearLayout ll_i_restaurant;
    private ImageView ivSearch;

    private Button bt_submit;                                   // 提交期望菜品

    private ScrollDisabledListView lv_gift_package;             // 礼包列表

    private GPGiftPackageHomeAdapter gpGiftPackageHomeAdapter;  // 礼包列表适配器

    private ScrollView sv;
    private RelativeLayout top_title_bar;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout parameters are not
        // resolved against container. initView must run before the view is returned because it
        // wires every child and starts the package fetch.
        View view = inflater.inflate(R.layout.fragment_gp_home,null);
        initView(view, inflater);
        return view;
    }

    private void initView(View view, LayoutInflater inflater) {
        // 当前城市
        llCurrenCity = (LinearLayout) view.findViewById(R.id.llCurrenCity);
        llCurrenCity.setOnClickListener(this);

        // 触摸滚动时按位置切换标题栏背景
        sv = (ScrollView) view.findViewById(R.id.sv);
        // top_title_bar is assigned only further down, but this listener runs on a later touch,
        // after initView has finished, so the field is set by then.
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getY is the finger's vertical position inside the ScrollView in pixels, not the
                // scroll offset: a touch at y=700 shows the top_gp drawable and one at y=300 the
                // orange color. Returning false leaves the event to the ScrollView, so scrolling
                // still works.
                if(event.getY()>600){
                    top_title_bar.setBackgroundResource(R.drawable.top_gp);
                }else{
                    top_title_bar.setBackgroundResource(R.color.common_bg_orange);
                }
                return false;
            }
        });

        top_title_bar = (RelativeLayout) view.findViewById(R.id.top_title_bar);
        TleftCity = (TextView) view.findViewById(R.id.title_bar_current_city);
        TleftCity.setTextColor(Color.WHITE);
        TleftCity.setVisibility(View.VISIBLE);
        BilkApplication mApplication = BilkApplication.getInstance();
        // Falls back to 北京 when no city is stored yet, which is the same city that
        // onActivityResult keeps on this screen.
        if(mApplication.getCityName() != null){
            TleftCity.setText(mApplication.getCityName());
        }else{
            TleftCity.setText("北京");
        }

        // 逛逛商店
        ll_shop = (LinearLayout) view.findViewById(R.id.ll_shop);
        ll_shop.setOnClickListener(this);

        // 订订派
        ll_ddp = (LinearLayout) view.findViewById(R.id.ll_ddp);
        ll_ddp.setOnClickListener(this);

        // 期望菜品
        et_hope_dishes_package = (EditText) view.findViewById(R.id.et_hope_dishes_package);

        // 期望菜品提交按钮
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        // 我在餐馆
        ll_i_restaurant = (LinearLayout) view.findViewById(R.id.ll_i_restaurant);
        ll_i_restaurant.setOnClickListener(this);

        // 礼包列表
        lv_gift_package = (ScrollDisabledListView) view.findViewById(R.id.lv_gift_package);
        lv_gift_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's tag must be the adapter's ViewHolder, or the cast fails. The
                // package id is read from it rather than from position and is passed to the detail
                // screen under the gift_package_id key.
                GPGiftPackageHomeAdapter.ViewHolder vh = (GPGiftPackageHomeAdapter.ViewHolder) view.getTag();
                String gift_package_id = vh.getId();
                Intent intent = new Intent();
                intent.putExtra("gift_package_id",gift_package_id);
                intent.setClass(getActivity(), GPGiftPackageDetailActivity.class);
                startActivity(intent);
            }
        });
        // A new adapter is made each time the view is created, so the list fetched below fills an
        // empty adapter rather than adding to an old one.
        gpGiftPackageHomeAdapter = new GPGiftPackageHomeAdapter(inflater, getActivity());
        lv_gift_package.setAdapter(gpGiftPackageHomeAdapter);

        // 获取礼包列表
        new GetGiftPackageListTask().execute();

    }

    @Override
    public void onClick(View v) {
        // One Intent is made per click and given its target in the matching case; cases that only
        // toast or return leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.ll_current_city:
                // 跳转到城市列表页
                intent.setClass(getActivity(), CityListActivity.class);
                startActivityForResult(intent, TO_SELECT_CITY);
                break;
            // 跳转到百度地图页
            case R.id.title_bar_map:
                intent.setClass(getActivity(), BaiduMapActivity.class);
                startActivity(intent);
                break;
            // 当前城市，跳转到城市列表页
            case R.id.llCurrenCity:
                intent.setClass(getActivity(), CityListActivity.class);
                startActivityForResult(intent, TO_SELECT_CITY);
                break;
            // 我在餐馆
            case R.id.ll_i_restaurant:
                ToastUtil.showMessage("暂未开通");
                break;
            // 逛逛商店
            case R.id.ll_shop:
                intent.setClass(getActivity(), ShopHomeActivity.class);
                startActivity(intent);
                break;
            // 订订派
            case R.id.ll_ddp:
                //如果没有登录
                if(StringUtils.isBlank(BilkApplication.getInstance().getUserId_2())) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(getActivity(), DDPHomeActivity.class);
                    startActivity(intent);
                }
                break;
            // 期望菜品 提交按钮
            case R.id.bt_submit:
                // isBlank also rejects input made only of whitespace: typing three spaces shows
                // the toast and sends no request.
                if(StringUtils.isBlank(et_hope_dishes_package.getText().toString())){
                    ToastUtil.showMessage("期望菜品名称不能为空哦。");
                    return;
                }
                // The field's text is read when the button is pressed and handed to the task.
                new CommitUserHopeDishesTask().execute(et_hope_dishes_package.getText().toString());
                break;
            case R.id.title_bar_right_search:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // cityName stays "" unless an OK result for TO_SELECT_CITY arrives. A cancelled pick
        // therefore leaves cityName empty and does not open HomeActivity.
        String cityName = "";
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TO_SELECT_CITY:
                    cityName = data
                            .getStringExtra(CityListActivity.CITY_NAME);
                    TleftCity.setText(cityName);
                    BilkApplication.getInstance().setCityName(cityName);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 如果城市不是北京，跳转到首页
        if(!cityName.equals("") && !cityName.equals("北京")){
            Intent intent = new Intent();
            intent.setClass(getActivity(), HomeActivity.class);
            startActivity(intent);
        }
    }

    // 提交用户期望菜品的异步任务
    class CommitUserHopeDishesTask extends AsyncTask<Object, Void, NetworkBean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NetworkBean doInBackground(Object... object) {
            BilkApplication bilkApplication = BilkApplication.getInstance();
            // Sends the text read at submit time as it stands, without trimming.
            NetworkBean networkBean = bilkApplication.getNetApi().gpCommitUserHopeDishes((String) object[0]);
            return networkBean;
        }

        @Override
        protected void onPostExecute(NetworkBean result) {
            super.onPostExecute(result);
            // A null result shows no toast. Only the code 10020 counts as success and clears the
            // input; any other code shows the failure toast. An exception while reading the code
            // is printed and nothing is shown.
            if (result != null) {
                try {
                    if (result.getCode().equals("10020")) {
                        ToastUtil.showMessage("提交成功.谢谢亲的建议");
                        et_hope_dishes_package.setText("");
                        return;
                    }else{
                        ToastUtil.showMessage("提交失败-_-!");
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // 获取首页礼包列表的异步任务
    class GetGiftPackageListTask extends AsyncTask<Object, Void, NetworkBean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NetworkBean doInBackground(Object... object) {
            BilkApplication bilkApplication = BilkApplication.getInstance();
            NetworkBean networkBean = bilkApplication.getNetApi().gpListGiftPackage4Home();
            return networkBean;
        }

        @Override
        protected void onPostExecute(NetworkBean result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // The response data must hold a list array and a count. A missing key throws a
                    // JSONException, which the catch below prints, and the list stays empty.
                    JSONArray jsonArray = result.getData().getJSONArray("list");
                    int total = result.getData().getInt("count");
                    // Returns early only when both the count and the array are zero. Otherwise
                    // every entry of the array becomes a GPGiftPackage, even if count disagrees
                    // with the array's length.
                    if (total == 0 && jsonArray.length() == 0) {
                        return;
                    }
                    List<GPGiftPackage> list = new ArrayList<GPGiftPackage>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GPGiftPackage gp = new GPGiftPackage(jsonArray.getJSONObject(i));
                        list.add(gp);
                    }
                    // addAll appends to the adapter's items, then notifyDataSetChanged redraws the
                    // rows.
                    gpGiftPackageHomeAdapter.addAll(list);
                    gpGiftPackageHomeAdapter.notifyDataSetChanged();
                    return;
                } else {
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
