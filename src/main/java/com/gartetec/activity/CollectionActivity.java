/*
 * Shows the user's saved collection entries one page at a time, loads the next page when the list
 * is scrolled to its end, and lets the user select several entries and delete them.
 * `GetCollectionTask` requests page `currentPage`, appends the parsed entries to
 * `CollectionAdapter`, stores `totalPage`, and asks `MyHandler` to show or hide the no-data
 * layout. The selection state (`deleteCount`, `deleteFlag`, `deleteList`) is shared by
 * `selectCollectionItem`, the adapter's `getView`, the trash-button handler and
 * `DeleteCollectionTask`. A confirmed delete sends the selected ids as one comma-joined string,
 * resets the selection, clears the adapter and reloads from page one.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.BaseCachedListAdapter;
import com.gartetec.model.Collection;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionActivity extends Activity implements
		AbsListView.OnScrollListener, View.OnClickListener{
	private ListView listView;
	private CollectionAdapter mAdapter;
	private String userId;
	/**
	 * Number of selected rows. It goes up and down with `deleteList` and drives the badge text.
	 */
	private int deleteCount = 0;
	/**
	 * True while at least one row is selected; in that mode a plain tap toggles selection instead
	 * of opening the detail screen.
	 */
	private boolean deleteFlag = false;
	private List<String> deleteList;
	private TextView tvSupplierNum,tvDeleteNum;
	private ImageView ivLeft;
	private ImageButton ibTrash;
	/**
	 * Page count from the last successful response; 0 until the first response arrives.
	 */
	private int totalPage = 0;
	private static final int EMPTYLISTMESSAGEWHAT = 1;
	private static final int NOEMPTYLISTMESSAGEWHAT = 2;
	private MyHandler myHandler;
	private RelativeLayout rlNodata;
	/**
	 * One-based page to request next. It is rolled back by one when a later page fails to load.
	 */
	public int currentPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		mAdapter = new CollectionAdapter(this);
		myHandler = new MyHandler();
		// `execute()` runs `onPreExecute` right away, but the handler message it sends is only
		// handled after `onCreate` returns, by which point `rlNodata` has been assigned.
		new GetCollectionTask().execute();

		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setOnClickListener(this);
		tvSupplierNum = (TextView) findViewById(R.id.tv_supplier_num);
		tvDeleteNum = (TextView) findViewById(R.id.tv_delete_num);
		ibTrash = (ImageButton) findViewById(R.id.ib_trash);
		rlNodata = (RelativeLayout) findViewById(R.id.rl_no_data);
		
		listView = (ListView) findViewById(R.id.collection_list);
		listView.setAdapter(mAdapter);
		listView.setCacheColorHint(Color.WHITE);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {    
            	// The tag is the `ViewHolder` attached in `getView`, which carries this row's
            	// selection flag and collection id.
            	ViewHolder holder = (ViewHolder) view.getTag();
            	boolean selected = holder.isSelected();
                if(selected || deleteFlag){
            		selectCollectionItem(view);
                }else{
            	    Intent intent = new Intent();
            	    intent.putExtra("businessid",
							mAdapter.getItem(position).getId());
			        intent.setClass(CollectionActivity.this,SupplierDetailActivity.class);
            	    startActivity(intent);           
            	}
		         
            }  
        });
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press always toggles selection and so can start selection mode. Returning
				// true consumes the press.
				selectCollectionItem(view);
				return true;
			}
		});
		deleteList = new ArrayList<String>();
		ibTrash.setOnClickListener(this);
	}


	@SuppressWarnings("deprecation")
	private void selectCollectionItem(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();	
		boolean selected = holder.isSelected();
		if(selected){
			holder.setSelected(false);
			deleteCount--;
			view.setBackgroundResource(R.color.white);
			// Removes the first list entry equal to this id string.
			deleteList.remove(holder.getId());
			if(deleteCount == 0){
				tvDeleteNum.setVisibility(View.GONE);
				ibTrash.setVisibility(View.GONE);
				deleteList.clear();
				deleteFlag = false;
			}else{
				tvDeleteNum.setText(deleteCount+"");
			}
		}else{
			deleteFlag = true;
			holder.setSelected(true);
			deleteCount++;
			view.setBackgroundResource(R.drawable.bg_collection_selected);
			deleteList.add(holder.getId());
			if(tvDeleteNum.getVisibility() == View.GONE){
				tvDeleteNum.setVisibility(View.VISIBLE);
			}
			tvDeleteNum.setText(deleteCount+"");
			if(ibTrash.getVisibility() == View.GONE){
				ibTrash.setVisibility(View.VISIBLE);
			}
		}
	}
	


		   /**
		    * Shows a one-button message dialog. Its content view is set after `show()`, replacing
		    * the default layout with `dialog_style_show`, and the OK button cancels it.
		    */
		   private static void ShowDialog(Context context, String text) {  
		      final AlertDialog mDialog = new AlertDialog.Builder(context).create();  
		   
		      mDialog.show();  
		   
		      Window window = mDialog.getWindow();  
		      window.setContentView(R.layout.dialog_style_show);  
		      TextView exitTxt = (TextView) window.findViewById(R.id.rush_success);  
		      exitTxt.setText(text);  
		      Button btnOk = (Button) window.findViewById(R.id.btn_ok);  
		   
		      btnOk.setOnClickListener(new View.OnClickListener() {  
		   
		         @Override  
		         public void onClick(View paramView) {  
		            mDialog.cancel();
		         }  
		      });  
	   
	   }
	
	public class CollectionAdapter extends BaseCachedListAdapter<Collection> {
		private LayoutInflater mInflater;
		private  Context context;

		public CollectionAdapter(Context context) {
			super(context);
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * Row ids are simply positions; the collection id is kept in the holder instead.
		 */
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row with a new holder; its selection is restored from
			// deleteList below.
			View item = mInflater.inflate(R.layout.item_collection, null);
			ViewHolder vh = new ViewHolder();
			vh.IvGoodPic = (ImageView) item.findViewById(R.id.goods_pic);			
			vh.TvBusinessName = (TextView) item.findViewById(R.id.business_name);
			vh.TvGoodsType = (TextView) item.findViewById(R.id.goods_type);
			vh.TvAddress = (TextView) item.findViewById(R.id.item_goods_address);
			vh.TvDesc = (TextView) item.findViewById(R.id.item_goods_goods_desc);
			vh.TvGoodsPurchase = (TextView) item.findViewById(R.id.goods_purchase);
			item.setTag(vh);
            final Collection collection = getItem(position);
            vh.TvBusinessName.setText(collection.getBusinessName());
            vh.TvGoodsType.setText(collection.getGoodsType());
            vh.TvGoodsPurchase.setText(collection.getGoodsPurchase());
            vh.TvAddress.setText(collection.getAddress());
            vh.TvDesc.setText(collection.getDesc());

            String imageUrl = collection.getGoodsImg();
          	// The entry's image path is appended to a fixed base URL.
          	setImage(vh.IvGoodPic, "http://www.shop.example/" + imageUrl, R.drawable.pic_default);
            String id = collection.getId();
            vh.setId(id);
            // `deleteList` holds collection ids, so selection follows the entry, not the row
            // position.
            if (deleteList != null && deleteList.contains(id)) {
            	vh.setSelected(true);
            	item.setBackgroundResource(R.drawable.bg_collection_selected);
            }
			return item;
		}

		
	}
	
	/**
	 * Holds a row's views plus its selection flag and collection id. The flag lives only as long
	 * as the row, so `getView` rebuilds it from `deleteList`.
	 */
	public static class ViewHolder {
		ImageView IvGoodPic;
		TextView TvBusinessName;
		TextView TvGoodsType;
		TextView TvGoodsPurchase;
		TextView TvAddress;
		TextView TvDesc;
		Button BtBook;
		Button BtDelete;
		boolean selected = false;
		String id;
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		
	}

	
	private class GetCollectionTask extends
	AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {		
			super.onPreExecute();
			// Hides the no-data layout while a page is loading.
			myHandler.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
			loadingProgressDialog = LoadingProgressDialog
					.createDialog(CollectionActivity.this);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				// The user id is read from the application on each request and kept in the
				// activity field.
				userId = BilkApplication.getInstance().getUserId_2();
				bean = BilkApplication.getInstance().getNetApi().GetCollecitonList(userId, String.valueOf(currentPage));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);	
			loadingProgressDialog.dismiss();

			try {
				// A null result means the request threw; the page number is stepped back so the
				// next scroll to the end asks for the same page again.
				if (null != result) {
					JSONObject object = result.getData();
					JSONArray jsonArr = object.getJSONArray("list");
					// Stored so `onScrollStateChanged` can tell whether another page exists.
					totalPage = object.getInt("total_page");
					int supplierNum = result.getData().getInt("count");
					tvSupplierNum.setText(supplierNum+"家");
					List<Collection> mList = new ArrayList<Collection>();
					// The empty layout is shown only when both the count and this page's list are
					// zero.
					if (supplierNum == 0 && jsonArr.length() == 0) {
						myHandler.sendEmptyMessage(EMPTYLISTMESSAGEWHAT);
					} else {
						myHandler
								.sendEmptyMessage(NOEMPTYLISTMESSAGEWHAT);
						for (int i = 0; i < jsonArr.length(); i++) {
							Collection collection = new Collection(
									jsonArr.getJSONObject(i));
							mList.add(collection);
						}
					}
					// Pages accumulate: each response is appended after the rows already shown.
					mAdapter.addAll(mList);
					mAdapter.notifyDataSetChanged();
				} else if (currentPage > 1) {
					currentPage--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (currentPage > 1) {
					currentPage--;
				}
			}
		}
	}
	
	/**
	 * Switches the no-data layout between visible and gone on the main thread, depending on the
	 * message code.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EMPTYLISTMESSAGEWHAT:
				if (rlNodata.getVisibility() != View.VISIBLE) {
					rlNodata.setVisibility(View.VISIBLE);
				}
				break;
			case NOEMPTYLISTMESSAGEWHAT:
				if (rlNodata.getVisibility() != View.GONE) {
					rlNodata.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Fires once scrolling stops with the adapter's last item visible. For example, with
			// `totalPage` 2 and page 1 shown, this makes `currentPage` 2 and loads it. At the end
			// again, it becomes 3, which exceeds `totalPage`, so only the "no more" toast shows.
			// `currentPage` stays incremented either way.
			if (view.getLastVisiblePosition() == mAdapter.getCount() - 1) {
				currentPage++;
				if (currentPage <= totalPage) {
					new GetCollectionTask().execute();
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported in pairs to the StatService analytics library.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_left:
				finish();
				break;
			case R.id.ib_trash://删除收藏
				// The confirmation dialog appears only when at least one row is selected.
				if(deleteList != null && deleteCount > 0){
					new AlertDialog.Builder(this)
					.setTitle("删除收藏确认")
					.setMessage("您确认取消收藏该商品吗?")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {								
								dialog.dismiss();
								Object[] arr = deleteList.toArray();
								// `Arrays.toString` gives "[12, 15]", and stripping the brackets
								// and spaces leaves "12,15", the single id string sent to the
								// server.
								String ids = Arrays.toString(arr).replace("[", "").replace("]", "").replace(" ", "");
								// The list is reloaded from the first page after deletion, so
								// paging restarts.
								currentPage = 1;
								new DeleteCollectionTask(ids).execute();
							}
						})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						})
					.show();
					
				}
				break;
		}
	}

	private class DeleteCollectionTask extends
	AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;
        private String ids;
		public DeleteCollectionTask(String strIds) {
			ids = strIds;
		}

		@Override
		protected void onPreExecute() {		
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(CollectionActivity.this);
			loadingProgressDialog.setMessage("删除中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				userId = BilkApplication.getInstance().getUserId_2();
				bean = BilkApplication.getInstance().getNetApi().DetCollectionList(userId, ids);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			
			// Selection mode is cleared whatever the result, because the rows are about to be
			// rebuilt.
			deleteCount = 0;
			deleteFlag = false;
			deleteList.clear();
			tvDeleteNum.setText(deleteCount+"");
			tvDeleteNum.setVisibility(View.GONE);
			ibTrash.setVisibility(View.GONE);
			
			loadingProgressDialog.dismiss();
			if(result != null){
				String code = result.getCode();
				// Only code "10020" counts as success. Any other code shows the failure dialog,
				// and a null result shows neither dialog.
				if(code.equals("10020")){
					ShowDialog(CollectionActivity.this,"删除成功!");
				}else{
					ShowDialog(CollectionActivity.this, "删除失败!");
				}
			}
			// The adapter is cleared first because `GetCollectionTask` appends; without this, the
			// reloaded page would follow the old rows.
			mAdapter.clear();
			new GetCollectionTask().execute();
		}
	}
}
