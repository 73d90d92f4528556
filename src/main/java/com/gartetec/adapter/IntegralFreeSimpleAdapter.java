/*
 * Binds RushGoods items into text-only rows showing the business name, the score cost and the
 * price, reusing rows through a ViewHolder kept in the view tag.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.RushGoods;

public class IntegralFreeSimpleAdapter extends BaseCachedListAdapter<RushGoods> {
	private LayoutInflater mInflater;
	private Context context;

	public IntegralFreeSimpleAdapter(Context context) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position itself, so it moves when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final ViewHolder holder;

		// Only a new row does view lookups; recycled rows reuse the holder and get all three texts
		// set again.
		if (v == null) {
			v = mInflater.inflate(R.layout.item_simple_integral_free, null);
			holder = new ViewHolder();
			holder.setTvName((TextView) v.findViewById(R.id.tv_name));
			holder.setTvScore((TextView) v.findViewById(R.id.tv_score));
			holder.setTvPrice((TextView) v.findViewById(R.id.tv_price));
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		RushGoods good = getItem(position);
		holder.getTvName().setText(good.getBusinessName());
		// The same formatting as the horizontal adapter: a score of 500 shows as 500积分 and a price
		// of 12.5 shows as ￥12.5元.
		holder.getTvScore().setText(good.getGoodsScore() + "积分");
		holder.getTvPrice().setText("￥" + good.getPrice() + "元");

		return v;
	}

	/**
	 * Holds the three text views, set once at inflate time and read through getters on each bind.
	 */
	public class ViewHolder {

		private TextView TvName;// 商品名

		private TextView TvPrice;// 价格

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

	}

}
