/*
 * Lets the user pick tags. The tag types are fetched in the background and shown in a list sized
 * to fit all of its rows. Save returns RESULTECODE to the caller only when at least one tag is
 * selected. The selection lives in the static DDPTagAdapter.tagList, which this screen clears when
 * it opens. The result intent gets no extras here, so the chosen tags stay in that shared list.
 */
package com.gartetec.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPTagAdapter;
import com.gartetec.adapter.DDPTagTypeAdapter;
import com.gartetec.model.DDPTagType;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DDPSelectTagtActivity extends FragmentActivity implements View.OnClickListener{
    public final static int RESULTECODE = 1;
    private ListView lv_tag_type;
    private ImageView title_bar_left;
    private TextView tv_save;
    private DDPTagTypeAdapter ddpTagTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddp_tag);
        // Clearing the shared selection first means choices from an earlier visit do not carry
        // over, and the save check starts from an empty list.
        DDPTagAdapter.tagList.clear();
        lv_tag_type = (ListView)this.findViewById(R.id.lv_tag_type);
        ddpTagTypeAdapter = new DDPTagTypeAdapter(this.getLayoutInflater(),this);
        lv_tag_type.setAdapter(ddpTagTypeAdapter);
        // The adapter is still empty here, so the height becomes 0. It is worked out again once
        // the background task has added rows.
        updateListView(lv_tag_type);
        tv_save = (TextView)this.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        title_bar_left = (ImageView) this.findViewById(R.id.title_bar_left);
        title_bar_left.setOnClickListener(this);
        new DDPGetTagTypeTask(this).execute();
    }

    /**
     * Sets the list height to one measured row height times the row count, plus a divider between
     * each pair of rows. For example, with 48px rows, 5 rows and 1px dividers, 48*5 + 1*4 = 244.
     * Only one inflated row is measured, so every row is assumed to be the same height. An empty
     * adapter gives height 0, and with no adapter the layout is left untouched.
     */
    private void updateListView(ListView list_view) {
        ListAdapter la = list_view.getAdapter();
        if (la != null) {
            int total_height = 0;
            int count = la.getCount();
            if (count > 0) {
                View v = LayoutInflater.from(this).inflate(R.layout.item_ddp_tag_type,null);
                // Both arguments are 0, which is the UNSPECIFIED measure spec, so the row reports
                // its natural height.
                v.measure(0,0);
                total_height = v.getMeasuredHeight() * count;
            }
            ViewGroup.LayoutParams lp = list_view.getLayoutParams();
            lp.height = total_height + list_view.getDividerHeight()
                    * (count > 0 ? count - 1 : 0);
            list_view.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.tv_save:
                //判断是否至少选了一个标签
                if (DDPTagAdapter.tagList.size() == 0){
                    ToastUtil.showMessage("至少选一个标签吧");
                    return;
                }
                this.getIntent();
                // The result reuses the intent that started this activity.
                setResult(RESULTECODE,this.getIntent());
                //finish current activity
                finish();
                break;
        }
    }

    /**
     * Loads the tag types off the main thread. Any exception from the request becomes a null
     * result, which onPostExecute reports.
     */
    public class DDPGetTagTypeTask extends AsyncTask<Void, Void, NetworkBean> {
        private Context context;

        public DDPGetTagTypeTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NetworkBean doInBackground(Void... params) {
            NetworkBean result = null;
            try {
                result = BilkApplication.getInstance().getNetApi().listTagType();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(NetworkBean networkBean) {
            super.onPostExecute(networkBean);
            // A null result, including one from a failed request, leaves the list as it is and
            // shows a failure message.
            if (networkBean != null) {
                try {
                    String code = networkBean.getCode();
                    // Only code "10020" is parsed. Any other code is shown in the failure message.
                    if ("10020".equals(code)) {
                        JSONArray jsonArray = networkBean.getData().getJSONArray("list");
                        List<DDPTagType> list = new ArrayList<DDPTagType>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                DDPTagType ddpTagType = new DDPTagType(jsonObject);
                                list.add(ddpTagType);
                            }
                        }
                        // The parsed types are appended to the adapter, and the height is then
                        // worked out again because the row count changed.
                        ddpTagTypeAdapter.addAll(list);
                        ddpTagTypeAdapter.notifyDataSetChanged();
                        updateListView(lv_tag_type);
                    } else {
                        ToastUtil.showMessage("获取标签列表失败(" + code + ")");
                    }
                } catch (Exception e) {
                    // A parse failure, such as a missing "list" or a bad element, is only printed.
                    // No message is shown, and the adapter is left unchanged unless addAll has
                    // already run.
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showMessage("获取标签列表失败");
            }
        }
    }
}
