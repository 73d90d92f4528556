/*
 * Shows gifts as list rows, each with a picture, a name and a score. Each getView call inflates a
 * new item_ddp_gift row, looks up its three views and binds the DDPGift that the base adapter
 * returns for that position. The gift object itself, not the holder, is stored as the row's tag.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.DDPGift;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class DDPGiftAdapter extends BaseListAdapter<DDPGift> {
	LayoutInflater inflater;
	private Context context;

	public DDPGiftAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_ddp_gift, null);
		ViewHolder holder = new ViewHolder();
		holder.iv_gift_pic_uri = (ImageView) view.findViewById(R.id.iv_gift_pic_uri);
		holder.tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
		holder.tv_gift_score = (TextView) view.findViewById(R.id.tv_gift_score);

		DDPGift ddpGift = getItem(position);
		// The row's tag holds the model, so code that has the row view can get its DDPGift back.
		view.setTag(ddpGift);
		// For a blank picture path no image load is started; otherwise the path is appended to a
		// fixed host prefix.
		if(StringUtils.isNotBlank(ddpGift.getPicUri())){
	        ImageLoader.getInstance().displayImage("http://www.imagehost.example/"+ddpGift.getPicUri(), holder.iv_gift_pic_uri,BilkApplication.getInstance().getDisplayImageOptions());
		}
		holder.tv_gift_name.setText(ddpGift.getName());
		// The score gets a 积分 (points) suffix, for example 50 shows as "50积分".
		holder.tv_gift_score.setText(new StringBuilder(String.valueOf(ddpGift.getScore())).append("积分").toString());
		return view;
	}
	/**
	 * Lives only for the duration of one getView call, because it is never stored on the row.
	 */
	class ViewHolder {
		ImageView iv_gift_pic_uri;
		TextView tv_gift_name;
		TextView tv_gift_score;
	}


}
