package com.gartetec.fragment;

import com.gartetec.BilkApplication;
import com.gartetec.model.DDPAppointmentStatusEnum;
import com.gartetec.network.model.NetworkBean;

/**
 * Lists the appointments the current user joined that wait to be eaten (unConsume).
 */
public class DDPAppointmentJoinUnConsumeFragment extends DDPAppointmentJoinRecruitFragment {

	@Override
	protected NetworkBean getAppointmentPage(String userId, int page) {
		return BilkApplication.getInstance().getNetApi().getAppointmentJoin(userId, page, DDPAppointmentStatusEnum.unConsume.getId());
	}
}
