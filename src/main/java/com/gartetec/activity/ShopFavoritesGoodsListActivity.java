/*
 * Shows the user's favorite shop goods as a paged list and lets a long press remove one.
 * GetFavoritesGoodsListTask reads the shared page field, appends that page's goods to the adapter
 * and stores the server's page count in totalPage. When scrolling stops on the last row, the next
 * page is requested. Tapping a row opens ShopGoodsDetailActivity for its goods id. A long press
 * runs ShopCancelFavoritesGoodsTask, which on success rebuilds the list from page 1 through
 * reloadList.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopFavoritesGoodsListActivity extends Activity implements View.OnClickListener{

	private ImageView	title_bar_left;
	private RelativeLayout top_title_bar;
	private ListView lv_goods;
	private ShopGoodsAdapter shopGoodsAdapter;
	
	/**
	 * Page to fetch next, read by GetFavoritesGoodsListTask in doInBackground. It starts at 1 and
	 * is changed by the scroll listener, the load task and reloadList.
	 */
	public int page = 1;
	/**
	 * Upper bound checked before loading more. It stays 1 until the first response sets it.
	 */
	public int totalPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_favorites_goods_list);
		
		initView();
	}
	
	private void initView(){
		this.page = 1;
		
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		top_title_bar = (RelativeLayout) findViewById(R.id.top_title_bar);
		top_title_bar.setAlpha(0.8f);
		
		shopGoodsAdapter= new ShopGoodsAdapter(getLayoutInflater(), this);
		lv_goods.setAdapter(shopGoodsAdapter);
		
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast relies on ShopGoodsAdapter storing its ViewHolder as each row's tag.
				ShopGoodsAdapter.ViewHolder viewHolder = (ShopGoodsAdapter.ViewHolder) view.getTag();
				Intent intent = new Intent();
				intent.setClass(ShopFavoritesGoodsListActivity.this, ShopGoodsDetailActivity.class);
				intent.putExtra("goodsId", viewHolder.getGoodsId());
				startActivity(intent);
			}
		});
		
		lv_goods.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShopGoodsAdapter.ViewHolder viewHolder = (ShopGoodsAdapter.ViewHolder) view.getTag();
				new ShopCancelFavoritesGoodsTask(viewHolder.getGoodsId()).execute();
				// Consumes the long press, so the item click does not also open the detail page.
				return true;
			}
		});
		
		// The first page loads once the adapter is attached, so its rows have somewhere to go.
		new GetFavoritesGoodsListTask(this).execute();
		
		lv_goods.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// More rows load only when scrolling stops with the adapter's last row
					// visible; with 20 rows, a last visible position of 19 matches 20-1.
					if(view.getLastVisiblePosition() == shopGoodsAdapter.getCount()-1){
						// page goes up before the bound check, so with totalPage 3 and page 3 it
						// becomes 4, shows the toast, and stays above totalPage until reloadList
						// resets it.
						page ++ ;
						if(page <= totalPage){
							new GetFavoritesGoodsListTask(ShopFavoritesGoodsListActivity.this).execute();
						}else{
							ToastUtil.showMessage("没有更多了");
						}
					}
					break;
				}
			}
			
			@Override // firstVisibleItem:当前第一个可见的item，  totalItemCount:item总数
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * page is reset before the new task runs so it requests page 1, and clearing first means the
	 * rows are replaced rather than appended.
	 */
	private void reloadList(){
		this.page = 1;
		shopGoodsAdapter.clear();
		new GetFavoritesGoodsListTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		}
	}
	
	public class GetFavoritesGoodsListTask extends AsyncTask<Void, Void, NetworkBean>{
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, so each task shows its own
		 * dialog.
		 */
		private LoadingProgressDialog loadingProgressDialog = null;
		private Context context;
		
		public GetFavoritesGoodsListTask(Context context) {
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
			NetworkBean bean = null;
			try {
				BilkApplication bilkApplication = BilkApplication.getInstance();
				bean = bilkApplication.getNetApi().shopFavoritesListGoods(page, BilkApplication.getInstance().getUserId_2());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// The dialog closes first, whether or not the response parses.
			loadingProgressDialog.dismiss();
			boolean loaded = false;
			try {
				if(result != null){
					// A missing key or a bad entry throws into the catch below before addAll runs,
					// so a failed page adds no rows.
					JSONArray jsonArray = result.getData().getJSONArray("list");
					
					int total_page = result.getData().getInt("total_page");
					totalPage = total_page;//通过服务器获得总页数
					
					List<ShopGoods> shopGoodsList = new ArrayList<ShopGoods>();
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShopGoods shopGoods = new ShopGoods(jsonObject);
						shopGoodsList.add(shopGoods);
					}
					
					shopGoodsAdapter.addAll(shopGoodsList);
					shopGoodsAdapter.notifyDataSetChanged();//更新adapter
					loaded = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed load undoes the scroll's page++. If page 2 fails, page returns to 1, and
			// the next scroll to the end requests page 2 again; page 1 is never lowered.
			if(!loaded && page > 1){
				page --;
			}
		}

		
	}
	
	private class ShopCancelFavoritesGoodsTask extends AsyncTask<Void, Void, NetworkBean>{
		private LoadingProgressDialog loadingProgressDialog = null;
		
		String goodsId;
		
		public ShopCancelFavoritesGoodsTask(String goodsId) {
			this.goodsId = goodsId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(ShopFavoritesGoodsListActivity.this);
			loadingProgressDialog.setMessage("取消收藏中..");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				// Sends the current user id with the goods id of the row that was long-pressed.
				bean = BilkApplication.getInstance().getNetApi().shopFavoritesGoods(BilkApplication.getInstance().getUserId_2(), goodsId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				loadingProgressDialog.dismiss();
				// Only code "10020" counts as success, and it reloads the whole list from page 1
				// instead of removing the single row.
				if(result.getCode().equals("10020")){
					ToastUtil.showMessage("取消收藏成功");
					reloadList();
				}else{
					ToastUtil.showMessage(result.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume below, so the statistics service sees this screen's
		// pause and resume.
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
