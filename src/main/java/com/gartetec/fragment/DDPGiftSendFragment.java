package com.gartetec.fragment;

import android.view.LayoutInflater;

import com.gartetec.BilkApplication;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.adapter.DDPGiftLogSendAdapter;
import com.gartetec.model.DDPGiftLog;
import com.gartetec.network.model.NetworkBean;

/**
 * 送出的礼物: the gifts the current user sent, with the receiver and the time. Further pages load when scrolling stops on the last row.
 */
public class DDPGiftSendFragment extends DDPGiftReceiveFragment {

	@Override
	protected BaseListAdapter<DDPGiftLog> createAdapter(LayoutInflater inflater) {
		return new DDPGiftLogSendAdapter(inflater, getActivity());
	}

	@Override
	protected NetworkBean getPage(String userId, int page) {
		return BilkApplication.getInstance().getNetApi().getGiftLogSend(userId, page);
	}
}
