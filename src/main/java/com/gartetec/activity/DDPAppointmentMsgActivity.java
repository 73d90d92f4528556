/*
 * Shows an appointment-message screen with two tabs, an inbox and an outbox, by swapping one
 * fragment into a single container whenever the radio group's selection changes. On creation it
 * selects the inbox tab and starts a task that clears the unread invite count. Leaving through the
 * title-bar button returns RESULT_OK to the caller.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.gartetec.R;
import com.gartetec.fragment.DDPAppointmentMsgReceiveFragment;
import com.gartetec.fragment.DDPAppointmentMsgSendFragment;
import com.gartetec.task.DDPClearUnReadNumInviteTask;

public class DDPAppointmentMsgActivity extends FragmentActivity implements View.OnClickListener {
	
	private ImageView ivCancel;
	
	private RadioGroup rg_appointment_msg;
	/**
	 * Both tab fragments stay null until their tab is first chosen. After that the same instance
	 * is reused on every switch, so its fields survive tab changes.
	 */
	private Fragment ddpAppointmentMsgReceiveFragment;//预约消息收信箱
	private Fragment ddpAppointmentMsgSendFragment;//预约消息发件箱
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_appointment_msg);
		initView();
	}
	
	private void initView() {
		ivCancel = (ImageView)findViewById(R.id.title_bar_left);
		ivCancel.setOnClickListener(this);
		
		rg_appointment_msg = (RadioGroup)findViewById(R.id.rg_appointment_msg);
		// The listener is attached after setContentView; the check after it opens the inbox.
		rg_appointment_msg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction transaction = null;
				switch (checkedId) {
				case R.id.rb_receive_appointment_msg://收信箱
					if (ddpAppointmentMsgReceiveFragment == null) {
						ddpAppointmentMsgReceiveFragment = new DDPAppointmentMsgReceiveFragment();
					}
					// replace removes whatever fragment currently sits in the container, so only
					// one tab's fragment is attached at a time.
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_ddp_my_like, ddpAppointmentMsgReceiveFragment);
					transaction.commit();
					break;
				case R.id.rb_send_appointment_msg://发件箱
					if (ddpAppointmentMsgSendFragment == null) {
						ddpAppointmentMsgSendFragment = new DDPAppointmentMsgSendFragment();
					}
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_ddp_my_like, ddpAppointmentMsgSendFragment);
					transaction.commit();
					break;
				default:
					break;
				}
			}
		});
		rg_appointment_msg.check(R.id.rb_receive_appointment_msg);
		//清空未读消息数
		new DDPClearUnReadNumInviteTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			// Only this exit sets RESULT_OK. Leaving with the system back key finishes without a
			// result, so a caller started for a result sees RESULT_CANCELED.
			setResult(Activity.RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

}
