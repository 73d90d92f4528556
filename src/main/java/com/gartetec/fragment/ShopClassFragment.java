/*
 * Shows goods categories in two lists: parent categories on the left, and the children of the
 * chosen parent on the right. GetGoodsClassListTask keeps the category response in the static
 * networkBean, reuses it while it is non-null, and fills the parent adapter.
 * ShopClassParentAdapter styles the row at cur_pos as selected and, on the first bind of row 0,
 * loads that row's children into the right-hand list. Clicking a different parent updates cur_pos,
 * restyles the visible rows and swaps in that parent's children.
 */
package com.gartetec.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.ShopGoodsListActivity;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.adapter.ShopClassChildAdapter;
import com.gartetec.model.ShopGoodsClass;
import com.gartetec.network.model.NetworkBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品类目
 * 
 */
public class ShopClassFragment extends Fragment implements View.OnClickListener {

	public static final int TO_SELECT_CITY = 1004;

	/**
	 * Cached category response shared by every instance; set back to null when parsing fails, so
	 * the next load fetches again.
	 */
	public static NetworkBean networkBean = null;

	private ListView lv_class;
	private ListView lv_class_child;
	private RelativeLayout top_title_bar;
	private LinearLayout llCurrenCity;
	private ShopClassParentAdapter shopClassParentAdapter;
	private ShopClassChildAdapter shopClassChildAdapter;
	/**
	 * Adapter position of the selected parent; getView compares each row with it to choose colors.
	 */
	private int cur_pos = 0;
	/**
	 * Set once row 0's children have been put in the child list, so that later binds of row 0
	 * cannot replace the children of a different selected parent.
	 */
	private boolean init_child_class_flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_class, null);
		// A new view starts again on its first category.
		cur_pos = 0;
		init_child_class_flag = false;
		
		top_title_bar = (RelativeLayout) view.findViewById(R.id.top_title_bar);
		top_title_bar.setAlpha(0.80f);

		lv_class = (ListView) view.findViewById(R.id.lv_class);
		lv_class.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// 绑定数据集合
		shopClassParentAdapter = new ShopClassParentAdapter(inflater, this.getActivity());
		shopClassChildAdapter = new ShopClassChildAdapter(inflater, this.getActivity());
		
		lv_class_child = (ListView)view.findViewById(R.id.lv_class_child);
		lv_class_child.setAdapter(shopClassChildAdapter);
		
		lv_class.setAdapter(shopClassParentAdapter);
		lv_class.setSelected(false);
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Clicking the parent that is already selected does nothing.
				if (cur_pos == position) {
					return;
				}
				
				cur_pos = position;
				
				// Restyles every visible row: the clicked one gets a white background and orange text, the
				// rest the default colors. Only the clicked row refills the child list.
				for (int i = 0; i < parent.getChildCount(); i ++) {
					View v = parent.getChildAt(i);
					
					// Child index i is a visible index, so it maps to adapter position
					// getFirstVisiblePosition() + i. Rows that are off screen get their colors
					// from cur_pos in getView when they scroll in.
					if (position == parent.getFirstVisiblePosition() + i) {
						// 选中当期项
						v.setBackgroundResource(R.color.white);
						ColorStateList csl = getResources().getColorStateList(R.color.common_bg_orange);
						ShopClassParentAdapter.ViewHolder holder = (ShopClassParentAdapter.ViewHolder)v.getTag();

						if (csl != null) {
							holder.tv_class_name.setTextColor(csl);
						}
						
						// 更新右侧子类
		                shopClassChildAdapter.clear();		// 每次都要清除掉adapter
		                // The child list is replaced with the clicked parent's children.
		                shopClassChildAdapter.addAll(shopClassParentAdapter.getItem(position).getChildShopGoodsList());
		                shopClassChildAdapter.notifyDataSetChanged();
						
					} else {
						// 没有选中
						v.setBackgroundResource(R.color.bg_shop_class);
						ColorStateList csl = getResources().getColorStateList(R.color.supplier_list_content);
						ShopClassParentAdapter.ViewHolder holder = (ShopClassParentAdapter.ViewHolder)v.getTag();
						if (csl != null) {
							holder.tv_class_name.setTextColor(csl);
						}
					}
				}
			}
		});

		// Starts each time a view is built; with a cached response it skips the network and only
		// parses and fills.
		new GetGoodsClassListTask().execute();

		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {

		case R.id.ll_shop:
			intent.setClass(getActivity(), ShopGoodsListActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	
	/**
	 * Recycles rows through ViewHolder tags; the item click listener casts each row's tag to this
	 * ViewHolder, so every row must carry one.
	 */
	class ShopClassParentAdapter extends BaseListAdapter<ShopGoodsClass> {
		
		private LayoutInflater inflater;
		private Context context;
		
		public ShopClassParentAdapter(LayoutInflater inflater, Context context) {
			this.inflater = inflater;
			this.context = context;
		}
		
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			ViewHolder holder = null;
			if (view == null) {
				
				view  = inflater.inflate(R.layout.item_shop_class_parent, null);
				
				holder = new ViewHolder();
				holder.tv_class_name = (TextView)view.findViewById(R.id.tv_class_name);
				holder.tv_line_vertical = (TextView)view.findViewById(R.id.tv_line_vertical);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			
			ShopGoodsClass shopGoodsClass = getItem(position);
			
			// Colors are set on every bind because a recycled view may still show another row's
			// selected style.
			boolean selected = (position == cur_pos);
			view.setBackgroundResource(selected ? R.color.white : R.color.bg_shop_class);
			ColorStateList rowCsl = getResources().getColorStateList(selected ? R.color.common_bg_orange : R.color.supplier_list_content);
			if (rowCsl != null) {
				holder.tv_class_name.setTextColor(rowCsl);
			}
			
			// 默认显示第一个父节点下的子节点数据
			if (position == 0 && !init_child_class_flag) {
				// Runs only on the first bind of position 0, so row 0's children show as soon as
				// the list appears, with no click.
				view.setBackgroundResource(R.color.white);
				ColorStateList csl = getResources().getColorStateList(R.color.common_bg_orange);
				if (csl != null) {
					holder.tv_class_name.setTextColor(csl);
				}
				// 更新右侧子类
                shopClassChildAdapter.clear();		// 每次都要清除掉adapter
                shopClassChildAdapter.addAll(shopGoodsClass.getChildShopGoodsList());
                shopClassChildAdapter.notifyDataSetChanged();
                init_child_class_flag = true;
			}
			
			holder.tv_class_name.setText(shopGoodsClass.getName());
			holder.class_id = shopGoodsClass.getId();
			
			view.setTag(holder);
			
			return view;
		}
		
		class ViewHolder {
			String class_id;
			TextView tv_class_name;
			TextView tv_line_vertical;
		}
		
	}

	class GetGoodsClassListTask extends AsyncTask<Object, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			
			// 类目列表只请求一次，之后使用缓存结果
			if (networkBean == null) {
				final BilkApplication bilkApplication = BilkApplication.getInstance();
				networkBean = bilkApplication.getNetApi().getGoodsClassList();
			}
			
			// Returns the cached response when one exists, so the network is asked only while
			// networkBean is null.
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);

			try { 
				if (result != null) {
					JSONObject data = result.getData();
					JSONArray jsonArray = data.getJSONArray("list");
					List<ShopGoodsClass> shopGoodsClassList = new ArrayList<ShopGoodsClass>();
					
					for (int i = 0; i < jsonArray.length(); i++) {
						ShopGoodsClass shopGoodsClass = new ShopGoodsClass(jsonArray.getJSONObject(i));
						shopGoodsClassList.add(shopGoodsClass);
					}

					shopClassParentAdapter.addAll(shopGoodsClassList);
					shopClassParentAdapter.notifyDataSetChanged();
				}

			} catch (Exception ex) {
				// Dropping the cache on any error lets the next view creation fetch again instead
				// of reusing a response that failed to parse.
				networkBean = null;
				ex.printStackTrace();
			}
		}

	}

}
