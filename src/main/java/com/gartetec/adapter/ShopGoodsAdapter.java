/*
 * Binds each ShopGoods item to a reusable product row for a list, using the holder pattern so each
 * row's child views are looked up only once. getView either inflates a new row and caches its
 * child views in a ViewHolder stored as the row's tag, or takes that holder back from a recycled
 * row. It then overwrites every text field and the picture from the item at the given position.
 * The holder also keeps the item's goods id, so code that reads a row's tag later can tell which
 * goods it shows.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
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
 * 商品列表
 */
public class ShopGoodsAdapter extends BaseListAdapter<ShopGoods> {
	/**LayoutInflater*/
    private LayoutInflater inflater;
	private Context context;
    public ShopGoodsAdapter(LayoutInflater inflater,Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    public interface ViewCallBack {
		public void getCurreInfo(View v,int position);
	}
    @SuppressLint("ResourceAsColor") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle; a non-null one was built by this
        // method earlier and so carries a ViewHolder tag, which the cast in the else branch relies
        // on.
        if (convertView == null) {
            // With a null parent, the layout parameters on the item layout's root are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_shop_goods,
                    null);
            holder = new ViewHolder();
        	holder.iv_pic=(ImageView)convertView.findViewById(R.id.iv_pic);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
            holder.tv_member_price = (TextView)convertView.findViewById(R.id.tv_member_price);
            holder.tv_gold_price = (TextView)convertView.findViewById(R.id.tv_gold_price);
            holder.tv_gold_score = (TextView)convertView.findViewById(R.id.tv_gold_score);
            holder.tv_des = (TextView)convertView.findViewById(R.id.tv_des);
            holder.tv_brand = (TextView)convertView.findViewById(R.id.tv_brand);
            holder.tv_country_of_origin = (TextView)convertView.findViewById(R.id.tv_country_of_origin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each call because a recycled row still shows the previous
        // item's values.
        ShopGoods shopGoods = getItem(position);
        /*为UI赋值*/
        holder.tv_name.setText("["+shopGoods.getName()+"]");
        holder.tv_price.setText(shopGoods.getPrice());
        holder.tv_member_price.setText(shopGoods.getMember_price());
        holder.tv_gold_price.setText(shopGoods.getGold_price());
        holder.tv_gold_score.setText(shopGoods.getGold_score());
        holder.tv_des.setText(shopGoods.getDes());
        holder.tv_brand.setText(shopGoods.getBrand());
        holder.tv_country_of_origin.setText(shopGoods.getCountry_of_origin());
        // This is the value getGoodsId returns to whoever reads the holder from the row's tag.
        holder.goodsId=shopGoods.getGoods_id();
		// Only a non-blank picture path is loaded, appended to a fixed base address and shown with
		// the display options shared through the application instance.
		if(StringUtils.isNotBlank(shopGoods.getPic_200_200())){//商品图片
			ImageLoader.getInstance().displayImage("http://www.shop.example/app_shop/"+shopGoods.getPic_200_200(), holder.iv_pic,BilkApplication.getInstance().getDisplayImageOptions());
		} else {
			// Cancelling first stops an earlier load started for this recycled ImageView from
			// landing after the clear and showing another item's picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
			holder.iv_pic.setImageDrawable(null);
		}
        return convertView;
    }


	public class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;//商品名称
        TextView tv_price;//价格
        TextView tv_member_price;//会员折扣价
        TextView tv_gold_price;//金元专享价
        TextView tv_gold_score;//金元可获
        TextView tv_des;//商品短描述
        TextView tv_brand;//品牌名
        TextView tv_country_of_origin;//产地
        String goodsId;//商品Id
        public String getGoodsId(){
        	return goodsId;
        }
    }


}
