/*
 * Lists the gifts the user has sent, with each row showing the gift picture, gift name, receiver
 * nickname and time. It shares the item_ddp_gift_log layout with DDPGiftLogReceiveAdapter and sets
 * the nickname label to 接收者： (receiver), so the same layout reads as a sent record. A new row is
 * inflated for every position, and the DDPGiftLog item itself, not the holder, is stored as the
 * row's tag.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.DDPGiftLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class DDPGiftLogSendAdapter extends BaseListAdapter<DDPGiftLog> {
	LayoutInflater inflater;
	private Context context;

	public DDPGiftLogSendAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_ddp_gift_log, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		holder.tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
		holder.tv_oper_time = (TextView) view.findViewById(R.id.tv_oper_time);
		holder.tv_nickname_lable = (TextView) view.findViewById(R.id.tv_nickname_lable);
		holder.iv_gift = (ImageView) view.findViewById(R.id.iv_gift);

		DDPGiftLog ddpGiftLog = getItem(position);
		view.setTag(ddpGiftLog);
		// This caption pairs with getReceiverNickname below; the receive adapter uses the sender
		// caption and the sender nickname instead.
		holder.tv_nickname_lable.setText("接收者：");
		// For a blank picture path no image load is started; otherwise the path is appended to a
		// fixed host prefix.
		if(StringUtils.isNotBlank(ddpGiftLog.getPic_uri())){
	        ImageLoader.getInstance().displayImage("http://www.imagehost.example/"+ddpGiftLog.getPic_uri(), holder.iv_gift,BilkApplication.getInstance().getDisplayImageOptions());
		}
		holder.tv_nickname.setText(ddpGiftLog.getReceiverNickname());
		holder.tv_gift_name.setText(ddpGiftLog.getGiftName());
		// The operation time is read as a Long timestamp and shown to the minute (yyyy/MM/dd
		// HH:mm), the same as in the receive list.
		String date=DateUtils.timestamp2Date(Long.valueOf(ddpGiftLog.getOperTime()),"yyyy/MM/dd HH:mm");
		holder.tv_oper_time.setText(date);
		return view;
	}
	class ViewHolder {
		ImageView iv_gift;
		TextView tv_nickname;
		TextView tv_gift_name;
		TextView tv_oper_time;
		TextView tv_nickname_lable;
	}


}
