/*
 * Shows user photos in a horizontal row layout, loading each image from a fixed media host plus
 * the item's photo URL; a blank URL leaves the image unloaded.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.DDPUserPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class DDPUserPhotoHorizontalAdapter extends BaseListAdapter<DDPUserPhoto> {

	LayoutInflater inflater;
	private Context context;

	public DDPUserPhotoHorizontalAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh view and ignores convertView.
		convertView = inflater.inflate(R.layout.item_ddp_user_photo_horizontal, null);
		ViewHolder holder = new ViewHolder();
		holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);

		DDPUserPhoto item = getItem(position);
		// The tag holds the DDPUserPhoto itself rather than a holder, so code reading a row's tag
		// gets its data item directly.
		convertView.setTag(item);
		if (StringUtils.isNotBlank(item.getPhoto_url())) {
			ImageLoader.getInstance().displayImage("http://www.media-host.example/" + item.getPhoto_url(), holder.iv_photo,
					BilkApplication.getInstance().getDisplayImageOptions());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_photo;
	}
}
