/*
 * Shows an order confirmation screen filled from the launching intent's extras, and submits the
 * order in the background when the book button is tapped. onCreate sets up the title bar and back
 * icon, then initViews reads the extras bundle, keeps gid and fills the text views. The button's
 * listener starts a ConfirmOrderTask, which shows a loading dialog, calls confirmOrder with gid
 * and the current user id, and on a non-null result shows the server's message in a dialog whose
 * OK button closes the screen. onPause and onResume forward to StatService.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.view.dialog.LoadingProgressDialog;

import org.apache.commons.lang3.StringUtils;

public class ConfirmOrderActivity extends Activity {
	private TextView Tvcenter;// 标题

	private ImageView Ivleft;// 左上角图标

	private LinearLayout cart_layout;

	private TextView cart_detail_name;

	private TextView cart_detail_booktime;

	private TextView cart_detail_score;

	private TextView cart_detail_type;

	private TextView tvMealDate;

	private Button cart_book_now;
	private RelativeLayout cart_layout_button;

	/**
	 * Set in initViews from the "gid" extra and read later on the background thread by
	 * ConfirmOrderTask; a missing extra leaves it null, and that null is what confirmOrder
	 * receives.
	 */
	private String gid;

	private TextView tvGoodsName;

	private TextView tvPrice;

	private LinearLayout llScore;

	private LinearLayout llPrice;

	private LinearLayout llGoodsName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);

		cart_detail_name = (TextView) findViewById(R.id.cart_detail_name);
		Ivleft = (ImageView) findViewById(R.id.title_bar_left);
		Ivleft.setVisibility(View.VISIBLE);
		Tvcenter = (TextView) findViewById(R.id.title_bar_center);
		Tvcenter.setText("确认订单");
		Tvcenter.setVisibility(View.VISIBLE);
		Ivleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.title_bar_left) {
					finish();
				}
			}
		});
		// Must run after setContentView, because every findViewById in initViews looks up views in
		// that layout.
		initViews();
	}

	private void initViews() {
		// getExtras returns null when the intent carries no extras, so the screen must be started
		// with a bundle or the next line throws NullPointerException; every later getString reads
		// from this bundle.
		Bundle bundle = this.getIntent().getExtras();
		gid = bundle.getString("gid");

		cart_layout = (LinearLayout) findViewById(R.id.cart_layout);
		cart_layout_button = (RelativeLayout) findViewById(R.id.cart_layout_button);
		cart_layout.setVisibility(View.VISIBLE);
		cart_layout_button.setVisibility(View.VISIBLE);

		cart_detail_name = (TextView) findViewById(R.id.cart_detail_name);
		cart_detail_name.setText(bundle.getString("supplier_name"));

		cart_detail_booktime = (TextView) findViewById(R.id.cart_detail_booktime);
		cart_detail_booktime.setText(bundle.getString("mealTime"));

		cart_detail_score = (TextView) findViewById(R.id.cart_detail_score);

		cart_detail_type = (TextView) findViewById(R.id.cart_detail_type);
		cart_detail_type.setText(bundle.getString("miandan_name"));

		tvMealDate = (TextView) findViewById(R.id.tv_meal_date);
		tvMealDate.setText(bundle.getString("mealDate"));

		tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
		tvPrice = (TextView) findViewById(R.id.tv_price);

		// isNotBlank treats null, "" and whitespace-only strings as blank. For example, price "12"
		// with a non-empty goods_name fills and shows the price, goods name and score rows, while
		// a blank value for either leaves all three rows untouched.
		if (StringUtils.isNotBlank(bundle.getString("price")) && StringUtils.isNotBlank(bundle.getString("goods_name"))) {
			tvGoodsName.setText(bundle.getString("goods_name"));
			tvPrice.setText(bundle.getString("price"));
			// A blank or missing score is shown as "0".
			cart_detail_score.setText(StringUtils.isBlank(bundle.getString("score")) ? "0" : bundle.getString("score"));
			llScore = (LinearLayout) findViewById(R.id.ll_score);
			llPrice = (LinearLayout) findViewById(R.id.ll_price);
			llGoodsName = (LinearLayout) findViewById(R.id.ll_goods_name);
			llScore.setVisibility(View.VISIBLE);
			llPrice.setVisibility(View.VISIBLE);
			llGoodsName.setVisibility(View.VISIBLE);
		}

		cart_book_now = (Button) findViewById(R.id.cart_book_now);
		cart_book_now.setOnClickListener(new myOnClickListener());
		cart_book_now.setVisibility(View.VISIBLE);

	}

	/**
	 * Dispatches on the clicked view's id; only the book button is handled, so any other view
	 * using this listener does nothing.
	 */
	public class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cart_book_now:
				new ConfirmOrderTask().execute();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Runs the order submission: the UI-thread setup and teardown of the loading dialog surround a
	 * blocking network call made off the UI thread.
	 */
	public class ConfirmOrderTask extends AsyncTask<Void, Void, NetworkBean> {

		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created in onPreExecute and dismissed in onPostExecute, both on the UI
			// thread, so the field is always set before dismiss reads it.
			loadingProgressDialog = LoadingProgressDialog.createDialog(ConfirmOrderActivity.this);
			loadingProgressDialog.setMessage("努力提交中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// The user id is read from the application singleton at submit time, not when the
			// screen opened.
			String userId = BilkApplication.getInstance().getUserId_2();
			return BilkApplication.getInstance().getNetApi().confirmOrder(gid, userId);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			// A null result only dismisses the loading dialog; the screen stays open and no
			// message is shown.
			if (result != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmOrderActivity.this);
				builder.setTitle("预定结果");
				// The result's code is not checked, so the server's message is shown whether or
				// not the booking went through.
				builder.setMessage(result.getMessage());
				builder.setIcon(R.drawable.notice);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Tapping OK closes the confirmation screen, returning to whatever
						// launched it.
						finish();
					}
				});
				builder.show();
			}
		}
	}

	// 初始化公告内容
	private void initBbaichiAnnounceContent() {
		String str = "1. 酒水不参与白吃网免单活动，免单活动与店内活动二选一。 \n2. 请您持白吃券在预订时间使用，到期如若未消费也未提前退订，白吃网会扣除您3个积分作为小小的警示，一定要注意哦！\n3. 每人只能提交3个未消费订单\n4. 每人每天同一时段同一家店（早餐、中餐、晚餐）限购一次。\n5. 无需预约，详情咨询请致电商家。\n6. 发票问题请致电商家咨询，以商家反馈为准 .";
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new ForegroundColorSpan(Color.RED), 69, 73, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.RED), 98, 99, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatService.onPause and onResume are called in matching lifecycle methods so the pair
		// stays balanced.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
