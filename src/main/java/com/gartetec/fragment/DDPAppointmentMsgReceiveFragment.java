/*
 * Shows the appointment invitations the current user received, as a paged list. The list is built
 * on DDPPageListFragment through its hooks: createAdapter, getPage and newRecord. Each row is
 * drawn by InviteReceiveAdapter, and bindStatus shows agree and refuse buttons only while the
 * invitation is unanswered. A button starts ResponseAppointmentInviteTask. On success, that task
 * resets the base fragment's currentPage and adapter and runs GetPageTask again, so the list is
 * rebuilt from page 1.
 */
package com.gartetec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 收信箱: the appointment invitations the current user received. An invitation not answered yet
 * carries agree / refuse buttons; after an answer the list is loaded again from page 1.
 * DDPAppointmentMsgSendFragment shows the sent invitations the same way, with their answers.
 */
public class DDPAppointmentMsgReceiveFragment extends DDPPageListFragment<DDPAppointmentInvite> {

	/** invite_status: 0 not answered yet, 1 answered, 2 timed out */
	public static final int INVITE_STATUS_UNPROCESS = 0;
	public static final int INVITE_STATUS_PROCESSED = 1;
	public static final int INVITE_STATUS_TIME_OUT = 2;

	public DDPAppointmentMsgReceiveFragment() {
		// The base fragment receives the layout and the id of its list view.
		super(R.layout.fragment_ddp_appointment_un_appraise, R.id.lv_appointment);
	}

	@Override
	protected BaseListAdapter<DDPAppointmentInvite> createAdapter(LayoutInflater inflater) {
		// The row layout is passed in rather than fixed inside the adapter.
		return new InviteReceiveAdapter(inflater, getActivity(), R.layout.item_ddp_appointment_msg_receive);
	}

	@Override
	protected NetworkBean getPage(String userId, int page) {
		return BilkApplication.getInstance().getNetApi().getAppointmentMsgReceive(userId, page);
	}

	@Override
	protected DDPAppointmentInvite newRecord(JSONObject jsonObject) {
		// The base fragment calls this to turn each JSON entry into an invitation.
		return new DDPAppointmentInvite(jsonObject);
	}

	/**
	 * 同意或拒绝约会邀请
	 */
	public class ResponseAppointmentInviteTask extends AsyncTask<Void, Void, NetworkBean> {

		/**
		 * These hold the invitation being answered and whether the answer is agree (true) or
		 * refuse (false).
		 */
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
			// The dialog blocks further taps until onPostExecute dismisses it. It is dismissed on
			// success and on failure alike.
			loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity());
			loadingProgressDialog.setMessage("正在提交...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Any exception from the request becomes a null result, which onPostExecute reports as
			// a failed submit.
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
				// Only code "10020" counts as success. Any other code shows the server's message
				// and leaves the list as it is.
				if ("10020".equals(result.getCode())) {
					ToastUtil.showMessage(isAgree ? "已同意约会邀请" : "已拒绝约会邀请");
					// reload from page 1 so the answered invitation shows its new status
					currentPage = 1;
					// Clearing and notifying before the reload empties the list right away, so the
					// old rows are not shown with their former status.
					adapter.clear();
					adapter.notifyDataSetChanged();
					new GetPageTask().execute();
				} else {
					ToastUtil.showMessage(result.getMessage());
				}
			} else {
				ToastUtil.showMessage("提交失败，请稍后重试");
			}
		}
	}

	/**
	 * Rows of item_ddp_appointment_msg_receive: the inviter, the time and the restaurant, and the
	 * answer buttons or the status icon.
	 */
	class InviteReceiveAdapter extends BaseListAdapter<DDPAppointmentInvite> {
		/**
		 * Rows are inflated from rowLayout, which must contain every id looked up in getView and
		 * bindStatus.
		 */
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
			// A fresh row is inflated on every call, so the button visibility and listeners set in
			// bindStatus never carry over from another invitation.
			View view = inflater.inflate(rowLayout, null);
			ImageView iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
			TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
			TextView tv_age = (TextView) view.findViewById(R.id.tv_age);
			TextView tv_height = (TextView) view.findViewById(R.id.tv_height);
			TextView tv_appointment_time = (TextView) view.findViewById(R.id.tv_appointment_time);
			TextView tv_supplier_name = (TextView) view.findViewById(R.id.tv_supplier_name);
			ImageView iv_invite_status = (ImageView) view.findViewById(R.id.iv_invite_status);

			final DDPAppointmentInvite invite = getItem(position);
			// The tag holds the invitation itself.
			view.setTag(invite);
			// A blank head URL leaves the layout's own image in place.
			if (StringUtils.isNotBlank(invite.getHeadUrl())) {
				ImageLoader.getInstance().displayImage(
						"http://www.imagehost.example/" + invite.getHeadUrl(),
						iv_user_head, BilkApplication.getInstance().getDisplayImageOptions());
			}
			tv_nickname.setText(invite.getNickname());
			// For example, age 25 shows "25岁". Height 170 becomes "170cm" in the same way.
			tv_age.setText(new StringBuilder(String.valueOf(invite.getAge())).append("岁").toString());
			tv_height.setText(new StringBuilder(String.valueOf(invite.getHeight())).append("cm").toString());
			// The appointment time is formatted only when it is non-blank. Otherwise the field
			// keeps the layout's text.
			if (StringUtils.isNotBlank(invite.getAppointmentTime())) {
				tv_appointment_time.setText(DateUtils.timestamp2Date(
						Long.valueOf(invite.getAppointmentTime()), "yyyy-MM-dd HH:mm"));
			}
			tv_supplier_name.setText(invite.getSupplierName());
			bindStatus(view, iv_invite_status, invite);
			// Tapping the head opens the inviter's page, passing the invitation's user id as
			// "user_id".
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
			// Status 0 shows the unprocessed icon and both buttons. Each button answers this
			// invitation by its id.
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
				// For status 1, status 2 and any other value, both buttons are hidden and the
				// invitation can no longer be answered from the row.
				bt_agree.setVisibility(View.GONE);
				bt_refuse.setVisibility(View.GONE);
				// Only status 2 shows the time-out icon. Every other answered value, not just 1,
				// shows the processed icon.
				if (invite.getInviteStatus() == INVITE_STATUS_TIME_OUT) {
					iv_invite_status.setImageResource(R.drawable.icon_invite_status_time_out);
				} else {
					iv_invite_status.setImageResource(R.drawable.icon_invite_status_processed);
				}
			}
		}
	}
}
