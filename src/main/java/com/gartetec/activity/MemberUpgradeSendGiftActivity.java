/*
 * Shows the second upgrade step: the title bar's right link opens a web page in an outside viewer,
 * and the upgrade button passes this activity's own incoming intent on to VipBuyActivity. Back
 * finishes the activity.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bilk.alipay.VipBuyActivity;

import com.baidu.mobstat.StatService;
import com.gartetec.R;

public class MemberUpgradeSendGiftActivity extends Activity implements View.OnClickListener {

	private ImageView ivLeft;
	private TextView tvCenter;
	private ImageButton ib_upgrade;
	private TextView title_bar_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_upgrade_send_gift);

		initView();
	}

	private void initView() {
		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("会员升级");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);
		title_bar_right = (TextView) findViewById(R.id.title_bar_right);
		title_bar_right.setText("中奖名单");
		title_bar_right.setVisibility(View.VISIBLE);
		// Clicks on the right-hand title text go to onClick, where the link branch handles them.
		title_bar_right.setOnClickListener(this);

		ib_upgrade = (ImageButton) findViewById(R.id.ib_upgrade);
		ib_upgrade.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.title_bar_right:
			Uri uri = Uri.parse("http://promo.example/activity/halu.php");
			// ACTION_VIEW with a web URI lets the system choose which installed app opens the
			// page.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.ib_upgrade:
			// getIntent returns the same object both times, so the intent that started this screen
			// is re-targeted and its extras, such as project_id from the previous screen, reach
			// the purchase screen.
			getIntent().setClass(this, VipBuyActivity.class);
			startActivity(getIntent());
			break;
		}
	}
	
}
