/*
 * Shows a paged list of gift-package orders not yet picked up or delivered, loaded one page at a
 * time by a background task into a list adapter. The page field names the page to fetch, and
 * totalPage holds the last page reported by the server. Reaching the bottom of the list while
 * scrolling is idle advances page and starts another fetch, and reloadList resets both the page
 * and the items. Tapping a row opens the logistics query screen for that order.
 */
package com.gartetec.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.GPLogisticsQueryActivity;
import com.gartetec.adapter.GPUnTakeDeliveryOrderAdapter;
import com.gartetec.model.GPGiftPackageOrder;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GPLogisticsFollowFragment extends Fragment implements View.OnClickListener {

    private GPUnTakeDeliveryOrderAdapter gpUnTakeDeliveryOrderAdapter;  // 未取送礼包订单列表适配器
    private ListView lv;
    RelativeLayout rl_no_data;

    /**
     * page is read by the background task when it runs, so it must be set before execute.
     * totalPage starts at 1 and is replaced by each response.
     */
    public int page = 1;
    public int totalPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gp_logistics_follow,null);
        initView(view, inflater);

        return view;
    }

    private void initView(View view,final LayoutInflater inflater) {
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);

        lv = (ListView) view.findViewById(R.id.lv);
        gpUnTakeDeliveryOrderAdapter = new GPUnTakeDeliveryOrderAdapter(inflater, getActivity());
        lv.setAdapter(gpUnTakeDeliveryOrderAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag must be the adapter's ViewHolder; its order id goes to
                // GPLogisticsQueryActivity under the gift_package_order_id key.
                GPUnTakeDeliveryOrderAdapter.ViewHolder vh = (GPUnTakeDeliveryOrderAdapter.ViewHolder) view.getTag();
                Intent intent = new Intent();
                intent.putExtra("gift_package_order_id",vh.getGift_package_order_id());
                intent.setClass(getActivity(), GPLogisticsQueryActivity.class);
                startActivity(intent);
            }
        });

        // 滚动到底部时加载下一页
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断是否已经滚动到了底部。
                        if (view.getLastVisiblePosition() == gpUnTakeDeliveryOrderAdapter.getCount() - 1) {
                            // page is advanced before the check and is never rolled back. With
                            // totalPage 3, the first bottom hit past page 3 sets page to 4 and the
                            // next to 5, and each one shows the toast without sending a request.
                            page++;
                            if (page > totalPage) {
                                ToastUtil.showMessage("没有更多了");
                                break;
                            }
                            new GetUnTakeDeliveryOrderListTask().execute();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The first load asks for page 1, the field's initial value.
        new GetUnTakeDeliveryOrderListTask().execute();
    }

    // 清空列表并重新加载数据
    public void reloadList() {
        // Resets page before clearing so that the task started next asks for page 1; the cleared
        // adapter is then filled by that response.
        page = 1;
        gpUnTakeDeliveryOrderAdapter.clear();
        new GetUnTakeDeliveryOrderListTask().execute();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        }
    }


    /**
     * 获取未取送礼包订单的异步任务
     *
     */
    class GetUnTakeDeliveryOrderListTask extends AsyncTask<Object, Void, NetworkBean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NetworkBean doInBackground(Object... object) {
            BilkApplication bilkApplication = BilkApplication.getInstance();
            NetworkBean networkBean = bilkApplication.getNetApi().gpUnTakeDeliveryOrderList(page);
            return networkBean;
        }

        @Override
        protected void onPostExecute(NetworkBean result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONArray jsonArray = result.getData().getJSONArray("list");
                    // totalPage is taken from every response, even an empty page, and it bounds
                    // the next request started by scrolling.
                    totalPage = result.getData().getInt("total_page");
                    // Any page with no items hides the list, shows rl_no_data and returns before
                    // the adapter is touched.
                    if (jsonArray.length() > 0) {
                        rl_no_data.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    } else {
                        lv.setVisibility(View.GONE);
                        rl_no_data.setVisibility(View.VISIBLE);
                        return;
                    }

                    List<GPGiftPackageOrder> list = new ArrayList<GPGiftPackageOrder>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GPGiftPackageOrder gpo = new GPGiftPackageOrder(jsonArray.getJSONObject(i));
                        list.add(gpo);
                    }
                    // New rows are appended after those already loaded, so pages build up in
                    // order.
                    gpUnTakeDeliveryOrderAdapter.addAll(list);
                    gpUnTakeDeliveryOrderAdapter.notifyDataSetChanged();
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
