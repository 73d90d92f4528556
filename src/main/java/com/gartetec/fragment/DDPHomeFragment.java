/*
 * Shows recommended users under a list header that holds the title bar, the current city and the
 * member group's recommend quota. onCreateView builds the header and adapter, then starts
 * GetRecommendUserListTask. That task shows a loading dialog, fetches the list for the logged-in
 * user and appends each entry to DDPUserAdapter. Picking a city in CityListActivity stores the
 * name in the application, clears the adapter and fetches again, and tapping a row opens that
 * user's profile.
 */
package com.gartetec.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.CityListActivity;
import com.gartetec.activity.DDPOthersCenterActivity;
import com.gartetec.adapter.DDPUserAdapter;
import com.gartetec.model.DDPUser;
import com.gartetec.model.UserGroup;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DDPHomeFragment extends Fragment implements View.OnClickListener {
	private ListView lvUser;
	private ImageView ivCancel;
	private DDPUserAdapter ddpUserAdapter;
	private LinearLayout llCurrenCity;
	private TextView TleftCity;
	/**
	 * Request code for the city picker; onActivityResult reacts only to this code with RESULT_OK.
	 */
	public static final int TO_SELECT_CITY = 1004;
	private View head;
	private TextView tv_group_name, tv_recommend_user_num;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ddp_home, null);
		lvUser = (ListView) view.findViewById(R.id.lv_home);
		head = View.inflate(getActivity(),R.layout.fragment_ddp_home_hand, null);
		// The header is added before setAdapter, an order that older Android versions require for
		// header views.
		lvUser.addHeaderView(head);
		ddpUserAdapter = new DDPUserAdapter(inflater, getActivity());
		lvUser.setAdapter(ddpUserAdapter);
		lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The user id comes from the row's ViewHolder tag, not from position, so the
				// header's offset in positions does not matter; a view with no tag is skipped.
				DDPUserAdapter.ViewHolder viewHolder = (DDPUserAdapter.ViewHolder) view.getTag();
				if (viewHolder != null) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), DDPOthersCenterActivity.class);
					intent.putExtra("user_id", viewHolder.getUserId());
					startActivity(intent);
				}
			}
        });
		ivCancel = (ImageView) head.findViewById(R.id.title_bar_left);
		ivCancel.setOnClickListener(this);
		llCurrenCity = (LinearLayout) head.findViewById(R.id.ll_current_city);
		llCurrenCity.setOnClickListener(this);
		BilkApplication mApplication = BilkApplication.getInstance();
		TleftCity = (TextView) head.findViewById(R.id.title_bar_current_city);
		TleftCity.setTextColor(Color.WHITE);
		TleftCity.setVisibility(View.VISIBLE);
		// Falls back to a fixed city name when the application has none stored.
		if (mApplication.getCityName() != null) {
			TleftCity.setText(mApplication.getCityName());
		} else {
			TleftCity.setText("北京");
		}
		setUserGroupRecomentUserNum(view);
		new GetRecommendUserListTask().execute();
		return view;
	}
	
	private void setUserGroupRecomentUserNum(View view) {
		tv_group_name = (TextView) head.findViewById(R.id.tv_group_name);
		tv_recommend_user_num = (TextView) head.findViewById(R.id.tv_recommend_user_num);
		BilkApplication bilkApplication = BilkApplication.getInstance();
		String groupId = bilkApplication.getGroupId();
		// A blank group id leaves both header texts as laid out; a non-numeric one makes
		// Integer.valueOf throw NumberFormatException.
		if (StringUtils.isNotBlank(groupId)) {
			Integer groupIdInt = Integer.valueOf(groupId);
			// Each known group maps to a fixed quota in the header (star 3, silver_star 15,
			// gold_star 30), and an unmatched id changes nothing.
			if (UserGroup.star.getId() == groupIdInt.intValue()) {
				tv_group_name.setText(UserGroup.star.getName());
				tv_recommend_user_num.setText("3");
			} else if (UserGroup.silver_star.getId() == groupIdInt.intValue()) {
				tv_group_name.setText(UserGroup.silver_star.getName());
				tv_recommend_user_num.setText("15");
			} else if (UserGroup.gold_star.getId() == groupIdInt.intValue()) {
				tv_group_name.setText(UserGroup.gold_star.getName());
				tv_recommend_user_num.setText("30");
			}
		}
	}

	public class GetRecommendUserListTask extends AsyncTask<Void, Void, NetworkBean> {
		
		private LoadingProgressDialog loadingProgressDialog = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created per task, so each reload shows its own dialog and
			// onPostExecute dismisses it.
			loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity());
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean result = null;
			// Any exception during the request is caught and yields null, which onPostExecute
			// treats as nothing to add.
			try {
				String userId_2 = BilkApplication.getInstance().getUserId_2();
				result = BilkApplication.getInstance().getNetApi().getRecommendUserList(userId_2);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			try {
				// The result code is not checked; any non-null result is parsed, and a parse
				// failure is caught after the dialog is already dismissed.
				if (result != null) {
					JSONObject dataJson = result.getData();
					JSONArray List = dataJson.getJSONArray("list");
					List<DDPUser> friendList = new ArrayList<DDPUser>();
					for (int i = 0; i < List.length(); i++) {
						DDPUser user = new DDPUser(List.getJSONObject(i));
						friendList.add(user);
					}
					// Appends to the current rows; reloadData clears the adapter first so a reload
					// replaces the list.
					ddpUserAdapter.addAll(friendList);
					ddpUserAdapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is the static Activity constant, reached here through the activity instance.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == TO_SELECT_CITY) {
				String city_name = data.getStringExtra(CityListActivity.CITY_NAME);
				TleftCity.setText(city_name);
				// The chosen name is saved in the application before the list is fetched again.
				BilkApplication.getInstance().setCityName(city_name);
				reloadData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void reloadData() {
		ddpUserAdapter.clear();
		new GetRecommendUserListTask().execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			getActivity().finish();
			break;
		case R.id.ll_current_city:
			intent.setClass(getActivity(), CityListActivity.class);
			startActivityForResult(intent, TO_SELECT_CITY);
			break;
		}
	}
}
