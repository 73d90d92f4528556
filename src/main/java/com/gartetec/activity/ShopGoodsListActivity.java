/*
 * Lists shop goods page by page, filtered by the keyword box and by one of three sort orders
 * chosen with radio buttons. Every load goes through GetGoodsListTask: it copies page, keyword and
 * sort type on the main thread, fetches in the background, then appends the parsed goods to the
 * adapter and updates totalPage. A sort change, an Enter press or a tap on the search icon resets
 * to page 1 and clears the adapter first. Scrolling to the last item raises page and loads again
 * while page is within totalPage. A failed load steps page back so the same page can be requested
 * again.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.ShopGoodsAdapter;
import com.gartetec.model.ShopGoods;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

public class ShopGoodsListActivity extends Activity implements View.OnClickListener {
	private ListView lv_goods;
	private ImageView title_bar_left;
	private ImageView iv_search;
	private ShopGoodsAdapter shopGoodsAdapter;
	
	/**
	 * The page number is 1-based and is read by the task when it starts. It grows on every scroll
	 * to the end, even past totalPage. initView and reloadList reset it to 1, and it is stepped back
	 * when the requested page fails to load.
	 */
	public int page = 1;
	/**
	 * Replaced by the "total_page" value of each successful response; because it starts at 1, only
	 * page 1 can be requested until a response arrives.
	 */
	public int totalPage = 1;
	private RelativeLayout top_title_bar;
	
	private EditText et_keywords;
	/**
	 * Set by an Enter press and cleared when the key comes up, so the down and up events of one
	 * press do not search twice.
	 */
	private boolean isEnterKeyDown = false;
	
	private RadioGroup rg_sort;
	private RadioButton rb_createtime;
	private RadioButton rb_sales;
	private RadioButton rb_price;
	
	/**
	 * Holds one of the SORT_TYPE_ constants; the default 1 matches the create-time button, and the
	 * task reads it when it starts.
	 */
	private int sort_type = 1;
	
	private static final int SORT_TYPE_CREATETIME = 1;
	private static final int SORT_TYPE_SALES = 2;
	private static final int SORT_TYPE_PRICE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_goods_list);
		initView();
		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	private void initView() {
		page = 1;
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		
		et_keywords = (EditText) findViewById(R.id.et_keywords);
		et_keywords.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && !isEnterKeyDown) {
                    isEnterKeyDown = true;
                    // A blank keyword only blocks searches started here and from the search icon;
                    // sort changes and the first load send whatever text the box holds, blank
                    // included.
                    if (StringUtils.isBlank(et_keywords.getText().toString())) {
                        ToastUtil.showMessage("搜索内容不能为空");
                    } else {
                        reloadList();
                    }

                }
                if (event.getAction() == KeyEvent.ACTION_UP) isEnterKeyDown = false;
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });
		
		rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
		rb_createtime = (RadioButton) findViewById(R.id.rb_createtime);
		rb_sales = (RadioButton) findViewById(R.id.rb_sales);
		rb_price = (RadioButton) findViewById(R.id.rb_price);
		rg_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The colour lists are looked up on every change; the checked button turns orange
				// and the other two turn gray.
				Resources resource = getBaseContext().getResources();
				ColorStateList csl_orange = resource.getColorStateList(R.color.text_common_orange);
				ColorStateList csl_gray = resource.getColorStateList(R.color.text_common_gray);
				switch (checkedId) {
				case R.id.rb_createtime:
					rb_createtime.setTextColor(csl_orange);
					rb_sales.setTextColor(csl_gray);
					rb_price.setTextColor(csl_gray);
					sort_type = SORT_TYPE_CREATETIME;
					break;
				case R.id.rb_sales:
					rb_createtime.setTextColor(csl_gray);
					rb_sales.setTextColor(csl_orange);
					rb_price.setTextColor(csl_gray);
					sort_type = SORT_TYPE_SALES;
					break;
				case R.id.rb_price:
					rb_createtime.setTextColor(csl_gray);
					rb_sales.setTextColor(csl_gray);
					rb_price.setTextColor(csl_orange);
					sort_type = SORT_TYPE_PRICE;
					break;
				}
				// Runs for every check change, so picking a sort always restarts from page 1 with
				// the current keyword.
				reloadList();
			}
		});
		
		top_title_bar = (RelativeLayout) findViewById(R.id.top_title_bar);
		top_title_bar.setAlpha(0.8f);
		
		shopGoodsAdapter = new ShopGoodsAdapter(getLayoutInflater(), this);
		lv_goods.setAdapter(shopGoodsAdapter);
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Depends on the adapter storing its ViewHolder as each row's tag; the goods id
				// comes from that holder, not from the position.
				ShopGoodsAdapter.ViewHolder viewHolder = (ShopGoodsAdapter.ViewHolder)view.getTag();
				Intent intent = new Intent();
				intent.setClass(ShopGoodsListActivity.this, ShopGoodsDetailActivity.class);
				intent.putExtra("goodsId", viewHolder.getGoodsId());
				startActivity(intent);
			}
		});
		
		// The first load uses page 1, set above, and the default sort.
		new GetGoodsListTask(this).execute();
		lv_goods.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Load the next page once the list is scrolled to its last item
					if (view.getLastVisiblePosition() == shopGoodsAdapter
							.getCount() - 1) {
						// Example: with totalPage 3 and page 3, reaching the end makes page 4,
						// which fails the check and shows the no-more toast without sending a
						// request.
						page++;
						if(page <= totalPage){
							new GetGoodsListTask(ShopGoodsListActivity.this).execute();
						} else {
							ToastUtil.showMessage("没有更多了");
						}
						
					}
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	/**
	 * Clearing before the request makes the new results replace the old rows instead of being
	 * appended to them.
	 */
	private void reloadList(){
		page = 1;
		shopGoodsAdapter.clear();
		new GetGoodsListTask(ShopGoodsListActivity.this).execute();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		case R.id.iv_search:
			if(StringUtils.isBlank(et_keywords.getText().toString())){
				ToastUtil.showMessage("搜索内容不能为空");
			} else {
				reloadList();
			}
			break;
		default:
			break;
		}
	}

	
	
	
	/**
	 * Reads page, keyword and sort_type from the activity in onPreExecute, on the main thread.
	 * Each run shows its own loading dialog.
	 */
	public class GetGoodsListTask extends AsyncTask<Void, Void, NetworkBean> {
		
		private LoadingProgressDialog loadingProgressDialog = null;
		private Context context;
		private int reqPage;
		private String reqKeywords;
		private int reqSortType;
		
		public GetGoodsListTask(Context context){
			this.context = context;
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Copying these values here keeps the request fixed even if the user scrolls, types or
			// changes the sort while it runs.
			reqPage = page;
			reqKeywords = et_keywords.getText().toString();
			reqSortType = sort_type;
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Stays null on any exception, which onPostExecute reports.
			NetworkBean bean = null;
			try {
				BilkApplication bilkApplication = BilkApplication.getInstance();
				bean = bilkApplication.getNetApi().shopListGoods(reqPage,reqKeywords,reqSortType);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Dismissed first so the dialog closes on success, on a null result and on a parse
			// error alike.
			loadingProgressDialog.dismiss();
			try {
				if (result != null) {
					// A response missing "list" or "total_page" throws, which lands in the catch
					// and counts as a failed load.
					JSONArray jsonArray = result.getData().getJSONArray("list");
					int total_page = result.getData().getInt("total_page");
					totalPage = total_page;
					List<ShopGoods> shopGoodsList = new ArrayList<ShopGoods>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ShopGoods shopGoods = new ShopGoods(jsonArray.getJSONObject(i));
						shopGoodsList.add(shopGoods);
					}
					// Appends, so each page adds to the rows already shown.
					shopGoodsAdapter.addAll(shopGoodsList);
					shopGoodsAdapter.notifyDataSetChanged();
				} else {
					onLoadFailed();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				onLoadFailed();
			}

		}

		private void onLoadFailed() {
			// Steps back only when page still equals the page this task asked for, so a reload or
			// further scroll made in the meantime is not undone. Example: page 2 fails while page
			// is still 2, so page becomes 1 and the next scroll to the end asks for page 2 again.
			if (page == reqPage) {
				page = reqPage - 1;
			}
			ToastUtil.showMessage("加载失败，请重试");
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// The StatService pause and resume calls are paired with the activity lifecycle for usage
		// statistics.
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
}
