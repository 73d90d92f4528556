/*
 * Binds each ShopGoods item to a row of a goods list that shows the larger picture, name, price
 * and gold score, plus a marker image for goods of type 2. getView reuses a ViewHolder cached in
 * the row's tag, or creates one for a new row, then rewrites every field from the item at the
 * given position. The holder also keeps the goods id so code reading the row's tag can tell which
 * goods it shows.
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
import com.gartetec.model.ShopGoods;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * 可用金元兑换的商品列表
 */
public class ShopGoodsPointAdapter extends BaseListAdapter<ShopGoods> {
	/**LayoutInflater*/
    private LayoutInflater inflater;
	private Context context;
    public ShopGoodsPointAdapter(LayoutInflater inflater,Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    public interface ViewCallBack {
		public void getCurreInfo(View v,int position);
	}
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_point_goods,
                    null);
            holder = new ViewHolder();
        	holder.iv_pic=(ImageView)convertView.findViewById(R.id.iv_pic);
        	holder.iv_score_goods=(ImageView)convertView.findViewById(R.id.iv_score_goods);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
            holder.tv_gold_score = (TextView)convertView.findViewById(R.id.tv_gold_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ShopGoods shopGoods = getItem(position);
        /*为UI赋值*/
        holder.tv_name.setText(shopGoods.getName());
        holder.tv_price.setText(shopGoods.getPrice());
        holder.tv_gold_score.setText(shopGoods.getGold_score());
        holder.goodsId=shopGoods.getGoods_id();
        // The marker is hidden before the check, so a recycled row that showed it does not keep it
        // for other goods.
        holder.iv_score_goods.setVisibility(View.GONE);
        // A blank type leaves the marker hidden; a non-numeric type makes Integer.valueOf throw
        // NumberFormatException.
        if(StringUtils.isNotBlank(shopGoods.getGoods_type())){
        	//2表示有金元的标志
        	Integer goodsTypeInt=Integer.valueOf(shopGoods.getGoods_type());
        	// The Integer is unboxed for this comparison, so it compares the value: a type of "2"
        	// shows the marker, while "1" keeps it hidden.
        	if(goodsTypeInt==2){
        		holder.iv_score_goods.setVisibility(View.VISIBLE);
        	}
        }
		// This list loads the 400 by 400 picture path and loads nothing when that path is blank.
		if(StringUtils.isNotBlank(shopGoods.getPic_400_400())){//商品图片
			ImageLoader.getInstance().displayImage("http://www.shop.example/app_shop/"+shopGoods.getPic_400_400(), holder.iv_pic,BilkApplication.getInstance().getDisplayImageOptions());
		}else{
			// Cancelling the pending load and clearing the image keeps a recycled row from showing
			// the previous item's picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
			holder.iv_pic.setImageDrawable(null);
		}
        return convertView;
    }


	/**
	 * Holds the row's child views and the bound goods id, so a recycled row can be rebound without
	 * new lookups.
	 */
	public class ViewHolder {
        ImageView iv_pic;
        ImageView iv_score_goods;//是否是积分商品
        TextView tv_name;//商品名称
        TextView tv_price;//价格
        TextView tv_gold_score;//金元可获
        String goodsId;//商品Id

        public String getGoodsId(){
        	return goodsId;
        }
    }


}
