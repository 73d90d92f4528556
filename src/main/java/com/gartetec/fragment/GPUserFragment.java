/*
 * Shows a user-centre screen in one of two panels, chosen by whether local storage holds a
 * non-blank "user_id": a not-logged-in panel or a logged-in panel. The logged-in panel is filled
 * by UserInfoTask, which fetches the profile off the main thread and writes it into the text views
 * and the nickname, age, gender and likeCuisine fields. Every registered click goes through one
 * onClick switch. Several destinations first check login and, when it is absent, launch
 * LoginActivity for a result. A successful login result swaps the panels and reloads the profile,
 * and a REQUESTCODE_MODIFYUSERINFO result also reloads it.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.CollectionActivity;
import com.gartetec.activity.GPOptionActivity;
import com.gartetec.activity.GPOrderActivity;
import com.gartetec.activity.InviteFriendActivity;
import com.gartetec.activity.LoginActivity;
import com.gartetec.activity.MemberUpgradeActivity;
import com.gartetec.activity.OrderActivity;
import com.gartetec.activity.SafeSettingActivity;
import com.gartetec.activity.ScoreHistoryActivity;
import com.gartetec.activity.ShopUserCenterActivity;
import com.gartetec.activity.VIPRegisterActivity;
import com.gartetec.model.User;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.LocalStorage;
import com.gartetec.view.dialog.LoadingProgressDialog;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GPUserFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Passed to startActivityForResult by toLogin, and matched in onActivityResult to react to a
	 * finished login.
	 */
	private static final int REQUESTCODE_LOGIN = 1;//登录
	private static final int REQUESTCODE_MODIFYUSERINFO = 2;//修改个人信息
	/**
	 * Assigned in onCreate, so onCreateView, onClick and the task all rely on onCreate having run
	 * first; its "user_id" entry is the only login test in this class.
	 */
	private LocalStorage mStorage;//本地缓存类
	private RelativeLayout rlRegister,rl_order,rl_i_restaurant,rl_shop,rl_score,rlLogin,rl_invite_friend,rl_ddp;
	private LinearLayout llNoLogin;
	private LinearLayout llInviteFriend,ll_score_user_grade;
	private TextView tvRegister, tvUserCode, tvNickname,tvUsefultime,tvUserGradeName;//注册、会员码、昵称、有效期、会员等级
	private TextView tvScore;
	private ImageButton ib_option;
	private Button btLogin;//登录
	/**
	 * Written by UserInfoTask.onPostExecute; age, gender and likeCuisine change only when the
	 * response has all three keys, so a partial response keeps the earlier values.
	 */
	private String nickname,age, gender, likeCuisine;//昵称、年龄、性别、喜好菜系
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStorage = LocalStorage.getInstance();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gp_user, null ,false);
		rlRegister = (RelativeLayout) view.findViewById(R.id.rl_register);
		rlRegister.setOnClickListener(this);
		
		btLogin = (Button) view.findViewById(R.id.bt_login);
		btLogin.setOnClickListener(this);
		
		ib_option = (ImageButton) view.findViewById(R.id.ib_option);
		ib_option.setOnClickListener(this);
		
		tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
		
		tvUserCode = (TextView) view.findViewById(R.id.tv_user_code);
		
		tvUserGradeName = (TextView) view.findViewById(R.id.tv_user_grade_name);
		tvScore = (TextView) view.findViewById(R.id.tv_score);
		tvUsefultime = (TextView) view.findViewById(R.id.tv_usefultime);
		
		llNoLogin = (LinearLayout) view.findViewById(R.id.ll_no_login);
		rlLogin = (RelativeLayout) view.findViewById(R.id.rl_login);
		
		rl_shop = (RelativeLayout) view.findViewById(R.id.rl_shop);
		rl_shop.setOnClickListener(this);
		
		ll_score_user_grade = (LinearLayout) view.findViewById(R.id.ll_score_user_grade);
		
		rl_i_restaurant = (RelativeLayout) view.findViewById(R.id.rl_i_restaurant);
		rl_i_restaurant.setOnClickListener(this);
		
		rl_score = (RelativeLayout) view.findViewById(R.id.rl_score);
		rl_score.setOnClickListener(this);
		
		rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);
		rl_order.setOnClickListener(this);
		
		rl_invite_friend = (RelativeLayout) view.findViewById(R.id.rl_invite_friend);
		rl_invite_friend.setOnClickListener(this);
		
		rl_ddp = (RelativeLayout) view.findViewById(R.id.rl_ddp);
		rl_ddp.setOnClickListener(this);
		
		tvRegister = (TextView) view.findViewById(R.id.tv_register);
		// setFlags replaces the whole flag set with underline alone, which clears anti-aliasing;
		// the next line turns it back on.
		tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tvRegister.getPaint().setAntiAlias(true);//抗锯齿
		
		// Only the matching panel is made visible here; the other keeps whatever visibility the
		// layout gives it.
		String userId = mStorage.getString("user_id");//  获取用户ID
		if (StringUtils.isBlank(userId)) {//userId为空显示未登录
			llNoLogin.setVisibility(View.VISIBLE);
		} else {//userid不为空显示 登录成功
			rlLogin.setVisibility(View.VISIBLE);
		}
		
		initData();
		return view;
	}
	
	/**
	 * A null, empty or whitespace-only id counts as blank, so no request is made and the logged-in
	 * text views stay empty.
	 */
	private void initData() {
		String userId = mStorage.getString("user_id");
		if (StringUtils.isNotBlank(userId)) {
			new UserInfoTask().execute();//用户信息
		}
	}
	
	/**
	 * Sends the text the views currently show, not raw data: for example "暂无" when the grade name
	 * was blank, or the phone number when the nickname was blank. Clearing the bundle leaves only
	 * these two extras.
	 */
	public void toMemberUpgrade(Intent intent, Bundle bundle) {
		intent.setClass(getActivity(), MemberUpgradeActivity.class);
		bundle.clear();
		bundle.putString("nickname", tvNickname.getText().toString());//昵称
		bundle.putString("userGradeName", tvUserGradeName.getText().toString());//用户等级
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// Each click gets a new Intent and Bundle, and login state is read once here; each guarded
		// case calls toLogin and breaks before reaching its own navigation.
		int viewId = view.getId();
		Intent intent = new Intent();
		boolean isLogin = isLogin();
		Bundle bundle = new Bundle();
		switch (viewId) {
		case R.id.ll_order:
			if (!isLogin) {
				toLogin(intent);
				break;
			}
			
			intent.setClass(getActivity(), OrderActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_register:
			intent.setClass(getActivity(), VIPRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_invite_friend:
			if (!isLogin) {
				toLogin(intent);
				break;
			} else {
				intent.setClass(getActivity(), InviteFriendActivity.class);
				startActivity(intent);
			}
			break;
		// Unlike the ll_order case, this row opens GPOrderActivity with no login check.
		case R.id.rl_order:
			intent.setClass(getActivity(), GPOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.ib_option:
			intent.setClass(getActivity(), GPOptionActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_login:
			toLogin(intent);
			break;
		case R.id.rl_score:
			if (!isLogin) {
				toLogin(intent);
				break;
			} else {
				intent.setClass(getActivity(), ScoreHistoryActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_shop:
			intent.setClass(getActivity(), ShopUserCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_user_RightsAndInterests://升级规则
			if (!isLogin) {
				toLogin(intent);
				break;
			}
			
			toMemberUpgrade(intent, bundle);
			break;
		case R.id.ll_collect:
			if (!isLogin) {
				toLogin(intent);
				break;
			}

			intent.setClass(getActivity(), CollectionActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_safe: // 安全设置
			if(!isLogin){
				toLogin(intent);
				break;
			}else{
				intent.setClass(getActivity(), SafeSettingActivity.class);
				startActivity(intent);
				break;
			}
		default:
			break;
		}
	}

	/**
	 * Started for a result so that onActivityResult can switch panels and load the profile once
	 * login succeeds.
	 */
	private void toLogin(Intent intent) {
		intent.setClass(getActivity(), LoginActivity.class);
		startActivityForResult(intent, REQUESTCODE_LOGIN);
	}
	
	/**
	 * Recomputed from storage on every call rather than cached, so a login or logout stored
	 * elsewhere takes effect on the next click.
	 */
	private boolean isLogin(){
		String userId = mStorage.getString("user_id");
		return StringUtils.isNotBlank(userId);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The not-logged-in panel is hidden explicitly because onCreateView may have shown it
		// while "user_id" was blank.
		if(requestCode == REQUESTCODE_LOGIN && resultCode == Activity.RESULT_OK){
			llNoLogin.setVisibility(View.GONE);
			rlLogin.setVisibility(View.VISIBLE);
			new UserInfoTask().execute();//加载用户数据
		}
		if(requestCode == REQUESTCODE_MODIFYUSERINFO && resultCode == Activity.RESULT_OK){
			new UserInfoTask().execute();//加载用户数据
		}
	}

	/**
	 * 加载用户信息
	 *
	 */
	private class UserInfoTask extends AsyncTask<Void, Void, NetworkBean> {
		/**
		 * Created and shown on the UI thread in onPreExecute and dismissed in onPostExecute; each
		 * task instance owns its own dialog, so overlapping executions show separate dialogs.
		 */
		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog
					.createDialog(getActivity());
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... voids) {
			// Any exception, including a network failure, is swallowed here and returns null,
			// which onPostExecute treats as no data, so the views keep their previous text.
			NetworkBean result = null;
			try {
				String userId = mStorage.getString("user_id");
				result = BilkApplication.getInstance().getNetApi()
						.userInfo(userId);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Dismissed before parsing, so the dialog closes even when the result is null or
			// parsing throws.
			loadingProgressDialog.dismiss();

			/**
			 * 解析数据
			 */
			try {
				if (result != null && result.getData() != null) {
					JSONObject data = result.getData();
					if (data != null && data.has("age")
							&& data.has("gender")
							&& data.has("like_cuisine")) {
						age = data.getString("age");
						gender = data.getString("gender");
						likeCuisine = data.getString("like_cuisine");
					}
					// Built from the same JSON object as the three fields above, so those fields
					// and the views come from one response.
					User user = new User(data);
					nickname = user.getNickName();
					tvUserCode.setText(user.getUserCode());//会员码
					
					//显示用户昵称
					if (StringUtils.isNotBlank(user.getNickName())) {
						tvNickname.setText(user.getNickName());
					} else {
						tvNickname.setText(user.getMobilePhone());
					}

					// A blank grade name shows the fixed placeholder "暂无", and toMemberUpgrade
					// later forwards that placeholder as the grade.
					if (StringUtils.isBlank(user.getGradeName())) {
						tvUserGradeName.setText("暂无");
					} else {
						tvUserGradeName.setText(user.getGradeName());
					}

					tvScore.setText(user.getScore());
					
					String usefulTime = user.getUsefulTime();
					if(StringUtils.isNotBlank(usefulTime)){
						// The stored value is a numeric timestamp string turned into yyyy-MM-dd
						// text; when it is blank, the previous expiry text is left in place.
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
