/*
 * Binds RushGoods items into horizontal cells that show the business name, the score cost, the
 * price and a goods image. Rows are reused through a ViewHolder kept in the view tag, and the
 * image is loaded through the base class's setImage with a loading placeholder.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.RushGoods;

public class IntegralFreeHorizontalAdapter extends BaseCachedListAdapter<RushGoods>{
	private LayoutInflater mInflater;
	private Context context;

	public IntegralFreeHorizontalAdapter(Context context) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids change whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		final ViewHolder holder;

		// Views are looked up only at inflate time; recycled cells reuse the holder and get every
		// field set again below.
		if (v == null) {
			v = mInflater.inflate(R.layout.item_integral_free_horizontal, null);
			holder = new ViewHolder();
			holder.setTvName((TextView) v.findViewById(R.id.tv_name));
			holder.setTvScore((TextView) v.findViewById(R.id.tv_score));
			holder.setTvPrice((TextView) v.findViewById(R.id.tv_price));
			holder.setIvGoodPic((ImageView) v.findViewById(R.id.goods_pic));
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		RushGoods good = getItem(position);
		holder.getTvName().setText(good.getBusinessName());
		// The score gets 积分 appended and the price is wrapped as ￥…元; a score of 500 and a price
		// of 12.5 show as 500积分 and ￥12.5元.
		holder.getTvScore().setText(good.getGoodsScore() + "积分");
		holder.getTvPrice().setText("￥" + good.getPrice() + "元");

		String image = good.getGoodsImg();
		// The goods image path is joined to a fixed site prefix and passed to the base class's
		// setImage along with the loading drawable, with no blank check first.
		setImage(holder.getIvGoodPic(), "http://www.shop.example/" + image, R.drawable.goods_detail_image_loading);
		return v;
	}

	/**
	 * Views are reached only through getters and setters, and each is filled once when the cell is
	 * inflated.
	 */
	public class ViewHolder {

		private TextView TvName;// 商品名

		private TextView TvPrice;// 价格

		private ImageView IvGoodPic;

		private TextView TvScore;

		public TextView getTvName() {
			return TvName;
		}

		public void setTvName(TextView tvName) {
			TvName = tvName;
		}

		public TextView getTvScore() {
			return TvScore;
		}

		public void setTvScore(TextView tvScore) {
			TvScore = tvScore;
		}

		public TextView getTvPrice() {
			return TvPrice;
		}

		public void setTvPrice(TextView tvPrice) {
			TvPrice = tvPrice;
		}

		public ImageView getIvGoodPic() {
			return IvGoodPic;
		}

		public void setIvGoodPic(ImageView ivGoodPic) {
			IvGoodPic = ivGoodPic;
		}

	}
}
