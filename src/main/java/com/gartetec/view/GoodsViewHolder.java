/*
 * Holds the image view and seven text views for one goods entry, with a getter and setter for each
 * field and no other behaviour. Every field is null until its setter is called.
 */
package com.gartetec.view;

import android.widget.ImageView;
import android.widget.TextView;

public class GoodsViewHolder {
  private ImageView IvGoodPic;
  private TextView TvGoodsDesc;
  private TextView TvBusinessName;
  private TextView TvGoodsPurchase;
  private TextView TvGoodsType;
  private TextView TvGoodsRating;
  /**
   * TvDistance and tvAddress share one declaration; the accessors for tvAddress come after
   * toString.
   */
  private TextView TvDistance,tvAddress;
  
public ImageView getIvGoodPic() {
	return IvGoodPic;
}
public void setIvGoodPic(ImageView ivGoodPic) {
	IvGoodPic = ivGoodPic;
}
public TextView getTvGoodsDesc() {
	return TvGoodsDesc;
}
public void setTvGoodsDesc(TextView tvGoodsDesc) {
	TvGoodsDesc = tvGoodsDesc;
}
public TextView getTvBusinessName() {
	return TvBusinessName;
}
public void setTvBusinessName(TextView tvBusinessName) {
	TvBusinessName = tvBusinessName;
}
public TextView getTvGoodsPurchase() {
	return TvGoodsPurchase;
}
public void setTvGoodsPurchase(TextView tvGoodsPurchase) {
	TvGoodsPurchase = tvGoodsPurchase;
}
public TextView getTvGoodsType() {
	return TvGoodsType;
}
public void setTvGoodsType(TextView tvGoodsType) {
	TvGoodsType = tvGoodsType;
}
public TextView getTvGoodsRating() {
	return TvGoodsRating;
}
public void setTvGoodsRating(TextView tvGoodsRating) {
	TvGoodsRating = tvGoodsRating;
}
public TextView getTvDistance() {
	return TvDistance;
}
public void setTvDistance(TextView tvDistance) {
	TvDistance = tvDistance;
}
/**
 * Lists every field except tvAddress, and prints each view's own toString rather than the text it
 * shows.
 */
@Override
public String toString() {
	return "GoodsViewHolder [IvGoodPic=" + IvGoodPic + ", TvGoodsDesc="
			+ TvGoodsDesc + ", TvBusinessName=" + TvBusinessName
			+ ", TvGoodsPurchase=" + TvGoodsPurchase + ", TvGoodsType="
			+ TvGoodsType + ", TvGoodsRating=" + TvGoodsRating
			+ ", TvDistance=" + TvDistance + "]";
}
public TextView getTvAddress() {
	return tvAddress;
}
public void setTvAddress(TextView tvAddress) {
	this.tvAddress = tvAddress;
}
  
  

}
