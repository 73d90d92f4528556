/*
 * A joined-appointments tab that keeps the base fragment's loading flow. It only swaps in the
 * not-yet-appraised list request and DDPAppointmentUnAppraiseAdapter to show it.
 */
package com.gartetec.fragment;

import android.view.LayoutInflater;

import com.gartetec.BilkApplication;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.adapter.DDPAppointmentUnAppraiseAdapter;
import com.gartetec.model.DDPAppointment;
import com.gartetec.network.model.NetworkBean;

/**
 * Lists the appointments the current user joined and has not appraised yet.
 */
public class DDPAppointmentJoinUnAppraiseFragment extends DDPAppointmentJoinRecruitFragment {

	@Override
	protected BaseListAdapter<DDPAppointment> createAdapter(LayoutInflater inflater) {
		return new DDPAppointmentUnAppraiseAdapter(inflater, getActivity());
	}

	@Override
	protected NetworkBean getAppointmentPage(String userId, int page) {
		// Like the appraised tab, this request takes only the user and page, with no status id.
		return BilkApplication.getInstance().getNetApi().getAppointmentUnAppraise(userId, page);
	}
}
