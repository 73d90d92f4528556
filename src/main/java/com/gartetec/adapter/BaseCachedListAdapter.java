/*
 * Base for list adapters that build their own LayoutInflater from a Context and load images
 * through the shared ImageLoader. destory empties the item list and drops the inflater, so no row
 * should be built after it.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.gartetec.BilkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseCachedListAdapter<T> extends BaseListAdapter<T> {
	protected Context mContext;

	protected LayoutInflater mInflater;

	private BilkApplication mApplication;

	public BaseCachedListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mApplication = BilkApplication.getInstance();
	}

	/**
	 * Forces FIT_XY so the picture fills the view bounds, then loads the URL asynchronously with
	 * the application-wide display options.
	 */
	protected void setImage(ImageView imageView, String imageUrl,
			int loadingImageId) {
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(imageUrl, imageView, BilkApplication.getInstance().getDisplayImageOptions());

	}

	public void refresh() {

	}

	public void destory() {
		super.clear();
		mInflater = null;
	}

}
