/*
 * Shows the user's points history as a paged list. onCreate starts ScoreHistoryTask for page 1,
 * and each finished page is appended to the HistoryAdapter while total_page is recorded in
 * totalPage. When scrolling stops with the last row visible, onScrollStateChanged advances
 * currentPage and loads the next page, or shows a toast once it is past totalPage. The DateSet
 * listener turns a picked date into a yyyy-MM-dd string and runs ScoreSearchTask, which goes back
 * to page 1 and replaces the rows. The tasks and the scroll handler share currentPage, totalPage
 * and userId, and results come back as JSON with a "result" object holding "list".
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.HistoryAdapter;
import com.gartetec.model.UserScore;
import com.gartetec.utils.LocalStorage;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分记录
 */
@SuppressLint("SimpleDateFormat")
public class ScoreHistoryActivity extends Activity implements AbsListView.OnScrollListener {

    private TextView TvPurchase;
    private TextView TvScore;
    private TextView TvChange;
    /**
     * One-based page number sent to the server; the scroll handler, both tasks and the failure
     * rollback all change it.
     */
    public int currentPage = 1;
    private BilkApplication mApplication;
    private LocalStorage mLocalStorage;
    private ListView mList;
    private HistoryAdapter mAdapter;
    private ImageView ivLeft;
    private TextView tvCenter;
    /**
     * Stays 0 until a first page is parsed, so an early idle scroll makes currentPage 2, which is
     * greater than 0, and only shows the toast.
     */
    private int totalPage = 0;
    /**
     * Set by ScoreHistoryTask from LocalStorage "user_id" on its background thread;
     * ScoreSearchTask sends whatever is here, which is null until that step has run.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_history);

        tvCenter = (TextView) findViewById(R.id.title_bar_center);
        tvCenter.setText("积分记录");
        tvCenter.setVisibility(View.VISIBLE);
        ivLeft = (ImageView) findViewById(R.id.title_bar_left);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(HistoryListener);

        mApplication = BilkApplication.getInstance();
        mLocalStorage = LocalStorage.getInstance();
        mAdapter = new HistoryAdapter(this);
        // Assigned here so DateSet has a Calendar to write the picked date into.
        calendar = Calendar.getInstance();

        TvChange = (TextView) findViewById(R.id.score_title_user);
        TvPurchase = (TextView) findViewById(R.id.score_title_time);
        TvScore = (TextView) findViewById(R.id.score_title_purchase);

        // The task is started before the list is set up, but onPostExecute is posted to the main
        // thread and runs after onCreate returns, so the adapter is attached by then.
        new ScoreHistoryTask(this).execute();
        mList = (ListView) findViewById(R.id.score_list);
        mList.setCacheColorHint(Color.WHITE);
        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(this);
    }

    DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The calendar keeps the last picked date; the query itself uses only the string built
            // below.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            final StringBuilder sb = new StringBuilder();
            sb.append(year);
            sb.append("-");
            // monthOfYear counts from 0, so one is added. Month and day are padded to two digits,
            // as the server's yyyy-MM-dd: month 2, day 5 gives year-03-05.
            if (monthOfYear + 1 < 10) {
                sb.append("0");
            }
            sb.append(monthOfYear + 1);
            sb.append("-");
            if (dayOfMonth < 10) {
                sb.append("0");
                sb.append(dayOfMonth);
            } else {
                sb.append(dayOfMonth);
            }
            String day = sb.toString();
            if (StringUtils.isBlank(day)) {
                ShowDialog(ScoreHistoryActivity.this, "查询日期不能为空");
            } else {
                new ScoreSearchTask(day).execute();
            }
        }
    };
    Calendar calendar;

    /**
     * 选择日期后，从第一页重新查询积分历史记录
     */
    private class ScoreSearchTask extends AsyncTask<Void, Void, String> {
        private final String day;

