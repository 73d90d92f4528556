/*
 * Shows the points centre screen: a title bar with a history link, the stored user name, and the
 * member group and points balance fetched from the server. When a user id is stored, onCreateView
 * starts ScoreTask. ScoreTask calls the network API off the main thread and fills the group and
 * score labels from the JSON reply. One click listener sends the history, gift and invite labels
 * to their activities. Pause and resume are reported to StatService.
 */
package com.gartetec.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.InviteFriendActivity;
import com.gartetec.activity.MemberUpgradeSendGiftActivity;
import com.gartetec.activity.ScoreHistoryActivity;
import com.gartetec.model.ProjectEnum;
import com.gartetec.utils.LocalStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分中心，Fragment
 * 
 */
public class ScoreFragment extends Fragment {
	/**
	 * Set in onCreateView. ScoreTask's onPostExecute writes TvUserType and TvScore, which are
	 * already assigned by then because it runs on the main thread only after onCreateView has
	 * returned.
	 */
	private TextView Tvcenter, Tvright, Tvpurchase, Tvfriend, TvUserName,
			TvUserType, TvScore;
	private BilkApplication mApplication;
	private LocalStorage mStorage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both singletons are kept because onCreateView and ScoreTask's background call read them
		// later.
		mApplication = BilkApplication.getInstance();
		mStorage = LocalStorage.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scorecenter,
				null, false);
		// Without a stored user id no request is made, so the group and score labels keep their
		// layout text.
		String userId = mStorage.getString("user_id");
		if (!TextUtils.isEmpty(userId)) {
			new ScoreTask().execute();
		}
		Tvcenter = (TextView) view.findViewById(R.id.title_bar_center);
		Tvcenter.setText("积分中心");
		Tvcenter.setTextColor(Color.WHITE);
		Tvcenter.setVisibility(View.VISIBLE);
		Tvright = (TextView) view.findViewById(R.id.title_bar_right);
		Tvright.setText("积分记录");
		Tvright.setTextSize(20);
		Tvright.setVisibility(View.VISIBLE);
		Tvright.setTextColor(Color.WHITE);
		Tvpurchase = (TextView) view.findViewById(R.id.scorefragment_year_vip);
		Tvpurchase.setTextColor(Color.BLACK);
		Tvfriend = (TextView) view.findViewById(R.id.scorefragment_friend_vip);
		Tvfriend.setTextColor(Color.BLACK);

		TvUserName = (TextView) view.findViewById(R.id.scorefragment_username);
		TvUserType = (TextView) view.findViewById(R.id.scorefragment_usertype);
		TvScore = (TextView) view.findViewById(R.id.scorefragment_score);
		// The name comes straight from local storage, not from the network reply.
		TvUserName
				.setText("用户名: " + mStorage.getString("user_name"));
		Tvright.setOnClickListener(ScoreListener);
		Tvpurchase.setOnClickListener(ScoreListener);
		Tvfriend.setOnClickListener(ScoreListener);
		return view;
	}

	/**
	 * One listener serves three labels by view id; any other id matches no case and does nothing.
	 */
	private View.OnClickListener ScoreListener = new View.OnClickListener() {
		// A single Intent is created with the listener and reused; each branch calls setClass to
		// replace its target before starting.
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.scorefragment_year_vip:
				intent.setClass(getActivity(), MemberUpgradeSendGiftActivity.class);
				// The gift screen receives the id of ProjectEnum.baichiwang as the "project_id"
				// extra.
				intent.putExtra("project_id",ProjectEnum.baichiwang.getId());
				getActivity().startActivity(intent);
				break;
			case R.id.scorefragment_friend_vip:
				intent.setClass(getActivity(), InviteFriendActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.title_bar_right:
				intent.setClass(getActivity(), ScoreHistoryActivity.class);
				getActivity().startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Fetches the points data for the stored user and shows it. If the request throws, result
	 * stays null and onPostExecute changes nothing.
	 */
	private class ScoreTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// The id is read again here rather than passed in, so it reflects storage when the
				// background thread runs.
				String userId = mStorage.getString("user_id");
				result = mApplication.getNetApi().ScoreCenter(userId);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					JSONObject object = new JSONObject(result);
					// The reply must be an object holding a "result" array; otherwise the
					// JSONException is printed and the labels stay unchanged.
					JSONArray jsonArray = object.getJSONArray("result");
					// Every element is scanned, so if several carry score the last one wins:
					// scores 10 then 25 leave "积分: 25", and group_name behaves the same.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject resultObject = jsonArray.getJSONObject(i);
						if (resultObject.has("group_name")) {
							TvUserType.setText("[ "
									+ resultObject.getString("group_name")
									+ " ]");
						}
						if (resultObject.has("score")) {
							TvScore.setText("积分: "
									+ resultObject.getString("score"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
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
