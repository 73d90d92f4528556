/*
 * Enrolls the current user in an appointment off the UI thread and, on success, updates the tapped
 * button and the holder's join counter. The network call runs in doInBackground with the user id
 * stored in the application. onPostExecute shows the server message on failure and does nothing
 * for a null result.
 */
package com.gartetec.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.holder.DDPAppointmentViewHolder;

/**
 * 报名约会
 * 
 */
public class DDPEnrolAppointmentTask extends AsyncTask<Void, Void, NetworkBean> {

	private String appointmentId;
	private View v;
	private DDPAppointmentViewHolder holder;

	/**
	 * v must be a Button, since onPostExecute casts it to set its text.
	 */
	public DDPEnrolAppointmentTask(View v, String appointmentId, DDPAppointmentViewHolder holder) {
		this.appointmentId = appointmentId;
		this.v = v;
		this.holder = holder;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		String userId = BilkApplication.getInstance().getUserId_2();
		return BilkApplication.getInstance().getNetApi().enrolAppointment(userId, appointmentId);
	}

	@Override
	protected void onPostExecute(NetworkBean result) {
		super.onPostExecute(result);
		if (result != null) {
			if (result.getCode().equals("10020")) {
				ToastUtil.showMessage("报名成功");
				((Button) v).setText("已报名");
				v.setEnabled(false);
				v.setBackgroundResource(R.drawable.btn_ddp_gray_li);
				
				// The counter text must hold a plain integer; e.g. "4" becomes "5".
				int joinCount = Integer.valueOf(holder.tv_join_count.getText().toString());
				joinCount = joinCount + 1;
				holder.tv_join_count.setText(new StringBuilder().append(joinCount).toString());
			} else {
				ToastUtil.showMessage(result.getMessage());
			}
		}
	}
}
