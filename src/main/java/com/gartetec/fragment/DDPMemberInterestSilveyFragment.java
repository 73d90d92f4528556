/*
 * Shows a layout with one button that opens InviteFriendActivity. onCreateView inflates the layout
 * and then initView wires the button. The click handler reuses a single Intent built in initView.
 * onDestroy clears the view and button references.
 */
package com.gartetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gartetec.R;
import com.gartetec.activity.InviteFriendActivity;

public class DDPMemberInterestSilveyFragment extends Fragment implements
		View.OnClickListener {
	private Button bt_interest_upgrade_selvey;

	private View view;
	private Intent intent;

	@Override
	public void onPause() {
		// Marks the fragment as visible to the user on every pause, before the superclass pause
		// runs.
		setUserVisibleHint(true);
		super.onPause();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ddp_member_interest_silvey,
				null, false);
		initView();
		return view;
	}

	private void initView() {
		// Carries no extras, so each click starts the activity with only its class set.
		intent = new Intent();
		bt_interest_upgrade_selvey = (Button) view
				.findViewById(R.id.bt_interest_upgrade_silvey);
		bt_interest_upgrade_selvey.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		// The intent field is not cleared here, unlike the view and the button.
		if (view != null) {
			view = null;
		}
		if (bt_interest_upgrade_selvey != null) {
			bt_interest_upgrade_selvey = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_interest_upgrade_silvey:
			intent.setClass(getActivity(), InviteFriendActivity.class);
			startActivity(intent);
			break;
		}

	}
}
