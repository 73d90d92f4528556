/*
 * Shows the user's published appointments as five tabs: recruit, awaiting invitation, awaiting
 * consumption, awaiting appraisal and appraised. Each tab's fragment is created on first
 * selection, kept in its own field and swapped into one shared container with replace. The
 * listener is attached before the initial check call, so the recruit tab is shown when the screen
 * opens.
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
import com.gartetec.fragment.DDPAppointmentPublishAppraisedFragment;
import com.gartetec.fragment.DDPAppointmentPublishRecruitFragment;
import com.gartetec.fragment.DDPAppointmentPublishUnAppraiseFragment;
import com.gartetec.fragment.DDPAppointmentPublishUnConsumeFragment;
import com.gartetec.fragment.DDPAppointmentPublishUnInviteFragment;

public class DDPAppointmentPublishActivity extends FragmentActivity implements View.OnClickListener {
	
	private ImageView ivCancel;
	
	private RadioGroup rg_appointment_publish;
	
	/**
	 * Each of the five fields is null until its radio button is first checked. From then on it is
	 * reused for the activity's lifetime, so returning to a tab shows the same fragment instance.
	 */
	private Fragment ddpAppointmentPublishUnInviteFragment;//求邀约
	private Fragment ddpAppointmentPublishRecruitFragment;//招募约
	private Fragment ddpAppointmentPublishUnConsumeFragment;//待消费
	private Fragment ddpAppointmentPublishAppraisedFragment;//已评价
	private Fragment ddpAppointmentPublishUnAppraiseFragment;//待评价
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_appointment_publish);
		initView();
	}
	
	private void initView() {
		ivCancel = (ImageView)findViewById(R.id.title_bar_left);
		ivCancel.setOnClickListener(this);
		
		rg_appointment_publish = (RadioGroup)findViewById(R.id.rg_appointment_publish);
		rg_appointment_publish.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction transaction = null;
				// Every case follows the same steps: create the fragment if it is still null, then
				// replace the container's content in its own committed transaction. A checked id
				// not listed here leaves the container unchanged.
				switch (checkedId) {
				case R.id.rb_recruit_appointment://招募约
					if (ddpAppointmentPublishRecruitFragment == null) {
						ddpAppointmentPublishRecruitFragment = new DDPAppointmentPublishRecruitFragment();
					}
					transaction = getSupportFragmentManager().beginTransaction();
					// The container id must exist in activity_ddp_appointment_publish. Otherwise
					// the fragment manager throws when the transaction runs, because it finds no
					// view to hold the fragment.
					transaction.replace(R.id.fragment_ddp_my_like, ddpAppointmentPublishRecruitFragment);
					transaction.commit();
					break;
				case R.id.rb_unconsume_appointment://待消费
					if (ddpAppointmentPublishUnConsumeFragment == null) {
						ddpAppointmentPublishUnConsumeFragment = new DDPAppointmentPublishUnConsumeFragment();
					}
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_ddp_my_like, ddpAppointmentPublishUnConsumeFragment);
					transaction.commit();
					break;
				case R.id.rb_unappraise_appointment://待评价
					if (ddpAppointmentPublishUnAppraiseFragment == null) {
						ddpAppointmentPublishUnAppraiseFragment = new DDPAppointmentPublishUnAppraiseFragment();
					}
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_ddp_my_like, ddpAppointmentPublishUnAppraiseFragment);
					transaction.commit();
					break;
				case R.id.rb_appraised_appointment://已评价
					if (ddpAppointmentPublishAppraisedFragment == null) {
						ddpAppointmentPublishAppraisedFragment = new DDPAppointmentPublishAppraisedFragment();
					}
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_ddp_my_like, ddpAppointmentPublishAppraisedFragment);
					transaction.commit();
					break;
				case R.id.rb_uninvite_appointment://求邀约
					if (ddpAppointmentPublishUnInviteFragment == null) {
						ddpAppointmentPublishUnInviteFragment = new DDPAppointmentPublishUnInviteFragment();
					}
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_ddp_my_like, ddpAppointmentPublishUnInviteFragment);
					transaction.commit();
					break;
				default:
					break;
				}
			}
		});
		// check fires the listener above, so this call is what puts the recruit fragment on
		// screen. If it ran before setOnCheckedChangeListener, the container would start empty.
		rg_appointment_publish.check(R.id.rb_recruit_appointment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			// Finishes without setting a result, so a caller waiting for a result receives
			// RESULT_CANCELED.
			finish();
			break;

		default:
			break;
		}
	}

}
