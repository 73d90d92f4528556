package com.gartetec.activity;

import android.widget.BaseAdapter;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPGiftLogReceiveGroupAdapter;
import com.gartetec.model.DDPGiftLogGroup;
import com.gartetec.network.model.NetworkBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Gifts the user in the "user_id" extra received, one cell per kind of gift with its count.
 * Further pages load as the grid is scrolled to the end.
 */
public class DDPGiftReceiveGroupActivity extends DDPOthersLikeReceiveActivity {

	private DDPGiftLogReceiveGroupAdapter giftLogReceiveGroupAdapter;

	public DDPGiftReceiveGroupActivity() {
		super(R.layout.activity_ddp_gift_receive_group, R.id.gv_gift_list);
	}

	@Override
	protected BaseAdapter createAdapter() {
		giftLogReceiveGroupAdapter = new DDPGiftLogReceiveGroupAdapter(getLayoutInflater(), this);
		return giftLogReceiveGroupAdapter;
	}

	@Override
	protected NetworkBean getPage(String userId, int page) {
		return BilkApplication.getInstance().getNetApi().getGiftLogReceiveGroup(userId, page);
	}

	@Override
	protected void addRows(JSONArray jsonArray) throws JSONException {
		List<DDPGiftLogGroup> list = new ArrayList<DDPGiftLogGroup>();
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(new DDPGiftLogGroup(jsonArray.getJSONObject(i)));
		}
		giftLogReceiveGroupAdapter.addAll(list);
	}
}
