package com.gartetec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.DDPOthersCenterActivity;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.model.DDPAppointmentInvite;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发件箱: the appointment invitations the current user sent, each with its status (waiting,
 * agreed or refused, timed out).
 */
public class DDPAppointmentMsgSendFragment extends Fragment implements AbsListView.OnScrollListener {

	private ListView lvAppointment;
	private InviteSendAdapter inviteSendAdapter;
	/**
	 * 1-based number of the most recently requested page.
	 */
	public int currentPage = 1;
	private int totalPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ddp_appointment_un_appraise, null, false);
		lvAppointment = (ListView) view.findViewById(R.id.lv_appointment);
		inviteSendAdapter = new InviteSendAdapter(inflater, getActivity());
		lvAppointment.setAdapter(inviteSendAdapter);
		lvAppointment.setOnScrollListener(this);
		currentPage = 1;
		new GetAppointmentMsgSendTask().execute();
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// load the next page once the last row is visible
			if (view.getLastVisiblePosition() == inviteSendAdapter.getCount() - 1) {
				currentPage++;
				if (currentPage <= totalPage) {
					new GetAppointmentMsgSendTask().execute();
				} else {
					ToastUtil.showMessage("没有更多了");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 获取发出的约会邀请
	 */
	public class GetAppointmentMsgSendTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			String userId = BilkApplication.getInstance().getUserId_2();
			return BilkApplication.getInstance().getNetApi().getAppointmentMsgSend(userId, currentPage);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				// Only code "10020" adds rows; a null result or any other code leaves the list.
				if (result != null && result.getCode().equals("10020")) {
					JSONObject data = result.getData();
					totalPage = data.getInt("total_page");
					JSONArray jsonArray = data.getJSONArray("list");
					List<DDPAppointmentInvite> list = new ArrayList<DDPAppointmentInvite>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						list.add(new DDPAppointmentInvite(jsonObject));
					}
					inviteSendAdapter.addAll(list);
					inviteSendAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rows of item_ddp_appointment_msg_send: the invited user, the time, the restaurant, the
	 * status icon and, once answered, the answer.
	 */
	class InviteSendAdapter extends BaseListAdapter<DDPAppointmentInvite> {
		LayoutInflater inflater;
		private Context context;

		public InviteSendAdapter(LayoutInflater inflater, Context context) {
			this.inflater = inflater;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_ddp_appointment_msg_send, null);
			ImageView iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
			TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
			TextView tv_age = (TextView) view.findViewById(R.id.tv_age);
			TextView tv_height = (TextView) view.findViewById(R.id.tv_height);
			TextView tv_appointment_time = (TextView) view.findViewById(R.id.tv_appointment_time);
			TextView tv_supplier_name = (TextView) view.findViewById(R.id.tv_supplier_name);
			ImageView iv_invite_status = (ImageView) view.findViewById(R.id.iv_invite_status);
			TextView tv_process_result = (TextView) view.findViewById(R.id.tv_process_result);

			final DDPAppointmentInvite invite = getItem(position);
			view.setTag(invite);
			if (StringUtils.isNotBlank(invite.getHeadUrl())) {
				ImageLoader.getInstance().displayImage(
						"http://www.imagehost.example/" + invite.getHeadUrl(),
						iv_user_head, BilkApplication.getInstance().getDisplayImageOptions());
			}
			tv_nickname.setText(invite.getNickname());
			tv_age.setText(new StringBuilder(String.valueOf(invite.getAge())).append("岁").toString());
			tv_height.setText(new StringBuilder(String.valueOf(invite.getHeight())).append("cm").toString());
			if (StringUtils.isNotBlank(invite.getAppointmentTime())) {
				tv_appointment_time.setText(DateUtils.timestamp2Date(
						Long.valueOf(invite.getAppointmentTime()), "yyyy-MM-dd HH:mm"));
			}
			tv_supplier_name.setText(invite.getSupplierName());

			if (invite.getInviteStatus() == DDPAppointmentMsgReceiveFragment.INVITE_STATUS_UNPROCESS) {
				iv_invite_status.setImageResource(R.drawable.icon_invite_status_unprocess);
				tv_process_result.setText("等待对方回应");
			} else if (invite.getInviteStatus() == DDPAppointmentMsgReceiveFragment.INVITE_STATUS_TIME_OUT) {
				iv_invite_status.setImageResource(R.drawable.icon_invite_status_time_out);
				tv_process_result.setText("已超时");
			} else {
				iv_invite_status.setImageResource(R.drawable.icon_invite_status_processed);
				tv_process_result.setText(invite.isAgree() ? "已同意" : "已拒绝");
			}
			iv_user_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, DDPOthersCenterActivity.class);
					intent.putExtra("user_id", invite.getUserId());
					context.startActivity(intent);
				}
			});
			return view;
		}
	}
}
