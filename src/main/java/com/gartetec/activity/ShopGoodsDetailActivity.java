/*
 * Shows one shop item's details, loaded from the server by the id passed in the launching Intent's
 * "goodsId" extra. onCreate builds the views and then starts two background jobs: one fetches the
 * item's JSON and fills the text and image views, and the other loads an HTML description into the
 * WebView. The fetch stores business_id, is_favorites and goods_appraise_count in fields that the
 * click handler reads later, so the freight and review taps depend on the fetch having finished.
 * Add-to-cart, buy and favorite taps each run an AsyncTask that shows a loading dialog, calls the
 * network API off the main thread and reports the outcome in a toast.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.ShopCartFragment;
import com.gartetec.model.ShopGoods;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.GetShopGoodsDetailHtmlTask;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.SuspendScrollView;
import com.gartetec.view.dialog.LoadingProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ShopGoodsDetailActivity extends Activity implements View.OnClickListener,SuspendScrollView.OnScrollListener {
	
	/**
	 * Application singleton, assigned in initView; the tasks get the network API and the
	 * getUserId_2 value from it.
	 */
	private BilkApplication mApplication;
	
	private String goodsId;//商品Id
	/**
	 * Set only when the detail fetch succeeds, and null before that; it is passed unchanged as the
	 * "business_id" extra to the freight screen.
	 */
	private String business_id;
	
	private ImageButton ib_favorites;//是否是收藏商品
	/**
	 * Local copy of the item's favorite state: filled in by the detail fetch and flipped only
	 * after a successful favorite request; it picks the dialog and toast wording.
	 */
	private boolean is_favorites = false;
	
	private ImageView iv_goods_detail_pic;//图片
	private TextView tv_goods_name;//商品名称
	private TextView tv_gold_price;//金贝包价
	private TextView tv_market_price;//市场价
	private TextView tv_gold_score;//可获得金贝币数量
	private TextView tv_member_price;//会员价
	private TextView tv_net_weight;//经验值型（体会型）/净重量
	private TextView tv_goods_des; //商品描述
	
	private TextView tv_quantity; //库存数量
	
	private ImageView iv_business_logo;//卖家logo
	private TextView tv_business_name;//卖家名称
	private TextView tv_contact_name;//卖家联系人
	private TextView tv_business_tel;//卖家联系方式
	private TextView tv_business_free_delivery_price;//免运费额度
	
	private TextView tv_goods_appraise_count;//商品评价数目
	private TextView tv_business_rate_avg;//卖家平均评分
	/**
	 * Stays 0 unless the detail response carries "goods_appraise_count"; at 0 the reviews row
	 * shows a toast instead of opening the list.
	 */
	private int  goods_appraise_count = 0;//商品评价数目
	
	private TextView tv_params_goods_name;
	private TextView tv_brand;//品牌
	private TextView tv_taste;//味道口味
	private TextView tv_durability_period;//保质期
	private TextView tv_production_date;//生产日期
	private TextView tv_specefication;//规格，份量
	private TextView tv_country_of_origin;//原产地
	private TextView tv_storage_method;//储存方法
	private TextView tv_proposed_food_method;//建议食用方法
	private TextView tv_tips;//烹制建议
	private TextView tv_return_rules;//退货规则
	
	private RelativeLayout rl_freight;//商品运费
	private RelativeLayout rl_goods_appraise;//商品评价
	private RelativeLayout rlCommit;
	private Button btn_add_cart;//加入购物车
	private Button btn_buy;//直接购买
	private Button btn_cart;//购物车
	
	//商品详情网页
	private WebView webView;
	
	private LinearLayout ll_params;
	private RadioButton rb_detail,rb_params;
	private RadioGroup rg_detail;
	private RatingBar ratingBar_business_avg;
	
	/**
	 * initView must run before the tasks start, because the HTML task is handed webView and the
	 * detail task's callback writes into the views. goodsId is read first because both tasks use
	 * it; if the extra is missing it is null and passed on as is.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_goods_detail);
		initView();
		goodsId = getIntent().getStringExtra("goodsId");
		new GetGoodsDetailTask().execute();
		new GetShopGoodsDetailHtmlTask(goodsId,webView).execute();
	}
	
	private TextView Tvcenter;
	
	private  ImageView title_bar_left;
	/**
	 * Looks up every view and wires its listeners; mApplication is also assigned here, before any
	 * task can use it.
	 */
	private void initView(){
		mApplication = BilkApplication.getInstance();

		iv_goods_detail_pic = (ImageView)findViewById(R.id.iv_goods_detail_pic); 
		tv_goods_name = (TextView)findViewById(R.id.tv_goods_name);
		tv_goods_des = (TextView)findViewById(R.id.tv_goods_des);
		tv_gold_price = (TextView)findViewById(R.id.tv_gold_price);
		tv_market_price = (TextView)findViewById(R.id.tv_market_price);
		tv_gold_score = (TextView)findViewById(R.id.tv_gold_score);
		tv_member_price = (TextView)findViewById(R.id.tv_member_price);
		tv_net_weight = (TextView)findViewById(R.id.tv_net_weight);
		
		iv_business_logo = (ImageView)findViewById(R.id.iv_business_logo);
		tv_business_name = (TextView)findViewById(R.id.tv_business_name);
		tv_contact_name = (TextView)findViewById(R.id.tv_contact_name);
		tv_business_tel = (TextView)findViewById(R.id.tv_business_tel);
		
		tv_params_goods_name = (TextView)findViewById(R.id.tv_params_goods_name);
		tv_brand = (TextView)findViewById(R.id.tv_brand);
		tv_taste = (TextView)findViewById(R.id.tv_taste);
		tv_durability_period = (TextView)findViewById(R.id.tv_durability_period);
		tv_production_date = (TextView)findViewById(R.id.tv_production_date);
		tv_specefication = (TextView)findViewById(R.id.tv_specefication);
		tv_country_of_origin = (TextView)findViewById(R.id.tv_country_of_origin);
		tv_storage_method = (TextView)findViewById(R.id.tv_storage_method);
		tv_proposed_food_method = (TextView)findViewById(R.id.tv_proposed_food_method);
		tv_tips = (TextView)findViewById(R.id.tv_tips);
		tv_return_rules = (TextView)findViewById(R.id.tv_return_rules);
		tv_quantity = (TextView)findViewById(R.id.tv_quantity);
		
		tv_business_free_delivery_price = (TextView)findViewById(R.id.tv_business_free_delivery_price);
		rl_freight = (RelativeLayout)findViewById(R.id.rl_freight);
		rl_freight.setOnClickListener(this);

		tv_goods_appraise_count = (TextView)findViewById(R.id.tv_goods_appraise_count);
		tv_business_rate_avg = (TextView)findViewById(R.id.tv_business_rate_avg);
		rl_goods_appraise = (RelativeLayout)findViewById(R.id.rl_goods_appraise);
		ratingBar_business_avg = (RatingBar)findViewById(R.id.ratingBar_business_avg);
		rl_goods_appraise.setOnClickListener(this);
		
		
		//商品详情网页
		webView = (WebView)findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// Pages that declare no charset are decoded as UTF-8.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		//支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		//设置此属性，可任意比例缩放。  
		webView.getSettings().setBuiltInZoomControls(true);

		// 单列布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		ll_params = (LinearLayout)findViewById(R.id.ll_params);
		rb_detail = (RadioButton)findViewById(R.id.rb_detail);
		rb_params = (RadioButton)findViewById(R.id.rb_params);
		rg_detail = (RadioGroup)findViewById(R.id.rg_detail);

		// Switches between the web description and the parameters panel, so only one of the two is
		// visible; the checked button's text turns orange and the other's gets the list-content
		// colour.
		rg_detail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The colour lists are read from resources on every change.
				Resources resource = getBaseContext().getResources();  
                ColorStateList csl_orange = resource.getColorStateList(R.color.text_common_orange);
                ColorStateList csl_list_content = resource.getColorStateList(R.color.supplier_list_content);
                
				if(checkedId == R.id.rb_detail){
					webView.setVisibility(View.VISIBLE);
					ll_params.setVisibility(View.GONE);
					rb_detail.setTextColor(csl_orange);
					rb_params.setTextColor(csl_list_content);
				}else if(checkedId == R.id.rb_params){
					ll_params.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					rb_params.setTextColor(csl_orange);
					rb_detail.setTextColor(csl_list_content);
				}
			}
		});
		
		
		rlCommit = (RelativeLayout)findViewById(R.id.ll_commit);
		// Alpha 0.9 leaves the commit layout slightly see-through.
		rlCommit.setAlpha(0.9f);

		btn_add_cart = (Button)findViewById(R.id.btn_add_cart);
		btn_add_cart.setOnClickListener(this);
		
		btn_buy = (Button)findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		
		btn_cart = (Button)findViewById(R.id.btn_cart);
		btn_cart.setOnClickListener(this);		
		
		ib_favorites = (ImageButton)findViewById(R.id.ib_favorites);
		ib_favorites.setOnClickListener(this);
		
		//返回
		title_bar_left = (ImageView)findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the statistics service sees each period this page is
		// in the foreground.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * Points the caller's intent at LoginActivity and keeps whatever extras it already holds.
	 */
	private void toLogin(Intent intent){
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left://回退
			finish();
			break;
		case R.id.btn_cart://购物车
			intent.setClass(this, ShopHomeActivity.class);
			intent.putExtra("forward_fragment", ShopCartFragment.class.getName());
			startActivity(intent);
			break;
		case R.id.rl_freight://运费查询
			// business_id is still null if the detail fetch has not finished or failed.
			intent.putExtra("business_id", business_id);
			intent.setClass(this, ShopBusinessFreightListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_goods_appraise:
			// Example: a response with goods_appraise_count 3 opens the review list for this
			// goodsId; with the key missing the count stays 0 and only the toast shows.
			if(goods_appraise_count==0){
				ToastUtil.showMessage("抱歉,该商品暂无评价");
			}else{
				intent.setClass(this, ShopGoodsAppraiseListActivity.class);
				intent.putExtra("goods_id",goodsId);
				startActivity(intent);
			}
			break;
		case R.id.ib_favorites://收藏/取消收藏
			new ShopFavoritesGoodsTask().execute();
			break;
		case R.id.btn_add_cart://加入购物车
			if(!TextUtils.isEmpty(mApplication.getUserId_2())){
				// false means stay on this page after adding.
				new ShopAdd2CartTask(false).execute();
			}else{
				toLogin();
			}
			break;
		case R.id.btn_buy://加入购物车并前往购物车
			if(!TextUtils.isEmpty(mApplication.getUserId_2())){
				// true means open the cart screen after a successful add.
				new ShopAdd2CartTask(true).execute();
			}else{
				toLogin();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks the guest to log in; the positive button opens LoginActivity over this page, and the
	 * negative button's empty listener just lets the dialog close.
	 */
	private void toLogin(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请登录");
		builder.setMessage("游客身份无法添加到购物车。是否登录?");
		builder.setIcon(R.drawable.notice);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(ShopGoodsDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	/**
	 * The dialog is shown before its window content is set, so the dialog_style_show layout
	 * replaces what the builder-made dialog would show; the OK button cancels it.
	 */
	private static void ShowDialog(Context context,String text)
	{
		final AlertDialog mDialog=new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window=mDialog.getWindow();
		window.setContentView(R.layout.dialog_style_show);
		TextView textView=(TextView)window.findViewById(R.id.rush_success);
		textView.setText(text);
		Button button=(Button)window.findViewById(R.id.btn_ok);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
	}
	/**
	 * Fetches the item detail and fills every detail and parameter view from it.
	 */
	private class GetGoodsDetailTask extends AsyncTask<Void, Void, NetworkBean>{
		private  LoadingProgressDialog loadingProgressDialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(ShopGoodsDetailActivity.this);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Stays null when the API call throws, and onPostExecute then receives null.
			NetworkBean bean = null;
			try {
				bean = mApplication.getNetApi().getShopGoodsDetail(goodsId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				// Dismissed before any parsing, so the dialog closes even when the result is null
				// or the parsing throws; the catch below then prints the error and leaves the
				// remaining views unfilled.
				loadingProgressDialog.dismiss();
				JSONObject data = result.getData();
				ShopGoods shopGoods = new ShopGoods(data);
				
				// The selected icon is set only when the item is a favorite; otherwise the icon
				// from the layout stays.
				is_favorites = shopGoods.isIs_favorites();
				if(is_favorites){
					ib_favorites.setImageResource(R.drawable.btn_shop_favorites_selected);
				}
				business_id = shopGoods.getShopBusiness().getId();
				tv_goods_name.setText(shopGoods.getName());
				tv_goods_des.setText(shopGoods.getDes());
				tv_gold_price.setText(shopGoods.getGold_price());
				tv_gold_score.setText(shopGoods.getGold_score());
				tv_member_price.setText(shopGoods.getMember_price());
				// Only the market price gets a suffix: a price of 12.5 shows as "12.5元", while the
				// other prices are shown as returned.
				tv_market_price.setText(shopGoods.getPrice()+"元");
				tv_net_weight.setText(shopGoods.getNet_weight());
				tv_quantity.setText(shopGoods.getQuantity());
				
				// The logo path is appended to a fixed base address; a null or blank logo skips
				// loading.
				if(StringUtils.isNotBlank(shopGoods.getShopBusiness().getLogo())){
					ImageLoader.getInstance().displayImage("http://www.shop-host.example/app_shop/"+shopGoods.getShopBusiness().getLogo(), iv_business_logo, BilkApplication.getInstance().getDisplayImageOptions());
				}
				
				// Only the first picture is shown, at its 720_720 size; an empty list skips
				// loading.
				if(shopGoods.getShopGoodsPictureList().size()>0){
					ImageLoader.getInstance().displayImage("http://www.shop-host.example/app_shop/"+shopGoods.getShopGoodsPictureList().get(0).getPic_720_720(), iv_goods_detail_pic, BilkApplication.getInstance().getDisplayImageOptions());
				}
				
				// The same key is read as text for display and as an int for the click check; if
				// it is not numeric, getInt throws and the views after it stay unfilled.
				if(data.has("goods_appraise_count")){
					tv_goods_appraise_count.setText(data.getString("goods_appraise_count"));
					goods_appraise_count = data.getInt("goods_appraise_count");
				}
				
				if(data.has("business_rate_avg")){
					tv_business_rate_avg.setText(data.getString("business_rate_avg"));
				}
				
				// The seller and parameter views below are filled only if nothing above has
				// thrown.
				tv_business_free_delivery_price.setText(shopGoods.getShopBusiness().getFree_delivery_price());
				
				tv_business_name.setText(shopGoods.getShopBusiness().getBusiness_name());
				tv_contact_name.setText(shopGoods.getShopBusiness().getContact_name());
				tv_business_tel.setText(shopGoods.getShopBusiness().getTel());
				
				tv_params_goods_name.setText(shopGoods.getName());
				tv_brand.setText(shopGoods.getBrand());
				tv_taste.setText(shopGoods.getTaste());
				tv_durability_period.setText(shopGoods.getDurability_period());
				tv_production_date.setText(shopGoods.getProduction_date());
				tv_specefication.setText(shopGoods.getSpecefication());
				tv_country_of_origin.setText(shopGoods.getCountry_of_origin());
				tv_storage_method.setText(shopGoods.getStorage_method());
				tv_proposed_food_method.setText(shopGoods.getProposed_food_method());
				tv_tips.setText(shopGoods.getTips());
				tv_return_rules.setText(shopGoods.getReturn_rules());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds the current item to the cart for the getUserId_2 user; is_froward decides whether the
	 * cart screen opens afterwards.
	 */
	private class ShopAdd2CartTask extends AsyncTask<Void, Void, NetworkBean>{
		private  LoadingProgressDialog loadingProgressDialog = null;
		private boolean is_froward= false;
		public ShopAdd2CartTask(boolean is_froward){
			this.is_froward = is_froward;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(ShopGoodsDetailActivity.this);
			loadingProgressDialog.setMessage("加入购物车中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				bean = mApplication.getNetApi().shopAdd2cart(BilkApplication.getInstance().getUserId_2(),goodsId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				loadingProgressDialog.dismiss();
				// A null result means the request threw in the background.
				if(result == null){
					ToastUtil.showMessage("添加到购物车失败");
					return;
				}
				// Only code "10020" counts as success; any other code shows the server message in
				// brackets after the failure text.
				if(result.getCode().equals("10020")){
					ToastUtil.showMessage("添加到购物车成功");
					if(is_froward){
						Intent intent = new Intent();
						// Opens ShopHomeActivity with the "forward_fragment" extra naming
						// ShopCartFragment, the same route as the cart button.
						intent.setClass(ShopGoodsDetailActivity.this, ShopHomeActivity.class);
						intent.putExtra("forward_fragment",ShopCartFragment.class.getName());
						startActivity(intent);
					}
				}else{
					ToastUtil.showMessage("添加到购物车失败("+result.getMessage()+")");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Toggles the favorite: the same API call is sent for adding and removing, and only the local
	 * flag decides which wording and icon to use.
	 */
	private class ShopFavoritesGoodsTask extends AsyncTask<Void, Void, NetworkBean>{
		private  LoadingProgressDialog loadingProgressDialog = null;
		
		public ShopFavoritesGoodsTask(){}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(ShopGoodsDetailActivity.this);
			
			// The wording comes from the state before the request, e.g. a favorite item shows the
			// removing message.
			if(is_favorites){
				loadingProgressDialog.setMessage("取消收藏中..");
			}else{
				loadingProgressDialog.setMessage("收藏商品中...");
			}
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				bean = mApplication.getNetApi().shopFavoritesGoods(BilkApplication.getInstance().getUserId_2(),goodsId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				loadingProgressDialog.dismiss();
				if(result == null){
					// The flag has not changed yet, so the failure wording matches the action the
					// user tried.
					ToastUtil.showMessage(is_favorites ? "取消收藏失败" : "添加收藏失败");
					return;
				}
				if(result.getCode().equals("10020")){
					// Flipped only on success, and the new value then picks the toast and icon;
					// example: false becomes true, so the "added" toast and the selected icon
					// appear.
					is_favorites = !is_favorites;
					if(is_favorites){
						ToastUtil.showMessage("添加收藏成功");
						ib_favorites.setImageResource(R.drawable.btn_shop_favorites_selected);
					}else{
						ToastUtil.showMessage("取消收藏成功");
						ib_favorites.setImageResource(R.drawable.btn_shop_favorites_noraml);
					}
				}else{
					// On any other code, only the server message is shown and the flag and icon
					// stay as they were.
					ToastUtil.showMessage(result.getMessage());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onScroll(int scrollY) {
		
	}
}
