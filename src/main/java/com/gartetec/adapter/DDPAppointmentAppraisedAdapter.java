/*
 * Builds one row per DDPAppointment with the publisher's profile (avatar, age, height, education,
 * job, self-description), the appointment date, supplier, join count, required partner sex and up
 * to four tags. Items come from the parent adapter through getItem. Tapping the avatar opens
 * DDPOthersCenterActivity for that row's user, passing the id under the "user_id" extra.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.DDPOthersCenterActivity;
import com.gartetec.model.DDPAppointment;
import com.gartetec.model.DDPTag;
import com.gartetec.model.DDPUserSexEnum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DDPAppointmentAppraisedAdapter extends BaseListAdapter<DDPAppointment>{
	
	LayoutInflater inflater;
	private Context context;
	private boolean isMyself;
	public DDPAppointmentAppraisedAdapter(LayoutInflater inflater,
			Context context, boolean isMyself) {
		this.inflater = inflater;
		this.context = context;
		this.isMyself = isMyself;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_ddp_appointment_appraised,
				null);
		ViewHolder holder = new ViewHolder();
		holder.iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
		holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		holder.tv_age = (TextView) view.findViewById(R.id.tv_age);
		holder.tv_height = (TextView) view.findViewById(R.id.tv_height);
		holder.tv_educational_background = (TextView) view.findViewById(R.id.tv_educational_background);
		holder.tv_work_position = (TextView) view
				.findViewById(R.id.tv_work_position);
		holder.tv_soliloquy = (TextView) view.findViewById(R.id.tv_soliloquy);
		holder.tv_join_count = (TextView) view
				.findViewById(R.id.tv_join_count);
		holder.tv_tag1 = (TextView) view.findViewById(R.id.tv_tag1);
		holder.tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
		holder.tv_tag3 = (TextView) view.findViewById(R.id.tv_tag3);
		holder.tv_tag4 = (TextView) view.findViewById(R.id.tv_tag4);
		holder.tv_appointment_time = (TextView) view
				.findViewById(R.id.tv_appointment_time);
		holder.tv_supplier_name = (TextView) view
				.findViewById(R.id.tv_supplier_name);
		holder.tv_target_require_sex = (TextView)view.findViewById(R.id.tv_target_require_sex);
		view.setTag(holder);
		
		final DDPAppointment ddpAppointment = getItem(position);
		// The avatar is fetched only when a head path is present; the path is appended to a fixed
		// host prefix, and a blank path leaves the layout's default image.
		if(StringUtils.isNotBlank(ddpAppointment.getHeadUrl())){
			ImageLoader.getInstance().displayImage(
					"http://www.app-host.example/" + ddpAppointment.getHeadUrl(),
					holder.iv_user_head, BilkApplication.getInstance().getDisplayImageOptions());
		}
		holder.tv_nickname.setText(ddpAppointment.getNickname());
		// Units are appended as literal suffixes, so a height of 170 shows as 170cm.
		holder.tv_age.setText(ddpAppointment.getAge() + "岁");
		holder.tv_height.setText(ddpAppointment.getHeight() + "cm");
		holder.tv_educational_background.setText(ddpAppointment
				.getEducationalBackground());
		holder.tv_work_position.setText(ddpAppointment.getWorkPosition());
		holder.tv_soliloquy.setText(ddpAppointment.getSoliloquy());
		// There is no blank check here, so a null or non-numeric appointment time makes
		// Long.valueOf throw; this field must always hold a numeric timestamp string.
		String date = DateUtils.timestamp2Date(
				Long.valueOf(ddpAppointment.getAppointmentTime()),
				"yyyy-MM-dd");
		holder.tv_appointment_time.setText(date);
		holder.tv_supplier_name.setText(ddpAppointment.getSupplierName());
		holder.tv_join_count.setText(ddpAppointment.getJoinCount());
		// The required-sex string is compared with the enum names: a match for man or woman picks
		// that fixed label, and any other value, including null, gets the catch-all label, since
		// equals on a constant returns false for null.
		if(DDPUserSexEnum.man.getName().equals(ddpAppointment.getTargetRequireSex())){
			holder.tv_target_require_sex.setText("一名男性");
		}else if(DDPUserSexEnum.woman.getName().equals(ddpAppointment.getTargetRequireSex())){
			holder.tv_target_require_sex.setText("一名女性");
		}else{
			holder.tv_target_require_sex.setText("性别不限");
		}
		
		List<DDPTag> tagList = ddpAppointment.getTagList();
		// Tag slots map index 0 to 3 onto tv_tag1 to tv_tag4; further tags are ignored, and slots
		// with no tag keep the layout's visibility.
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
		// The listener captures the final ddpAppointment, so the click uses this row's own item
		// instead of looking the position up again later.
		holder.iv_user_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context,DDPOthersCenterActivity.class);
				intent.putExtra("user_id", ddpAppointment.getUserId());
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Caches the row's child views and is attached to the row as its tag.
	 */
	class ViewHolder {
		ImageView iv_user_head;
		TextView tv_nickname;
		TextView tv_age;
		TextView tv_height;
		TextView tv_educational_background;
		TextView tv_work_position;
		TextView tv_soliloquy;
		TextView tv_join_count;
		TextView tv_tag1;
		TextView tv_tag2;
		TextView tv_tag3;
		TextView tv_tag4;
		TextView tv_appointment_time;
		TextView tv_supplier_name;
		TextView tv_target_require_sex;
	}

}
