/*
 * Shows a layout with one upgrade button and, when it is tapped, opens
 * MemberUpgradeSendGiftActivity with a "project_id" extra taken from ProjectEnum.face2face2food.
 * onCreateView inflates the layout first and then calls initView, which needs the inflated view to
 * find the button. The click handler reuses the single Intent built in initView, and onDestroy
 * drops the references to the button, view and intent.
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
import com.gartetec.activity.MemberUpgradeSendGiftActivity;
import com.gartetec.model.ProjectEnum;

public class DDPMemberInterestGoldFragment extends Fragment implements
		View.OnClickListener {
	private Button bt_interest_upgrade_gold;
	private View view;
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params from XML are not resolved against
		// the container.
		view = inflater.inflate(R.layout.fragment_ddp_member_interest_gold,
				null, false);
		initView();
		return view;
	}

	private void initView() {
		// Built once and shared by every click; each click sets the same class and extra again,
		// overwriting the earlier values.
		intent = new Intent();
		bt_interest_upgrade_gold = (Button) view
				.findViewById(R.id.bt_interest_upgrade_gold);
		bt_interest_upgrade_gold.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_interest_upgrade_gold:
			intent.setClass(getActivity(),
					MemberUpgradeSendGiftActivity.class);
			intent.putExtra("project_id", ProjectEnum.face2face2food.getId());
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onDestroy() {
		if (bt_interest_upgrade_gold != null) {
			bt_interest_upgrade_gold = null;
		}
		if (view != null) {
			view = null;
		}
		if (intent != null) {
			intent = null;
		}
		super.onDestroy();
	}
}
