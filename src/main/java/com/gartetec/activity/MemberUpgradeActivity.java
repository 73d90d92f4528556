/*
 * Shows a member-upgrade page: the nickname and grade name passed in the launching intent's extras
 * fill two labels, and the grade name decides which of three rights panels becomes visible. Two
 * tappable rows expand or collapse the silvery and gold rights lists, swapping their arrow icons
 * to match. The invite button opens InviteFriendActivity, and the pay button opens
 * MemberUpgradeSendGiftActivity with a project id. All clicks go through the activity's single
 * onClick.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.model.ProjectEnum;

import org.apache.commons.lang3.StringUtils;

public class MemberUpgradeActivity extends Activity implements View.OnClickListener {

	private ImageView ivLeft;
	private TextView tvCenter;
	private TextView tvNickname; // 用户昵称
	private TextView tvUserGradeName; // 用户等级名称

	private Button btnInviteFriends;

	private ImageButton ibSilvery;// 银星会员权益打开按钮
	private ImageButton ibGold;// 金星会员权益打开按钮
	private LinearLayout llSilveryRightsAndInterests; // 包含银星会员权益的linearLayout
	private LinearLayout llGoldRightsAndInterests; // 包含金星会员权益的linearLayout
	private RelativeLayout rlSilveryOpen; // 包含银星会员会员权益和打开按钮的relativeLayout
	private RelativeLayout rlGoldOpen; // 包含金星会员会员权益和打开按钮的relativeLayout
	/**
	 * Only the panel matching the user's current grade is made visible; these three are separate
	 * from the expandable lists above.
	 */
	private LinearLayout llStarUserRightsAndInterests; // 包含星星权益
	private LinearLayout llSilveryUserRightsAndInterests; // 包含银星权益
	private LinearLayout llGoldUserRightsAndInterests; // 包含金星权益

	private Button btnPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_upgrade);

		initView();
	}

	private void initView() {
		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("会员升级");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		// Every clickable view routes to this activity's onClick, which tells them apart by id.
		ivLeft.setOnClickListener(this);

		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvUserGradeName = (TextView) findViewById(R.id.tv_user_grade_name);

		btnInviteFriends = (Button) findViewById(R.id.btn_invite_friends);
		btnInviteFriends.setOnClickListener(this);

		btnPay = (Button) findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(this);

		// 用户权益
		llStarUserRightsAndInterests = (LinearLayout) findViewById(R.id.ll_star_userRightsAndInterests);
		llSilveryUserRightsAndInterests = (LinearLayout) findViewById(R.id.ll_silvery_userRightsAndInterests);
		llGoldUserRightsAndInterests = (LinearLayout) findViewById(R.id.ll_gold_userRightsAndInterests);

		ibGold = (ImageButton) findViewById(R.id.ib_gold);
		ibSilvery = (ImageButton) findViewById(R.id.ib_silvery);

		llSilveryRightsAndInterests = (LinearLayout) findViewById(R.id.ll_silvery_rightsAndInterests);
		llGoldRightsAndInterests = (LinearLayout) findViewById(R.id.ll_gold_rightsAndInterests);

		rlGoldOpen = (RelativeLayout) findViewById(R.id.rl_gold_open);
		// The click target is the whole row, not the image button inside it, so tapping anywhere
		// on the row toggles the list.
		rlGoldOpen.setOnClickListener(this);
		rlSilveryOpen = (RelativeLayout) findViewById(R.id.rl_silvery_open);
		rlSilveryOpen.setOnClickListener(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras are optional: without them the labels keep their layout text and no grade panel
		// is shown.
		if (null != bundle) {
			String nickname = bundle.getString("nickname");
			String userGradeName = bundle.getString("userGradeName");

			tvNickname.setText(nickname);
			tvUserGradeName.setText(userGradeName);

			appendUserRightsAndInterests(userGradeName);
		}
	}

	private void appendUserRightsAndInterests(String userGradeName) {

		// Matching is an exact string comparison against three fixed grade names; a blank or
		// unknown name leaves all three panels at their layout visibility.
		if (StringUtils.isNotBlank(userGradeName)) {
			if (userGradeName.equals("星星会员")) {
				llStarUserRightsAndInterests.setVisibility(View.VISIBLE);
			} else if (userGradeName.equals("银星会员")) {
				llSilveryUserRightsAndInterests.setVisibility(View.VISIBLE);
			} else if (userGradeName.equals("金星会员")) {
				llGoldUserRightsAndInterests.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics start when the page is shown and pause when it leaves the foreground.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh intent is built on every click; the toggle and back branches leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.btn_invite_friends:
			intent.setClass(this, InviteFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_pay:
			intent.setClass(this, MemberUpgradeSendGiftActivity.class);
			// The baichiwang project id is passed on, and the next screen forwards its own intent,
			// this extra included, to the purchase screen.
			intent.putExtra("project_id", ProjectEnum.baichiwang.getId());
			startActivity(intent);
			break;
		case R.id.rl_silvery_open:
			showRightsAndInterests(ibSilvery, llSilveryRightsAndInterests);
			break;
		case R.id.rl_gold_open:
			showRightsAndInterests(ibGold, llGoldRightsAndInterests);
			break;
		default:
			break;
		}
	}

	/**
	 * 展开,收起权益信息
	 */
	private void showRightsAndInterests(ImageButton ibOpen, LinearLayout vlRightsAndInterests) {
		// Only GONE counts as collapsed; any other visibility, INVISIBLE included, is treated as
		// expanded and gets collapsed, with the icon changed in step.
		if (vlRightsAndInterests.getVisibility() == View.GONE) {
			vlRightsAndInterests.setVisibility(View.VISIBLE);
			ibOpen.setBackgroundResource(R.drawable.icon_horizontal_black);
		} else {
			vlRightsAndInterests.setVisibility(View.GONE);
			ibOpen.setBackgroundResource(R.drawable.icon_down_black);
		}
	}

}
