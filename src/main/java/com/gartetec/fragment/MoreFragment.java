/*
 * Builds the "more" settings screen and sends each tapped entry to a matching action in onClick.
 * Four rows open information or feedback activities, the update button starts UpdateService, and
 * the logout row clears the stored login state and opens LoginActivity. The version label is
 * filled in once, when the view is created.
 */
package com.gartetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.AboutUsActivity;
import com.gartetec.activity.ContactUsActivity;
import com.gartetec.activity.FeedBackActivity;
import com.gartetec.activity.LoginActivity;
import com.gartetec.activity.UserHelpActivity;
import com.gartetec.update.UpdateService;
import com.gartetec.utils.LocalStorage;

public class MoreFragment extends Fragment implements OnClickListener {
	private LinearLayout llAboutUs;// 关于我们
	private LinearLayout llContactUs;// 联系我们
	private LinearLayout llFeedback;// 意见反馈
	private Button btCheckUpdate;// 检查更新
	private TextView Tvcenter;
	private TextView tvVersionCode;
	private LinearLayout llUserHelp;
	private LinearLayout llLoginout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, null);
		Tvcenter = (TextView) view.findViewById(R.id.title_bar_center);
		Tvcenter.setText("更多");
		Tvcenter.setVisibility(View.VISIBLE);
		llAboutUs = (LinearLayout) view.findViewById(R.id.ll_about_us);
		llAboutUs.setOnClickListener(this);
		llContactUs = (LinearLayout) view.findViewById(R.id.ll_contact_us);
		llContactUs.setOnClickListener(this);
		llUserHelp = (LinearLayout) view.findViewById(R.id.ll_user_help);
		llUserHelp.setOnClickListener(this);
		llFeedback = (LinearLayout) view.findViewById(R.id.ll_feedback);
		llFeedback.setOnClickListener(this);
		
		llLoginout = (LinearLayout) view.findViewById(R.id.ll_loginout);
		llLoginout.setOnClickListener(this);
		
		btCheckUpdate = (Button) view.findViewById(R.id.bt_check_update);
		btCheckUpdate.setOnClickListener(this);
		tvVersionCode = (TextView) view.findViewById(R.id.tv_version_code);

		// The version name from the application is shown with a "v" prefix.
		String versionName = BilkApplication.getInstance().getVersionName();
		tvVersionCode.setText("v" + versionName);
		return view;
	}

	/**
	 * 跳转页面
	 */
	public void onClick(View v) {
		// A single Intent is shared by the branches that open an activity; each one sets only its
		// target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The update check runs as a service, so this screen starts it and waits for nothing.
		case R.id.bt_check_update:
			Intent intentUpdate = new Intent(getActivity(), UpdateService.class);
			getActivity().startService(intentUpdate);
			break;
		case R.id.ll_about_us:
			// 关于我们页面
			intent.setClass(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_contact_us:
			// 联系我们
			intent.setClass(getActivity(), ContactUsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_user_help:
			// 用户帮助
			intent.setClass(getActivity(), UserHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_feedback:
			// 意见反馈
			intent.setClass(getActivity(), FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_loginout:
			//登出系统
			String userId=BilkApplication.getInstance().getUserId_2();
			if(TextUtils.isEmpty(userId)){
				Toast.makeText(getActivity(), "您还未登录，无需退出", Toast.LENGTH_SHORT).show();
			}else{
				// Logging out clears the user id in the application and the "is_logged" entry in
				// LocalStorage before moving to the login screen.
				BilkApplication.getInstance().setUserId("");
				LocalStorage.getInstance().put("is_logged", "");
				Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT).show();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
