/*
 * A joined-appointments tab that keeps the base fragment's loading flow. It only swaps in the
 * appraised list request and DDPAppointmentAppraisedAdapter to show it.
 */
package com.gartetec.fragment;

import android.view.LayoutInflater;

import com.gartetec.BilkApplication;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.adapter.DDPAppointmentAppraisedAdapter;
import com.gartetec.model.DDPAppointment;
import com.gartetec.network.model.NetworkBean;

/**
 * Lists the appointments the current user joined and has appraised.
 */
public class DDPAppointmentJoinAppraisedFragment extends DDPAppointmentJoinRecruitFragment {

	@Override
	protected BaseListAdapter<DDPAppointment> createAdapter(LayoutInflater inflater) {
		return new DDPAppointmentAppraisedAdapter(inflater, getActivity(), true);
	}

	@Override
	protected NetworkBean getAppointmentPage(String userId, int page) {
		// Unlike the recruiting tab, this request passes no status argument.
		return BilkApplication.getInstance().getNetApi().getAppointmentAppraised(userId, page);
	}
}
