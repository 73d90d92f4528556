/*
 * Holds the views of one row that covers a date and weekday, plus three meals: breakfast, lunch
 * and supper. Each meal has a time text view, a count text view, a radio button and a reserve
 * button. The class has no logic of its own: every field starts null, is filled only through its
 * setter, and its getter returns whatever was last stored.
 */
package com.gartetec.view;

import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class DishesOrderViewHolder {
   /**
    * The date and week views belong to the row as a whole, not to any one meal group.
    */
   private  TextView  tv_item_dishes_order_date;
   private  TextView  tv_item_dishes_order_week;
 // 早饭
   private  TextView  tv_item_dishes_order_breakfast_time;
   /**
    * Each meal group follows the same pattern of a time view, a count view and a radio button, so
    * code for one meal can be copied to another by changing the prefix.
    */
   private  TextView  tv_item_dishes_order_breakfast_num;
   private  RadioButton  rd_item_dishes_order_breakfast;
   // 午饭
   private  TextView  tv_item_dishes_order_lunch_time;
   private  TextView  tv_item_dishes_order_lunch_num;
   private  RadioButton  rd_item_dishes_order_lunch;
   // 晚饭
   private  TextView  tv_item_dishes_order_supper_time;
   private  TextView  tv_item_dishes_order_supper_num;
   private  RadioButton  rd_item_dishes_order_supper;
   /**
    * The three reserve buttons are declared apart from their meal groups, but they follow the same
    * breakfast, lunch, supper order.
    */
   private  Button  bt_item_dishes_order_breakfast_reserve;
   private  Button  bt_item_dishes_order_lunch_reserve;
   private  Button  bt_item_dishes_order_supper_reserve;
   
   
/**
 * The accessor pairs follow the field order. Setters store the given view without checks, so
 * passing null clears that slot.
 */
public TextView getTv_item_dishes_order_date() {
	return tv_item_dishes_order_date;
}
public void setTv_item_dishes_order_date(
		TextView tv_item_dishes_order_date) {
	this.tv_item_dishes_order_date = tv_item_dishes_order_date;
}
public TextView getTv_item_dishes_order_week() {
	return tv_item_dishes_order_week;
}
public void setTv_item_dishes_order_week(
		TextView tv_item_dishes_order_week) {
	this.tv_item_dishes_order_week = tv_item_dishes_order_week;
}
public TextView getTv_item_dishes_order_breakfast_time() {
	return tv_item_dishes_order_breakfast_time;
}
public void setTv_item_dishes_order_breakfast_time(
		TextView tv_item_dishes_order_breakfast_time) {
	this.tv_item_dishes_order_breakfast_time = tv_item_dishes_order_breakfast_time;
}
public TextView getTv_item_dishes_order_breakfast_num() {
	return tv_item_dishes_order_breakfast_num;
}
public void setTv_item_dishes_order_breakfast_num(
		TextView tv_item_dishes_order_breakfast_num) {
	this.tv_item_dishes_order_breakfast_num = tv_item_dishes_order_breakfast_num;
}
/**
 * Returned as RadioButton rather than TextView, so callers can read and set its checked state
 * directly.
 */
public RadioButton getRd_item_dishes_order_breakfast() {
	return rd_item_dishes_order_breakfast;
}
public void setRd_item_dishes_order_breakfast(
		RadioButton rd_item_dishes_order_breakfast) {
	this.rd_item_dishes_order_breakfast = rd_item_dishes_order_breakfast;
}
public TextView getTv_item_dishes_order_lunch_time() {
	return tv_item_dishes_order_lunch_time;
}
public void setTv_item_dishes_order_lunch_time(
		TextView tv_item_dishes_order_lunch_time) {
	this.tv_item_dishes_order_lunch_time = tv_item_dishes_order_lunch_time;
}
public TextView getTv_item_dishes_order_lunch_num() {
	return tv_item_dishes_order_lunch_num;
}
public void setTv_item_dishes_order_lunch_num(
		TextView tv_item_dishes_order_lunch_num) {
	this.tv_item_dishes_order_lunch_num = tv_item_dishes_order_lunch_num;
}
public RadioButton getRd_item_dishes_order_lunch() {
	return rd_item_dishes_order_lunch;
}
public void setRd_item_dishes_order_lunch(
		RadioButton rd_item_dishes_order_lunch) {
	this.rd_item_dishes_order_lunch = rd_item_dishes_order_lunch;
}
public TextView getTv_item_dishes_order_supper_time() {
	return tv_item_dishes_order_supper_time;
}
public void setTv_item_dishes_order_supper_time(
		TextView tv_item_dishes_order_supper_time) {
	this.tv_item_dishes_order_supper_time = tv_item_dishes_order_supper_time;
}
public TextView getTv_item_dishes_order_supper_num() {
	return tv_item_dishes_order_supper_num;
}
public void setTv_item_dishes_order_supper_num(
		TextView tv_item_dishes_order_supper_num) {
	this.tv_item_dishes_order_supper_num = tv_item_dishes_order_supper_num;
}
public RadioButton getRd_item_dishes_order_supper() {
	return rd_item_dishes_order_supper;
}
public void setRd_item_dishes_order_supper(
		RadioButton rd_item_dishes_order_supper) {
	this.rd_item_dishes_order_supper = rd_item_dishes_order_supper;
}
/**
 * One reserve button per meal. Like the other getters, these return null until their setters have
 * been called.
 */
public Button getBt_item_dishes_order_breakfast_reserve() {
	return bt_item_dishes_order_breakfast_reserve;
}
public void setBt_item_dishes_order_breakfast_reserve(
		Button bt_item_dishes_order_breakfast_reserve) {
	this.bt_item_dishes_order_breakfast_reserve = bt_item_dishes_order_breakfast_reserve;
}
public Button getBt_item_dishes_order_lunch_reserve() {
	return bt_item_dishes_order_lunch_reserve;
}
public void setBt_item_dishes_order_lunch_reserve(
		Button bt_item_dishes_order_lunch_reserve) {
	this.bt_item_dishes_order_lunch_reserve = bt_item_dishes_order_lunch_reserve;
}
public Button getBt_item_dishes_order_supper_reserve() {
	return bt_item_dishes_order_supper_reserve;
}
public void setBt_item_dishes_order_supper_reserve(
		Button bt_item_dishes_order_supper_reserve) {
	this.bt_item_dishes_order_supper_reserve = bt_item_dishes_order_supper_reserve;
}   
   
   
}
