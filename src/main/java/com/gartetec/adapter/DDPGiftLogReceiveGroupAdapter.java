/*
 * Lists received gifts grouped by gift, with each row showing the gift picture, its name and how
 * many were received. For every position getView inflates item_ddp_gift_log_group, stores the
 * DDPGiftLogGroup that the base adapter returns as the row's tag and binds its fields into views
 * found on that row.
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
import com.gartetec.model.DDPGiftLogGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class DDPGiftLogReceiveGroupAdapter extends
		BaseListAdapter<DDPGiftLogGroup> {
	LayoutInflater inflater;
	private Context context;

	public DDPGiftLogReceiveGroupAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_ddp_gift_log_group, null);
		// A clickable row root would take taps itself and stop the ListView's item click from
		// firing, so the root is kept non-clickable.
		view.setClickable(false);
		ViewHolder holder = new ViewHolder();
		holder.iv_gift_pic_uri = (ImageView) view.findViewById(R.id.iv_gift_pic_uri);
		holder.tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
		holder.tv_gift_count = (TextView) view.findViewById(R.id.tv_gift_count);

		DDPGiftLogGroup ddpGiftLogGroup = getItem(position);
		view.setTag(ddpGiftLogGroup);
		// For a blank picture path no image load is started; otherwise the path is appended to a
		// fixed host prefix.
		if(StringUtils.isNotBlank(ddpGiftLogGroup.getPic_uri())){
	        ImageLoader.getInstance().displayImage("http://www.imagehost.example/"+ddpGiftLogGroup.getPic_uri(), holder.iv_gift_pic_uri,BilkApplication.getInstance().getDisplayImageOptions());
		}
		holder.tv_gift_name.setText(ddpGiftLogGroup.getGiftName());
		// The count is wrapped in a sentence, for example 3 shows as "收到3个" (received 3).
		holder.tv_gift_count.setText("收到"+String.valueOf(ddpGiftLogGroup.getGift_count())+"个");
		return view;
	}
	class ViewHolder {
		ImageView iv_gift_pic_uri;
		TextView tv_gift_name;
		TextView tv_gift_count;
	}
}
