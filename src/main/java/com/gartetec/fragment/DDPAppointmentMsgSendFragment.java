/*
 * Shows the invitations the current user sent by reusing the received-invitation list and
 * overriding two hooks: createAdapter gives a row adapter bound to the sent-item layout, and
 * getPage asks the net API for one page of sent invitations for a user. Rows are bound by the
 * inherited adapter code, except bindStatus, which picks the status icon and the result text.
 */
package com.gartetec.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.model.DDPAppointmentInvite;
import com.gartetec.network.model.NetworkBean;

/**
 * 发件箱: the appointment invitations the current user sent, each with its status (waiting,
 * agreed or refused, timed out).
 */
public class DDPAppointmentMsgSendFragment extends DDPAppointmentMsgReceiveFragment {

	@Override
	protected BaseListAdapter<DDPAppointmentInvite> createAdapter(LayoutInflater inflater) {
		return new InviteSendAdapter(inflater, getActivity());
	}

	@Override
	protected NetworkBean getPage(String userId, int page) {
		return BilkApplication.getInstance().getNetApi().getAppointmentMsgSend(userId, page);
	}

	/**
	 * Rows of item_ddp_appointment_msg_send: the invited user, the time, the restaurant, the
	 * status icon and, once answered, the answer.
	 */
	class InviteSendAdapter extends InviteReceiveAdapter {

		public InviteSendAdapter(LayoutInflater inflater, Context context) {
			super(inflater, context, R.layout.item_ddp_appointment_msg_send);
		}

		@Override
		protected void bindStatus(View view, ImageView iv_invite_status, DDPAppointmentInvite invite) {
			// findViewById returns null if item_ddp_appointment_msg_send has no tv_process_result,
			// and every branch below would then fail on setText.
			TextView tv_process_result = (TextView) view.findViewById(R.id.tv_process_result);
			// Any status other than unprocessed or timed out counts as answered, so isAgree alone
			// chooses between the agreed and refused text.
			if (invite.getInviteStatus() == INVITE_STATUS_UNPROCESS) {
				iv_invite_status.setImageResource(R.drawable.icon_invite_status_unprocess);
				tv_process_result.setText("等待对方回应");
			} else if (invite.getInviteStatus() == INVITE_STATUS_TIME_OUT) {
				iv_invite_status.setImageResource(R.drawable.icon_invite_status_time_out);
				tv_process_result.setText("已超时");
			} else {
				iv_invite_status.setImageResource(R.drawable.icon_invite_status_processed);
				tv_process_result.setText(invite.isAgree() ? "已同意" : "已拒绝");
			}
		}
	}
}
