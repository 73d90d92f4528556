/*
 * Profile screen for another user, identified by the user_id extra. onCreate binds views and click
 * handlers in initView and starts GetDDPOthersUserInfoTask, which fills nickname, id, tags,
 * soliloquy, percent, like state and head image. It then sets up the horizontal photo strip, and
 * when the id is not blank GetDDPOthersUserPhotoTask fills it with the first page of photos. Each
 * button either starts a background task (like, say hi) or opens another screen that receives the
 * same id as user_id or receiver_id. Both tasks write to views, and the info task also sets
 * head_url, from onPostExecute on the UI thread.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPUserPhotoHorizontalAdapter;
import com.gartetec.model.DDPTag;
import com.gartetec.model.DDPUser;
import com.gartetec.model.DDPUserPhoto;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.DDPLikeTask;
import com.gartetec.task.DDPSayHiTask;
import com.gartetec.view.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他用户的个人主页
 * 
 */
@SuppressLint("NewApi")
public class DDPOthersCenterActivity extends FragmentActivity implements
		View.OnClickListener {
	private RelativeLayout ll_publish_appointment;
	private RelativeLayout ll_join_appointment;
	private RelativeLayout ll_gift;
	private RelativeLayout ll_hi;
	private RelativeLayout ll_like;
	private RelativeLayout ll_peng_receive;

	private TextView tv_tag1;
	private TextView tv_tag2;
	private TextView tv_tag3;
	private TextView tv_nickname;
	private TextView tv_user_id;
	private TextView tv_soliloquy;

	private TextView tv_percent;

	private HorizontalListView hlv_photo;
	private DDPUserPhotoHorizontalAdapter ddpUserPhotoHorizontalAdapter;

	private ImageView iv_head;

	/**
	 * Relative path of the head image; set only when the info response carries a non-blank one,
	 * and the head click opens the full image only once it is set.
	 */
	private String head_url;

	ImageButton ibSendGift, ibLike, ibHi, ibTreatEat;

	private TextView tv_groupName;

	/**
	 * Id of the viewed user from the intent; every task and every opened screen gets this value.
	 */
	private String userId;

	private ImageView tvCancel;

	/**
	 * Page sent with the photo request; it stays 1 here, so only the first page of photos is
	 * shown.
	 */
	private int currentPage = 1;
	private int totalPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this call precedes
		// setContentView and even super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ddp_others_center);
		userId = getIntent().getStringExtra("user_id");
		initView();
		// The info task starts before hlv_photo is set up below; its onPostExecute runs on the UI
		// thread after onCreate returns and does not touch the photo strip.
		new GetDDPOthersUserInfoTask().execute();

		hlv_photo = (HorizontalListView) findViewById(R.id.hlv_photo);
		ddpUserPhotoHorizontalAdapter = new DDPUserPhotoHorizontalAdapter(
				getLayoutInflater(), this);
		hlv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked item view's tag is expected to hold its DDPUserPhoto; the full-size
				// screen gets the server base address followed by the photo's relative path.
				DDPUserPhoto dup = (DDPUserPhoto) view.getTag();
				Intent intent = new Intent();
				intent.putExtra("image_url", "http://www.appserver.example/"
						+ dup.getPhoto_url());
				intent.setClass(DDPOthersCenterActivity.this,
						ImageShowActivity.class);
				startActivity(intent);

			}
		});
		hlv_photo.setAdapter(ddpUserPhotoHorizontalAdapter);

		// Photos are requested only for a non-blank id, while the info task above runs regardless.
		if (StringUtils.isNotBlank(userId)) {
			new GetDDPOthersUserPhotoTask().execute();
		}

	}

	private void initView() {
		tvCancel = (ImageView) findViewById(R.id.title_bar_left);
		tvCancel.setOnClickListener(this);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_user_id = (TextView) findViewById(R.id.tv_user_id);
		tv_soliloquy = (TextView) findViewById(R.id.tv_soliloquy);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		tv_groupName = (TextView) findViewById(R.id.tv_group_name);
		tv_tag1 = (TextView) findViewById(R.id.tv_tag1);
		tv_tag2 = (TextView) findViewById(R.id.tv_tag2);
		tv_tag3 = (TextView) findViewById(R.id.tv_tag3);

		ibLike = (ImageButton) findViewById(R.id.ib_like);
		ibHi = (ImageButton) findViewById(R.id.ib_hi);
		ibSendGift = (ImageButton) findViewById(R.id.ib_send_gift);
		ibTreatEat = (ImageButton) findViewById(R.id.ib_treat_eat);

		ll_publish_appointment = (RelativeLayout) findViewById(R.id.ll_publish_appointment);
		ll_publish_appointment.setOnClickListener(this);
		ll_join_appointment = (RelativeLayout) findViewById(R.id.ll_join_appointment);
		ll_join_appointment.setOnClickListener(this);
		ll_gift = (RelativeLayout) findViewById(R.id.ll_gift);
		ll_gift.setOnClickListener(this);
		ll_hi = (RelativeLayout) findViewById(R.id.ll_hi);
		ll_hi.setOnClickListener(this);
		ll_like = (RelativeLayout) findViewById(R.id.ll_like);
		ll_like.setOnClickListener(this);
		ll_peng_receive = (RelativeLayout) findViewById(R.id.ll_peng_receive);
		ll_peng_receive.setOnClickListener(this);

		tv_percent = (TextView) findViewById(R.id.tv_percent);

		// DDPLikeTask gets the pressed button itself together with the viewed user's id.
		ibLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DDPLikeTask(DDPOthersCenterActivity.this, (ImageButton) v,
						userId).execute();
			}
		});
		// Opens the gift list with the viewed user passed as receiver_id in a Bundle.
		ibSendGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DDPOthersCenterActivity.this,
						DDPGiftListActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("receiver_id", userId);
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});
		ibHi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DDPSayHiTask(DDPOthersCenterActivity.this, userId)
						.execute();
			}
		});
		// Opens the invite screen with receiver_id set to the viewed user.
		ibTreatEat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DDPOthersCenterActivity.this,
						DDPLaunchAppointmentInviteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("receiver_id", userId);
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// One Intent is created up front and filled per case; the title-bar case finishes without
		// using it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.iv_head: {
			// head_url stays null until the info task has loaded a non-blank head, so taps before
			// then do nothing.
			if (StringUtils.isNotBlank(head_url)) {
				intent.putExtra("image_url", "http://www.appserver.example/"
						+ head_url);
				intent.setClass(DDPOthersCenterActivity.this,
						ImageShowActivity.class);
				startActivity(intent);
			}
			break;
		}
		// This and the following cases each open a list screen for the viewed user, passing the id
		// as user_id, the extra DDPOthersAppointmentPublishActivity and DDPOthersHiReceiveActivity
		// read.
		case R.id.ll_publish_appointment: {
			intent.putExtra("user_id", userId);
			intent.setClass(DDPOthersCenterActivity.this,
					DDPOthersAppointmentPublishActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ll_join_appointment: {
			intent.putExtra("user_id", userId);
			intent.setClass(DDPOthersCenterActivity.this,
					DDPOthersAppointmentJoinActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ll_gift: {
			intent.putExtra("user_id", userId);
			intent.setClass(DDPOthersCenterActivity.this,
					DDPGiftReceiveGroupActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ll_hi: {
			intent.putExtra("user_id", userId);
			intent.setClass(DDPOthersCenterActivity.this,
					DDPOthersHiReceiveActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ll_like: {
			intent.putExtra("user_id", userId);
			intent.setClass(DDPOthersCenterActivity.this,
					DDPOthersLikeReceiveActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ll_peng_receive: {
			intent.putExtra("user_id", userId);
			intent.setClass(DDPOthersCenterActivity.this,
					DDPOthersPengReceiveActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the statistics service as a pair, each after the
		// superclass call.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	class GetDDPOthersUserInfoTask extends AsyncTask<Void, Void, NetworkBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// The API receives the viewed user's id first, then the current user's id.
			String currentUserId = BilkApplication.getInstance().getUserId_2();
			return BilkApplication.getInstance().getNetApi()
					.getDDPOthersUserInfo(userId, currentUserId);

		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				// Any non-null result is parsed into a DDPUser without a code check; a
				// JSONException is only printed and leaves the views partly filled.
				if (result != null) {
					JSONObject data = result.getData();
					DDPUser ddpUser = new DDPUser(data);

					String nickname = ddpUser.getNickname();
					String soliloquy = ddpUser.getSoliloquy();
					List<DDPTag> tagList = ddpUser.getTagList();

					String groupName = ddpUser.getGroupName();
					tv_groupName.setText(groupName);

					// Only the first three tags are shown, one per TextView, each made visible;
					// with fewer tags the remaining views keep their layout visibility.
					if (tagList != null && tagList.size() > 0) {
						for (int i = 0; i < tagList.size(); i++) {
							DDPTag ddpTag = tagList.get(i);
							if (i == 0) {
								tv_tag1.setText(ddpTag.getTagName());
								tv_tag1.setVisibility(View.VISIBLE);
							} else if (i == 1) {
								tv_tag2.setText(ddpTag.getTagName());
								tv_tag2.setVisibility(View.VISIBLE);
							} else if (i == 2) {
								tv_tag3.setText(ddpTag.getTagName());
								tv_tag3.setVisibility(View.VISIBLE);
							}

						}
					}

					// This local hides the userId field, so the field keeps the intent value and
					// only the ID label shows the server's id.
					String userId = ddpUser.getUserId();

					tv_nickname.setText(nickname);
					tv_user_id.setText("ID:" + userId);
					tv_soliloquy.setText("内心独白：" + soliloquy);

					// percent is a fraction: "0.756" gives 75.6 after multiplying by 100, the int
					// cast truncates it to 75 and the label reads "75%"; a blank value shows "0%".
					String percent = ddpUser.getPercent();
					if (StringUtils.isNotBlank(percent)) {
						Float percentF = Float.valueOf(percent);
						tv_percent.setText(new StringBuilder().append(
								(int) (percentF * 100)).append("%").toString());
					} else {
						tv_percent.setText("0%");
					}

					// The like button's background shows whether the current user already likes
					// this user.
					if (ddpUser.isLiked()) {
						ibLike.setBackgroundResource(R.drawable.button_like_pressed);
					} else {
						ibLike.setBackgroundResource(R.drawable.button_like_normal);
					}
					// head_url is stored only with a non-blank value, and the image is loaded from
					// the server base address followed by that path.
					if (StringUtils.isNotBlank(ddpUser.getHeadUrl())) {
						DDPOthersCenterActivity.this.head_url = ddpUser
								.getHeadUrl();
						ImageLoader.getInstance().displayImage(
								"http://www.appserver.example/"
										+ ddpUser.getHeadUrl(), iv_head,
								BilkApplication.getInstance()
										.getDisplayImageOptions());
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	class GetDDPOthersUserPhotoTask extends AsyncTask<Void, Void, NetworkBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// The page goes to the API as a string, unlike the int page numbers the other requests
			// use.
			return BilkApplication.getInstance().getNetApi()
					.userPhotoList(userId, String.valueOf(currentPage));
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					JSONArray jsonArray = result.getData().getJSONArray("list");
					// The strip is made visible only when at least one photo arrives; photos are
					// appended to whatever the adapter already holds.
					if (jsonArray != null && jsonArray.length() > 0) {
						hlv_photo.setVisibility(View.VISIBLE);
						List<DDPUserPhoto> list = new ArrayList<DDPUserPhoto>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jo = jsonArray.getJSONObject(i);
							DDPUserPhoto ddpUserPhoto = new DDPUserPhoto(jo);
							list.add(ddpUserPhoto);
						}
						ddpUserPhotoHorizontalAdapter.addAll(list);
						ddpUserPhotoHorizontalAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
