/*
 * Shows one tab of the appointments the current user joined. onCreateView builds the list with
 * createAdapter, resets currentPage to 1 and starts GetJoinAppointmentList. That task calls
 * getAppointmentPage off the main thread and, on code "10020", appends the parsed appointments to
 * the adapter. Subclasses change a tab by overriding createAdapter and getAppointmentPage, the two
 * hooks this flow calls.
 */
package com.gartetec.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.BaseListAdapter;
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
 * Lists the appointments the current user joined that are still recruiting. The other tabs of
 * the joined list are subclasses that ask for another list or show it with another adapter.
 */
public class DDPAppointmentJoinRecruitFragment extends Fragment {
	private ListView lvAppointment;
	/**
	 * Created through createAdapter, so its type depends on the tab. The task only uses the
	 * BaseListAdapter methods.
	 */
	private BaseListAdapter<DDPAppointment> appointmentAdapter;
	/**
	 * Page number sent with the request. It starts at 1.
	 */
	public int currentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_ddp_appointment_un_appraise, null, false);

		lvAppointment = (ListView) view.findViewById(R.id.lv_appointment);
		// The adapter must exist before the task starts, because onPostExecute appends to it.
		appointmentAdapter = createAdapter(inflater);
		lvAppointment.setAdapter(appointmentAdapter);

		// The page is reset each time the view is rebuilt, so every build asks for page 1 again.
		currentPage = 1;
		new GetJoinAppointmentList().execute();
		return view;
	}

	/**
	 * The base tab shows recruiting appointments with the publish adapter, passing false.
	 */
	protected BaseListAdapter<DDPAppointment> createAdapter(LayoutInflater inflater) {
		return new DDPAppointmentPublishAdapter(inflater, getActivity(), false);
	}

	/**
	 * Asks for one page of this tab's appointments.
	 */
	protected NetworkBean getAppointmentPage(String userId, int page) {
		// The status id restricts the joined list to appointments that are still recruiting.
		return BilkApplication.getInstance().getNetApi().getAppointmentJoin(userId, page, DDPAppointmentStatusEnum.recruiting.getId());
	}

	public class GetJoinAppointmentList extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			String userId = BilkApplication.getInstance().getUserId_2();

			// This runs on a background thread. It calls the subclass's override, if there is one,
			// with the current user and page.
			return getAppointmentPage(userId, currentPage);
		}

		@Override
		protected void onPostExecute(NetworkBean networkBean) {
			super.onPostExecute(networkBean);

			try {

				// A null result or any code other than "10020" leaves the list unchanged and shows
				// no message.
				if (networkBean != null) {

					if (networkBean.getCode().equals("10020")) {

						JSONArray jsonArray = networkBean.getData().getJSONArray("list");

						List<DDPAppointment> list = new ArrayList<DDPAppointment>();

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							DDPAppointment ddpAppointment = new DDPAppointment(jsonObject);

							list.add(ddpAppointment);
						}

						// Rows are collected first and added in one call. If a JSONException
						// occurs partway through, none of the rows parsed so far are added.
						appointmentAdapter.addAll(list);
						appointmentAdapter.notifyDataSetChanged();

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}


	}
}
