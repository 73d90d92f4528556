/*
 * Receives JPush broadcasts and dispatches on the intent action. Registration and custom messages
 * are only logged, and an arriving notification has its alert text and extras logged. An opened
 * notification has its extras parsed as JSON to choose an activity to launch. The
 * NotificationManager is fetched on the first broadcast and kept in a field for later ones.
 */
package com.gartetec.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.gartetec.activity.DDPAppointmentJoinUserListActivity;
import com.gartetec.activity.DDPAppointmentMsgActivity;

import org.json.JSONObject;

public class JpushBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "JPush用户注册成功");

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接受到推送下来的自定义消息");

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接受到推送下来的通知");

			receivingNotification(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "用户点击打开了通知");

			openNotification(context, bundle);

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	private void receivingNotification(Context context, Bundle bundle) {
		bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		Log.d(TAG, "message : " + message);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d(TAG, "extras : " + extras);
	}

	/**
	 * Expects extras shaped like {"toAction":..., "params":{"user_id":..., ...}}.
	 * "appointmentJoinUserList" also needs params.appointment_id, which goes to the activity as
	 * extra "id". "appointmentMsgReceive" opens the message screen with no extras, and any other
	 * toAction starts nothing.
	 */
	private void openNotification(Context context, Bundle bundle) {
		String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);

		Log.i("com.gartetec", msg);
		try {
			JSONObject main = new JSONObject(msg);
			String toAction = main.getString("toAction");
			JSONObject params = main.getJSONObject("params");
			// user_id is read with getString, so a payload lacking it throws and lands in the
			// catch before any activity starts.
			String userId = params.getString("user_id");
			if (toAction.equals("appointmentJoinUserList")) {
				// 约会报名

				String appointmentId = params.getString("appointment_id");

				Intent intent = new Intent(context,
						DDPAppointmentJoinUserListActivity.class);
				Bundle b = new Bundle();
				bundle.putString("id", appointmentId);
				intent.putExtra("id", appointmentId);
				// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a
				// receiver's Context, not from an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(intent);

			} else if (toAction.equals("appointmentMsgReceive")) {
				// 约会消息

				Intent intent = new Intent(context,
						DDPAppointmentMsgActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// Malformed JSON or a missing key ends here with a warning, and no activity is
			// started.
			Log.w(TAG, "Unexpected: extras is not a valid json", e);
		}
	}
}
