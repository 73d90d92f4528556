/*
 * Hosts four appointment list tabs in one container and switches between them with a RadioGroup.
 * Each radio button creates its fragment the first time it is selected and keeps it in a field,
 * and each selection replaces the container's content with that fragment in a new committed
 * transaction. initView registers the listener before calling check on the first button. The back
 * icon closes the activity.
 */
package com.gartetec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.gartetec.R;
import com.gartetec.fragment.DDPAppointmentJoinAppraisedFragment;
import com.gartetec.fragment.DDPAppointmentJoinRecruitFragment;
import com.gartetec.fragment.DDPAppointmentJoinUnAppraiseFragment;
import com.gartetec.fragment.DDPAppointmentJoinUnConsumeFragment;

public class DDPAppointmenJointActivity extends FragmentActivity implements
		View.OnClickListener {
	
	/**
	 * Each fragment field is null until its tab is first chosen and then reused on later switches,
	 * so one instance per tab lives as long as the activity.
	 */
	private Fragment ddpAppointmentJoinRecruitFragment;
	private Fragment ddpAppointmentJoinUnConsumeFragment;
    private Fragment ddpAppointmentJoinUnAppraiseFragment;
    private Fragment ddpAppointmentJoinAppraisedFragment;
	
	private ImageView ivCancel;
	
	private RadioGroup rg_appointment_join;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_appointment_join);
		initView();
		
	}

	private void initView() {
		ivCancel = (ImageView) findViewById(R.id.title_bar_left);
		ivCancel.setOnClickListener(this);
		rg_appointment_join = (RadioGroup) findViewById(R.id.rg_appointment_join);
		// Fragments are only committed from this listener; the check after it opens the first tab.
		rg_appointment_join.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_recruit_appointment:
					if (ddpAppointmentJoinRecruitFragment == null) {
						ddpAppointmentJoinRecruitFragment = new DDPAppointmentJoinRecruitFragment();
					}
					// replace swaps out whatever fragment the container holds; no back stack entry
					// is added, so Back leaves the activity instead of returning to the previous
					// tab.
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_ddp_my_like, ddpAppointmentJoinRecruitFragment);
					transaction.commit();
					break;
				case R.id.rb_unconsume_appointment:
					if (ddpAppointmentJoinUnConsumeFragment == null) {
						ddpAppointmentJoinUnConsumeFragment = new DDPAppointmentJoinUnConsumeFragment();
					}
					FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
					transaction2.replace(R.id.fragment_ddp_my_like, ddpAppointmentJoinUnConsumeFragment);
					transaction2.commit();
					break;
				case R.id.rb_unappraise_appointment:
					if (ddpAppointmentJoinUnAppraiseFragment == null) {
						ddpAppointmentJoinUnAppraiseFragment = new DDPAppointmentJoinUnAppraiseFragment();
					}
					FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
					transaction3.replace(R.id.fragment_ddp_my_like, ddpAppointmentJoinUnAppraiseFragment);
					transaction3.commit();
					break;
				case R.id.rb_appraised_appointment:
					if (ddpAppointmentJoinAppraisedFragment == null) {
						ddpAppointmentJoinAppraisedFragment = new DDPAppointmentJoinAppraisedFragment();
					}
					FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
					transaction4.replace(R.id.fragment_ddp_my_like, ddpAppointmentJoinAppraisedFragment);
					transaction4.commit();
					break;
				// Ids other than the four tab buttons are ignored.
				default:
					break;
				}
			}
		});
		// check triggers the listener above only when this button is not already checked, which is
		// what loads the first tab on start.
		rg_appointment_join.check(R.id.rb_recruit_appointment);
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
	
	
	

}
