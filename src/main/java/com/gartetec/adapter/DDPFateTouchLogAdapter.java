/*
 * Builds the rows of today's matched users, each showing a head image, nickname and monologue. It
 * reads them from the rows held by BaseListAdapter, and tapping a row's head starts
 * DDPOthersCenterActivity with that user's id.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.DDPOthersCenterActivity;
import com.gartetec.model.DDPUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * 今日对碰记录: one row per user matched today (head, nickname, monologue). Tapping the head opens
 * that user's center page.
 */
public class DDPFateTouchLogAdapter extends BaseListAdapter<DDPUser> {
	LayoutInflater inflater;

	private Context context;

	public DDPFateTouchLogAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView. Because of that, a row never
		// keeps the image or text of another user.
		View view = inflater.inflate(R.layout.item_ddp_log, null);
		ViewHolder holder = new ViewHolder();
		holder.iv_head_url = (ImageView) view.findViewById(R.id.iv_head_url);
		holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		holder.tv_soliloquy = (TextView) view.findViewById(R.id.tv_soliloquy);

		final DDPUser ddpUser = getItem(position);
		// The tag holds the user itself, not the ViewHolder.
		view.setTag(ddpUser);
		// A blank head URL loads nothing, so the fresh row keeps the image from its layout.
		if (StringUtils.isNotBlank(ddpUser.getHeadUrl())) {
			ImageLoader.getInstance().displayImage(
					"http://www.images.example/" + ddpUser.getHeadUrl(),
					holder.iv_head_url,
					BilkApplication.getInstance().getDisplayImageOptions());
		}
		holder.tv_nickname.setText(ddpUser.getNickname());
		holder.tv_soliloquy.setText(ddpUser.getSoliloquy());
		// The listener captures the final ddpUser for this position and passes its id as the
		// "user_id" extra.
		holder.iv_head_url.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DDPOthersCenterActivity.class);
				intent.putExtra("user_id", ddpUser.getUserId());
				context.startActivity(intent);
			}
		});
		return view;
	}

	class ViewHolder {
		ImageView iv_head_url;
		TextView tv_nickname;
		TextView tv_soliloquy;
	}
}
