/*
 * Runs the member-centre screen, whose content depends on whether a non-blank "user_id" is stored
 * in LocalStorage. Without a stored id it shows the not-logged-in panel, and every gated button
 * sends the user to LoginActivity for a result. With an id it shows the logged-in panel and runs
 * UserInfoTask, which fetches the profile, fills the text views and caches age, gender, cuisine
 * and nickname for the profile-edit screen. A successful login or profile edit, reported through
 * onActivityResult, triggers a new fetch so the panel shows fresh data.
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
import android.view.ViewGroup;
import android.widget.Button;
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
import com.gartetec.activity.UserInfoModifyActivity;
import com.gartetec.activity.VIPRegisterActivity;
import com.gartetec.model.User;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.LocalStorage;
import com.gartetec.view.dialog.LoadingProgressDialog;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment implements View.OnClickListener {

	/**
	 * These request codes let onActivityResult tell a returning login apart from a returning
	 * profile edit.
	 */
	private static final int REQUESTCODE_LOGIN = 1;
	private static final int REQUESTCODE_MODIFYUSERINFO = 2;
	private LinearLayout llOrder;// 通用订单
	private LinearLayout llCollect;// 美食收藏
	private LinearLayout llScore;// 积分
	private LinearLayout llUserinfoModify;// 个人信息修改
	private LinearLayout llMemberUpgrade;// 会员升级
	private LinearLayout llSafe;// 安全设置
	private LinearLayout llInviteFriend;// 邀请好友

	private Button btLogin;
	private LinearLayout llNoLogin;
	private RelativeLayout rlRegister;
	private TextView tvRegister;
	private RelativeLayout rlLogin;
	private TextView tvNickname;// 昵称
	private TextView tvUserCode;// 用户代码
	private TextView tvUserGradeName;// 用户等级
	private TextView tvScore;// 积分
	private TextView tvUsefultime;// 有效期
	private TextView tvUserRightsAndInterests;// 我的权益
	private LocalStorage mStorage;
	private TextView Tvcenter;

	/**
	 * These four fields are filled only by UserInfoTask and stay null until a fetch succeeds. They
	 * are forwarded to UserInfoModifyActivity.
	 */
	private String nickname;
	private String age;// 年龄段
	private String gender;// 性别
	private String likeCuisine;// 喜爱菜系

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mStorage must be set here, because onCreateView reads the stored user id straight away.
		mStorage = LocalStorage.getInstance();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user, null, false);
		// 标题
		Tvcenter = (TextView) view.findViewById(R.id.title_bar_center);
		Tvcenter.setText("会员中心");
		Tvcenter.setVisibility(View.VISIBLE);
		// 美食收藏
		llCollect = (LinearLayout) view.findViewById(R.id.ll_collect);
		llCollect.setOnClickListener(this);
		// 积分
		llScore = (LinearLayout) view.findViewById(R.id.ll_score);
		llScore.setOnClickListener(this);
		// 会员升级
		llMemberUpgrade = (LinearLayout) view.findViewById(R.id.ll_member_upgrade);
		llMemberUpgrade.setOnClickListener(this);
		// 所有订单
		llOrder = (LinearLayout) view.findViewById(R.id.ll_order);
		llOrder.setOnClickListener(this);
		// 个人信息修改
		llUserinfoModify = (LinearLayout) view.findViewById(R.id.ll_userinfo_modify);
		llUserinfoModify.setOnClickListener(this);
		// 安全设置
		llSafe = (LinearLayout) view.findViewById(R.id.ll_safe);
		llSafe.setOnClickListener(this);
		// 邀请好友
		llInviteFriend = (LinearLayout) view.findViewById(R.id.ll_invite_friend);
		llInviteFriend.setOnClickListener(this);

		rlRegister = (RelativeLayout) view.findViewById(R.id.rl_register);
		rlRegister.setOnClickListener(this);
		btLogin = (Button) view.findViewById(R.id.bt_login);
		btLogin.setOnClickListener(this);
		tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
		tvUserCode = (TextView) view.findViewById(R.id.tv_user_code);
		tvUserGradeName = (TextView) view.findViewById(R.id.tv_user_grade_name);
		tvScore = (TextView) view.findViewById(R.id.tv_score);
		tvUsefultime = (TextView) view.findViewById(R.id.tv_usefultime);
		tvUserRightsAndInterests = (TextView) view.findViewById(R.id.tv_user_RightsAndInterests);
		tvUserRightsAndInterests.setOnClickListener(this);

		llNoLogin = (LinearLayout) view.findViewById(R.id.ll_no_login);
		rlLogin = (RelativeLayout) view.findViewById(R.id.rl_login);
		tvRegister = (TextView) view.findViewById(R.id.tv_register);
		tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvRegister.getPaint().setAntiAlias(true);

		// Only one panel is made visible here. A null or whitespace-only id counts as logged out,
		// and the other panel keeps whatever visibility the layout gives it.
		String userId = mStorage.getString("user_id");
		if (StringUtils.isBlank(userId)) {
			llNoLogin.setVisibility(View.VISIBLE);
		} else {
			rlLogin.setVisibility(View.VISIBLE);
		}
		initData();

		return view;
	}

	private void initData() {
		String userId = mStorage.getString("user_id");
		// The profile is fetched only when an id is stored, so a logged-out user sees no loading
		// dialog.
		if (StringUtils.isNotBlank(userId)) {
			new UserInfoTask().execute();
		}
	}

	/**
	 * This passes the text currently on screen, not the raw profile. If the user has no grade,
	 * "userGradeName" is the placeholder text set in onPostExecute. If the nickname is blank,
	 * "nickname" carries the mobile phone number.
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
		// Login state is read fresh on every click, so an id stored or cleared by another screen
		// takes effect at the next tap.
		boolean login = isLogin();
		Bundle bundle = new Bundle();
		switch (id) {
			case R.id.ll_collect:
				if (!login) {
					toLogin(intent);
				} else {
					intent.setClass(getActivity(), CollectionActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_score:
				if (!login) {
					toLogin(intent);
				} else {
					intent.setClass(getActivity(), ScoreHistoryActivity.class);
					startActivity(intent);
				}

				break;
			case R.id.ll_member_upgrade:
				if (!login) {
					toLogin(intent);
				} else {
					toMemberUpgrade(intent, bundle);
				}
				break;
			case R.id.ll_userinfo_modify:
				if (!login) {
					toLogin(intent);
				} else {
					intent.setClass(getActivity(), UserInfoModifyActivity.class);
					// This Bundle replaces the one made above. Any of the four values may be null
					// if the profile has not loaded yet.
					bundle = new Bundle();
					bundle.putString("age", age);
					bundle.putString("gender", gender);
					bundle.putString("likeCuisine", likeCuisine);
					bundle.putString("nickname", nickname);
					intent.putExtras(bundle);
					// The screen is started for a result so that an OK return makes
					// onActivityResult fetch the profile again.
					startActivityForResult(intent, REQUESTCODE_MODIFYUSERINFO);
				}
				break;
			case R.id.ll_order:
				if (!login) {
					toLogin(intent);
				} else {
					intent.setClass(getActivity(), OrderActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_safe:
				if (!login) {
					toLogin(intent);
				} else {
					intent.setClass(getActivity(), SafeSettingActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_invite_friend:
				if (!login) {
					toLogin(intent);
				} else {
					intent.setClass(getActivity(), InviteFriendActivity.class);
					startActivity(intent);
				}
				break;
			// The register and login entries are not gated, because they are how a logged-out user
			// proceeds.
			case R.id.rl_register:
				intent.setClass(getActivity(), VIPRegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_login:
				toLogin(intent);
				break;
			case R.id.tv_user_RightsAndInterests:
				if (!login) {
					toLogin(intent);
				} else {
					toMemberUpgrade(intent, bundle);
				}
				break;
		}
	}

	/**
	 * The login screen is always started for a result, so the panels can switch in
	 * onActivityResult without the fragment being recreated.
	 */
	private void toLogin(Intent intent) {
		intent.setClass(getActivity(), LoginActivity.class);
		startActivityForResult(intent, REQUESTCODE_LOGIN);
	}

	/**
	 * This is the same test used to choose the panel in onCreateView: the stored id must be
	 * non-null and contain a non-whitespace character.
	 */
	private boolean isLogin() {
		String userId = mStorage.getString("user_id");
		if (StringUtils.isNotBlank(userId)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login, the panels are swapped by hand before the fetch starts,
		// because onCreateView does not run again.
		if (requestCode == REQUESTCODE_LOGIN && resultCode == Activity.RESULT_OK) {
			llNoLogin.setVisibility(View.GONE);
			rlLogin.setVisibility(View.VISIBLE);
			// 调用接口获取用户信息
			new UserInfoTask().execute();
		}
		// A returning profile edit triggers only a re-fetch, since the panels are already in the
		// logged-in state.
		if (requestCode == REQUESTCODE_MODIFYUSERINFO && resultCode == Activity.RESULT_OK) {
			new UserInfoTask().execute();
		}
	}

	/**
	 * Shows a loading dialog, loads the stored user's profile in the background, and copies it
	 * into the views and the cached fields.
	 */
	private class UserInfoTask extends AsyncTask<Void, Void, NetworkBean> {

		private LoadingProgressDialog loadingProgressDialog;

		public UserInfoTask() {
			loadingProgressDialog = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity());
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean networkBean = null;
			try {
				BilkApplication bilkApplication = BilkApplication.getInstance();
				// The id is read again here, so the request uses whatever id is stored when the
				// task runs.
				String userId = mStorage.getString("user_id");
				networkBean = bilkApplication.getNetApi().userInfo(userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure in the network call is logged and turned into a null result.
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the checks below, so it closes even when the result
			// is empty.
			loadingProgressDialog.dismiss();
			try {
				if (result == null || result.getData() == null) {
					return;
				}
				JSONObject jsonObject = result.getData();
				// The three values are updated only when all three keys are present. Otherwise the
				// earlier values, possibly null, are kept.
				if (jsonObject != null && jsonObject.has("age") && jsonObject.has("gender") && jsonObject.has("like_cuisine")) {
					age = jsonObject.getString("age");
					gender = jsonObject.getString("gender");
					likeCuisine = jsonObject.getString("like_cuisine");
				}
				User user = new User(jsonObject);
				nickname = user.getNickName();
				// The user code is shown in the form "(ID:" + code + ")".
				tvUserCode.setText("(ID:" + user.getUserCode() + ")");
				if (StringUtils.isNotBlank(user.getNickName())) {
					tvNickname.setText(user.getNickName());
				} else {
					// When the nickname is blank, the mobile phone number is shown in its place.
					tvNickname.setText(user.getMobilePhone());
				}
				if (StringUtils.isBlank(user.getGradeName())) {
					tvUserGradeName.setText("暂无");
				} else {
					tvUserGradeName.setText(user.getGradeName());
				}
				tvScore.setText(user.getScore());
				String usefulTime = user.getUsefulTime();
				// When the validity value is blank, the view keeps its previous text. Otherwise it
				// is read as a long and formatted with the "yyyy-MM-dd" pattern.
				if (StringUtils.isNotBlank(usefulTime)) {
					String data = DateUtils.timestamp2Date(Long.valueOf(usefulTime), "yyyy-MM-dd");
					tvUsefultime.setText(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
