/*
 * Shows goods as horizontal cards with name, price, member price, gold price and gold score,
 * loading the item's picture from the shop image host when a path is present.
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
 * 类别显示adapter
 */
public class ShopTopClassAdapter extends BaseListAdapter<ShopGoods> {
	private LayoutInflater inflater;
	private Context context;

	public ShopTopClassAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	/**
	 * convertView is ignored and a new row is inflated each time, so a card never keeps the
	 * picture of an earlier item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		view = inflater.inflate(R.layout.item_shop_goods_horizontal, null);
		holder = new ViewHolder();
		holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.tv_member_price = (TextView) view
				.findViewById(R.id.tv_member_price);
		holder.tv_gold_price = (TextView) view.findViewById(R.id.tv_gold_price);
		holder.tv_gold_score = (TextView) view.findViewById(R.id.tv_gold_score);

		ShopGoods shopGoods = getItem(position);
		holder.tv_name.setText(shopGoods.getName());
		// Only the base price gets the yuan sign prefix. The other three values are shown exactly
		// as the model returns them.
		holder.tv_price.setText("￥" + shopGoods.getPrice());
		holder.tv_member_price.setText(shopGoods.getMember_price());
		holder.tv_gold_price.setText(shopGoods.getGold_price());
		holder.tv_gold_score.setText(shopGoods.getGold_score());
		// A blank or null path skips loading and leaves the image view as the layout defines it.
		// Otherwise the path is appended to the shop directory on the image host.
		if (StringUtils.isNotBlank(shopGoods.getPic_200_200())) {
			ImageLoader.getInstance().displayImage(
					"http://www.app-host.example/app_shop/" + shopGoods.getPic_200_200(),
					holder.iv_pic,
					BilkApplication.getInstance().getDisplayImageOptions());
		}
		return view;
	}

	/**
	 * Local holder that is never stored as a tag, so it lives only for one bind.
	 */
	class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_price;
		TextView tv_member_price;
		TextView tv_gold_price;
		TextView tv_gold_score;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View v, int position);
	}
}
