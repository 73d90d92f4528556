/*
 * Shows one gift package's details and lets the user share or buy it. onCreate inflates the
 * layout, and initView reads the "gift_package_id" extra, binds every view, attaches three empty
 * list adapters and starts GetGiftPackageDetailTask. That task fetches the package on a worker
 * thread. Its onPostExecute, on the UI thread, builds gp from the JSON, fills the views and
 * adapters, and starts a second AsyncTask that downloads the detail picture through getHttpBitmap.
 * onClick switches among three content tabs, opens the appraisal list, shares, or goes to order
 * confirmation; buying depends on gp and surplus_quantity, which only the detail task sets.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.GPDishesPackageMenuAdapter;
import com.gartetec.adapter.GPGiftPackagePrototypeAdapter;
import com.gartetec.adapter.GPNutritionComponentAdapter;
import com.gartetec.model.GPAppraise;
import com.gartetec.model.GPDishesPackage;
import com.gartetec.model.GPGiftPackage;
import com.gartetec.model.GPGoods;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.ScrollDisabledListView;
import com.gartetec.view.SuspendScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/** @Description 礼品包详细信息 */
public class GPGiftPackageDetailActivity extends Activity implements View.OnClickListener,SuspendScrollView.OnScrollListener {

	/**
	 * Application singleton; onClick reads its user id to tell a logged-in user from a guest.
	 */
	private BilkApplication mApplication;
	
	private ImageView iv_gift_package_cover_860_500, iv_gift_package_detail;
	private TextView
			tv_gift_package_name, tv_dishes_package_name, tv_appraise_content,tv_calorie , tv_price, tv_surplus_quantity, tv_use_quantity;
	private RatingBar ratingBar_gp_avg;
	private TextView tv_goods_name_1, tv_goods_name_2, tv_dishes_package_menu_line, tv_gf_detail_line,  tv_remind_line, tv_supplier_tel, tv_supplier_address, tv_useful_date_begin, tv_useful_date_end, tv_useful_time_begin, tv_useful_time_end;
	private ScrollDisabledListView lv_dishes_package_menu,lv_gift_package_prototype,lv_nutrition_component;
	private Button bt_gf_detail,bt_dishes_package_menu,bt_remind,bt_buy,bt_share;
	private ImageView title_bar_left;//返回
	private LinearLayout ll_remind;
	private RelativeLayout rl_appraise;
	
	/**
	 * Read from the launching intent and reused for the detail request, the appraisal-list and
	 * order intents, and every share link; it is null if the extra was not supplied.
	 */
	private String giftPackageId;
	/**
	 * Stays null until the detail task's onPostExecute gets a non-null result; the buy branch and
	 * showShare check it before reading package fields.
	 */
	private GPGiftPackage gp;
	private GPDishesPackageMenuAdapter gpDishesPackageMenuAdapter;
	private GPGiftPackagePrototypeAdapter gpGiftPackagePrototypeAdapter;
	private GPNutritionComponentAdapter gpNutritionComponentAdapter;
	/**
	 * Number of portions to order; nothing here changes it, so total_price always equals one unit
	 * price.
	 */
	private int quantity = 1;//购买份数
	/**
	 * Remaining stock parsed from the server string in onPostExecute; it starts at 0, so buying is
	 * refused until the details have loaded.
	 */
	private int surplus_quantity;
	
