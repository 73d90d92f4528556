/*
 * Lists the current user's published appointments that have the timeout status. onCreateView wires
 * an adapter to the ListView and then executes GetPublishAppointmentList. doInBackground fetches
 * page currentPage through the network API on a worker thread. onPostExecute, back on the main
 * thread, builds a DDPAppointment from each element of the reply's "list" array and passes the
 * batch to the adapter before refreshing the view. The adapter is created before the task runs,
 * since the task's result is written into it.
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
 * pub 发布未有约记录
 */
public class DDPAppointmentPublishUnInviteFragment extends Fragment {

    private ListView lvAppointment;

    private DDPAppointmentPublishAdapter appointmentPublishAdapter;

    /**
     * Page number sent with the request and read when the task runs. Nothing here increments it,
     * so each fetch gets page 1.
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
        // Created on every call, so a rebuilt view shows only the result of its own fetch.
        appointmentPublishAdapter = new DDPAppointmentPublishAdapter(inflater, getActivity(), true);
        lvAppointment.setAdapter(appointmentPublishAdapter);

        GetPublishAppointmentList getPublishAppointmentList = new GetPublishAppointmentList();
        getPublishAppointmentList.execute();
        return view;
    }


    /**
     * Inner class, so it reads currentPage and fills this fragment's adapter directly.
     */
    public class GetPublishAppointmentList extends AsyncTask<Void, Void, NetworkBean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected NetworkBean doInBackground(Void... params) {

            String userId = BilkApplication.getInstance().getUserId_2();

            // Blocking network call on the worker thread. A null return is skipped in
            // onPostExecute.
            return BilkApplication.getInstance().getNetApi().getPublishAppointmentList(userId, currentPage, DDPAppointmentStatusEnum.timeout.getId());
        }

        @Override
        protected void onPostExecute(NetworkBean networkBean) {
            super.onPostExecute(networkBean);

            try {

                if (networkBean != null) {

                    // Replies with a different code are ignored and the list stays unchanged.
                    if (networkBean.getCode().equals("10020")) {

                        JSONArray jsonArray = networkBean.getData().getJSONArray("list");

                        // Every element is parsed before the adapter is updated, so one malformed
                        // entry means no items are added.
                        List<DDPAppointment> list = new ArrayList<DDPAppointment>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            DDPAppointment ddpAppointment = new DDPAppointment(jsonObject);

                            list.add(ddpAppointment);
                        }

                        appointmentPublishAdapter.addAll(list);
                        appointmentPublishAdapter.notifyDataSetChanged();


                    }

                }

            } catch (JSONException e) {
                // JSON errors are printed only; the rows already shown remain.
                e.printStackTrace();
            }

        }


    }

}
