/*
 * Shows the signed-in user's shopping cart as a list of shops, each with its own nested goods
 * list, and lets the user select all goods, delete the selection or go on to order confirmation.
 * Each server call runs in an AsyncTask. GetCartListTask loads the cart and its totals.
 * SelectCartAllTask sends the select-all request and then chains GetCartTotalPriceTask.
 * DelCartItemTask deletes and then reloads the list. The shop adapter is given this fragment's
 * Handler, whose messages trigger a totals or list reload. The selection sets are public and
 * static, so they outlive each fragment instance and any class can read or change them.
 */
package com.gartetec.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.LoginActivity;
import com.gartetec.activity.ShopConfirmOrderActivity;
import com.gartetec.activity.ShopGoodsListActivity;
import com.gartetec.adapter.ShopCartBusinessAdapter;
import com.gartetec.adapter.ShopCartItemAdapter;
import com.gartetec.model.ShopCartBusiness;
import com.gartetec.model.ShopCartItem;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.LocalStorage;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class ShopCartFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Request code for the login screen; onActivityResult matches it and reloads the cart once a
	 * user id is stored.
	 */
	private static final int REQUESTCODE_LOGIN = 1;
	
	/**
	 * Message codes for handler, public so that holders of the Handler can send them.
	 */
	public static final int WHAT_REFRESH_PRICE = 0x01;
	public static final int WHAT_REFRESH_CART_LIST = 0x02;
	
	private ImageView iv_checkbox;
	private Button btn_submit, btn_to_goods_list;
	private ListView lv_cart_business;
	private Button btn_del;
	private LinearLayout ll_empty_cart, ll_commit;
	private RelativeLayout rl_cart_business;
	private TextView tv_total_price, tv_total_score;
	private ShopCartBusinessAdapter shopCartBusinessAdapter;
	private RelativeLayout top_title_bar;
	private LinearLayout llCurrenCity;
	
	/**
	 * Goods count the server reports as total_goods_num; handler compares it with the size of
	 * selectedGoodsIdSet to decide whether the master checkbox shows as checked.
	 */
	private int total_goods_quantity = 0;
	/**
	 * Static, so it survives across fragment instances; onCreateView empties it each time the view
	 * is built, and a successful delete empties it again.
	 */
	public static Set<String> selectedGoodsIdSet = new HashSet<String>();	//  选中的goods_id
	public static Map<String, Set<String>> selectBusinessGoodsMap = new HashMap<String, Set<String>>();	//  其中key为商家的ID，value为当前商家下商品的ID
	
	/**
	 * Created during field initialisation on the main thread with no Looper argument, so messages
	 * are handled on the main thread and may touch views directly.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == WHAT_REFRESH_PRICE) {
				// Totals are fetched again from the server rather than summed locally. The master
				// checkbox is then checked only when every counted good is selected: 3 of 3 gives
				// checked and 2 of 3 gives unchecked, while an empty cart (0 of 0) also counts as
				// checked.
				new GetCartTotalPriceTask().execute();
				if (selectedGoodsIdSet.size() == total_goods_quantity) {
					iv_checkbox.setBackgroundResource(R.drawable.btn_shop_cart_checked);
					iv_checkbox.setSelected(true);
				} else {
					iv_checkbox.setBackgroundResource(R.drawable.btn_shop_cart_normal);
					iv_checkbox.setSelected(false);
				}
			} 
			
			if (msg.what == WHAT_REFRESH_CART_LIST) {
				new GetCartListTask().execute();
			}
		}
		
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_cart, null);
				
		top_title_bar = (RelativeLayout)view.findViewById(R.id.top_title_bar);
		top_title_bar.setAlpha(0.80f);
		
		lv_cart_business = (ListView)view.findViewById(R.id.lv_cart_business);
		//  绑定数据集合
		shopCartBusinessAdapter = new ShopCartBusinessAdapter(inflater, getActivity(), handler);
		// The adapter holds the handler above, so it can post WHAT_REFRESH_PRICE or
		// WHAT_REFRESH_CART_LIST back to this fragment.
		lv_cart_business.setAdapter(shopCartBusinessAdapter);
		
		iv_checkbox = (ImageView)view.findViewById(R.id.iv_checkbox);
		iv_checkbox.setOnClickListener(this);
		btn_submit = (Button)view.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		btn_to_goods_list = (Button)view.findViewById(R.id.btn_to_goods_list);
		btn_to_goods_list.setOnClickListener(this);
		
		tv_total_price = (TextView)view.findViewById(R.id.tv_total_price);
		tv_total_score = (TextView)view.findViewById(R.id.tv_total_score);
		
		ll_empty_cart = (LinearLayout)view.findViewById(R.id.ll_empty_cart);
		rl_cart_business = (RelativeLayout)view.findViewById(R.id.rl_cart_business);
		
		btn_del = (Button)view.findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		ll_commit = (LinearLayout)view.findViewById(R.id.ll_commit);
		
		// 加载物品
		Intent intent = new Intent();
		// Login is judged only by a stored user_id; without one, the cart load waits until the
		// login screen returns to onActivityResult.
		boolean isLogin = isLogin();
		if (isLogin) {
			new GetCartListTask().execute();
		} else {
			// 未登录
			toLogin(intent);
		}
		
		//  每次进去购物车界面时都应该清空选中的商品ID
		selectedGoodsIdSet.clear();
		
		// The selection was cleared before the GetCartListTask started above can deliver, because
		// its onPostExecute is posted to this same main thread and runs after onCreateView
		// returns.
		return view;
	}
	
	/**
	 * A null, empty or whitespace-only user_id counts as logged out, per StringUtils.isNotBlank.
	 */
	private boolean isLogin() {
		String userId = LocalStorage.getInstance().getString("user_id");
		return StringUtils.isNotBlank(userId);
	}
	
	/**
	 * Started from the fragment, so the result comes back to this fragment's onActivityResult
	 * under REQUESTCODE_LOGIN.
	 */
	private void toLogin(Intent intent) {
		intent.setClass(getActivity(), LoginActivity.class);
		startActivityForResult(intent, REQUESTCODE_LOGIN);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; only the presence of a stored user id decides whether the
		// cart reloads.
		if (requestCode == REQUESTCODE_LOGIN && isLogin()) {
			new GetCartListTask().execute();
		}
	}
	

	@Override
	public void onClick(View v) {

		// One Intent, reused by whichever navigation case runs.
		Intent intent = new Intent();
		
		switch (v.getId()) {
		
		case R.id.btn_to_goods_list:
			intent.setClass(getActivity(), ShopGoodsListActivity.class);
			startActivity(intent);
			break;

		case R.id.iv_checkbox:
			
			// The view's selected state is the current value, so this branch deselects all and the
			// else branch selects all. The rows are restyled and selectedGoodsIdSet follows.
			if (v.isSelected()) {
				v.setBackgroundResource(R.drawable.btn_shop_cart_normal);
				v.setSelected(false);
				
				// Walks every shop position, not just the visible rows. getChildAt takes an index
				// relative to the first visible row, so off-screen shops return null and only
				// their data is changed.
				for (int i = 0; i < lv_cart_business.getCount(); i ++) {
					View childBusiness = lv_cart_business.getChildAt(i - lv_cart_business.getFirstVisiblePosition());
					if (childBusiness == null) {
						// No row view to restyle, so the shop's goods ids are removed straight
						// from its model list.
						for (ShopCartItem item : shopCartBusinessAdapter.getItem(i).getShopGoodsList()) {
							selectedGoodsIdSet.remove(item.getGoods_id());
						}
						continue;
					}
					// Visible shop: untick its own checkbox, then each goods row in its nested
					// list.
					ShopCartBusinessAdapter.ViewHolder vh = (ShopCartBusinessAdapter.ViewHolder) childBusiness.getTag();
					vh.getIv_checkbox().setBackgroundResource(R.drawable.btn_shop_cart_normal);
					vh.getIv_checkbox().setSelected(false);
					
					ListView lv_cart_item = vh.getLv_cart_item();
					
					if (lv_cart_item != null && lv_cart_item.getCount() > 0) {
						
						for (int j = 0; j < lv_cart_item.getCount(); j++) {
							// A goods row may have no view; its id is still removed below through
							// the nested list's adapter data.
							View childGoods = lv_cart_item.getChildAt(j);
							if (childGoods != null) {
								ShopCartItemAdapter.ViewHolder vh2 = (ShopCartItemAdapter.ViewHolder) childGoods.getTag();
								vh2.getIv_item_checkbox().setBackgroundResource(R.drawable.btn_shop_cart_normal);
								vh2.getIv_item_checkbox().setSelected(false);
							}
							selectedGoodsIdSet.remove(((ShopCartItem) lv_cart_item.getItemAtPosition(j)).getGoods_id());
						}
					}
				}
				
			} else {
				// Select-all mirrors the branch above, adding ids instead of removing them; the
				// HashSet ignores ids that are already present.
				v.setBackgroundResource(R.drawable.btn_shop_cart_checked);
				v.setSelected(true);
				
				for (int i = 0; i < lv_cart_business.getCount(); i ++) {
					View childBusiness = lv_cart_business.getChildAt(i - lv_cart_business.getFirstVisiblePosition());
					if (childBusiness == null) {
						for (ShopCartItem item : shopCartBusinessAdapter.getItem(i).getShopGoodsList()) {
							selectedGoodsIdSet.add(item.getGoods_id());
						}
						continue;
					}
					ShopCartBusinessAdapter.ViewHolder vh = (ShopCartBusinessAdapter.ViewHolder) childBusiness.getTag();
					vh.getIv_checkbox().setBackgroundResource(R.drawable.btn_shop_cart_checked);
					vh.getIv_checkbox().setSelected(true);
					
					ListView lv_cart_item = vh.getLv_cart_item();
					
					if (lv_cart_item != null && lv_cart_item.getCount() > 0) {
						
						for (int j = 0; j < lv_cart_item.getCount(); j++) {
							View childGoods = lv_cart_item.getChildAt(j);
							if (childGoods != null) {
								ShopCartItemAdapter.ViewHolder vh2 = (ShopCartItemAdapter.ViewHolder) childGoods.getTag();
								vh2.getIv_item_checkbox().setBackgroundResource(R.drawable.btn_shop_cart_checked);
								vh2.getIv_item_checkbox().setSelected(true);
							}
							selectedGoodsIdSet.add(((ShopCartItem) lv_cart_item.getItemAtPosition(j)).getGoods_id());
						}
					}
				}
			}
			
			// Runs after either branch and sends only the user id; the shown totals refresh only
			// once the server answers with success.
			new SelectCartAllTask().execute();
			
			break;
			
			
		case R.id.btn_del:
			// Deleting needs a non-empty cart and at least one selected goods id; otherwise a
			// toast asks the user to choose items first.
			if (shopCartBusinessAdapter.getCount() <= 0 || selectedGoodsIdSet.size() == 0) {
				ToastUtil.showMessage("请先选择需要删除的商品.");
				break;
			}
			
			// Deletion starts only from the dialog's confirm button; cancel just closes the
			// dialog.
			new AlertDialog.Builder(getActivity())
			.setTitle("确认删除选中商品吗？")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog, 	
						int which) {

					// 删除事件 
					new DelCartItemTask().execute();
					
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			
			break;
			
		case R.id.btn_submit:
      	    intent.setClass(getActivity(), ShopConfirmOrderActivity.class);
      	    startActivity(intent);
			break;
			
		case R.id.ll_shop:
      	    intent.setClass(getActivity(), ShopGoodsListActivity.class);
      	    startActivity(intent);
      	    break;

		default:
			break;
		}
		
	}
	
	/**
	 * Loads the full cart in the background and, back on the main thread, fills the totals, the
	 * goods count, the master checkbox and the shop list.
	 */
	class GetCartListTask extends AsyncTask<Object, Void, NetworkBean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected NetworkBean doInBackground(Object... object) {
			final BilkApplication bilkApplication = BilkApplication.getInstance();
			// Only the network call runs off the main thread; all view updates stay in
			// onPostExecute.
			final NetworkBean result = bilkApplication.getNetApi().getShopCartList(bilkApplication.getUserId_2());
			return result;
		}
		
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			
			// A null result leaves the screen as it was.
			if (result != null) {

				try {
					
                    JSONObject data = result.getData();  
                    if (data.has("total_price")) {
                    	tv_total_price.setText(data.getString("total_price"));
                    }
                    
                    if (data.has("total_score")) {
                    	tv_total_score.setText(data.getString("total_score"));
                    }
                    
                    if (data.has("total_goods_num")) {
                    	total_goods_quantity = data.getInt("total_goods_num");
                    }
                    
                    // A value of 1 checks the master box; any other value leaves its current state
                    // untouched.
                    if (data.has("is_selected")) {
                    	boolean is_selected = (data.getInt("is_selected") == 1) ? true : false;
                    	if (is_selected) {
                    		iv_checkbox.setBackgroundResource(R.drawable.btn_shop_cart_checked);
                    		iv_checkbox.setSelected(true);
                    	}
                    }
                    
					// getJSONArray throws if list is missing, which ends in the catch after the
					// totals above have already been shown.
					JSONArray jsonArray = data.getJSONArray("list");
					
					// 购物车不为空，则显示结算栏和删除按钮
					if (jsonArray.length() > 0) {
						ll_commit.setVisibility(View.VISIBLE);
						btn_del.setVisibility(View.VISIBLE); 
						rl_cart_business.setVisibility(View.VISIBLE);
						
						List<ShopCartBusiness> shopCartBusinessList = new ArrayList<ShopCartBusiness>();

						for (int i = 0; i < jsonArray.length(); i++) {
							ShopCartBusiness shopCartBusiness = new ShopCartBusiness(jsonArray.getJSONObject(i));
							shopCartBusinessList.add(shopCartBusiness);
						}
						
						// Clearing first keeps a reload from appending the shops after the old
						// ones.
						shopCartBusinessAdapter.clear();		// 每次都要清除掉adapter
						shopCartBusinessAdapter.addAll(shopCartBusinessList);
						shopCartBusinessAdapter.notifyDataSetChanged();
						
					} else {
						// 购物车为空，则隐藏结算栏和删除按钮
						ll_commit.setVisibility(View.GONE);
						btn_del.setVisibility(View.GONE);
						rl_cart_business.setVisibility(View.GONE);
						ll_empty_cart.setVisibility(View.VISIBLE);
					}
					
				} catch (Exception ex) {
					// A parse error is only printed; views that were already updated keep their
					// new values.
					ex.printStackTrace();
				}
			}
			
		}
		
	}
	

	/**
	 * Sends the select-all request for the user and, on success, chains a totals refresh.
	 */
	class SelectCartAllTask extends AsyncTask<Object, Void, NetworkBean> {
		
		public SelectCartAllTask(){}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected NetworkBean doInBackground(Object... object) {
			final BilkApplication bilkApplication = BilkApplication.getInstance();
			final NetworkBean result = bilkApplication.getNetApi().shopSelectCartAll(bilkApplication.getUserId_2());
			return result;
		}
		
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			
			if (result != null) {
				// Success is the code string 10020; any other code shows a failure toast, and a
				// null result does nothing.
				if (result.getCode().equals("10020")) {
					new GetCartTotalPriceTask().execute();
				} else {
					ToastUtil.showMessage("选择购物车项失败");
				}
			}
		}
		
	}
	
	
	/**
	 * Fetches only the two total fields, so a change in selection can refresh the price without
	 * reloading the whole list.
	 */
	class GetCartTotalPriceTask extends AsyncTask<Object, Void, NetworkBean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected NetworkBean doInBackground(Object... object) {
			final BilkApplication bilkApplication = BilkApplication.getInstance();
			final NetworkBean result = bilkApplication.getNetApi().getShopCartTotalPrice(bilkApplication.getUserId_2());
			return result;
		}
		
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			
			if (result != null) {

				try {
					
                    JSONObject data = result.getData();  
                    if (data.has("total_price")) {
                    	tv_total_price.setText(data.getString("total_price"));
                    }
                    
                    if (data.has("total_score")) {
                    	tv_total_score.setText(data.getString("total_score"));
                    }
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
		}
		
	}
	

	class DelCartItemTask extends AsyncTask<Object, Void, NetworkBean> {
		
		public DelCartItemTask(){}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected NetworkBean doInBackground(Object... object) {
			
			final BilkApplication bilkApplication = BilkApplication.getInstance();
			// The request carries only the user id.
			final NetworkBean result = bilkApplication.getNetApi().shopDelCartItem(bilkApplication.getUserId_2());
			return result;
		}
		
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			
			if (result != null) {
				if (result.getCode().equals("10020")) {
					ToastUtil.showMessage("删除成功");
					// On success the local selection is emptied and the list reloaded, so the
					// screen matches the server's cart.
					selectedGoodsIdSet.clear();
					new GetCartListTask().execute();
				} else {
					ToastUtil.showMessage("删除失败");
				}
			}
		}
		
	}

}
