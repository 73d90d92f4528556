/*
 * Shows the user's gift records in two tabs, received and sent, by swapping one of two fragments
 * into a single container with replace. On creation it removes the window title, selects the
 * received tab and starts a task that clears the unread gift count. onResume and onPause report
 * the page to StatService from com.baidu.mobstat for page statistics.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.fragment.DDPGiftReceiveFragment;
import com.gartetec.fragment.DDPGiftSendFragment;
import com.gartetec.task.DDPClearUnReadNumGiftTask;

@SuppressLint("NewApi")
public class DDPGiftLogActivity extends FragmentActivity implements View.OnClickListener {
	
	private ImageView tvCancel;
	
	private RadioGroup rg_gift;
	/**
	 * Both fragments are created the first time their tab is checked and then reused, so switching
	 * back does not rebuild them.
	 */
	private Fragment ddpGiftReceiveFragment;//收到的礼物
	private Fragment ddpGiftSendFragment;//送出的礼物
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; requesting a window feature after content has been
		// added throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);//去除标题栏   
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_gift);
		
		tvCancel = (ImageView)findViewById(R.id.title_bar_left);
		tvCancel.setOnClickListener(this);
		
		rg_gift = (RadioGroup)findViewById(R.id.rg_gift);
		// The listener is attached after setContentView; the check after it opens the received gifts.
		rg_gift.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction transaction = null;
				switch (checkedId) {
				case R.id.rb_receive_gift://收到的礼物
					if (ddpGiftReceiveFragment == null) {
						ddpGiftReceiveFragment = new DDPGiftReceiveFragment();
					}
					transaction = getSupportFragmentManager().beginTransaction();
					// replace swaps out whatever fragment is in the container, so only one tab's
					// fragment is attached at a time.
					transaction.replace(R.id.fragment_ddp_my_like, ddpGiftReceiveFragment);
					transaction.commit();
					break;
				case R.id.rb_send_gift://送出的礼物
					if (ddpGiftSendFragment == null) {
						ddpGiftSendFragment = new DDPGiftSendFragment();
					}
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_ddp_my_like, ddpGiftSendFragment);
					transaction.commit();
					break;
				default:
					break;
				}
			}
		});
		rg_gift.check(R.id.rb_receive_gift);
		//清空未读消息数
		new DDPClearUnReadNumGiftTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_left:
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//页面统计
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//页面统计
		StatService.onResume(this);
	}
}
