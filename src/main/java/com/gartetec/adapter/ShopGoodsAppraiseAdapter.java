/*
 * Binds each ShopOrderItemAppraise to a review row showing the reviewer's avatar, name, group,
 * text, formatted time and review pictures. getView recycles rows through a ViewHolder kept in the
 * row's tag, hides every picture slot, then reveals and loads one slot per picture in list order.
 * Each shown picture carries its ShopOrderItemAppraisePicture as its tag, and tapping it starts
 * ImageShowActivity through the stored context, passing the picture's full address in the
 * "image_url" extra.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.ImageShowActivity;
import com.gartetec.model.ShopOrderItemAppraise;
import com.gartetec.model.ShopOrderItemAppraisePicture;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * 商品评价列表
 */
public class ShopGoodsAppraiseAdapter extends BaseListAdapter<ShopOrderItemAppraise> {
	/**LayoutInflater*/
    private LayoutInflater inflater;
	private Context context;
    /**
     * The stored context launches the image viewer when a picture is tapped, so it must be able to
     * start activities.
     */
    public ShopGoodsAppraiseAdapter(LayoutInflater inflater,Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    public interface ViewCallBack {
		public void getCurreInfo(View v,int position);
	}
    @SuppressLint("ResourceAsColor") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row always carries the ViewHolder set below, so only new rows pay for the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_goods_appraise,
                    null);
            holder = new ViewHolder();
        	holder.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
            holder.tv_user_nickname = (TextView)convertView.findViewById(R.id.tv_user_nickname);
            holder.tv_group_name = (TextView)convertView.findViewById(R.id.tv_group_name);
            holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
            holder.tv_create_time = (TextView)convertView.findViewById(R.id.tv_create_time);
            holder.iv_1 = (ImageView)convertView.findViewById(R.id.iv_1);
            holder.iv_2 = (ImageView)convertView.findViewById(R.id.iv_2);
            holder.iv_3 = (ImageView)convertView.findViewById(R.id.iv_3);
            holder.iv_4 = (ImageView)convertView.findViewById(R.id.iv_4);
            holder.iv_5 = (ImageView)convertView.findViewById(R.id.iv_5);
            holder.ll_iv_list=(LinearLayout)convertView.findViewById(R.id.ll_iv_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ShopOrderItemAppraise soia = getItem(position);
        /*为UI赋值*/
    	if(StringUtils.isNotBlank(soia.getUser_head_url())){//头像
    		ImageLoader.getInstance().displayImage("http://www.shop.example/"+soia.getUser_head_url(), holder.iv_head,BilkApplication.getInstance().getDisplayImageOptions());
    	}else{
    		// Cancelling a pending load and clearing the image keeps a recycled row from showing
    		// the previous reviewer's avatar.
    		ImageLoader.getInstance().cancelDisplayTask(holder.iv_head);
    		holder.iv_head.setImageDrawable(null);
    	}
    	holder.tv_user_nickname.setText(soia.getUser_name());
    	holder.tv_group_name.setText(soia.getUser_group_name());
    	holder.tv_content.setText(soia.getContent());
    	// create_time is parsed with Long.valueOf, so a null or non-numeric value throws
    	// NumberFormatException; the number is passed to DateUtils.timestamp2Date with a
    	// year/month/day hour:minute:second pattern.
    	String createTime=DateUtils.timestamp2Date(Long.valueOf(soia.getCreate_time()),"yyyy/MM/dd HH:mm:ss");
    	holder.tv_create_time.setText(createTime);

    	//评价图片处理下
    	holder.ll_iv_list.setVisibility(View.GONE);
    	holder.iv_1.setVisibility(View.GONE);
    	holder.iv_2.setVisibility(View.GONE);
    	holder.iv_3.setVisibility(View.GONE);
    	holder.iv_4.setVisibility(View.GONE);
    	holder.iv_5.setVisibility(View.GONE);
    	// With an empty picture list the container stays GONE.
    	if(soia.getOrderItemAppraisePictureList().size()>0){
    		ImageView imageView=null;
    		// Each index picks a fixed slot: index 0 goes to iv_1 and so on, up to index 4 to
    		// iv_5.
    		for(int i=0;i<soia.getOrderItemAppraisePictureList().size();i++){
	    		if(i==0){
	    			imageView=holder.iv_1;
	    		}else if(i==1){
	    			imageView=holder.iv_2;
	    		}else if(i==2){
	    			imageView=holder.iv_3;
	    		}else if(i==3){
	    			imageView=holder.iv_4;
	    		}else if(i==4){
	    			imageView=holder.iv_5;
	    		}
	    		imageView.setVisibility(View.VISIBLE);
	    		ImageLoader.getInstance().displayImage("http://www.shop.example/app_shop/"+soia.getOrderItemAppraisePictureList().get(i).getOrig_url(), imageView,BilkApplication.getInstance().getDisplayImageOptions());
	    		// The picture is stored on the view so the click handler reads it from the tapped
	    		// view instead of relying on the loop index.
	    		imageView.setTag(soia.getOrderItemAppraisePictureList().get(i));
	    		// The listener is replaced on every bind, so a recycled slot opens the current
	    		// review's picture.
	    		imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShopOrderItemAppraisePicture soiap=(ShopOrderItemAppraisePicture)v.getTag();
						Intent intent = new Intent();
			    		// The viewer receives the full picture address under the "image_url" key,
			    		// built with the same prefix used to load the thumbnail.
			    		intent.putExtra("image_url","http://www.shop.example/app_shop/"+soiap.getOrig_url());
			    		intent.setClass(context, ImageShowActivity.class);
			    		context.startActivity(intent);
					}
				});
    		}
    	// The container is shown only after at least one slot has been filled.
    	holder.ll_iv_list.setVisibility(View.VISIBLE);
    	}

        return convertView;
    }


	/**
	 * Holds the row's child views so getView can rebind a recycled row without looking them up
	 * again.
	 */
	public class ViewHolder {
        ImageView iv_head;
        TextView tv_user_nickname;
        TextView tv_group_name;
        TextView tv_content;
        TextView tv_create_time;
        ImageView iv_1;
        ImageView iv_2;
        ImageView iv_3;
        ImageView iv_4;
        ImageView iv_5;
        LinearLayout ll_iv_list;

    }


}
