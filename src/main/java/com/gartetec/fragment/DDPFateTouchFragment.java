/*
 * Runs a one-tap matching screen. Tapping the indicator or the peng button opens a tag picker for
 * a result, and a result code of 1 hides the user card, shows the turntable and starts its
 * animation. When the animation ends, its listener launches AppointmentPengTask. That task sends
 * the logged-in user, the city and the tags chosen in DDPTagAdapter.tagList to the network API,
 * and on code "10020" fills the card with the returned user and the remaining daily count. The
 * matched user's id is kept in userId and reused by the like, greet, gift, meal-invite and profile
 * taps, so those act on whoever was matched last.
 */
package com.gartetec.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.DDPFateTouchTodayLogActivity;
import com.gartetec.activity.DDPGiftListActivity;
import com.gartetec.activity.DDPLaunchAppointmentInviteActivity;
import com.gartetec.activity.DDPMemberInterestActivity;
import com.gartetec.activity.DDPOthersCenterActivity;
import com.gartetec.activity.DDPSelectTagtActivity;
import com.gartetec.adapter.DDPTagAdapter;
import com.gartetec.model.DDPUser;
import com.gartetec.model.UserGroup;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.DDPLikeTask;
import com.gartetec.task.DDPSayHiTask;
import com.gartetec.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 即刻约碰
 *
 */