	@SuppressLint("NewApi")
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_gift_package_detail);
		// initView also starts the network task; its onPostExecute runs later on the UI thread,
		// after onCreate has returned.
		initView();
	}

	private void initView() {
		
		mApplication=BilkApplication.getInstance();
		
		Intent intent=getIntent();
		giftPackageId=intent.getStringExtra("gift_package_id");
		
		title_bar_left=(ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);

		bt_buy=(Button) findViewById(R.id.bt_buy);
		bt_buy.setOnClickListener(this);
		bt_share=(Button) findViewById(R.id.bt_share);
		bt_share.setOnClickListener(this);
		iv_gift_package_cover_860_500 = (ImageView) findViewById(R.id.iv_gift_package_cover_860_500);
		iv_gift_package_cover_860_500.setOnClickListener(this);
		
		tv_gift_package_name = (TextView) findViewById(R.id.tv_gift_package_name);
		tv_dishes_package_name = (TextView) findViewById(R.id.tv_dishes_package_name);
		
		ratingBar_gp_avg=(RatingBar) findViewById(R.id.ratingBar_gp_avg);
		
		tv_goods_name_1=(TextView) findViewById(R.id.tv_goods_name_1);
		tv_goods_name_2=(TextView) findViewById(R.id.tv_goods_name_2);
		tv_dishes_package_name = (TextView) findViewById(R.id.tv_dishes_package_name);
		tv_appraise_content=(TextView) findViewById(R.id.tv_appraise_content);
		tv_calorie=(TextView) findViewById(R.id.tv_calorie);
		
		iv_gift_package_detail = (ImageView) findViewById(R.id.iv_gift_package_detail);
		iv_gift_package_detail.setOnClickListener(this);
		
		lv_dishes_package_menu = (ScrollDisabledListView) findViewById(R.id.lv_dishes_package_menu);
		// The three adapters start empty and are filled once, by addAll in the detail task's
		// onPostExecute.
		gpDishesPackageMenuAdapter=new GPDishesPackageMenuAdapter(getLayoutInflater(), this);
		lv_dishes_package_menu.setAdapter(gpDishesPackageMenuAdapter);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_surplus_quantity = (TextView) findViewById(R.id.tv_surplus_quantity);
		tv_use_quantity = (TextView) findViewById(R.id.tv_use_quantity);
		tv_gf_detail_line=(TextView) findViewById(R.id.tv_gf_detail_line);
		tv_dishes_package_menu_line=(TextView) findViewById(R.id.tv_dishes_package_menu_line);
		
		tv_remind_line=(TextView) findViewById(R.id.tv_remind_line);
		tv_supplier_tel=(TextView) findViewById(R.id.tv_supplier_tel);
		tv_supplier_address=(TextView) findViewById(R.id.tv_supplier_address);
		tv_useful_date_begin=(TextView) findViewById(R.id.tv_useful_date_begin);
		tv_useful_date_end=(TextView) findViewById(R.id.tv_useful_date_end);
		tv_useful_time_begin=(TextView) findViewById(R.id.tv_useful_time_begin);
		tv_useful_time_end=(TextView) findViewById(R.id.tv_useful_time_end);
		
		lv_gift_package_prototype = (ScrollDisabledListView) findViewById(R.id.lv_gift_package_prototype);
		gpGiftPackagePrototypeAdapter=new GPGiftPackagePrototypeAdapter(getLayoutInflater(), this);
		lv_gift_package_prototype.setAdapter(gpGiftPackagePrototypeAdapter);
		
		lv_nutrition_component = (ScrollDisabledListView) findViewById(R.id.lv_nutrition_component);
		gpNutritionComponentAdapter=new GPNutritionComponentAdapter(getLayoutInflater(), this);
		lv_nutrition_component.setAdapter(gpNutritionComponentAdapter);
		
		bt_gf_detail=(Button) findViewById(R.id.bt_gf_detail);
		bt_gf_detail.setOnClickListener(this);
		bt_dishes_package_menu=(Button) findViewById(R.id.bt_dishes_package_menu);
		bt_dishes_package_menu.setOnClickListener(this);
		bt_remind=(Button) findViewById(R.id.bt_remind);
		bt_remind.setOnClickListener(this);
		ll_remind=(LinearLayout) findViewById(R.id.ll_remind);
		
		rl_appraise=(RelativeLayout) findViewById(R.id.rl_appraise);
		rl_appraise.setOnClickListener(this);
		// 加载礼品包详细信息// 包含：套餐详情，热菜清单，营养成份
		GetGiftPackageDetailTask giftPackageDetailTask = new GetGiftPackageDetailTask();
		giftPackageDetailTask.execute();

	}

	/**
	 * Required by SuspendScrollView.OnScrollListener; the scroll position is not used.
	 */
	@Override
	public void onScroll(int scrollY) {
		
	}
	/** @Description 点击事件处理*/
	@Override
	public void onClick(View v) {
		// One Intent is created up front, but only the appraisal and buy branches fill and start
		// it.
		Intent intent=new Intent();
		
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.rl_appraise: //更多评价
			intent.putExtra("gift_package_id", giftPackageId);
			intent.setClass(this, GPGiftPackageAppraiseListActivity.class);
			startActivity(intent);
			break;
		// Each tab branch shows one content pane and its underline and hides the other two. Panes
		// use GONE so they take no space, while underlines use INVISIBLE so the tab row keeps its
		// width.
		case R.id.bt_gf_detail://礼包详情
			iv_gift_package_detail.setVisibility(View.VISIBLE);
			lv_dishes_package_menu.setVisibility(View.GONE);
			ll_remind.setVisibility(View.GONE);
			tv_gf_detail_line.setVisibility(View.VISIBLE);
			tv_dishes_package_menu_line.setVisibility(View.INVISIBLE);
			tv_remind_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.bt_dishes_package_menu: //菜品清单
			iv_gift_package_detail.setVisibility(View.GONE);
			lv_dishes_package_menu.setVisibility(View.VISIBLE);
			ll_remind.setVisibility(View.GONE);
			tv_dishes_package_menu_line.setVisibility(View.VISIBLE);
			tv_gf_detail_line.setVisibility(View.INVISIBLE);
			tv_remind_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.bt_remind:// 温馨提醒
			iv_gift_package_detail.setVisibility(View.GONE);
			lv_dishes_package_menu.setVisibility(View.GONE);
			ll_remind.setVisibility(View.VISIBLE);
			tv_remind_line.setVisibility(View.VISIBLE);
			tv_dishes_package_menu_line.setVisibility(View.INVISIBLE);
			tv_gf_detail_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.bt_share: {
			this.showShare();
		}
			break;
		case R.id.bt_buy:
			// An empty or null user id means a guest, who gets the login prompt instead of the
			// order screen.
			if(!TextUtils.isEmpty(mApplication.getUserId_2())){
				// If the details have not loaded yet, tapping buy does nothing and shows no
				// message.
				if(gp!=null){
					if(surplus_quantity>0){
						intent.putExtra("gift_package_id", giftPackageId);
						intent.putExtra("gift_package_name", gp.getGift_package_name());
						
						intent.putExtra("gift_package_cover_860_500", gp.getGift_package_cover_860_500());
						intent.putExtra("price", gp.getGift_package_price());
						intent.putExtra("quantity", quantity);
						// Computed from the price string. For example, quantity 1 and price
						// "58.00" give a total_price of 58.0f.
						intent.putExtra("total_price", quantity * Float.valueOf(gp.getGift_package_price()));
						intent.putExtra("freight", gp.getFreight());
						intent.setClass(GPGiftPackageDetailActivity.this, GPConfirmOrderActivity.class);
						startActivity(intent);
					}else{
						ToastUtil.showMessage("剩余份数不足,不能购买,Sorry");
					}
				}
			}else{
				toLogin();
			}
			
			break;
		default:
			break;
		}
		
	}
	/**提示未登录*/
	private void toLogin(){
		// The positive button opens LoginActivity; the negative button only dismisses the dialog.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		
		builder.setTitle("请登录");
		builder.setMessage("游客身份无法购买。是否登录?");
		builder.setIcon(R.drawable.notice);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent();		
				intent.setClass(GPGiftPackageDetailActivity.this,LoginActivity.class);	
				startActivity(intent);			
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}
	/**
	 * Blocking image download, so it must run on a worker thread, as the detail task's inner
	 * AsyncTask does. It returns null when any exception is caught or when BitmapFactory cannot
	 * decode the stream. The stream and connection are closed in finally on every path.
	 */
	public static Bitmap getHttpBitmap(String url)  
	{  
	   Bitmap bitmap = null;  
	   HttpURLConnection conn = null;  
	   InputStream is = null;  
	   try  
	   {  
	        URL myFileURL = new URL(url);  
	        conn = (HttpURLConnection) myFileURL.openConnection();  
	        // A 6000 ms limit applies to connecting only; no read timeout is set, so a stalled
	        // transfer can block the worker thread.
	        conn.setConnectTimeout(6000);  
	        conn.setDoInput(true);  
	        conn.setUseCaches(false);  
	        is = conn.getInputStream();  
	        bitmap = BitmapFactory.decodeStream(is);  
	   }  
	   catch (Exception e)  
	   {  
	        e.printStackTrace();  
	   }  
	   finally  
	   {  
	        if (is != null) {  
	            try {  
	                is.close();  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	        if (conn != null) {  
	            conn.disconnect();  
	        }  
	   }  
	   return bitmap;  
	} 

	/**
	 * Builds the one-key share dialog. The title, text and link fields all embed giftPackageId,
	 * and the cover image is added only once gp has loaded.
	 */
	private void showShare() {
		// The SDK is initialised on every share tap, before the OnekeyShare instance is created.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// 分享时Notification的图标和文字
		 oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle("我在乐享平台发现一个不错的大礼包,赶快来看看吧http://www.giftshop.example/index.php/Index/Package/details/packageid/"+giftPackageId+".html");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.giftshop.example/index.php/Index/Package/details/packageid/"+giftPackageId+".html");
		// text是分享文本
		oks.setText("我在乐享平台发现一个不错的大礼包,赶快来看看吧http://www.giftshop.example/index.php/Index/Package/details/packageid/"+giftPackageId+".html");
		// 分享图片
		if (gp != null) {
			oks.setImageUrl("http://www.giftshop.example/"+gp.getGift_package_cover_860_500());
		}
		// 分享链接
		oks.setUrl("http://www.giftshop.example/index.php/Index/Package/details/packageid/"+giftPackageId+".html");
		// comment是对这条分享的评论
		oks.setComment("我在乐享平台发现一个不错的大礼包,赶快来看看吧");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.giftshop.example/index.php/Index/Package/details/packageid/"+giftPackageId+".html");

		// 启动分享GUI
		oks.show(this);
	}

	/** @Description 礼品包详细信息的网络请求，包含：套餐详情，热菜清单，营养成份 */
	class GetGiftPackageDetailTask extends
			AsyncTask<Object, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Object... object) {
			BilkApplication bilkApplication = BilkApplication.getInstance();
			NetworkBean networkBean = bilkApplication.getNetApi()
					.gpGiftPackageDetail(giftPackageId);
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				// A null result leaves the screen unchanged and gp null, so buying stays disabled.
				if (result != null) {
					JSONObject jsonObject = result.getData();
					// Assigned on the UI thread, so onClick reads it without extra
					// synchronisation.
					gp = new GPGiftPackage(jsonObject);

					if (StringUtils.isNotBlank(gp.getGift_package_cover_860_500())) {
						ImageLoader.getInstance().displayImage("http://www.giftshop.example/" + gp.getGift_package_cover_860_500(),
								iv_gift_package_cover_860_500, BilkApplication
										.getInstance()
										.getDisplayImageOptions(
												R.drawable.pic_default_gift_package));
					}
					
					tv_gift_package_name.setText(gp.getGift_package_name());
					tv_price.setText(gp.getGift_package_price());
					tv_use_quantity.setText(gp.getUse_quantity());
					tv_surplus_quantity.setText(gp.getSurplus_quantity());
					// Any exception from here on, such as a failed number parse, jumps to the
					// catch below. Fields after that point stay unfilled, but gp remains set.
					surplus_quantity = Integer.valueOf(gp.getSurplus_quantity());

					// Only the first dishes package is shown. Its dates, times, supplier contact
					// and menu populate the shared views.
					if(gp.getDishesPackageList().size() >0)
					{
						GPDishesPackage	gpDishesPackage = gp.getDishesPackageList().get(0);
						tv_dishes_package_name.setText(gpDishesPackage.getDishes_package_name());
						tv_supplier_tel.setText(gpDishesPackage.getSupplier_tel());
						tv_supplier_address.setText(gpDishesPackage.getSupplier_address());
						String pattern_date = "yyyy/MM/dd";
						// 示例 21:50
						String pattern_time = "HH:mm";
						// The server sends timestamps as strings; each is parsed to long and
						// formatted by DateUtils, dates as year/month/day and times as
						// hour:minute.
						tv_useful_date_begin.setText(DateUtils.timestamp2Date(Long.valueOf(gpDishesPackage.getUserful_date_begin()), pattern_date));
						tv_useful_date_end.setText(DateUtils.timestamp2Date(Long.valueOf(gpDishesPackage.getUserful_date_end()), pattern_date));

						tv_useful_time_begin.setText(DateUtils.timestamp2Date(Long.valueOf(gpDishesPackage.getUserful_time_begin()),pattern_time));
						tv_useful_time_end.setText(DateUtils.timestamp2Date(Long.valueOf(gpDishesPackage.getUserful_time_end()), pattern_time));
						// 加载菜单列表
						gpDishesPackageMenuAdapter.addAll(gpDishesPackage.getDishesPackageCuisinesList());
						gpDishesPackageMenuAdapter.notifyDataSetChanged();

					}
					
					// Each list is filled only when the server sent entries; an empty list leaves
					// its adapter empty.
					if(gp.getNutritionComponentList().size()>0){
						gpNutritionComponentAdapter.addAll(gp.getNutritionComponentList());
						lv_nutrition_component.setFocusable(false);
						gpNutritionComponentAdapter.notifyDataSetChanged();
					}
					if(gp.getGpGiftPackagePrototypeList().size()>0){
						gpGiftPackagePrototypeAdapter.addAll(gp.getGpGiftPackagePrototypeList());
						gpGiftPackagePrototypeAdapter.notifyDataSetChanged();
					}
					
					
					// There are two fixed goods slots. The first is filled when there is at least
					// one goods entry, the second when there are at least two; further entries are
					// not shown.
					if(gp.getGoodsList().size()>0){
						tv_goods_name_1.setText(gp.getGoodsList().get(0).getGoods_name());
						if(gp.getGoodsList().size()>1){
							tv_goods_name_2.setText(gp.getGoodsList().get(1).getGoods_name());
						}
					}

					//星星Rating
					ratingBar_gp_avg.setRating(Float.valueOf(gp.getAvg_appraise_score()));
					// Only the first appraisal's text is shown; with none, a placeholder text is
					// set.
					if(gp.getAppraiseList().size()>0){
						tv_appraise_content.setText(gp.getAppraiseList().get(0).getAppraise_content());
					}else{
						tv_appraise_content.setText("暂无评价");
					}
					tv_calorie.setText(gp.getCalorie());
					
					// 加载礼品包所有产品图片
					if (StringUtils.isNotBlank(gp.getGift_package_detail_picture_600_x())) {
						String url="http://www.giftshop.example/" + gp.getGift_package_detail_picture_600_x();
						// The detail picture is fetched with getHttpBitmap rather than
						// ImageLoader, so this code can size the view to the decoded bitmap before
						// it is displayed.
						new AsyncTask<String, Void, Bitmap>() {
							@Override
							protected Bitmap doInBackground(String... urls) {
								return getHttpBitmap(urls[0]);
							}

							@Override
							protected void onPostExecute(Bitmap bitmap) {
								// A null bitmap means the download or decode failed; the view
								// keeps whatever it showed before.
								if (bitmap == null) {
									return;
								}
								iv_gift_package_detail.setImageBitmap(bitmap);
								ViewGroup.LayoutParams para;
								para=iv_gift_package_detail.getLayoutParams();
								int bitmap_height=bitmap.getHeight();
								int bitmap_width=bitmap.getWidth();
								// The view is sized to the bitmap's pixel size, so a 600 by 2400
								// bitmap gets width 600 and height 2400 and shows at full length
								// inside the scroll view.
								para.height=bitmap_height;
								para.width=bitmap_width;
								iv_gift_package_detail.setLayoutParams(para);
							}
						}.execute(url);
						

					}
				}
			} catch (Exception ex) {
				// Failures are only logged; the screen keeps whatever fields were set before the
				// exception.
				ex.printStackTrace();
			}

		}

	}

}
