/*
 * Builds the rows of a list of like records. Each row shows the liker's avatar from the image
 * host, the nickname and the formatted action time, and a tap on the avatar opens that user's
 * profile screen. It uses the same row layout as the say-hi list, and getView inflates a new row
 * on every call instead of reusing convertView.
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

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.DDPOthersCenterActivity;
import com.gartetec.model.DDPLikeLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class DDPLikeUserAdapter extends BaseListAdapter<DDPLikeLog>{
	LayoutInflater inflater;

	private Context context;
	
	public DDPLikeUserAdapter(LayoutInflater inflater,Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call pays for a full inflate and three lookups.
		View view = inflater.inflate(R.layout.item_ddp_like_user, null);
		ViewHolder holder = new ViewHolder();
		holder.iv_head_url = (ImageView) view.findViewById(R.id.iv_head_url);
		holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		holder.tv_oper_time = (TextView) view.findViewById(R.id.tv_oper_time);
		
		final DDPLikeLog ddpLikeLog = getItem(position);
		// The record itself becomes the view's tag.
		view.setTag(ddpLikeLog);
		// Loading is skipped for a null or blank path, so the layout's default avatar stays.
		if( StringUtils.isNotBlank(ddpLikeLog.getHeadUrl())){
			ImageLoader.getInstance().displayImage("http://www.images.example/"+ddpLikeLog.getHeadUrl(), holder.iv_head_url, BilkApplication.getInstance().getDisplayImageOptions());
		}
		holder.tv_nickname.setText(ddpLikeLog.getNickname());
		String operTime = ddpLikeLog.getOperTime();
		// Long.valueOf throws NumberFormatException unless operTime is a numeric string. The
		// number is formatted with the yyyy-MM-dd HH:mm pattern.
		holder.tv_oper_time.setText(DateUtils.timestamp2Date(Long.valueOf(operTime), "yyyy-MM-dd HH:mm"));
		// ddpLikeLog is final, so the click handler opens the profile of the user in this row and
		// sends that id as "user_id".
		holder.iv_head_url.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DDPOthersCenterActivity.class);
				intent.putExtra("user_id", ddpLikeLog.getUserId());
				context.startActivity(intent);
			}
		});
		return view;
	}

	class ViewHolder {
		ImageView iv_head_url;
		TextView tv_nickname;
		TextView tv_oper_time;
	}
}
