package com.gartetec.fragment;

import android.view.LayoutInflater;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.adapter.DDPGiftLogReceiveAdapter;
import com.gartetec.model.DDPGiftLog;
import com.gartetec.network.model.NetworkBean;

import org.json.JSONObject;

/**
 * 收到的礼物: the gifts the current user received, with the sender and the time. Further pages load when scrolling stops on the last row.
 * DDPGiftSendFragment shows the sent gifts the same way.
 */
public class DDPGiftReceiveFragment extends DDPPageListFragment<DDPGiftLog> {

	public DDPGiftReceiveFragment() {
		super(R.layout.fragment_ddp_gift_receive, R.id.lv_gift_log);
	}

	@Override
	protected BaseListAdapter<DDPGiftLog> createAdapter(LayoutInflater inflater) {
		return new DDPGiftLogReceiveAdapter(inflater, getActivity());
	}

	@Override
	protected NetworkBean getPage(String userId, int page) {
		return BilkApplication.getInstance().getNetApi().getGiftLogReceive(userId, page);
	}

	@Override
	protected DDPGiftLog newRecord(JSONObject jsonObject) {
		return new DDPGiftLog(jsonObject);
	}
}
