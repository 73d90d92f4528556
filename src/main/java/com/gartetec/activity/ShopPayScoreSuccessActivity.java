package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.R;

/**
 * 积分支付成功: shown after an order settled wholly in score. The score was taken on the server
 * when the order was confirmed; the extra "score" is what it cost.
 */
public class ShopPayScoreSuccessActivity extends Activity implements View.OnClickListener {

	private ImageView title_bar_left;
	private TextView tv_score;// 支付积分
	private RelativeLayout rl_score_log;// 积分记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_pay_score_success);

		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_score.setText(getIntent().getStringExtra("score"));
		rl_score_log = (RelativeLayout) findViewById(R.id.rl_score_log);
		rl_score_log.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.rl_score_log:
			Intent intent = new Intent();
			intent.setClass(this, ScoreHistoryActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
