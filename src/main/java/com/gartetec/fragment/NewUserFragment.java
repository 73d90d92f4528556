/*
 * Shows a user-center screen that switches between a logged-out panel and a logged-in panel
 * depending on whether a non-blank "user_id" is stored locally, and routes taps to other screens.
 * onCreateView binds views and listeners and picks the panel. It then calls initData, which starts
 * UserInfoTask when an id exists; the task fetches the profile off the main thread, then fills the
 * header text views and the cached age, gender, likeCuisine and nickname fields. onClick sends
 * most taps to the login screen when no id is stored, and otherwise opens the target screen.
 * onActivityResult reruns the task after a successful login or profile edit, so the header and
 * cached fields are refreshed.
 */
package com.gartetec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.CollectionActivity;
import com.gartetec.activity.InviteFriendActivity;
import com.gartetec.activity.LoginActivity;
import com.gartetec.activity.MemberUpgradeActivity;
import com.gartetec.activity.OrderActivity;
import com.gartetec.activity.SafeSettingActivity;
import com.gartetec.activity.ScoreHistoryActivity;
import com.gartetec.activity.ShopUserCenterActivity;
import com.gartetec.activity.UserInfoModifyActivity;
import com.gartetec.activity.VIPRegisterActivity;
import com.gartetec.model.User;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.LocalStorage;
import com.gartetec.view.dialog.LoadingProgressDialog;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUserFragment extends Fragment implements OnClickListener {
	/**
	 * Request codes let onActivityResult tell a return from the login screen apart from a return
	 * from the profile-edit screen, so the two values must stay distinct.
	 */
	private static final int REQUESTCODE_LOGIN = 0x01;
	private static final int REQUESTCODE_MODIFYUSERINFO = 0x02;
	// 未登录
	private LinearLayout llNoLogin;
	private RelativeLayout rlRegister;
	private TextView tvRegister;
	private Button btLogin;
	// 登录
	private RelativeLayout rlLogin;
	private ImageView iv_canel;
	private RelativeLayout rl_shop;

	private TextView tvNickname;
	private TextView tvUserCode;
	private TextView tvUserGradeName;
	private TextView tvScore;
	private TextView tvUsefultime;
	private LinearLayout llInviteFriend;

	/**
	 * Read for "user_id" on every login check, so login state always comes from storage rather
	 * than from a flag kept in this fragment.
	 */
	private LocalStorage mStorage;

	// modify
	private String age;
	/**
	 * Together with age above, these hold profile values cached by UserInfoTask and handed as
	 * extras to the profile-edit screen; they stay null until a fetch succeeds.
	 */
	private String gender;
	private String likeCuisine;
	private String nickname;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fetched in onCreate so it is ready before onCreateView, initData and onClick read it.
		mStorage = LocalStorage.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_user, null, false);

		rlRegister = (RelativeLayout) view.findViewById(R.id.rl_register);
		rlRegister.setOnClickListener(this);
		btLogin = (Button) view.findViewById(R.id.bt_login);
		btLogin.setOnClickListener(this);

		tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
		tvUserCode = (TextView) view.findViewById(R.id.tv_user_code);
		tvUserGradeName = (TextView) view.findViewById(R.id.tv_user_grade_name);
		tvScore = (TextView) view.findViewById(R.id.tv_score);
		tvUsefultime = (TextView) view.findViewById(R.id.tv_usefultime);

		llNoLogin = (LinearLayout) view.findViewById(R.id.ll_no_login);
		rlLogin = (RelativeLayout) view.findViewById(R.id.rl_login);
		iv_canel = (ImageView) view.findViewById(R.id.iv_canel);
		// The close icon finishes the whole host activity rather than only removing this fragment.
		iv_canel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		rl_shop = (RelativeLayout) view.findViewById(R.id.rl_shop);
		rl_shop.setOnClickListener(this);

		view.findViewById(R.id.ll_order).setOnClickListener(this);
		view.findViewById(R.id.ll_collect).setOnClickListener(this);
		view.findViewById(R.id.ll_score).setOnClickListener(this);
		view.findViewById(R.id.ll_userinfo_modify).setOnClickListener(this);
		view.findViewById(R.id.ll_safe).setOnClickListener(this);
		llInviteFriend = (LinearLayout) view.findViewById(R.id.ll_invite_friend);
		llInviteFriend.setOnClickListener(this);
		view.findViewById(R.id.ll_member_upgrade).setOnClickListener(this);
		
		// 注册下划线
		tvRegister = (TextView) view.findViewById(R.id.tv_register);
		// setFlags replaces all of the paint's flags with the underline flag alone, which is why
		// anti-aliasing is switched back on in the next line.
		tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvRegister.getPaint().setAntiAlias(true);

		// A null, empty or whitespace-only id counts as logged out; only one panel is made visible
		// here, and the other keeps the visibility set in the layout.
		String userId = mStorage.getString("user_id");
		if (StringUtils.isBlank(userId)) {
			llNoLogin.setVisibility(View.VISIBLE);
		} else {
			rlLogin.setVisibility(View.VISIBLE);
		}

		// 初始化数据
		initData();
		return view;
	}

	private void initData() {
		String userId = mStorage.getString("user_id");
		// When logged out, no network call is made and the logged-in text views keep their layout
		// text.
		if (StringUtils.isNotBlank(userId)) {
			new UserInfoTask().execute();
		}

	}

	/**
	 * Reuses the caller's intent and bundle. The bundle is cleared first so that only the two
	 * header strings are passed; these are read from the text views, so they reflect the last
	 * successful fetch.
	 */
	public void toMemberUpgrade(Intent intent, Bundle bundle) {
		intent.setClass(getActivity(), MemberUpgradeActivity.class);
		bundle.clear();
		bundle.putString("nickname", tvNickname.getText().toString());
		bundle.putString("userGradeName", tvUserGradeName.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		// Login state is read once per tap, before the switch; every branch except register, login
		// and shop uses it to open the login screen instead of the target.
		boolean loginFlag = isLogin();
		Bundle bundle = new Bundle();
		switch (id) {
		case R.id.rl_register:
			intent.setClass(getActivity(), VIPRegisterActivity.class);

			startActivity(intent);
			break;
		case R.id.bt_login:
			toLogin(intent);
			break;
		case R.id.ll_collect:
			if (!loginFlag) {
				toLogin(intent);
			} else {
				intent.setClass(getActivity(), CollectionActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_score:
			if (!loginFlag) {
				toLogin(intent);
			} else {
				intent.setClass(getActivity(), ScoreHistoryActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_order:
			if (!loginFlag) {
				toLogin(intent);
			} else {
				intent.setClass(getActivity(), OrderActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_userinfo_modify:
			if (!loginFlag) {
				toLogin(intent);
			} else {
				intent.setClass(getActivity(), UserInfoModifyActivity.class);

				// A fresh bundle replaces the one created above, and its values may be null if no
				// fetch has succeeded yet.
				bundle = new Bundle();
				bundle.putString("age", age);
				bundle.putString("gender", gender);
				bundle.putString("likeCuisine", likeCuisine);
				bundle.putString("nickname", nickname);
				intent.putExtras(bundle);

				// Started for a result, so that a RESULT_OK return triggers a profile reload in
				// onActivityResult.
				startActivityForResult(intent, REQUESTCODE_MODIFYUSERINFO);
			}
			break;
		case R.id.ll_safe:
			if (!loginFlag) {
				toLogin(intent);
			} else {
				intent.setClass(getActivity(), SafeSettingActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_invite_friend:
			if (!loginFlag) {
				toLogin(intent);
			} else {
				intent.setClass(getActivity(), InviteFriendActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_user_RightsAndInterests:
			if (!loginFlag) {
				toLogin(intent);
			} else {
				toMemberUpgrade(intent, bundle);
			}
			break;
		case R.id.ll_member_upgrade:
			if (!loginFlag) {
				toLogin(intent);
			} else {
				toMemberUpgrade(intent, bundle);
			}
			break;
		case R.id.rl_shop:
			// The shop entry opens without any login check.
			intent.setClass(getActivity(), ShopUserCenterActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}

	/**
	 * 未登录跳到登录页面
	 * 
	 * @param intent
	 */
	private void toLogin(Intent intent) {
		// Started for a result so that onActivityResult can swap the panels and load the profile
		// once login returns RESULT_OK.
		intent.setClass(getActivity(), LoginActivity.class);
		startActivityForResult(intent, REQUESTCODE_LOGIN);
	}

	/**
	 * 判断是不是登录状态
	 * 
	 * @return
	 */
	private boolean isLogin() {
		String userId = mStorage.getString("user_id");
		if (StringUtils.isNotBlank(userId)) {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK return counts, so a cancelled login leaves the logged-out panel
		// showing; the panels are swapped before the fetch starts.
		if (requestCode == REQUESTCODE_LOGIN && resultCode == Activity.RESULT_OK) {// 登录成功后刷新页面状态
			llNoLogin.setVisibility(View.GONE);
			rlLogin.setVisibility(View.VISIBLE);

			new UserInfoTask().execute();
		}

		if (requestCode == REQUESTCODE_MODIFYUSERINFO && resultCode == Activity.RESULT_OK) {// 修改用户信息
			new UserInfoTask().execute();
		}
	}

	/**
	 * 获取用户信息
	 */
	private class UserInfoTask extends AsyncTask<Void, Void, NetworkBean> {

		/**
		 * Each task instance has its own dialog, created and shown in onPreExecute and dismissed
		 * in onPostExecute.
		 */
		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity());
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				// The id is read again at run time, so an id stored by the login screen just
				// before this task starts is the one used.
				String userId = mStorage.getString("user_id");
				// Any exception is caught and printed, leaving bean null; onPostExecute then skips
				// every update, so a failed fetch leaves the previous values on screen.
				bean = BilkApplication.getInstance().getNetApi().userInfo(userId);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);

			// The dialog is dismissed before the null check and parsing, so it also closes when
			// the result is null.
			loadingProgressDialog.dismiss();
			try {
				if (result != null && result.getData() != null) {

					JSONObject jsonData = result.getData();

					// All three keys are required: if any one is missing, none of the three cached
					// fields is updated and earlier values remain.
					if (jsonData != null && jsonData.has("age") && jsonData.has("gender")
							&& jsonData.has("like_cuisine")) {
						age = jsonData.getString("age");
						gender = jsonData.getString("gender");
						likeCuisine = jsonData.getString("like_cuisine");
					}

					User info = new User(jsonData);

					// The nickname is cached even when blank, while the display below falls back
					// to the mobile phone number.
					nickname = info.getNickName();
					tvUserCode.setText(info.getUserCode());
					if (StringUtils.isNotBlank(info.getNickName())) {
						tvNickname.setText(info.getNickName());
					} else {
						tvNickname.setText(info.getMobilePhone());
					}
					if (StringUtils.isBlank(info.getGradeName())) {
						tvUserGradeName.setText("暂无");
					} else {
						tvUserGradeName.setText(info.getGradeName());
					}
					tvScore.setText(info.getScore());
					String usefulTime = info.getUsefulTime();
					if (StringUtils.isNotBlank(usefulTime)) {
						// The stored value is parsed as a long timestamp and formatted as
						// year-month-day; a blank value leaves the previous date text in place.
						String date = DateUtils.timestamp2Date(Long.valueOf(usefulTime), "yyyy-MM-dd");
						tvUsefultime.setText(date);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}


}
