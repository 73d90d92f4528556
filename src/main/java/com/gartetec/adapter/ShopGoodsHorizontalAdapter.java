/*
 * Binds each ShopGoods item to a row of a horizontally arranged goods list, showing the picture,
 * the name with its short description, and the price fields. getView inflates a row and caches its
 * child views in a ViewHolder tag, or reuses both from a recycled row, then rewrites every field
 * from the item at the given position. The holder keeps the goods id so code reading the row's tag
 * can tell which goods it shows.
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
 * 横向排列的商品列表
 */
public class ShopGoodsHorizontalAdapter extends BaseListAdapter<ShopGoods> {
	/**LayoutInflater*/
    private LayoutInflater inflater;
	private Context context;
    public ShopGoodsHorizontalAdapter(LayoutInflater inflater,Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    public interface ViewCallBack {
		public void getCurreInfo(View v,int position);
	}
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder, so the view lookups run only when a new
        // row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_goods_horizontal,
                    null);
            holder = new ViewHolder();
        	holder.iv_pic=(ImageView)convertView.findViewById(R.id.iv_pic);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
            holder.tv_member_price = (TextView)convertView.findViewById(R.id.tv_member_price);
            holder.tv_gold_price = (TextView)convertView.findViewById(R.id.tv_gold_price);
            holder.tv_gold_score = (TextView)convertView.findViewById(R.id.tv_gold_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ShopGoods shopGoods = getItem(position);
        /*为UI赋值*/
        holder.tv_name.setText("["+shopGoods.getName()+"] "+shopGoods.getDes());
        holder.tv_price.setText(shopGoods.getPrice());
        holder.tv_member_price.setText(shopGoods.getMember_price());
        holder.tv_gold_price.setText(shopGoods.getGold_price());
        holder.tv_gold_score.setText(shopGoods.getGold_score());
        // This is the value getGoodsId returns to code that reads the holder from the row's tag.
        holder.goodsId=shopGoods.getGoods_id();
		// Only a non-blank picture path is loaded, appended to a fixed base address and shown with
		// the application's shared display options.
		if(StringUtils.isNotBlank(shopGoods.getPic_200_200())){//商品图片
			ImageLoader.getInstance().displayImage("http://www.shop.example/app_shop/"+shopGoods.getPic_200_200(), holder.iv_pic,BilkApplication.getInstance().getDisplayImageOptions());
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
        TextView tv_name;//商品名称
        TextView tv_price;//价格
        TextView tv_member_price;//会员折扣价
        TextView tv_gold_price;//金元专享价
        TextView tv_gold_score;//金元可获
        String goodsId;//商品Id

        public String getGoodsId(){
        	return goodsId;
        }
    }


}
