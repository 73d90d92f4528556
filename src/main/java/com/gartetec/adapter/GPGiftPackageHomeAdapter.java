/*
 * Binds gift packages to home list rows that show a cover image and a floating layer image,
 * reusing rows through a ViewHolder that also keeps the package id. Each image loads from a fixed
 * media host plus its path, with the default gift package picture passed to the display options. A
 * blank path cancels any pending load on that view and resets it.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.GPGiftPackage;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class GPGiftPackageHomeAdapter extends BaseListAdapter<GPGiftPackage> {

	private LayoutInflater inflater;
	private Context context;

	public GPGiftPackageHomeAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gp_gift_package_home, null);
			holder = new ViewHolder();
			holder.iv_gift_package_cover = (ImageView) convertView.findViewById(R.id.iv_gift_package_cover);
			holder.iv_gift_package_cover_floating_layer = (ImageView) convertView.findViewById(R.id.iv_gift_package_cover_floating_layer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GPGiftPackage gp = getItem(position);
		// Stored on the holder so code holding a row's tag can read the package id through getId.
		holder.id = gp.getGift_package_id();
		if (StringUtils.isNotBlank(gp.getPic_600_280())) {
			ImageLoader.getInstance().displayImage("http://www.media-host.example/" + gp.getPic_600_280(), holder.iv_gift_package_cover, BilkApplication.getInstance().getDisplayImageOptions(R.drawable.pic_default_gift_package));
		} else {
			// Cancelling first stops a load started for a previous item from landing later on this
			// recycled view.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_gift_package_cover);
			// A blank cover path shows the default picture, while a blank floating layer path
			// leaves that view with no drawable.
			holder.iv_gift_package_cover.setImageResource(R.drawable.pic_default_gift_package);
		}
		if (StringUtils.isNotBlank(gp.getPic_600_280_floating_layer())) {
			ImageLoader.getInstance().displayImage("http://www.media-host.example/" + gp.getPic_600_280_floating_layer(), holder.iv_gift_package_cover_floating_layer, BilkApplication.getInstance().getDisplayImageOptions(R.drawable.pic_default_gift_package));
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_gift_package_cover_floating_layer);
			holder.iv_gift_package_cover_floating_layer.setImageDrawable(null);
		}
		return convertView;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View view, int position);
	}

	public class ViewHolder {
		ImageView iv_gift_package_cover;
		ImageView iv_gift_package_cover_floating_layer;
		String id;

		public String getId() {
			return id;
		}
	}
}
