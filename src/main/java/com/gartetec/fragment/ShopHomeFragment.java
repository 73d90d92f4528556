/*
 * Builds the shop home screen: a translucent title bar, shortcut tiles, a slideshow, a horizontal
 * strip of recommended goods and a grid of hot goods. onCreateView wires every clickable view to
 * this fragment's onClick, attaches empty adapters to the two lists, and then starts two
 * background tasks. Each task fetches one goods list through the application's network API and,
 * back on the UI thread, parses the "list" array into ShopGoods items that it appends to its
 * adapter. Tapping any goods item opens the detail screen with that item's goodsId.
 */
package com.gartetec.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.MemberUpgradeActivity;
import com.gartetec.activity.ShopGoodsDetailActivity;
import com.gartetec.activity.ShopGoodsListActivity;
import com.gartetec.activity.ShopOrderActivity;
import com.gartetec.activity.ShopScoreGoodsListActivity;
import com.gartetec.adapter.ShopGoodsHorizontalAdapter;
import com.gartetec.adapter.ShopGoodsPointAdapter;
import com.gartetec.model.ShopGoods;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.view.HorizontalListView;
import com.gartetec.view.ShopSlideShowView;
import com.gartetec.view.SlidingDrawerGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShopHomeFragment extends Fragment implements View.OnClickListener {

    public static final int TO_SELECT_CITY = 1004;
    private LinearLayout llCurrenCity;
    private RelativeLayout top_title_bar;
    private ImageView iv_canel;
    private ImageView iv_search;
    private LinearLayout ll_shop;
    private LinearLayout ll_score_shop;
    private LinearLayout ll_logistics_query;
    private LinearLayout ll_get_score;
    private HorizontalListView hlv_recommend_goods;
    private SlidingDrawerGridView gv_hot_goods;

    private ShopSlideShowView shopSlideShowView;
    /**
     * Both adapters are created in onCreateView before the tasks start, because each task's
     * onPostExecute writes into one of these fields.
     */
    private ShopGoodsPointAdapter shopGoodPointsAdapter;
    private ShopGoodsHorizontalAdapter shopGoodsAdapter;
    public ShopHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_home, null);
        top_title_bar = (RelativeLayout) view.findViewById(R.id.top_title_bar);
        // 0.8 leaves the title bar 80% opaque, so content behind it stays faintly visible.
        top_title_bar.setAlpha(0.8f);
        iv_canel = (ImageView) view.findViewById(R.id.iv_canel);
        iv_canel.setOnClickListener(this);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        ll_shop = (LinearLayout) view.findViewById(R.id.ll_shop);
        ll_shop.setOnClickListener(this);
        ll_score_shop = (LinearLayout) view.findViewById(R.id.ll_score_shop);
        ll_score_shop.setOnClickListener(this);
        ll_logistics_query = (LinearLayout) view.findViewById(R.id.ll_logistics_query);
        ll_logistics_query.setOnClickListener(this);
        ll_get_score = (LinearLayout) view.findViewById(R.id.ll_get_score);
        ll_get_score.setOnClickListener(this);

        hlv_recommend_goods = (HorizontalListView) view.findViewById(R.id.hlv_recommend_goods);
        shopGoodPointsAdapter = new ShopGoodsPointAdapter(inflater, getActivity());
        hlv_recommend_goods.setAdapter(shopGoodPointsAdapter);

        hlv_recommend_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The goods id comes from the ViewHolder that the adapter stores as the row view's
                // tag, not from the position i, so this cast depends on that adapter setting its
                // own ViewHolder type as the tag.
                ShopGoodsPointAdapter.ViewHolder holder = (ShopGoodsPointAdapter.ViewHolder) view.getTag();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopGoodsDetailActivity.class);
                intent.putExtra("goodsId", holder.getGoodsId());
                startActivity(intent);
            }
        });

        shopSlideShowView = (ShopSlideShowView) view.findViewById(R.id.shopSlideShowView);
        // The slideshow receives the host activity as its context, so it is set up only after the
        // fragment is attached.
        shopSlideShowView.setContext(getActivity());

        gv_hot_goods = (SlidingDrawerGridView) view.findViewById(R.id.gv_hot_goods);
        gv_hot_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This works the same way as the recommended strip, but casts to the hot-goods
                // adapter's ViewHolder type.
                ShopGoodsHorizontalAdapter.ViewHolder holder = (ShopGoodsHorizontalAdapter.ViewHolder) view.getTag();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopGoodsDetailActivity.class);
                intent.putExtra("goodsId", holder.getGoodsId());
                startActivity(intent);
            }
        });

        shopGoodsAdapter = new ShopGoodsHorizontalAdapter(inflater, getActivity());
        gv_hot_goods.setAdapter(shopGoodsAdapter);

        // Both requests run independently and the view is returned at once; either list may fill
        // in first, or stay empty if its request fails.
        new GetRecommendGoodsListTask().execute();
        new GetHotGoodsListTask().execute();

        return view;
    }

    @Override
    public void onClick(View view) {
        // A single Intent is built for all buttons, and an id that matches no case does nothing.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_canel:
                // This closes the whole host activity, not only this fragment.
                getActivity().finish();
                break;
            case R.id.iv_search:
                // The search icon and the shop tile both open the same goods list screen, with no
                // extras.
                intent.setClass(getActivity(), ShopGoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_shop:
                intent.setClass(getActivity(), ShopGoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_score_shop:
                intent.setClass(getActivity(), ShopScoreGoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_logistics_query:
                intent.setClass(getActivity(), ShopOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_get_score:
                intent.setClass(getActivity(), MemberUpgradeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the recommended goods list off the UI thread and appends the parsed items to the
     * horizontal strip's adapter.
     */
    class GetRecommendGoodsListTask extends AsyncTask<Object, Void, NetworkBean> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected NetworkBean doInBackground(Object... params) {
            BilkApplication bilkApplication = BilkApplication.getInstance();
            // This runs on a worker thread, and the result may be null, which onPostExecute treats
            // as "nothing to show".
            NetworkBean networkBean = bilkApplication.getNetApi().getTodayRecommendGoodsList();
            return networkBean;
        }

        protected void onPostExecute(NetworkBean result) {
            super.onPostExecute(result);
            try {
                // A null result means no request data, so the strip is left as it is.
                if (result == null) {
                    return;
                }
                // The response must hold a data object containing a "list" array. A missing key or
                // a null data object throws, the catch below logs it, and the adapter stays
                // unchanged.
                JSONArray jsonArray = result.getData().getJSONArray("list");
                int length = jsonArray.length();
                List<ShopGoods> shopGoodsList = new ArrayList<ShopGoods>();
                ShopGoods shopGoods = null;
                // Every element is parsed into a temporary list before anything reaches the
                // adapter. If element 3 of 10 fails to parse, none of the 10 are added.
                for (int i = 0; i < length; i++) {
                    shopGoods = new ShopGoods(jsonArray.getJSONObject(i));
                    shopGoodsList.add(shopGoods);
                }
                // addAll appends to whatever the adapter already holds, and notifyDataSetChanged
                // then redraws the strip.
                shopGoodPointsAdapter.addAll(shopGoodsList);
                shopGoodPointsAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * This is the same fetch, parse and append flow as the recommended task, but it uses the
     * hot-goods endpoint and fills the grid's adapter.
     */
    class GetHotGoodsListTask extends AsyncTask<Object, Void, NetworkBean> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected NetworkBean doInBackground(Object... params) {
            BilkApplication bilkApplication = BilkApplication.getInstance();
            NetworkBean networkBean = bilkApplication.getNetApi().shopListGoodsHot();
            return networkBean;
        }

        protected void onPostExecute(NetworkBean result) {
            super.onPostExecute(result);
            try {
                if (result == null) {
                    return;
                }
                // If "list" or the data object is missing, the exception is caught below and the
                // grid stays empty.
                JSONArray jsonArray = result.getData().getJSONArray("list");
                int length = jsonArray.length();
                List<ShopGoods> shopGoodsList = new ArrayList<ShopGoods>();
                ShopGoods shopGoods = null;
                for (int i = 0; i < length; i++) {
                    shopGoods = new ShopGoods(jsonArray.getJSONObject(i));
                    shopGoodsList.add(shopGoods);
                }
                shopGoodsAdapter.addAll(shopGoodsList);
                shopGoodsAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
