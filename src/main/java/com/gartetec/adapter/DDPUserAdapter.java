/*
 * Adapter for the list of user cards. Each card shows the avatar, nickname, membership icon,
 * profile fields, like state and up to four tags. Rows are recycled through a ViewHolder kept in
 * the view's tag, so every bind sets each widget again, including the empty cases. Four buttons
 * act on the card's user: like and say hi start background tasks, while gift and invite open
 * screens with the user id as "receiver_id".
 */
package com.gartetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.DDPGiftListActivity;
import com.gartetec.activity.DDPLaunchAppointmentInviteActivity;
import com.gartetec.model.DDPTag;
import com.gartetec.model.DDPUser;
import com.gartetec.model.UserGroup;
import com.gartetec.task.DDPLikeTask;
import com.gartetec.task.DDPSayHiTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DDPUserAdapter extends BaseListAdapter<DDPUser> {
	LayoutInflater inflater;
	private Context context;

	public DDPUserAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated and their widgets looked up only when there is no view to reuse. A
		// recycled view brings its holder along in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ddp_home_user, null);
			holder = new ViewHolder();
			holder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.iv_user_group = (ImageView) convertView.findViewById(R.id.iv_user_group);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tv_height = (TextView) convertView.findViewById(R.id.tv_height);
			holder.tv_educational_background = (TextView) convertView.findViewById(R.id.tv_educational_background);
			holder.tv_work_position = (TextView) convertView.findViewById(R.id.tv_work_position);
			holder.tv_monthly_pay = (TextView) convertView.findViewById(R.id.tv_monthly_pay);
			holder.tv_soliloquy = (TextView) convertView.findViewById(R.id.tv_soliloquy);
			holder.tv_tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
			holder.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
			holder.tv_tag3 = (TextView) convertView.findViewById(R.id.tv_tag3);
			holder.tv_tag4 = (TextView) convertView.findViewById(R.id.tv_tag4);
			holder.ibLike = (ImageButton) convertView.findViewById(R.id.ib_like);
			holder.ibHi = (ImageButton) convertView.findViewById(R.id.ib_hi);
			holder.ibSendGift = (ImageButton) convertView.findViewById(R.id.ib_send_gift);
			holder.ibTreatEat = (ImageButton) convertView.findViewById(R.id.ib_treat_eat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Because this row may be recycled, each branch below sets both the filled and the empty
		// state.
		final DDPUser ddpUser = getItem(position);

		if (StringUtils.isNotBlank(ddpUser.getHeadUrl())) {
			ImageLoader.getInstance().displayImage(
					"http://www.images.example/" + ddpUser.getHeadUrl(),
					holder.iv_user_head,
					BilkApplication.getInstance().getDisplayImageOptions());
		} else {
			// A null URI goes to the loader with the same display options, so a recycled view does
			// not keep the previous user's avatar.
			ImageLoader.getInstance().displayImage((String) null,
					holder.iv_user_head,
					BilkApplication.getInstance().getDisplayImageOptions());
		}

		holder.tv_nickname.setText(ddpUser.getNickname());

		int groupId = ddpUser.getGroupId();
		// Only these three group ids set an icon. Any other id clears the icon view's background.
		if (groupId == UserGroup.gold_star.getId()) {
			holder.iv_user_group
					.setBackgroundResource(R.drawable.icon_user_group_gold);
		} else if (groupId == UserGroup.silver_star.getId()) {
			holder.iv_user_group
					.setBackgroundResource(R.drawable.icon_user_group_silvery);
		} else if (groupId == UserGroup.star.getId()) {
			holder.iv_user_group
					.setBackgroundResource(R.drawable.icon_user_group_start);
		} else {
			// Resource 0 clears a group icon left over from a previous user of this recycled view.
			holder.iv_user_group.setBackgroundResource(0);
		}
		// Updated on each bind, so getUserId always matches the user currently shown.
		holder.userId = ddpUser.getUserId();
		// The number gets a fixed suffix. For example, getAge() of 25 shows "25岁".
		holder.tv_age.setText(ddpUser.getAge() + "岁");
		holder.tv_height.setText(ddpUser.getHeight() + "cm");
		holder.tv_educational_background.setText(ddpUser
				.getEducationalBackground());
		holder.tv_work_position.setText(ddpUser.getWorkPosition());
		holder.tv_monthly_pay.setText(ddpUser.getMonthlyPay() + "/月薪");
		holder.tv_soliloquy.setText("内心独白:" + ddpUser.getSoliloquy());
		// The like background is set both ways, so a recycled row never shows another user's like
		// state.
		if (ddpUser.isLiked()) {
			holder.ibLike.setBackgroundResource(R.drawable.button_like_pressed);
		} else
			holder.ibLike.setBackgroundResource(R.drawable.button_like_normal);
		
		holder.ibLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task gets the clicked button itself along with the user id.
				new DDPLikeTask(context, (ImageButton) v, ddpUser.getUserId()).execute();
			}
		});
		
		// Both the gift and the invite screen receive the user id through a Bundle under
		// "receiver_id".
		holder.ibSendGift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DDPGiftListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("receiver_id", ddpUser.getUserId());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		holder.ibHi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saying hi starts a background task with only the context and the user id. No
				// screen is opened.
				new DDPSayHiTask(context, ddpUser.getUserId()).execute();
			}
		});
		
		holder.ibTreatEat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DDPLaunchAppointmentInviteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("receiver_id", ddpUser.getUserId());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		
		// All four slots are hidden first, then one is shown per tag, in order. Tags past the
		// fourth are ignored, and a null or empty list leaves all four hidden. With 2 tags,
		// tv_tag1 and tv_tag2 show and the other two stay hidden.
		List<DDPTag> tagList = ddpUser.getTagList();
		holder.tv_tag1.setVisibility(View.GONE);
		holder.tv_tag2.setVisibility(View.GONE);
		holder.tv_tag3.setVisibility(View.GONE);
		holder.tv_tag4.setVisibility(View.GONE);
		if (tagList != null && tagList.size() > 0) {
			for (int i = 0; i < tagList.size(); i++) {
				DDPTag ddpTag = tagList.get(i);
				if (i == 0) {
					holder.tv_tag1.setText(ddpTag.getTagName());
					holder.tv_tag1.setVisibility(View.VISIBLE);
				} else if (i == 1) {
					holder.tv_tag2.setText(ddpTag.getTagName());
					holder.tv_tag2.setVisibility(View.VISIBLE);
				} else if (i == 2) {
					holder.tv_tag3.setText(ddpTag.getTagName());
					holder.tv_tag3.setVisibility(View.VISIBLE);
				} else if (i == 3) {
					holder.tv_tag4.setText(ddpTag.getTagName());
					holder.tv_tag4.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * The holder is public, so code outside the adapter can read a row's user id through
	 * getUserId.
	 */
	public class ViewHolder {
		String userId;

		ImageView iv_user_head;
		TextView tv_nickname;
		ImageView iv_user_group;
		TextView tv_age;
		TextView tv_height;
		TextView tv_educational_background;
		TextView tv_work_position;
		TextView tv_monthly_pay;
		TextView tv_soliloquy;
		TextView tv_tag1;
		TextView tv_tag2;
		TextView tv_tag3;
		TextView tv_tag4;
		ImageButton ibLike;
		ImageButton ibHi;
		ImageButton ibSendGift;
		ImageButton ibTreatEat;

		public String getUserId() {
			return userId;
		}
	}
}
