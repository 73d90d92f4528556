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
import android.widget.Button;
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
import com.gartetec.view.dialog.LoadingProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收信箱: the appointment invitations the current user received. An invitation not answered yet
 * carries agree / refuse buttons; after an answer the list is loaded again from page 1.
 * DDPAppointmentMsgSendFragment shows the sent invitations the same way, with their answers.
 */
public class DDPAppointmentMsgReceiveFragment extends Fragment implements AbsListView.OnScrollListener {

	/** invite_status: 0 not answered yet, 1 answered, 2 timed out */
	public static final int INVITE_STATUS_UNPROCESS = 0;
	public static final int INVITE_STATUS_PROCESSED = 1;
	public static final int INVITE_STATUS_TIME_OUT = 2;

	private ListView lvAppointment;
	private BaseListAdapter<DDPAppointmentInvite> inviteAdapter;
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
		inviteAdapter = createAdapter(inflater);
		lvAppointment.setAdapter(inviteAdapter);
		lvAppointment.setOnScrollListener(this);
		currentPage = 1;
		new GetAppointmentMsgTask().execute();
		return view;
	}

	protected BaseListAdapter<DDPAppointmentInvite> createAdapter(LayoutInflater inflater) {
		return new InviteReceiveAdapter(inflater, getActivity(), R.layout.item_ddp_appointment_msg_receive);
	}

	protected NetworkBean getInvitePage(String userId, int page) {
		return BilkApplication.getInstance().getNetApi().getAppointmentMsgReceive(userId, page);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// load the next page once the last row is visible
			if (view.getLastVisiblePosition() == inviteAdapter.getCount() - 1) {
				currentPage++;
				if (currentPage <= totalPage) {
					new GetAppointmentMsgTask().execute();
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
	 * 获取收到的（或发出的）约会邀请
	 */
	public class GetAppointmentMsgTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			String userId = BilkApplication.getInstance().getUserId_2();
			return getInvitePage(userId, currentPage);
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
					inviteAdapter.addAll(list);
					inviteAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 同意或拒绝约会邀请
	 */
	public class ResponseAppointmentInviteTask extends AsyncTask<Void, Void, NetworkBean> {

		private String inviteId;
		private boolean isAgree;
		private LoadingProgressDialog loadingProgressDialog = null;

		public ResponseAppointmentInviteTask(String inviteId, boolean isAgree) {
			this.inviteId = inviteId;
			this.isAgree = isAgree;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity());
			loadingProgressDialog.setMessage("正在提交...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			try {
				String userId = BilkApplication.getInstance().getUserId_2();
				return BilkApplication.getInstance().getNetApi().responseAppointmentInvite(userId, inviteId, isAgree);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (loadingProgressDialog != null) {
				loadingProgressDialog.dismiss();
			}
			if (result != null) {
				if ("10020".equals(result.getCode())) {
					ToastUtil.showMessage(isAgree ? "已同意约会邀请" : "已拒绝约会邀请");
					// reload from page 1 so the answered invitation shows its new status
					currentPage = 1;
					inviteAdapter.clear();
					inviteAdapter.notifyDataSetChanged();
					new GetAppointmentMsgTask().execute();
				} else {
					ToastUtil.showMessage(result.getMessage());
				}
			}
		}
	}

	/**
	 * Rows of item_ddp_appointment_msg_receive: the inviter, the time and the restaurant, and the
	 * answer buttons or the status icon.
	 */
	class InviteReceiveAdapter extends BaseListAdapter<DDPAppointmentInvite> {
		LayoutInflater inflater;
		private Context context;
		private int rowLayout;

		public InviteReceiveAdapter(LayoutInflater inflater, Context context, int rowLayout) {
			this.inflater = inflater;
			this.context = context;
			this.rowLayout = rowLayout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(rowLayout, null);
			ImageView iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
			TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
			TextView tv_age = (TextView) view.findViewById(R.id.tv_age);
			TextView tv_height = (TextView) view.findViewById(R.id.tv_height);
			TextView tv_appointment_time = (TextView) view.findViewById(R.id.tv_appointment_time);
			TextView tv_supplier_name = (TextView) view.findViewById(R.id.tv_supplier_name);
			ImageView iv_invite_status = (ImageView) view.findViewById(R.id.iv_invite_status);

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
			bindStatus(view, iv_invite_status, invite);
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

		/**
		 * The answer buttons of an invitation not answered yet, or the status icon.
		 */
		protected void bindStatus(View view, ImageView iv_invite_status, final DDPAppointmentInvite invite) {
			Button bt_agree = (Button) view.findViewById(R.id.bt_agree);
			Button bt_refuse = (Button) view.findViewById(R.id.bt_refuse);
			if (invite.getInviteStatus() == INVITE_STATUS_UNPROCESS) {
				iv_invite_status.setImageResource(R.drawable.icon_invite_status_unprocess);
				bt_agree.setVisibility(View.VISIBLE);
				bt_refuse.setVisibility(View.VISIBLE);
				bt_agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new ResponseAppointmentInviteTask(invite.getId(), true).execute();
					}
				});
				bt_refuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new ResponseAppointmentInviteTask(invite.getId(), false).execute();
					}
				});
			} else {
				bt_agree.setVisibility(View.GONE);
				bt_refuse.setVisibility(View.GONE);
				if (invite.getInviteStatus() == INVITE_STATUS_TIME_OUT) {
					iv_invite_status.setImageResource(R.drawable.icon_invite_status_time_out);
				} else {
					iv_invite_status.setImageResource(R.drawable.icon_invite_status_processed);
				}
			}
		}
	}
}
