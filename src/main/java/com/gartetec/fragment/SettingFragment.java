/*
 * Builds the settings screen: the current city, a city switch entry, an about-us link, and a
 * logout label coloured by whether a user id is set. Both city entries open CityListActivity for a
 * result under TO_SELECT_CITY. onActivityResult writes the chosen name to the label and to the
 * application. Logout clears the stored login flag and the application's user ids, then opens
 * LoginActivity. Pause and resume are reported to StatService.
 */
package com.gartetec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.AboutUsActivity;
import com.gartetec.activity.CityListActivity;
import com.gartetec.activity.LoginActivity;
import com.gartetec.utils.LocalStorage;

/**
 * 更多设置Fragment 相关页面跳转
 * 
 */
public class SettingFragment extends Fragment {

	/**
	 * Request code that onActivityResult matches to recognise the city picker's reply.
	 */
	public static final int TO_SELECT_CITY = 1004;
	private TextView TvCity, TvSwitch, TvContacts, TvLogout;
	private String userId;
	private BilkApplication mApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = BilkApplication.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting,
				null, false);
		TvCity = (TextView) view.findViewById(R.id.fragment_setting_city);
		TvCity.setTextColor(Color.BLACK);
		// When the application has no city name, the label falls back to 北京; a set name gets one
		// trailing space.
		if (mApplication.getCityName() != null) {
			TvCity.setText(mApplication.getCityName() + " ");
		} else {
			TvCity.setText("北京    ");
		}
		TvSwitch = (TextView) view
				.findViewById(R.id.fragment_setting_switchcity);
		TvSwitch.setTextColor(Color.BLACK);
		TvContacts = (TextView) view
				.findViewById(R.id.fragment_setting_contact);
		TvContacts.setTextColor(Color.BLACK);
		TvLogout = (TextView) view.findViewById(R.id.fragment_setting_logout);
		// The user id is read when the view is built to colour the logout label. The logout branch
		// reads the application's current value again when tapped.
		userId = mApplication.getUserId_2();
		if (TextUtils.isEmpty(userId)) {
			// Grey marks the logged-out state and red the logged-in one.
			TvLogout.setTextColor(0xFF888888);
		} else {
			TvLogout.setTextColor(Color.RED);
		}
		TvSwitch.setOnClickListener(SettingListener);
		TvContacts.setOnClickListener(SettingListener);
		TvLogout.setOnClickListener(SettingListener);
		TvCity.setOnClickListener(SettingListener);
		return view;
	}

	private View.OnClickListener SettingListener = new View.OnClickListener() {
		// Shared by every branch; setClass swaps the target on each tap.
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The switch label and the city label both open the picker with the same request code,
			// so either reply is handled alike.
			case R.id.fragment_setting_switchcity:
				intent.setClass(getActivity(), CityListActivity.class);
				startActivityForResult(intent, TO_SELECT_CITY);
				break;
			case R.id.fragment_setting_city:
				intent.setClass(getActivity(), CityListActivity.class);
				startActivityForResult(intent, TO_SELECT_CITY);
				break;
			case R.id.fragment_setting_contact:
				intent.setClass(getActivity(), AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.fragment_setting_logout:
				userId = mApplication.getUserId_2();
				if (TextUtils.isEmpty(userId)) {
					Toast.makeText(getActivity(), "您还未登录，无需退出",
							Toast.LENGTH_SHORT).show();
				} else {
					mApplication.setUserId("");			// 清空userId
					LocalStorage.getInstance().put(
							"is_logged", "");	// 清空登录状态
					Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT)
							.show();
					// After the empty string set above, the user id is set to null here, together
					// with the Ddp user id, before the login screen opens.
					BilkApplication.getInstance().setUserId(null);
					BilkApplication.getInstance().setDdpUserId(null);
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}

			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. The CITY_NAME extra is read only for RESULT_OK with
		// TO_SELECT_CITY.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TO_SELECT_CITY:
				String cityName = data.getStringExtra(CityListActivity.CITY_NAME);
				TvCity.setText(cityName);
				// The application copy is updated too, so a rebuilt view shows the new city
				// through getCityName.
				mApplication.setCityName(cityName);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call so the statistics service sees this fragment as a page.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
