/*
 * Shows a paged list of goods from shopScoreListGoods, filtered by the keyword field and ordered
 * by creation time, sales or price. Every load goes through GetScoreGoodsListTask, which snapshots
 * page, keywords and sort_type before its request and appends the returned goods to the adapter. A
 * new search or a sort change calls reloadList, which resets page to 1 and clears the adapter.
 * Coming to rest at the last row requests the next page while page stays within totalPage. The
 * scroll listener and the task share page and totalPage, and the task steps page back when its
 * request fails.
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

public class ShopScoreGoodsListActivity extends Activity implements View.OnClickListener {
	private ImageView title_bar_left;
	private ImageView iv_search;
	private EditText et_keywords;
	private ListView lv_goods;
	private RadioGroup rg_sort;
	private RadioButton rb_createtime,rb_sales,rb_price;
	private ShopGoodsAdapter shopGoodsAdapter;
	private RelativeLayout top_title_bar;
	
	/**
	 * Incremented each time the list comes to rest at its last item. Reset by initView and
	 * reloadList, and stepped back when the requested page fails to load.
	 */
	public int page = 1; //商品列表页码
	public int totalPage = 1; //商品列表总页数
	/**
	 * Set by the first enter event and cleared by the next key-up, so the repeated key-down events
	 * of a held enter key start no extra searches.
	 */
	private boolean isEnterKeyDown = false;
	private static final int SORT_TYPE_CREATETIME = 1;
	private static final int SORT_TYPE_SALES      = 2;
	private static final int SORT_TYPE_PRICE      = 3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_goods_list);
		initView();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);	

	}
	
	private void initView() {
		page = 1;
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		
		et_keywords = (EditText)findViewById(R.id.et_keywords);
		et_keywords.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// The enter key starts a search once per press
				if (keyCode == KeyEvent.KEYCODE_ENTER && isEnterKeyDown == false) {
					isEnterKeyDown = true;
					if (StringUtils.isBlank(et_keywords.getText().toString())) {
						ToastUtil.showMessage("搜索内容不能为空");
					}else{
						reloadList();
					}
				}  
				// Any key-up clears the flag. Returning false lets the field still handle the key
				// itself.
				if (event.getAction() == KeyEvent.ACTION_UP) isEnterKeyDown = false;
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
				default:
					break;
				}
				// Every check change reloads from page 1; an id other than the three buttons keeps
				// the previous sort_type.
				reloadList();
			}
		});

		top_title_bar = (RelativeLayout) findViewById(R.id.top_title_bar);
		top_title_bar.setAlpha(0.8f);
		
		shopGoodsAdapter = new ShopGoodsAdapter(getLayoutInflater(), this);
		lv_goods.setAdapter(shopGoodsAdapter);
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				Intent intent = new Intent();
				// The row view's tag must be a ShopGoodsAdapter.ViewHolder, which supplies the
				// goods id passed to the detail screen.
				ShopGoodsAdapter.ViewHolder viewHolder = (ShopGoodsAdapter.ViewHolder)view.getTag();
				intent.setClass(ShopScoreGoodsListActivity.this, ShopGoodsDetailActivity.class);
				intent.putExtra("goodsId", viewHolder.getGoodsId());
				startActivity(intent);
			}
		});
		
		// First load, for page 1 with whatever the keyword field holds and the starting sort_type.
		new GetScoreGoodsListTask(this).execute();
		lv_goods.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// This runs only when scrolling stops with the adapter's final row visible.
					// For example, with totalPage 3 and page 3, page becomes 4 and the no-more
					// toast shows instead of a request. Each further rest at the end raises page
					// again, until reloadList resets it or a new result changes totalPage.
					if(view.getLastVisiblePosition() == (shopGoodsAdapter.getCount() -1) ){
						page++;
						if (page <= totalPage) {
							new GetScoreGoodsListTask(ShopScoreGoodsListActivity.this).execute();
						}else{
							ToastUtil.showMessage("没有更多了");
						}
					}
					break;
				default:
					break;
				}
			}
						
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
	 
		}
	});
}
	/**
	 * 重新加载商品列表
	 */
	private void reloadList() {
		page = 1;
		shopGoodsAdapter.clear();
		new GetScoreGoodsListTask(ShopScoreGoodsListActivity.this).execute();
	}
	
	/**
	 * Sort sent with each request, one of the SORT_TYPE constants, starting at
	 * SORT_TYPE_CREATETIME.
	 */
	private int sort_type = 1;//1创建时间 2销量3价格
	
	@Override
	public void onClick(View v) {
		new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.iv_search:
			if (StringUtils.isBlank(et_keywords.getText().toString())) {
				ToastUtil.showMessage("搜索内容不能为空");
			}else{
				reloadList();
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	public class GetScoreGoodsListTask extends AsyncTask<Void,Void,NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;
		private Context context;
		private int reqPage;
		private String reqKeywords;
		private int reqSortType;
		
		public GetScoreGoodsListTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// These values are copied here on the UI thread, so doInBackground reads no views and
			// onLoadFailed can tell whether page has moved since this request began.
			reqPage = page;
			reqKeywords = et_keywords.getText().toString();
			reqSortType = sort_type;
			
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
	        loadingProgressDialog.show();
		}
        
		@Override
		protected NetworkBean doInBackground(Void... params) { 
			NetworkBean bean = null;
			
			// Any exception becomes a null result, which onPostExecute reports.
			try {
	            BilkApplication bilkApplication = BilkApplication.getInstance();
			    bean = bilkApplication.getNetApi().shopScoreListGoods(reqPage,reqKeywords,reqSortType);
			} catch (Exception ex) {
			    ex.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			
			// The dialog is dismissed before parsing, so it closes on success, on a null result
			// and on a parse failure alike.
			loadingProgressDialog.dismiss();
			
			try {
				if (result != null) {
					// total_page is stored before the items are parsed, and goods reach the
					// adapter only after the whole array converts. A bad item therefore adds
					// nothing to the list but still leaves the new totalPage.
					JSONArray jsonArray = result.getData().getJSONArray("list");
					int total_page = result.getData().getInt("total_page");
					totalPage = total_page;
					
					List<ShopGoods> shopGoodsList = new ArrayList<ShopGoods>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ShopGoods shopGoods = new ShopGoods(jsonArray.getJSONObject(i));
						
						shopGoodsList.add(shopGoods);
					}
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

		/**
		 * Steps page back so the failed page is requested again. A failed page 2 sets page to 1,
		 * and the next rest at the end asks for 2 again. If page changed meanwhile, for example
		 * reloadList set it to 1 while page 2 was loading, page is left alone.
		 */
		private void onLoadFailed() {
			if (page == reqPage) {
				page = reqPage - 1;
			}
			ToastUtil.showMessage("加载失败，请重试");
		}
	}

	
}
