/*
 * Turns each Appraise item into a freshly inflated review row showing nickname, date, content,
 * star rating and up to three thumbnails. Items come from the BaseListAdapter parent through
 * getItem, and every image goes through the shared ImageLoader singleton with the application's
 * display options.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.Appraise;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AppraiseAdapter extends BaseListAdapter<Appraise>{
	LayoutInflater inflater;
	private Context context;
	private String cacheDir;
	public AppraiseAdapter(LayoutInflater inflater, Context context, String cacheDir) {
		this.inflater = inflater;
		this.context = context;
		this.cacheDir = cacheDir;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_appraise, null);
		ViewHolder holder = new ViewHolder();
		holder.tvNickname = (TextView)view.findViewById(R.id.tv_nickname);
		holder.tvCreateTime = (TextView)view.findViewById(R.id.tv_create_time);
		holder.ivImage1 = (ImageView)view.findViewById(R.id.iv_image1);
		holder.ivImage2 = (ImageView)view.findViewById(R.id.iv_image2);
		holder.ivImage3 = (ImageView)view.findViewById(R.id.iv_image3);
		holder.ratingBarTotality = (RatingBar)view.findViewById(R.id.ratingBar_totality);
		holder.tvContent = (TextView)view.findViewById(R.id.tv_content);
		holder.llImageList = (LinearLayout)view.findViewById(R.id.ll_image_list);
		view.setTag(holder);
		final Appraise appraise = getItem(position);
		holder.tvNickname.setText(appraise.getNickname());
		// createTime is a numeric timestamp held as a string; a blank value leaves the date view
		// as the layout set it, while a non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		if(StringUtils.isNotBlank(appraise.getCreateTime())){
			String createTime = DateUtils.timestamp2Date(Long.valueOf(appraise.getCreateTime()), "yyyy-MM-dd");
			holder.tvCreateTime.setText(createTime);
		}
		holder.tvContent.setText(appraise.getContent());
		// The rating arrives as a string and is parsed as an integer, so "4" gives four stars,
		// while a string such as "4.5" throws NumberFormatException.
		holder.ratingBarTotality.setRating(Integer.valueOf(appraise.getRatingTotality()));
		List<String> imageList = appraise.getImageList();
		// The image strip is made visible only when the list has entries; with a null or empty
		// list it keeps the visibility the layout defined.
		if(imageList != null && imageList.size() > 0){
			holder.llImageList.setVisibility(View.VISIBLE);
			for(int i=0;i<appraise.getImageList().size();i++){
				if(i>3){
					continue;
				}
				StringBuilder urlSb = new StringBuilder();
				// Each list entry is a relative path appended to a fixed server prefix.
				urlSb.append("http://203.0.113.10/app_svn/app").append(imageList.get(i));
				// Slots are 1-based: index 0 fills ivImage1, 1 fills ivImage2, 2 fills ivImage3,
				// and index 3 falls to default, so a list of five images shows only the first
				// three.
				switch (i + 1) {
				case 1:
					holder.ivImage1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(urlSb.toString(), holder.ivImage1, BilkApplication.getInstance().getDisplayImageOptions());
					break;
				case 2:
					holder.ivImage2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(urlSb.toString(), holder.ivImage2, BilkApplication.getInstance().getDisplayImageOptions());
					break;
				case 3:
					holder.ivImage3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(urlSb.toString(), holder.ivImage3, BilkApplication.getInstance().getDisplayImageOptions());
					break;
				default:
					break;
				}
			}
		}
		return view;
	}
	
	/**
	 * Caches the row's child views and is attached to the row as its tag.
	 */
	class ViewHolder {
		TextView tvNickname;
		TextView tvCreateTime;
		ImageView ivImage1;
		ImageView ivImage2;
		ImageView ivImage3;
		RatingBar ratingBarTotality;
		TextView tvContent;
		LinearLayout llImageList;
	}
	
}
