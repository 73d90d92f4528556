/*
 * Shows, in one list, the appointments joined by the member whose id arrives in the user_id extra.
 * initView sets up the adapter and starts GetJoinAppointmentList once; it asks for page 1 with the
 * recruiting status and appends the rows it gets back.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPAppointmentPublishAdapter;
import com.gartetec.model.DDPAppointment;
import com.gartetec.model.DDPAppointmentStatusEnum;
import com.gartetec.network.model.NetworkBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the appointments the user from the "user_id" extra has joined, limited to the recruiting
 * status. There is no endpoint for another member's joins, so the join list is asked for with
 * that member's id.
 */
public class DDPOthersAppointmentJoinActivity extends Activity implements
		View.OnClickListener {

	private ListView lv_appointment;

	private ImageView ivCancel;

	private DDPAppointmentPublishAdapter appointmentPublishAdapter;
	private int page = 1;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_others_appointment_join);

		this.userId = getIntent().getStringExtra("user_id");

		initView();

	}

	private void initView() {
		this.ivCancel = (ImageView) findViewById(R.id.title_bar_left);
		this.ivCancel.setOnClickListener(this);

		lv_appointment = (ListView) findViewById(R.id.lv_appointment);

		appointmentPublishAdapter = new DDPAppointmentPublishAdapter(
				getLayoutInflater(), this, false);
		lv_appointment.setAdapter(appointmentPublishAdapter);

		new GetJoinAppointmentList().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title-bar image closes the screen; other clicks are ignored.
		case R.id.title_bar_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	public class GetJoinAppointmentList extends
			AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Runs off the UI thread; the member id, page and recruiting status id are passed
			// straight to getAppointmentJoin.
			return BilkApplication
					.getInstance()
					.getNetApi()
					.getAppointmentJoin(userId, page,
							DDPAppointmentStatusEnum.recruiting.getId());

		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					// Only code 10020 fills the list; any other code, or a null answer, leaves it
					// as it was without telling the user.
					if (result.getCode().equals("10020")) {
						JSONArray jsonArray = result.getData().getJSONArray(
								"list");
						List<DDPAppointment> list = new ArrayList<DDPAppointment>();
						// Rows are collected first and added together, so a JSONException part-way
						// through the array drops the whole page instead of showing some rows.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							DDPAppointment ddpAppointment = new DDPAppointment(
									jsonObject);
							list.add(ddpAppointment);
						}
						appointmentPublishAdapter.addAll(list);
						// Called after addAll so the ListView redraws with the new rows.
						appointmentPublishAdapter.notifyDataSetChanged();

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面统计
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//页面统计
		StatService.onResume(this);
	}

}
