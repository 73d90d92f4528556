/*
 * Builds the cells of a sub-category's goods strip: picture, name, price, member price, gold price
 * and gold score. Each cell reuses a recycled view through its ViewHolder tag, and the holder also
 * keeps the bound goods id. A click listener attached once per inflated view reads that id back
 * from the tag and starts ShopGoodsDetailActivity with it.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.ShopGoodsDetailActivity;
import com.gartetec.model.ShopGoods;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * 二级分类下横向排列的商品 (the goods strip of one sub-category). Unlike ShopGoodsHorizontalAdapter it
 * shows the plain name, and a tap on a goods item opens its detail, because the strip has no
 * item-click listener of its own.
 */
public class ShopGoodsHorizontalSimpleAdapter extends BaseListAdapter<ShopGoods> {
    private LayoutInflater inflater;
	private Context context;

    public ShopGoodsHorizontalSimpleAdapter(LayoutInflater inflater,Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
            // The listener is attached only when the view is first inflated. It reads the goods id
            // from the holder at click time, so a recycled cell opens the goods it currently
            // shows, not the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder vh = (ViewHolder) v.getTag();
					Intent intent = new Intent();
					intent.setClass(context, ShopGoodsDetailActivity.class);
					intent.putExtra("goodsId", vh.getGoodsId());
					context.startActivity(intent);
				}
			});
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShopGoods shopGoods = getItem(position);
        holder.tv_name.setText(shopGoods.getName());
        holder.tv_price.setText(shopGoods.getPrice());
        holder.tv_member_price.setText(shopGoods.getMember_price());
        holder.tv_gold_price.setText(shopGoods.getGold_price());
        holder.tv_gold_score.setText(shopGoods.getGold_score());
        // This must be updated on every bind, because the click listener relies on it.
        holder.goodsId=shopGoods.getGoods_id();
		// Only a non-blank picture name is loaded, under the shop image path.
		if(StringUtils.isNotBlank(shopGoods.getPic_200_200())){//商品图片
			ImageLoader.getInstance().displayImage("http://www.shop.example/app_shop/"+shopGoods.getPic_200_200(), holder.iv_pic,BilkApplication.getInstance().getDisplayImageOptions());
		}else{
			// With no picture, the pending load for this ImageView is cancelled and the image is
			// cleared. Otherwise a recycled cell could still show, or later receive, the previous
			// goods' picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
			holder.iv_pic.setImageDrawable(null);
		}

        return convertView;
    }

	/**
	 * This class is public and has a getter because the click listener reaches the goods id
	 * through the view's tag.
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
