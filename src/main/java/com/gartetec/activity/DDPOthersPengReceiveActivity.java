/*
 * Reuses the paged grid of DDPOthersLikeReceiveActivity for received touch logs. The constructor
 * passes its own layout and grid id, and the three overrides swap in DDPPengLogAdapter, the
 * getPengLogReceive request and DDPPengLog rows.
 */
package com.gartetec.activity;

import android.widget.BaseAdapter;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPPengLogAdapter;
import com.gartetec.model.DDPPengLog;
import com.gartetec.network.model.NetworkBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Grid of the fate touches the user in the "user_id" extra received. Further pages load as the
 * grid is scrolled to the end.
 */
public class DDPOthersPengReceiveActivity extends DDPOthersLikeReceiveActivity {

	private DDPPengLogAdapter ddpPengLogAdapter;

	public DDPOthersPengReceiveActivity() {
		super(R.layout.activity_ddp_others_peng_log_receive, R.id.gv_peng);
	}

	/**
	 * Called from the parent's initView before the first task starts, so ddpPengLogAdapter is set
	 * before any onPostExecute reaches addRows.
	 */
	@Override
	protected BaseAdapter createAdapter() {
		ddpPengLogAdapter = new DDPPengLogAdapter(getLayoutInflater(), this);
		return ddpPengLogAdapter;
	}

	@Override
	protected NetworkBean getPage(String userId, int page) {
		return BilkApplication.getInstance().getNetApi().getPengLogReceive(userId, page);
	}

	@Override
	protected void addRows(JSONArray jsonArray) throws JSONException {
		List<DDPPengLog> list = new ArrayList<DDPPengLog>();
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(new DDPPengLog(jsonArray.getJSONObject(i)));
		}
		ddpPengLogAdapter.addAll(list);
	}
}