        private ScoreSearchTask(String day) {
            super();
            this.day = day;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the request, so both the query and later scroll paging
            // start again from page 1.
            currentPage = 1;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Sends the user id, the page number (always "1" here) and the picked day.
            return mApplication.getNetApi().ScoreHistory(userId,
                    String.valueOf(currentPage), day);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (null != result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Here "result" is read as an object with "list", as in ScoreHistoryTask.
                    // When the shape does not match, the JSONException is printed and
                    // the list stays as it was.
                    JSONArray jsonArray = jsonObject.getJSONObject("result")
                            .getJSONArray("list");
                    List<UserScore> mList = new ArrayList<UserScore>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserScore tempData = new UserScore(
                                jsonArray.getJSONObject(i));
                        mList.add(tempData);
                    }
                    // Clearing before addAll makes the search results replace the loaded pages
                    // instead of being appended to them.
                    mAdapter.clear();
                    mAdapter.addAll(mList);
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.isEmpty()) {
                        ShowDialog(ScoreHistoryActivity.this, "没有查询日期下积分记录");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null response gets the same message as an empty result.
                ShowDialog(ScoreHistoryActivity.this, "没有查询日期下积分记录");
            }
        }
    }

    private View.OnClickListener HistoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_bar_left: // 左箭头
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows a one-button message dialog. The custom layout is set on the window after show(),
     * because showing an AlertDialog installs its own content, which would replace a layout set
     * earlier.
     */
    private static void ShowDialog(Context mcontext, String setstring) {
        final AlertDialog mDialog = new AlertDialog.Builder(mcontext).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_style_show);
        TextView mTextview = (TextView) window.findViewById(R.id.rush_success);
        mTextview.setText(setstring);
        Button mButton = (Button) window.findViewById(R.id.btn_ok);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
    }

    /**
     * 时间转换：秒级时间戳转为 yyyy-MM-dd
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc_time = Long.valueOf(cc_time);
        // Seconds are multiplied by 1000 because Date takes milliseconds: "86400" becomes 86400000
        // ms, one day after the epoch, formatted in the default time zone. A null or non-numeric
        // input makes Long.valueOf throw NumberFormatException.
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    /**
     * 积分记录分页加载
     */
    private class ScoreHistoryTask extends AsyncTask<Void, Void, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, so each page load shows its own
         * dialog.
         */
        private LoadingProgressDialog loadingProgressDialog = null;
        private Context context;

        private ScoreHistoryTask(Context context) {
            super();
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
        protected String doInBackground(Void... params) {
            String s = null;
            try {
                // 获取网络相应结果
                userId = mLocalStorage.getString("user_id");
                // Passes null for the day, unlike ScoreSearchTask, which sends the picked date.
                s = mApplication.getNetApi().ScoreHistory(userId,
                        String.valueOf(currentPage), null);
            } catch (Exception exception) {
                // Any exception leaves s null, which onPostExecute treats as a failed page.
                exception.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the dialog closes even when the JSON is malformed.
            loadingProgressDialog.dismiss();
            try {
                if (result != null) {
                    JSONObject reJsonObject = new JSONObject(result);
                    JSONObject resultJsonObject = reJsonObject
                            .getJSONObject("result");
                    JSONArray jsonArray = resultJsonObject.getJSONArray("list");
                    // Refreshed on every page; it decides whether another idle scroll loads a
                    // further page.
                    totalPage = resultJsonObject.getInt("total_page");
                    List<UserScore> mList = new ArrayList<UserScore>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserScore tempData = new UserScore(
                                jsonArray.getJSONObject(i));
                        mList.add(tempData);
                    }
                    // Rows are appended without clearing, so the pages build up one after another.
                    mAdapter.addAll(mList);
                    mAdapter.notifyDataSetChanged();
                    // The adapter is checked after appending, so this branch runs only while no
                    // page so far has returned any rows; the column headers are hidden then.
                    if (mAdapter.isEmpty()) {
                        ShowDialog(ScoreHistoryActivity.this, "您还没有任何记录");
                        TvChange.setVisibility(View.GONE);
                        TvPurchase.setVisibility(View.GONE);
                        TvScore.setVisibility(View.GONE);
                    }
                } else if (currentPage > 1) {
                    currentPage--;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Left empty, because paging is decided only when scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Checks that the last row is on screen: with 10 rows, the last visible position
                // must be 9.
                if (view.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                    // The page is raised before it is compared. With totalPage 2 and page 2
                    // loaded, it becomes 3 and only the toast shows, and each further bottom
                    // scroll raises it again.
                    currentPage++;
                    if (currentPage <= totalPage) {
                        // The activity itself is passed as the context for the loading dialog.
                        new ScoreHistoryTask(this).execute();
                    } else {
                        ToastUtil.showMessage("没有更多了");
                    }
                }
                break;

            default:
                break;
        }
    }

    protected void onPause() {
        super.onPause();
        // Pauses Baidu page statistics for this screen, paired with onResume below.
        StatService.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        // Resumes Baidu page statistics for this screen each time it comes to the foreground.
        StatService.onResume(this);
    }
}