public class DDPFateTouchFragment extends Fragment implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult for the tag picker; onActivityResult starts
	 * the turntable only for this code together with result code 1.
	 */
	public static final int REQUESTCODE_SELECT_TAG = 2;
	private Button bt_peng;
	private TextView tv_nickname, tv_peng_num, tv_today_available_num, tv_group_name;
	private RelativeLayout rl_turntable, rl_user;
	private ImageView ivHead;
	private ImageButton ibLike, ibHi, ibSendGift, ibTreatEat;
	private ImageView ivCancel;
	private Button bt_upgrade;
	private ImageView iv_indicator, iv_ddp_today_log;// 指向标
	private LinearLayout ll_touch, ll_touch_desc;
	private ImageView iv_fate_turntable;
	/**
	 * Id of the last matched user, set in AppointmentPengTask.onPostExecute; it is null until a
	 * match arrives, and only the head tap checks that it is not blank before using it.
	 */
	private String userId;
	Animation operatingAnim;
	/**
	 * Overwritten from DDPTagAdapter.tagList on every AppointmentPengTask run before being sent,
	 * so this default is replaced by the first request.
	 */
	private String selectedTags = "1,2,3";
	/**
	 * Null means no count has been received yet, so the first picker opens freely; only an exact 0
	 * blocks it.
	 */
	private Integer today_available_num = null;
	public int currentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ddp_fate_touch, null,
				false);
		initView(view, inflater);
		return view;
	}

	private void initView(View view, LayoutInflater inflater) {
		iv_indicator = (ImageView) view.findViewById(R.id.iv_indicator);
		iv_fate_turntable = (ImageView) view
				.findViewById(R.id.iv_fate_turntable);
		// The tip animation spins the turntable, and its end, not a user tap, is what triggers the
		// match request.
		operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Starting the request here means the match result is fetched only after the spin
				// has finished.
				new AppointmentPengTask().execute();
			}
		});
		iv_indicator.setOnClickListener(this);
		rl_turntable = (RelativeLayout) view.findViewById(R.id.rl_turntable);
		rl_user = (RelativeLayout) view.findViewById(R.id.rl_user);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		tv_peng_num = (TextView) view.findViewById(R.id.tv_peng_num);
		bt_peng = (Button) view.findViewById(R.id.bt_peng);
		bt_peng.setOnClickListener(this);
		ll_touch = (LinearLayout) view.findViewById(R.id.ll_touch);
		ll_touch_desc = (LinearLayout) view.findViewById(R.id.ll_touch_desc);
		ivHead = (ImageView) view.findViewById(R.id.iv_head);
		ibLike = (ImageButton) view.findViewById(R.id.ib_like);
		ibLike.setOnClickListener(this);
		ibHi = (ImageButton) view.findViewById(R.id.ib_hi);
		ibHi.setOnClickListener(this);
		ibSendGift = (ImageButton) view.findViewById(R.id.ib_send_gift);
		ibSendGift.setOnClickListener(this);
		ibTreatEat = (ImageButton) view.findViewById(R.id.ib_treat_eat);
		ibTreatEat.setOnClickListener(this);
		ivCancel = (ImageView) view.findViewById(R.id.title_bar_left);
		ivCancel.setOnClickListener(this);
		tv_today_available_num = (TextView) view
				.findViewById(R.id.tv_today_available_num);
		tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
		bt_upgrade = (Button) view.findViewById(R.id.bt_upgrade);
		bt_upgrade.setOnClickListener(this);
		ivHead.setOnClickListener(this);
		iv_ddp_today_log = (ImageView) view.findViewById(R.id.iv_ddp_today_log);
		iv_ddp_today_log.setOnClickListener(this);
	}

	public void startRevolve() {
		// Guards against being called before initView has loaded the animation.
		if (operatingAnim != null) {
			iv_fate_turntable.startAnimation(operatingAnim);
		}
	}

	public void stopRevolve() {
		if (operatingAnim != null) {
			iv_fate_turntable.clearAnimation();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the tag picker starts a match; any other result, such as
		// RESULT_CANCELED from backing out, leaves the current card shown.
		if (requestCode == REQUESTCODE_SELECT_TAG && resultCode == 1) {
			rl_user.setVisibility(View.GONE);
			rl_turntable.setVisibility(View.VISIBLE);
			// This is what actually sends the match request, since the spin's end fires
			// AppointmentPengTask.
			startRevolve();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front, and only the branches that navigate fill in its target
		// class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			getActivity().finish();
			break;
		case R.id.iv_head:// 头像
			if (StringUtils.isNotBlank(userId)) {
				intent.setClass(getActivity(), DDPOthersCenterActivity.class);
				intent.putExtra("user_id", userId);
				startActivity(intent);
			}
			break;
		case R.id.ib_like:// 喜欢
			// DDPLikeTask also receives ibLike, the same button whose background the match result
			// sets to pressed or normal.
			new DDPLikeTask(getActivity(), ibLike, userId).execute();
			break;
		case R.id.ib_send_gift:// 送礼
			intent.setClass(getActivity(), DDPGiftListActivity.class);
			Bundle bundle = new Bundle();
			// The gift list gets the matched user under "receiver_id" through a Bundle; the meal
			// invite below uses the same key as a direct extra.
			bundle.putString("receiver_id", userId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ib_hi:// 问候
			new DDPSayHiTask(getActivity(), userId).execute();
			break;
		case R.id.ib_treat_eat:// 请吃饭
			intent.setClass(getActivity(), DDPLaunchAppointmentInviteActivity.class);
			intent.putExtra("receiver_id", userId);
			startActivity(intent);
			break;
		case R.id.iv_ddp_today_log:// 今日对碰记录
			intent.setClass(getActivity(), DDPFateTouchTodayLogActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_indicator:
			// Checking for null first avoids unboxing a count that has not arrived; a count of 0
			// shows a toast instead of the picker.
			if (today_available_num != null && today_available_num == 0) {
				ToastUtil.showMessage("今日对碰次数已用尽。 ");
			} else {
				// DDPTagAdapter.config is cleared only on this path; bt_peng below opens the same
				// picker without clearing it.
				DDPTagAdapter.config.clear();
				intent.setClass(getActivity(), DDPSelectTagtActivity.class);
				startActivityForResult(intent, REQUESTCODE_SELECT_TAG);
			}
			break;
		case R.id.bt_peng:
			if (today_available_num != null && today_available_num == 0) {
				ToastUtil.showMessage("今日对碰次数已用尽。 ");
			} else {
				intent.setClass(getActivity(), DDPSelectTagtActivity.class);
				startActivityForResult(intent, REQUESTCODE_SELECT_TAG);
			}
			break;
		case R.id.bt_upgrade:// 升级
			intent.setClass(getActivity(), DDPMemberInterestActivity.class);
			startActivity(intent);
			break;
		}
	}

	class AppointmentPengTask extends AsyncTask<Void, Void, NetworkBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// This local userId is the logged-in user from the application and shadows the
			// fragment field that holds the matched user.
			String userId = BilkApplication.getInstance().getUserId_2();
			String cityId = BilkApplication.getInstance().getCityId();
			// tagList prints as [1, 3]; the value sent is "1,3".
			String str = DDPTagAdapter.tagList.toString();
			// The stripped result is also stored in the selectedTags field, replacing its default.
			selectedTags = str.replace("[", "").replace("]", "").replace(" ", "");
			return BilkApplication.getInstance().getNetApi().appointmentPeng(
					userId, selectedTags, cityId);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			try {
				super.onPostExecute(result);
				// Only code "10020" fills the card; any other code shows the server's message as a
				// toast.
				if (result.getCode().equals("10020")) {
					JSONObject jsonObject = result.getData();
					DDPUser user = new DDPUser(jsonObject);
					// Here userId is the fragment field, so later like, hi, gift, invite and head
					// taps target this user.
					userId = user.getUserId();
					tv_nickname.setText(user.getNickname());
					String headUrl = user.getHeadUrl();
					if (StringUtils.isNotBlank(headUrl)) {
						// The head path is appended to a fixed host prefix; a blank path leaves
						// the previous image in ivHead.
						ImageLoader.getInstance().displayImage("http://www.imagehost.example/" + user.getHeadUrl(), ivHead, BilkApplication.getInstance().getDisplayImageOptions());
					}
					boolean isLiked = user.isLiked();
					if (isLiked) {
						// The like button shows whether the current user already liked this match.
						ibLike
								.setBackgroundResource(R.drawable.button_like_pressed);
					} else {
						ibLike
								.setBackgroundResource(R.drawable.button_like_normal);
					}
					// getInt throws JSONException when the field is missing; the catch below
					// swallows it after the nickname, image and like state have already been set,
					// leaving the panels unswapped.
					today_available_num = jsonObject
							.getInt("today_available_num");
					tv_today_available_num
							.setText("" + today_available_num );
					// Swaps the turntable for the user card and the description panel for the
					// action bar.
					rl_turntable.setVisibility(View.GONE);
					rl_user.setVisibility(View.VISIBLE);
					ll_touch_desc.setVisibility(View.GONE);
					ll_touch.setVisibility(View.VISIBLE);
					// Users whose group id string differs from the gold_star id get an upgrade
					// hint once the count reaches 0.
					if (Integer.valueOf(today_available_num) == 0 && !BilkApplication.getInstance().getGroupId().equals(String.valueOf(UserGroup.gold_star.getId()))){
						ToastUtil.showMessage("小提示：升级金星会员能获得更多对碰机会");
					}
				} else {
					ToastUtil.showMessage(result.getMessage());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
