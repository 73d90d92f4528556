/*
 * Lists the users who joined one appointment, identified by appointmentId, with profile fields, up
 * to three tags and a select button. Pressing the button on a user not yet selected runs
 * SelectAppointmentUserTask, which sends the appointment id, target user id and current user id to
 * the network API off the UI thread. On success code "10020" it finishes the hosting screen and
 * opens DDPAppointmentPublishActivity, so the context passed in must be an Activity. Tapping the
 * avatar opens that user's profile page.
 */
package com.gartetec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.DDPAppointmentPublishActivity;
import com.gartetec.activity.DDPOthersCenterActivity;
import com.gartetec.model.DDPAppointmentJoinUser;
import com.gartetec.model.DDPTag;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DDPAppointmentJoinUserAdapter extends BaseListAdapter<DDPAppointmentJoinUser>{
	
	LayoutInflater inflater;
	private Context context;
	private String appointmentId;
	public DDPAppointmentJoinUserAdapter(LayoutInflater inflater, Context context, String appointmentId) {
		this.inflater = inflater;
		this.context = context;
		this.appointmentId = appointmentId;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_ddp_appointment_join_user, null);
		ViewHolder holder = new ViewHolder();
		holder.iv_user_head = (ImageView)view.findViewById(R.id.iv_user_head);
		holder.tv_nickname = (TextView)view.findViewById(R.id.tv_nickname);
		holder.tv_age = (TextView)view.findViewById(R.id.tv_age);
		holder.tv_height = (TextView)view.findViewById(R.id.tv_height);
		holder.tv_educational_background = (TextView)view.findViewById(R.id.tv_educational_background);
		holder.tv_work_position = (TextView)view.findViewById(R.id.tv_work_position);
		view.setTag(holder);
		
		holder.tv_tag1 = (TextView)view.findViewById(R.id.tv_tag1);
		holder.tv_tag2 = (TextView)view.findViewById(R.id.tv_tag2);
		holder.tv_tag3 = (TextView)view.findViewById(R.id.tv_tag3);
		holder.bt_select = (Button)view.findViewById(R.id.bt_select);
		final DDPAppointmentJoinUser ddpUser = getItem(position);
		// The tag set earlier is replaced by the item, so anything reading this row's tag gets the
		// DDPAppointmentJoinUser, not the ViewHolder.
		view.setTag(ddpUser);
		
		if(StringUtils.isNotBlank(ddpUser.getHeadUrl())){
			ImageLoader.getInstance().displayImage(
					"http://www.app-host.example/" + ddpUser.getHeadUrl(),
					holder.iv_user_head, BilkApplication.getInstance().getDisplayImageOptions());
		}
		holder.tv_nickname.setText(ddpUser.getNickname());
		holder.tv_age.setText(ddpUser.getAge() + "岁");
		holder.tv_height.setText(ddpUser.getHeight() + "cm");
		holder.tv_educational_background.setText(ddpUser.getEducationalBackground());
		holder.tv_work_position.setText(ddpUser.getWorkPosition());
		List<DDPTag> tagList = ddpUser.getTagList();
		// Only three tag slots exist here: indexes 0 to 2 fill tv_tag1 to tv_tag3, and later tags
		// are ignored.
		if(tagList != null && tagList.size() > 0){
			for(int i=0;i<tagList.size();i++){
				DDPTag ddpTag = tagList.get(i);
				if(i==0){
					holder.tv_tag1.setText(ddpTag.getTagName());
					holder.tv_tag1.setVisibility(View.VISIBLE);
				}else if(i==1){
					holder.tv_tag2.setText(ddpTag.getTagName());
					holder.tv_tag2.setVisibility(View.VISIBLE);
				}else if(i==2){
					holder.tv_tag3.setText(ddpTag.getTagName());
					holder.tv_tag3.setVisibility(View.VISIBLE);
				}
			}
		}
		// Captured as final so the anonymous click listener below can use it.
		final String targetId = ddpUser.getUserId();
		// A selected user only gets the label change and no listener, so the button does nothing.
		// For the others, every press starts a new task instance.
		if(ddpUser.isIs_selected()){//已经被选中,不能点击
			holder.bt_select.setText("已选择");
		}else{
			holder.bt_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new SelectAppointmentUserTask(targetId).execute();
				}
			});
		}
		holder.iv_user_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context,DDPOthersCenterActivity.class);
				intent.putExtra("user_id", ddpUser.getUserId());
				context.startActivity(intent);
			}
		});
		return view;
	}
	class ViewHolder{
		ImageView iv_user_head;
		TextView tv_nickname;
		TextView tv_age;
		TextView tv_height;
		TextView tv_educational_background;
		TextView tv_work_position;
		TextView tv_tag1;
		TextView tv_tag2;
		TextView tv_tag3;
		Button bt_select;
	}
	
	/**
	 * Sends one selection request; an AsyncTask instance can run only once, which is why each
	 * click creates a new one.
	 */
	public class SelectAppointmentUserTask extends
	AsyncTask<Void, Void, NetworkBean> {
		private String targetUserId;
		public SelectAppointmentUserTask(String targetUserId){
			this.targetUserId = targetUserId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Reads the current user id from the application and calls selectAppointmentUser with
			// appointment, target and current user on the background thread; the bean is handed to
			// onPostExecute unchanged.
			String userId = BilkApplication.getInstance().getUserId_2();
			NetworkBean networkBean = BilkApplication.getInstance().getNetApi()
					.selectAppointmentUser(DDPAppointmentJoinUserAdapter.this.appointmentId, targetUserId, userId);
			return networkBean;
		}

		@Override
		protected void onPostExecute(
				NetworkBean result) {
			super.onPostExecute(result);
			// A null result shows nothing. Code "10020" counts as success, and any other code
			// shows the server message followed by the code in parentheses, e.g. message "busy"
			// with code "500" shows "busy(500)".
			if (result != null) {
				String code = result.getCode();
				if ("10020".equals(code)) {
					ToastUtil.showMessage("选择约会对象成功");
					((Activity)context).finish();
					// The current screen is finished first and the publish screen is started from
					// the same context; a context that is not an Activity would fail at the cast
					// above with ClassCastException.
					Intent intent = new Intent();
					intent.setClass(context, DDPAppointmentPublishActivity.class);
					context.startActivity(intent);
				}else{
					ToastUtil.showMessage(result.getMessage()+"("+code+")");
				}
			}
		}
	}
}
