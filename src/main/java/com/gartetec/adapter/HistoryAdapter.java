/*
 * Shows a user's score history as rows that can't be clicked, each with the activity name, a date
 * and a signed, coloured score change.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.UserScore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryAdapter extends BaseListAdapter<UserScore> {
	private LayoutInflater mInflater;

	public HistoryAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A new row is inflated on every call and the passed view is ignored, so the odd-row
		// background set below never carries over to an even row.
		view = mInflater.inflate(R.layout.item_history, null);
		ViewHolder mHolder = new ViewHolder();
		mHolder.TvName = (TextView) view.findViewById(R.id.score_name); //活动名称
		mHolder.TvDate = (TextView) view.findViewById(R.id.score_date); // 活动日期
		mHolder.TvChange = (TextView) view.findViewById(R.id.score_change); // 积分变化

		view.setTag(mHolder);

		// Together with isEnabled returning false, this keeps rows from being selected or clicked.
		view.setEnabled(false);

		// Odd positions (1, 3, 5, and so on) get the alternate background; even positions keep the
		// layout's default.
		if ((position % 2) != 0) {

			view.setBackgroundResource(R.color.bg_score_item);
		}
		UserScore scoreHistory = getItem(position);

		// 获取积分历史去实体类活动名称数据，并显示在界面上
		String memo_1 = scoreHistory.getMemo_1().toString();
		mHolder.TvName.setText(memo_1);

		// 获取积分去实体类积分兑换时间数据，并格式化显示到在界面上
		String date = scoreHistory.getCreate_time().toString();
		mHolder.TvDate.setText(getStrTime(date));

		/**
		 * 根据积分记录的增减类型决定显示的符号和颜色，减少显示为绿色，增加显示为红色
		 * */
		String addormin = scoreHistory.getRec_moudle().toString();
		String score = scoreHistory.getScore().toString();
		// Only the exact text 减少 counts as a decrease; any other value shows as an increase. For
		// example, score 20 marked 减少 shows -20 in green, and otherwise +20 in red.
		if (addormin.equals("减少")) {
			mHolder.TvChange.setText("-" + score);
			mHolder.TvChange.setTextColor(Color.GREEN);
		} else {
			mHolder.TvChange.setText("+" + score);
			mHolder.TvChange.setTextColor(Color.RED);
		}

		return view;
	}

	// 时间戳转换日期格式
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String cc_time) {

		String re_StrTime = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// cc_time holds seconds, so it is multiplied by 1000 for Date; 86400 becomes 86,400,000
		// ms, one day after the epoch, formatted as yyyy-MM-dd in the device's default time zone.
		// Text that isn't a number makes Long.valueOf throw NumberFormatException.
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));

		return re_StrTime;

	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public static class ViewHolder {

		private TextView TvName;
		
		private TextView TvDate;

		private TextView TvChange;

	}

}
