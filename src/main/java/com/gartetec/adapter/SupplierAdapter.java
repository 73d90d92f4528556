/*
 * Lists suppliers in recycled goods-style rows showing business name, description, average
 * purchase, address, a type label, a distance in kilometres and a picture. Rows are reused through
 * a GoodsViewHolder kept in the view tag, so every field is overwritten on each bind, including
 * clearing the distance and the picture when no value exists. Distance comes from the server when
 * present. Otherwise it is computed from the user's location held by BilkApplication and the
 * supplier's coordinates.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldanex.common.utils.DistanceUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.Supplier;
import com.gartetec.view.GoodsViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * 商户列表的适配器
 */
public class SupplierAdapter extends BaseCachedListAdapter<Supplier> {
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * 
	 * @param mContext
	 *            上下文
	 */
	public SupplierAdapter(Context mContext) {
		// mContext has no declaration here, so it refers to a field inherited from
		// BaseCachedListAdapter.
		super(mContext);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 更新商品信息
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder goodsViewHolder = null;
		// A new row creates its holder once. Recycled rows reuse it from the tag, which is why
		// every view below is rebound each time.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goods, null);
			goodsViewHolder = new GoodsViewHolder();
			goodsViewHolder.setIvGoodPic((ImageView) convertView
					.findViewById(R.id.goods_pic));
			goodsViewHolder.setTvDistance((TextView) convertView
					.findViewById(R.id.item_goods_distance));
			goodsViewHolder.setTvGoodsDesc((TextView) convertView
					.findViewById(R.id.item_goods_goods_desc));
			goodsViewHolder.setTvBusinessName((TextView) convertView
					.findViewById(R.id.business_name));
			goodsViewHolder
					.setTvGoodsPurchase((TextView) convertView
							.findViewById(R.id.goods_purchase));
			goodsViewHolder.setTvGoodsType((TextView) convertView
					.findViewById(R.id.goods_type));
			goodsViewHolder.setTvAddress((TextView) convertView
					.findViewById(R.id.item_goods_address));
			convertView.setTag(goodsViewHolder);
		} else {
			goodsViewHolder = (GoodsViewHolder) convertView.getTag();
		}
		Supplier goods = getItem(position);
		goodsViewHolder.getTvGoodsDesc().setText(goods.getBusinessName());
		goodsViewHolder.getTvBusinessName().setText(goods.getGoodsDes());
		goodsViewHolder.getTvGoodsPurchase().setText(goods.getAvePurchase());
		goodsViewHolder.getTvAddress().setText(goods.getAddress());
		// A blank or null goods type falls back to a fixed default label.
		if (StringUtils.isBlank(goods.getGoodsType())) {
			goodsViewHolder.getTvGoodsType().setText("优惠店");
		} else {
			goodsViewHolder.getTvGoodsType().setText(goods.getGoodsType());
		}

		// 商品距离
		Double user_latitude = BilkApplication.getInstance().getLatitude();
		Double user_longitude = BilkApplication.getInstance().getLongitude();
		Double goods_latitude = goods.getLatitude();
		Double goods_longitude = goods.getLongitude();
		// A distance supplied by the server is shown as-is in km. Otherwise it is computed only
		// when all four coordinates are known. If any is null, the distance text is cleared.
		if (StringUtils.isNotBlank(goods.getDistance())) {
			String distanceStr = goods.getDistance();
			goodsViewHolder.getTvDistance().setText(distanceStr + " km");
		} else {
			if (user_latitude != null && user_longitude != null
					&& goods_latitude != null && goods_longitude != null) {
				// Arguments go longitude first, then latitude, for the user and then the supplier.
				// The result is divided by 1000 and cut, not rounded, after one decimal digit, so
				// 1.2987 becomes "1.2".
				String distanceStrTemp = String.valueOf(DistanceUtils.Distance(
						user_longitude, user_latitude, goods_longitude,
						goods_latitude) / 1000.0);
				String distanceStr = distanceStrTemp.substring(0, distanceStrTemp.indexOf(".") + 2);// 保留一位小数
				goodsViewHolder.getTvDistance().setText(distanceStr + " km");
			} else {
				goodsViewHolder.getTvDistance().setText("");
			}
		}

		// The image is cleared when the path is null or the literal text "null". Unlike the shop
		// adapters, the path is appended to the host root.
		if (goods.getGoodsImg() != null
				&& !goods.getGoodsImg().trim().equals("null")) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("http://www.app-host.example/");
			stringBuilder.append(goods.getGoodsImg());
			setImage(goodsViewHolder.getIvGoodPic(), stringBuilder.toString(),
					R.drawable.goods_detail_image_loading);
		} else {
			// Cancelling the pending load before clearing the view keeps a slower download for the
			// row's previous supplier from landing on this recycled view.
			ImageLoader.getInstance().cancelDisplayTask(goodsViewHolder.getIvGoodPic());
			goodsViewHolder.getIvGoodPic().setImageDrawable(null);
		}

		return convertView;
	}
}
